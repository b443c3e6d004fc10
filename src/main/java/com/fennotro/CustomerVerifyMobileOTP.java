package com.fennotro;

import androidx.appcompat.app.AppCompatActivity;

/** Mobile OTP step of customer registration. */
public class CustomerVerifyMobileOTP extends AppCompatActivity {
}

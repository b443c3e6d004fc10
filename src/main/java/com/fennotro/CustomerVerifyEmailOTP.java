package com.fennotro;

import androidx.appcompat.app.AppCompatActivity;

/** E-mail OTP step of customer registration. */
public class CustomerVerifyEmailOTP extends AppCompatActivity {
}

package com.fennotro.other_services;

import androidx.appcompat.app.AppCompatActivity;

/** Mobile OTP step of member registration. */
public class VerifyMobileOTP extends AppCompatActivity {
}

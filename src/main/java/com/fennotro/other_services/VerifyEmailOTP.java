package com.fennotro.other_services;

import androidx.appcompat.app.AppCompatActivity;

/** E-mail OTP step of member registration. */
public class VerifyEmailOTP extends AppCompatActivity {
}

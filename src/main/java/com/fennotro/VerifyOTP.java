package com.fennotro;

import androidx.appcompat.app.AppCompatActivity;

/** OTP verification screen. */
public class VerifyOTP extends AppCompatActivity {
}

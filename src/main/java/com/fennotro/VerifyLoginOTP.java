package com.fennotro;

import androidx.appcompat.app.AppCompatActivity;

/** OTP step of the login. */
public class VerifyLoginOTP extends AppCompatActivity {
}

package com.fennotro;

import androidx.appcompat.app.AppCompatActivity;

/** New customer registration, opened from the login screen. */
public class CustomerMobileVerification extends AppCompatActivity {
}

package com.fennotro.settings;

import androidx.appcompat.app.AppCompatActivity;

/** Contact and support details. */
public class Support extends AppCompatActivity {
}

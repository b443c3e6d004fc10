package com.fennotro.settings;

import androidx.appcompat.app.AppCompatActivity;

/** Frequently asked questions. */
public class FAQ extends AppCompatActivity {
}

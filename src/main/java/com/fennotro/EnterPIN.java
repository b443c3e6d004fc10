package com.fennotro;

import androidx.appcompat.app.AppCompatActivity;

/** PIN entry screen that the server's -10 reply opens. */
public class EnterPIN extends AppCompatActivity {
}

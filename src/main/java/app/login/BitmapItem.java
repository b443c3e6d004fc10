package app.login;

import android.graphics.Bitmap;

/** A bitmap kept under its file name. */
public class BitmapItem {
    public String fileName;
    public Bitmap bitmap;
}

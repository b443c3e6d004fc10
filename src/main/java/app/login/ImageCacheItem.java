package app.login;

import android.graphics.Bitmap;

/** A downloaded image kept under its name. */
public class ImageCacheItem {
    public String imageName;
    public Bitmap bitmap;
}

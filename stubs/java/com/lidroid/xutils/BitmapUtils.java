// Stand-in for the xUtils 2 BitmapUtils: display(ImageView, uri) handed on to Universal Image Loader; written from this app's calls.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Loads images into views through the (already initialised) Universal Image Loader. */
public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    public void display(ImageView imageView, String uri) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }
}

/*
 * Downloads an image from a URL on a background thread, decodes it at reduced size, and shows it
 * in the given ImageView back on the main thread. Each call starts its own AsyncTask.
 */
package com.tordero.ggl.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageUtils {

    /**
     * 后台下载图片并显示；sampleSize 为缩小倍数（2 即宽高各一半）
     */
    public static void downloadAsyncTask(final ImageView imageView, final String url, final int sampleSize) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    InputStream in = new URL(url).openStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 decodes a 1000×800 image as 500×400; values of 1 or less give
                    // full size.
                    options.inSampleSize = sampleSize;
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    return bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A failed download or decode returns null, which leaves the view's image as it
                // was.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}

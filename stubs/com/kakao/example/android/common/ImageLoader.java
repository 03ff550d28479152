/*
 * Stand-in for the image loader of the messenger SDK's sample code, which is not served anywhere here.
 * It does the one job CustomDialog asks of it: fetch the image at a URL off the main thread and show it
 * in an ImageView.
 */
package com.kakao.example.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {
    private static ImageLoader sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) sInstance = new ImageLoader();
        return sInstance;
    }

    public void loadThumbnailImage(final String url, final ImageView view) {
        view.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null && url.equals(view.getTag())) view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.w("ImageLoader", "cannot load " + url, e);
                }
            }
        }).start();
    }
}

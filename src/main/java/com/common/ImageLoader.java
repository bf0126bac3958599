/*
 * Tags the view with its url first, then serves the bitmap from a shared in-memory cache or queues
 * a download on a small thread pool. The worker caches the result and posts it to the main thread,
 * where the tag check drops images meant for a view that was rebound in the meantime.
 */
package com.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.kanale24tv_v5.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads channel and category images off the main thread and keeps the recent ones in memory.
 * A view shows the app icon until its image arrives; a recycled view only takes the image of the
 * url it was last given.
 */
public class ImageLoader {

    /**
     * Capacity counts bytes because sizeOf returns each bitmap's byte count: 4 * 1024 * 1024 is
     * 4,194,304 bytes, so about 26 thumbnails of 200 x 200 pixels at 4 bytes a pixel (160,000
     * bytes each) fit before the least recently used one is evicted.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    /**
     * Static, like the cache, so all loaders share at most three downloads at once; further urls
     * wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    private final Handler mainHandler;

    public ImageLoader(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void displayImage(final String url, final ImageView imageView) {
        imageView.setTag(url);
        // A null url skips the lookup because LruCache rejects null keys.
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(R.drawable.ic_launcher);
        // A null or empty url keeps the placeholder and starts no download.
        if (url == null || url.isEmpty()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // Failures are not cached, so the next display of the same url tries again.
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the view was rebound to another url meanwhile, its tag differs and
                        // the bitmap is not shown, though it stays cached.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e("ImageLoader", "Image failed: " + url, e);
            return null;
        }
    }
}

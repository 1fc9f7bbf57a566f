/*
 * Lazily builds one Volley request queue on the application context and an image loader that
 * shares it, backed by an in-memory bitmap cache; getInstance creates both on first use, which
 * requires MyApplication.onCreate to have run.
 */
package com.ixtatix.apple.Kaawa.Singleton;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixtatix.apple.Kaawa.MyApplication;

public class VolleySingleton {

    private static VolleySingleton sInstance = null;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private VolleySingleton() {
        mRequestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {

            // Capacity and sizeOf are both in kilobytes: a 64 MB heap gives 65536 / 8 = 8192 KB,
            // and a 100×100 ARGB_8888 bitmap of 40000 bytes counts as 39 KB.
            private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024) / 8) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };

            @Override
            public Bitmap getBitmap(String url) {
                // A miss returns null, which tells ImageLoader to fetch the URL.
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static VolleySingleton getInstance() {
        if (sInstance == null) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}

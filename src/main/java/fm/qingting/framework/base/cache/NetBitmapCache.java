/*
 * Loads bitmaps over HTTP or HTTPS with Volley's ImageLoader and keeps them in a BaseCache keyed
 * by URL. get returns what the cache holds, which is null on a miss. If that is null or recycled,
 * it starts a load. MyImageListener then reports the image to the caller's listener and stores it.
 * Volley's own memory cache is a no-op, and evicted bitmaps are recycled.
 */
package fm.qingting.framework.base.cache;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import fm.qingting.framework.base.app.MyApplication;

public class NetBitmapCache {
    public interface OnCompletedListener {
        void onCompleted(Bitmap bitmap, String imageUrl);
    }

    private static NetBitmapCache mInstance = null;

    private final static String TAG = "NetBitmapCache";

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private BaseCache<String, Bitmap> mCache = null;

    public static NetBitmapCache getInstance() {
        if (mInstance == null) {
            mInstance = new NetBitmapCache();
        }

        return mInstance;
    }

    private NetBitmapCache() {
        // The second argument is the disk cache's limit in bytes, so Volley's disk cache keeps
        // next to nothing; bitmaps are kept in mCache instead.
        mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance().getBaseContext(), 5);

        mImageLoader = new ImageLoader(mRequestQueue, new ImageCacheImpl());

        mCache = new BaseCache<>();
        mCache.setListener(new BaseCache.OnRecycleListener<Bitmap>() {
            @Override
            public void onRecycle(Bitmap value) {
                if (value != null && !value.isRecycled()) {
                    value.recycle();
                }
            }
        });
    }

    public Bitmap get(OnCompletedListener listener, String imageUrl) {
        Bitmap bitmap = null;
        // A null, empty or non-http(s) URL returns null with no load and no callback.
        if (imageUrl != null && !imageUrl.equals("") && (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
            bitmap = mCache.get(imageUrl);
            if (bitmap == null || bitmap.isRecycled()) {
                // A null listener makes MyImageListener throw IllegalArgumentException before the
                // load starts.
                mImageLoader.get(imageUrl, new MyImageListener(listener, imageUrl));
            }
        }

        return bitmap;
    }

    class MyImageListener implements ImageLoader.ImageListener {
        OnCompletedListener mListener;
        String mImageUrl;

        public MyImageListener(OnCompletedListener listener, String url) {
            if (listener == null) {
                Log.e(TAG, "mListener can't be null.");
                throw new IllegalArgumentException("mListener can't be null.");
            }

            mListener = listener;
            mImageUrl = url;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Both arguments are null on failure, so the listener cannot tell which URL failed.
            mListener.onCompleted(null, null);
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // ImageLoader may first call back right away with a null bitmap while the request is
            // in flight, then again with the image; the null check skips the first call.
            Bitmap bitmap = response.getBitmap();
            // The URL match ignores case.
            if (bitmap != null && response.getRequestUrl().equalsIgnoreCase(mImageUrl)) {
                mListener.onCompleted(bitmap, mImageUrl);
                // The listener is told before the bitmap is stored, so a get from inside the
                // callback still misses.
                mCache.put(mImageUrl, bitmap);
            }
        }

        @Override
        public int hashCode() {
            return mListener.hashCode();
        }
    }

    // Caching is done in MyImageListener, so Volley's image cache stays empty.
    class ImageCacheImpl implements ImageLoader.ImageCache {
        @Override
        public Bitmap getBitmap(String url) {
            return null;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
        }
    }
}

package fm.qingting.framework.base.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import fm.qingting.framework.base.helper.BitmapHelper;
import fm.qingting.framework.base.helper.ThreadHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Produces blurred copies of network images, keyed by image URL. On a miss, get adds the caller's
 * listener to a pending request for that URL and asks NetBitmapCache for the source image.
 * Blurring starts on the thread pool right away if the source is cached, or later from
 * onCompleted. BlurRunnable takes the request out of the map, blurs the image or reuses a stored
 * blur, and caches the result. It then posts the request to ResponseHandler, which calls every
 * listener gathered for that URL. Evicted blurs are recycled by the cache's listener.
 */
public class BlurBitmapCache implements NetBitmapCache.OnCompletedListener {

    private static BlurBitmapCache mInstance;

    private static final String TAG = "BlurBitmapCache";
    private static final int BLUR_DEGREE = 20;

    private ThreadHelper mThreadPool = ThreadHelper.getInstance();
    private NetBitmapCache mNetCache = NetBitmapCache.getInstance();
    private BaseCache<String, Bitmap> mCache = new BaseCache<String, Bitmap>();
    private Map<String, BlurRequest> mBlurReuqester = null;
    private ResponseHandler mHandler = null;

    public static BlurBitmapCache getInstance() {
        if (mInstance == null) {
            mInstance = new BlurBitmapCache();
        }
        return mInstance;
    }

    private BlurBitmapCache() {
        mCache.setListener(new BaseCache.OnRecycleListener<Bitmap>() {
            @Override
            public void onRecycle(Bitmap value) {
                if (value != null && !value.isRecycled()) {
                    value.recycle();
                }
            }
        });

        // Pool threads remove requests while the main thread looks them up and adds them.
        mBlurReuqester = Collections.synchronizedMap(new HashMap<String, BlurRequest>());
        // A Handler built with no looper binds to the constructing thread's looper, so listeners
        // run on the thread that first called getInstance.
        mHandler = new ResponseHandler();
    }

    public Bitmap get(OnBlurCompletedListener listener, String imageUrl) {
        Bitmap bitmap = mCache.get(imageUrl);
        if (bitmap == null || bitmap.isRecycled()) {
            BlurRequest request = mBlurReuqester.get(imageUrl);
            if (request == null) {
                request = new BlurRequest(imageUrl);
                mBlurReuqester.put(imageUrl, request);
            }
            // Listeners for the same URL gather in one request, so many callers share one blur.
            request.put(listener);

            // What is returned here is the unblurred source bitmap, or null; the blurred one
            // arrives only through the listener.
            bitmap = mNetCache.get(this, imageUrl);
            if (bitmap != null) {
                mThreadPool.execute(new BlurRunnable(bitmap, imageUrl));
            }
        }

        return bitmap;
    }

    @Override
    public void onCompleted(Bitmap bitmap, String imageUrl) {
        // A failed network load passes a null bitmap, so no blur is started and the pending
        // request stays in the map.
        if (bitmap != null && !bitmap.isRecycled()) {
            mThreadPool.execute(new BlurRunnable(bitmap, imageUrl));
        }
    }

    class BlurRunnable implements Runnable {
        private Bitmap mBitmap;
        private String mImageUrl;

        public BlurRunnable(Bitmap bitmap, String imageUrl) {
            mBitmap = bitmap;
            mImageUrl = imageUrl;
        }

        @Override
        public void run() {
            // Removing the request first means only one runnable per URL goes on. A second one,
            // from get and onCompleted both firing, finds null and stops.
            BlurRequest request = mBlurReuqester.remove(mImageUrl);
            if (request != null) {
                // Reuses a blur already cached for this URL instead of blurring again.
                Bitmap tmpBitmap = mCache.get(mImageUrl);
                if (tmpBitmap == null) {
                    tmpBitmap = BitmapHelper.getBlurBitmap(mBitmap, BLUR_DEGREE);
                }

                // If blurring gives null, the request is already gone, so its listeners are not
                // called and the next get starts a new request.
                if (tmpBitmap != null) {
                    mCache.put(mImageUrl, tmpBitmap);
                    request.bitmap = tmpBitmap;
                    mHandler.sendMessage(mHandler.obtainMessage(0, request));
                }
            }
        }
    }

    public static interface OnBlurCompletedListener {
        void OnBlurCompleted(Bitmap bitmap);
    }

    class BlurRequest {
        public ArrayList<OnBlurCompletedListener> listeners;
        public Bitmap bitmap;
        public String imageUrl;

        public BlurRequest(String image) {
            listeners = new ArrayList<OnBlurCompletedListener>();
            imageUrl = image;
        }

        public void put(OnBlurCompletedListener listener) {
            listeners.add(listener);
        }
    }

    class ResponseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            BlurRequest request = (BlurRequest) msg.obj;
            // Listeners are called in the order they were added; one added twice is called twice.
            for (int index = 0; index < request.listeners.size(); ++index) {
                request.listeners.get(index).OnBlurCompleted(request.bitmap);
            }
        }
    }
}

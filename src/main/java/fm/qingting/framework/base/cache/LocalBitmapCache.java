/*
 * Decodes bitmaps from app resources and caches them in a BaseCache keyed by resource id. A cached
 * bitmap that has been recycled counts as missing and is decoded again. No recycle listener is
 * set, so low-memory eviction drops entries without recycling them.
 */
package fm.qingting.framework.base.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.TypedValue;

import fm.qingting.framework.base.app.MyApplication;

import java.io.IOException;
import java.io.InputStream;

public class LocalBitmapCache {
    public static LocalBitmapCache mInstance;
    private Resources mResources;
    private BaseCache<Integer, Bitmap> mCache;

    private static final String TAG = "LocalBitmapCache";

    public static LocalBitmapCache getInstance() {
        if (mInstance == null) {
            mInstance = new LocalBitmapCache();
        }

        return mInstance;
    }

    private LocalBitmapCache() {
        mResources = MyApplication.getInstance().getBaseContext().getResources();
        mCache = new BaseCache<>();
    }

    public Bitmap get(int resourceId) {
        Bitmap tmp = mCache.get(resourceId);
        if (tmp == null || tmp.isRecycled()) {
            InputStream inputStream = null;
            try {
                TypedValue value = new TypedValue();
                // An unknown id makes openRawResource throw Resources.NotFoundException, which
                // leads to the placeholder below.
                inputStream = mResources.openRawResource(resourceId, value);
                // decodeStream returns null for data it cannot decode. That null is cached, but
                // the next get sees null and tries the decode again.
                tmp = BitmapFactory.decodeStream(inputStream);
                mCache.put(resourceId, tmp);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                // Cache a 1x1 placeholder so the failing resource isn't decoded again.
                tmp = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                mCache.put(resourceId, tmp);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "InputStream close error.");
                    }
                }
            }
        }

        return tmp;
    }
}

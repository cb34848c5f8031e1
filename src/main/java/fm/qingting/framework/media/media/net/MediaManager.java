/*
 * Serves media objects from the in-memory cache and, on a miss, loads them in the background. A
 * message goes to a handler on its own worker thread, which reads the database, fills the cache
 * and falls back to MediaRequest when nothing is stored or the stored copy has expired. Listeners
 * are told on the main thread through a second handler, with the response code as the message's
 * what. get returns null on a miss, so the data only becomes available later. loadMore skips the
 * database and sends list identities straight to MediaRequest.
 */
package fm.qingting.framework.media.media.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.media.cache.MediaDatabaseCache;
import fm.qingting.framework.media.media.cache.MediaHashCache;

import java.util.ArrayList;

public class MediaManager {

    public static interface OnMediaResponseListener {
        public void onMediaResponse(int what);
    }

    private static final String TAG = "MediaManager";
    private static final int MESSAGE_REQUEST = 0;
    private static final int MESSAGE_LOAD_MORE = 1;

    /**
     * Created lazily by getInstance; the constructor starts the worker thread, so only the first
     * call pays for that.
     */
    private static MediaManager mInstance;

    public static MediaManager getInstance() {
        if (mInstance == null) {
            mInstance = new MediaManager();
        }
        return mInstance;
    }

    private MediaHashCache mCache;
    /**
     * Worker thread named media_request; it is started in the constructor and not stopped anywhere
     * in this class.
     */
    private HandlerThread mRequestThread;
    private DatabaseRequestHandler mDatabaseRequestHandler;
    private ResponseMainHandler mResponseMainHandler;

    private MediaManager() {
        mCache = MediaHashCache.getInstance();
        mRequestThread = new HandlerThread("media_request");
        // The thread must be started before getLooper is called, since getLooper waits for the
        // looper of a running thread.
        mRequestThread.start();
        mDatabaseRequestHandler = new DatabaseRequestHandler(
                mRequestThread.getLooper());
        mResponseMainHandler = new ResponseMainHandler();
    }

    public BaseInfo get(String identify) {
        return get(null, identify);
    }

    /**
     * 
     * 返回内存缓存中的数据，缓存不存在时发起请求
     * 
     * @param listener
     * @param identify
     * 
     */
    public BaseInfo get(OnMediaResponseListener listener, String identify) {
        // A hit is returned at once with no request; a miss returns null and queues a load
        // starting at position 0, and the listener, if given, is called once stored data has been
        // cached.
        BaseInfo object = mCache.get(identify);
        if (object == null) {
            request(listener, identify, 0);
        }
        return object;
    }

    private void request(OnMediaResponseListener listener, String identity,
            int firstPosition) {
        // Everything the worker needs travels in the RequestIntent carried as the message object.
        RequestIntent intent = new RequestIntent();
        intent.setIdentity(identity);
        intent.setListener(listener);
        intent.setFirstPosition(firstPosition);
        mDatabaseRequestHandler.sendMessage(mDatabaseRequestHandler
                .obtainMessage(MESSAGE_REQUEST, intent));
    }

    public void loadMore(OnMediaResponseListener listener, String identify,
            int firstPosition) {
        RequestIntent intent = new RequestIntent();
        intent.setIdentity(identify);
        intent.setListener(listener);
        intent.setLoadMore(true);
        // The currently cached object is attached as the old relation; it is null when nothing is
        // cached.
        intent.setOldRelation(mCache.get(identify));
        intent.setFirstPosition(firstPosition);
        // 只有列表类型(3)的id可以加载更多
        if (intent.getIdentityType() == RequestIntent.REQUEST_MEDIA_LIST_LEVEL_FIRST) {
            mDatabaseRequestHandler.sendMessage(mDatabaseRequestHandler
                    .obtainMessage(MESSAGE_LOAD_MORE, intent));
        } else {
            // Other identity types are only logged and not queued, so no listener call follows.
            Log.e(TAG,
                    "The function only use to get relation list, please check your input <identify>");
        }
    }

    class ResponseMainHandler extends Handler {
        public ResponseMainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread; msg.obj carries the listener and msg.what the response
            // code, such as REQUEST_CODE_OK.
            OnMediaResponseListener listener = (OnMediaResponseListener) msg.obj;
            listener.onMediaResponse(msg.what);
        }

    }

    class DatabaseRequestHandler extends Handler {
        private MediaDatabaseCache mDatabase;
        private MediaHashCache mCache;

        public DatabaseRequestHandler(Looper looper) {
            super(looper);
            mDatabase = MediaDatabaseCache.getInstance();
            mCache = MediaHashCache.getInstance();
        }

        @Override
        public void handleMessage(Message msg) {
            RequestIntent intent = (RequestIntent) msg.obj;
            switch (msg.what) {
            case MESSAGE_REQUEST:
                // Database read on the worker thread; a non-null list means something is stored
                // for this identity.
                ArrayList<BaseInfo> list = mDatabase.getList(intent
                        .getIdentity());
                if (list != null) {
                    // All loaded objects are put into the memory cache before the listener is
                    // told, so the callback runs after the data is cached.
                    mCache.put(list);
                    if (intent.getListener() != null) {
                        // 200: 响应成功
                        MediaManager.this.mResponseMainHandler
                                .sendMessage(MediaManager.this.mResponseMainHandler
                                        .obtainMessage(RequestIntent.REQUEST_CODE_OK,
                                                intent.getListener()));
                    }
                    // Only the first loaded object's expiry decides whether to refresh. If its
                    // expiry time is before now, its last-modified value is attached and
                    // MediaRequest is asked again, while the data already delivered stays in the
                    // cache.
                    BaseInfo objectInfo = list.get(0);
                    if (objectInfo.getExpiredTime() < System.currentTimeMillis()) {
                        intent.setLastModified(objectInfo.getLastModified());
                        MediaRequest.getInstance().request(intent);
                    }
                        
                } else {
                    // Nothing stored: the request goes straight to MediaRequest, and no listener
                    // call is made here.
                    MediaRequest.getInstance().request(intent);
                }
                break;
            case MESSAGE_LOAD_MORE:
                // Load-more requests bypass the database and go to MediaRequest with the old
                // relation and the start position they carry.
                MediaRequest.getInstance().request(intent);
                break;
            }
        }
    }

}

/*
 * Fetches media data over HTTP on a worker pool and reports the outcome on the main thread.
 * request() queues a NetRequestRunnable, which routes the RequestIntent by its identity type to
 * requestBaseInfo or requestBaseInfoList. Those pick an endpoint from the intent's type or item
 * type and its id, call HttpHelper.doGet, and let MediaFormatter fill the intent's result list.
 * The intent is the shared state: it carries the id, paging and last-modified inputs in, and the
 * result code and result list out. After each request the list goes into the hash cache, the
 * listener gets the result code on the main thread, and the list is then written to the database
 * cache; the radio category branch builds its list locally instead of parsing a server response.
 */
package fm.qingting.framework.media.media.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.helper.HttpHelper;
import fm.qingting.framework.base.helper.NetHelper;
import fm.qingting.framework.base.helper.ThreadHelper;
import fm.qingting.framework.media.constants.MediaConstants;
import fm.qingting.framework.media.media.cache.MediaDatabaseCache;
import fm.qingting.framework.media.media.cache.MediaHashCache;
import fm.qingting.framework.media.media.entity.CategoryInfo;
import fm.qingting.framework.media.media.entity.RelationInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Used through the single instance from getInstance(). requestBaseInfo and requestBaseInfoList are
 * public, but they block on HTTP on the caller's thread; request() is the path that moves that
 * work onto the pool and adds caching and the callback.
 */
public class MediaRequest {
    private static final String TAG = "MediaRequest";
    private static MediaRequest mInstance;
    /**
     * Read from the radio.server system property, falling back to the default host. The URL
     * constants below are concatenated from this value once, at class initialization.
     */
    private static String DOMAIN_NAME = System.getProperty("radio.server", "http://api.qingting.fm");
    public static final String GET_LOCATION = System.getProperty("radio.server", "http://ip.qingting.fm") + "/";
    public static final String GET_LIST_ACTIVITY = DOMAIN_NAME + "/v5/media/activities";
    public static final String GET_LIST_FREQCHANNEL = DOMAIN_NAME + "/v5/media/allfreqchannels";
    public static final String GET_LIST_RINGTONE = DOMAIN_NAME + "/v5/media/ringtonelist";
    public static final String GET_LIST_MEDIACENTER = DOMAIN_NAME + "/v5/media/mediacenterlist";
    public static final String GET_LIST_LISTENGUID = DOMAIN_NAME + "/v5/media/listenguides/?";
    public static final String GET_LIST_CATEGORY_RADIO ="http://api.qingting.fm/api/qtradiov2/categories?id=100002";
    public static final String GET_LIST_STARTUP = DOMAIN_NAME + "/v5/media/recommend/startup";
    public static final String GET_LIST_COLLECTION = DOMAIN_NAME + "/v5/media/recommend/collection";
    public static final String GET_LIST_RECOMMEND_FRONTPAGE_MAIN = DOMAIN_NAME + "/v5/media/recommend/main";
    public static final String GET_LIST_RECOMMEND_FRONTPAGE_BANNER = DOMAIN_NAME + "/v5/media/recommend/banner";
    public static final String GET_LIST_RECOMMEND_CATEGORY_MAIN = DOMAIN_NAME + "/v5/media/categories/?/recommend/main";
    public static final String GET_LIST_RECOMMEND_CATEGORY_BANNER = DOMAIN_NAME + "/v5/media/categories/?/recommend/banner";
    public static final String GET_LIST_BILLBOARD_LIVECHANNEL = DOMAIN_NAME + "/v5/media/billboards/1";
    public static final String GET_LIST_BILLBOARD_VIRTUALPROGRAM = DOMAIN_NAME + "/v5/media/billboards/2";
    public static final String GET_LIST_CATEGORY_ROOT = DOMAIN_NAME + "/v5/media/categories";
    public static final String GET_LIST_CATEGORY_CATEGORY = DOMAIN_NAME + "/v5/media/categories/?";
    /**
     * A ? marks a path segment. Callers pass one parameter per ?, in order: this template takes
     * id, current page and page size, so id "5", page 1, size 20 fill its three slots in that
     * sequence.
     */
    public static final String GET_LIST_LIVECHANNEL = DOMAIN_NAME + "/v5/media/categories/?/livechannels/curpage/?/pagesize/?";
    public static final String GET_LIST_VIRTUALCHANNEL = DOMAIN_NAME + "/v5/media/categories/?/channels/order/?/curpage/?/pagesize/?";
    public static final String GET_LIST_LIVEPROGRAM = DOMAIN_NAME + "/v5/media/livechannels/?/liveprograms/day/?";
    public static final String GET_LIST_VIRTUALPROGRAM = DOMAIN_NAME + "/v5/media/channels/?/programs/curpage/?/pagesize/?";
    public static final String GET_INFO_LIVECHANNEL = DOMAIN_NAME + "/v5/media/livechannels/?";
    public static final String GET_INFO_VIRTUALCHANNEL = DOMAIN_NAME + "/v5/media/channels/?";
    public static final String GET_INFO_VIRTUALPROGRAM = DOMAIN_NAME + "/v5/media/programs/?";

    /**
     * Collaborators are looked up once in the constructor from their own shared instances; only
     * mMainHandler is created by this class.
     */
    private HttpHelper mHttpConn;
    private MediaDatabaseCache mDatabase;
    private MediaHashCache mCache;
    private ThreadHelper mPoolThread;
    private ResponseMainHandler mMainHandler;

    /**
     * Created lazily on the first call, and that same object is returned afterwards.
     */
    public static MediaRequest getInstance() {
        if (mInstance == null) {
            mInstance = new MediaRequest();
        }
        return mInstance;
    }

    /**
     * The handler is bound to the main looper explicitly, so responses reach the main thread
     * whichever thread first calls getInstance().
     */
    private MediaRequest() {
        mHttpConn = HttpHelper.getInstance();
        mDatabase = MediaDatabaseCache.getInstance();
        mCache = MediaHashCache.getInstance();
        mPoolThread = ThreadHelper.getInstance();
        mMainHandler = new ResponseMainHandler();
        DOMAIN_NAME = NetHelper.getIpAddress(DOMAIN_NAME);
    }

    /**
     * Returns at once. The HTTP call, the cache writes and the listener callback all happen later,
     * driven by the runnable.
     */
    public void request(RequestIntent intent) {
        mPoolThread.execute(new NetRequestRunnable(intent));
    }

    // cases are hash codes of the type names
    public void requestBaseInfo(RequestIntent intent) {
        // Routes by the hash of the type string compared with precomputed constants. A type
        // matching no case sends no request and leaves the intent's result code and list as they
        // were.
        switch (intent.getType().hashCode()) {
            case MediaConstants.HASHCODE_VIRTUALPROGRAM:
                requestVirtualProgram(intent);
                break;
            case MediaConstants.HASHCODE_VIRTUALCHANNEL:
                requestVirtualChannel(intent);
                break;
            case MediaConstants.HASHCODE_LIVECHANNEL:
                requestLiveChannel(intent);
                break;
        }
    }

    // cases are hash codes of the item type names
    public void requestBaseInfoList(RequestIntent intent) {    // 先get data, 然后再做统一的数据库操作
        // Same hash-based routing on the item type. Recommend and virtual channel share one
        // handler, and billboard, category and both recommend types branch again on the intent's
        // id.
        switch (intent.getItemType().hashCode()) {
            case MediaConstants.HASHCODE_VIRTUALPROGRAM:
                requestVirtualProgramList(intent);
                break;
            case MediaConstants.HASHCODE_ACTIVITY:
                requestActivityList(intent);
                break;
            case MediaConstants.HASHCODE_LISTENGUID:
                requestListenguidList(intent);
                break;
            case MediaConstants.HASHCODE_RECOMMEND:
            case MediaConstants.HASHCODE_VIRTUALCHANNEL:
                requestVirtualChannelList(intent);
                break;
            case MediaConstants.HASHCODE_RINGTONE:
                requestRingtoneList(intent);
                break;
            case MediaConstants.HASHCODE_BILLBOARD:
                // Only ids "1" and "2" send a request. Any other billboard id does nothing, which
                // leaves the intent unchanged.
                if (intent.getId().equals("1")) {
                    requestLCBillboard(intent);
                } else if (intent.getId().equals("2")) {
                    requestVPBillboard(intent);
                }
                break;
            case MediaConstants.HASHCODE_STARTUP:
                requestStartupList(intent);
                break;
            case MediaConstants.HASHCODE_CATEGORY:
                // The checks run in order: exact "0" picks the root list, then an id containing
                // "100002" as a substring picks the locally built radio list, and every other id
                // fetches that category's children.
                if (intent.getId().equals("0")) {    // 根目录分类
                    requestCategoriesRootList(intent);
                } else if(intent.getId().contains("100002")){
                    requestRadioList(intent);
                }else {                                               //栏目分类
                    requestCategoriesList(intent);
                }
                break;
            case MediaConstants.HASHCODE_LIVEPROGRAM:
                requestLiveProgramList(intent);
                break;
            case MediaConstants.HASHCODE_COLLECTION:
                requestCollectionList(intent);
                break;
            case MediaConstants.HASHCODE_MEDIACENTER:
                requestMediacenterList(intent);
                break;
            case MediaConstants.HASHCODE_CATEGORY_RECOMMEND_BANNER:
                // Id "507" uses the front-page banner endpoint, which takes no parameter. Any
                // other id is put into the per-category banner template. Both paths parse with the
                // same banner formatter.
                if (intent.getId().equals("507")) {
                    requestBannerFrontPage(intent);
                } else {
                    requestBannerRecommendList(intent);
                }
                break;
            case MediaConstants.HASHCODE_LIVECHANNEL:
                requestLiveChannelList(intent);
                break;
            case MediaConstants.HASHCODE_CATEGORY_RECOMMEND_MAIN:
                // Mirrors the banner branch: "507" goes to the front-page main endpoint, other ids
                // to the per-category main template, and both use formatMainRecommendList.
                if (intent.getId().equals("507")) {
                    requestMainFrontPage(intent);    // 请求MainFrontPage对应的list
                } else {
                    requestMainRecommendList(intent);
                }
                break;
        }
    }

    /**
     * Shows the pattern every request method follows. The HTTP status always becomes the intent's
     * result code. Only a 200 lets the formatter build the result list, and any other status, 304
     * included, sets the list to null.
     */
    private void requestVirtualChannel(RequestIntent intent) {
        String[] params = new String[]{intent.getId()};
        // The intent's last-modified value is passed to doGet, and the response's lastModified is
        // handed on to the formatter, so the parsed entities can keep the server's timestamp.
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_INFO_VIRTUALCHANNEL, params, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatVirtualChannel(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    /**
     * The same single-id pattern as requestVirtualChannel, against the program info endpoint.
     */
    private void requestVirtualProgram(RequestIntent intent) {
        String[] params = new String[]{intent.getId()};
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_INFO_VIRTUALPROGRAM, params, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatVirtualProgram(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    /**
     * The same single-id pattern, against the live channel info endpoint.
     */
    private void requestLiveChannel(RequestIntent intent) {
        String[] params = new String[]{intent.getId()};
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_INFO_LIVECHANNEL, params, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatLiveChannel(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    /**
     * Uses the doGet overload without parameters, because this URL has no ? slots.
     */
    private void requestStartupList(RequestIntent intent) {
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_STARTUP, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatStartupList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    private void requestCollectionList(RequestIntent intent) {
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_COLLECTION, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatCollectionList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    /**
     * Reached only for category id "507". The fixed front-page URL ignores the id, but the id
     * still sits on the intent the formatter receives.
     */
    private void requestMainFrontPage(RequestIntent intent) {
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_RECOMMEND_FRONTPAGE_MAIN, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatMainRecommendList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    private void requestBannerFrontPage(RequestIntent intent) {
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_RECOMMEND_FRONTPAGE_BANNER, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatBannerRecommendList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    /**
     * The category id fills the single ? in the banner template.
     */
    private void requestBannerRecommendList(RequestIntent intent) {
        String[] params = new String[]{intent.getId()};
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_RECOMMEND_CATEGORY_BANNER, params, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatBannerRecommendList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    private void requestMainRecommendList(RequestIntent intent) {
        String[] params = new String[]{intent.getId()};
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_RECOMMEND_CATEGORY_MAIN, params, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatMainRecommendList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    /**
     * The live channel billboard, chosen when the billboard id is "1". The URL already ends in
     * that id, so no parameter is passed.
     */
    private void requestLCBillboard(RequestIntent intent) {
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_BILLBOARD_LIVECHANNEL, intent.getLastModified());
        intent.setResultCode(result.statusCode);

        if (result.statusCode == 200) {
            MediaFormatter.formatLCBillboard(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    /**
     * The virtual program billboard, chosen when the billboard id is "2".
     */
    private void requestVPBillboard(RequestIntent intent) {
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_BILLBOARD_VIRTUALPROGRAM, intent.getLastModified());
        intent.setResultCode(result.statusCode);

        if (result.statusCode == 200) {
            MediaFormatter.formatVPBillboard(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    /**
     * Root categories, id "0". It shares formatCategoryList with requestCategoriesList, so both
     * produce the same kind of result.
     */
    private void requestCategoriesRootList(RequestIntent intent) {
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_CATEGORY_ROOT, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatCategoryList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    /**
     * Fetches the children of the given category id through the one-slot template.
     */
    private void requestCategoriesList(RequestIntent intent) {
        String[] params = new String[]{intent.getId()};
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_CATEGORY_CATEGORY, params, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatCategoryList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    private void requestVirtualChannelList(RequestIntent intent) {
        // Four values for four slots: id, order, page, page size. With id "9", order "hot", page 2
        // and size 30, the path becomes categories/9/channels/order/hot/curpage/2/pagesize/30.
        // Pages and sizes are turned into text by string concatenation.
        String[] params = new String[]{intent.getId(), intent.getOrder(), intent.getCurrentPage() + "", intent.getPagesize() + ""};
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_VIRTUALCHANNEL, params, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatVirtualChannelList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    private void requestLiveChannelList(RequestIntent intent) {
        // Three slots: category id, current page, page size.
        String[] params = new String[]{intent.getId(), intent.getCurrentPage() + "", intent.getPagesize() + ""};
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_LIVECHANNEL, params, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatLiveChannelList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    private void requestVirtualProgramList(RequestIntent intent) {
        // Three slots: channel id, current page, page size.
        String[] params = new String[]{intent.getId(), intent.getCurrentPage() + "", intent.getPagesize() + ""};
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_VIRTUALPROGRAM, params, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatVirtualProgramList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    private void requestActivityList(RequestIntent intent) {
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_ACTIVITY, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatActivityList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    private void requestLiveProgramList(RequestIntent intent) {
        // Channel id and the intent's day string fill the two slots, so each day's schedule is a
        // separate request.
        String[] params = new String[]{intent.getId(), intent.getDay()};
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_LIVEPROGRAM, params, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatLiveProgramList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    private void requestMediacenterList(RequestIntent intent) {
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_MEDIACENTER, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatMediacenterList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    private void requestListenguidList(RequestIntent intent) {
        // The day comes from the device clock, not from the intent. Calendar.DAY_OF_WEEK runs from
        // 1 for Sunday to 7 for Saturday, so a Wednesday request sends "4".
        String[] params = new String[]{Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + ""};
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_LISTENGUID, params, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatListenguidList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }

    /**
     * A fixed list endpoint with no parameters, handled like the others.
     */
    private void requestRingtoneList(RequestIntent intent) {
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LIST_RINGTONE, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        if (result.statusCode == 200) {
            MediaFormatter.formatRingtoneList(intent, result.message, result.lastModified);
        } else {
            intent.setResultList(null);
        }
    }


    // builds the radio category list locally; the local station entry is named after the resolved location
    private void requestRadioList(RequestIntent intent) {
        // Only the location lookup goes over the network. The result code set here is overwritten
        // with REQUEST_CODE_OK below, so a failed lookup still yields the full list.
        HttpHelper.HttpResult result = mHttpConn.doGet(GET_LOCATION, intent.getLastModified());
        intent.setResultCode(result.statusCode);
        // Stays empty unless the lookup returns 200. An empty name keeps the default label at
        // index 3.
        String localName="";
        if (result.statusCode == 200) {
            localName=MediaFormatter.getLocation(intent, result.message);
        }

        // The three arrays run in parallel, index for index. The loop is bounded by
        // categoryids.length, so names and groupindex must be at least as long or the loop throws
        // ArrayIndexOutOfBoundsException.
        int[] categoryids=new int[]{MediaConstants.BILLIBOARD_ID,54,9,100003,60,96,2000067,2000054,2000071,2000057,2000073,2000069,2000055,2000068,2000070,2000072,2000074,2000075,2000086,2000076};
        String[] categoryNames=new String[]{"热播榜","国家台","省市台","本地台","网络台","国外台","新闻","音乐","经济","交通","都市","曲艺","体育","校园","生活","文艺","旅游","方言","iRadio","外语"};
        String[] groups={"Category","LiveChannel"};
        // Each value indexes into groups: 0 gives "Category" and 1 gives "LiveChannel". Here only
        // indices 2 and 5 become "Category" entries, and the other eighteen are "LiveChannel".
        int[] groupindex=new int[]{1,1,0,1,1,0,1,1,1,1,1,1,1,1,1,1,1,1,1,1};
        // With a resolved name such as "X", the fourth entry becomes "X台".
        if(!localName.equals("")){
            categoryNames[3]=localName+"台";
        }
        // Set unconditionally, so callers always see success for this branch, whatever status the
        // location request returned.
        intent.setResultCode(RequestIntent.REQUEST_CODE_OK);
        ArrayList<BaseInfo> list = new ArrayList<BaseInfo>();
        RelationInfo localCategoryRelation=new RelationInfo();
        RelationInfo contentCategoryRelation=new RelationInfo();
        localCategoryRelation.setUpdateTime(System.currentTimeMillis());
        // 3600000 ms means the two relation lists expire one hour after they are built.
        localCategoryRelation.setExpiredTime(System.currentTimeMillis()+3600000);
        localCategoryRelation.setIdentity(MediaConstants.LIST_IDENTITY_CATEGORY_LIVELOCALCATEGORY);
        contentCategoryRelation.setUpdateTime(System.currentTimeMillis());
        contentCategoryRelation.setExpiredTime(System.currentTimeMillis()+3600000);
        contentCategoryRelation.setIdentity(MediaConstants.LIST_IDENTITY_CATEGORY_LIVECONTENTCATEGORY);
        // Builds one CategoryInfo per id and records its identity in one of two relations.
        for(int i=0;i<categoryids.length;i++){
            CategoryInfo info=new CategoryInfo();
            info.setId(categoryids[i]);
            info.setName(categoryNames[i]);
            info.setItemType(groups[groupindex[i]]);
            // 86400000 ms gives each category entry a 24-hour lifetime, longer than the relations
            // that group them.
            info.setExpiredTime(System.currentTimeMillis()+86400000);
            info.setUpdateTime(System.currentTimeMillis());
            // The first six ids, indices 0 to 5, form the local relation and the remaining
            // fourteen form the content relation. Reordering the arrays moves entries between
            // groups.
            if(i<6){
                localCategoryRelation.add(info.getIdentity());
            }else{
                contentCategoryRelation.add(info.getIdentity());
            }
            list.add(info);
        }
        // The relations are appended after the twenty categories, so the list holds 22 items in
        // all. Both entities and groupings reach the caches in this single list.
        list.add(localCategoryRelation);
        list.add(contentCategoryRelation);
        intent.setResultList(list);
    }


    /**
     * Carries one intent through routing, caching and notification on a pool thread. mList keeps
     * the result so the later cache and database writes use the same reference.
     */
    class NetRequestRunnable implements Runnable {

        private RequestIntent mIntent;
        private ArrayList<BaseInfo> mList;

        public NetRequestRunnable(RequestIntent intent) {
            mIntent = intent;
        }

        @Override
        public void run() {

            // Both list levels use the same list routing. Any other identity type skips the
            // request, and the steps after the switch still run on whatever result list the intent
            // already had.
            switch (mIntent.getIdentityType()) {
                case RequestIntent.REQUEST_MEDIA_BASE:
                    requestBaseInfo(mIntent);
                    break;
                case RequestIntent.REQUEST_MEDIA_LIST_LEVEL_FIRST:
                case RequestIntent.REQUEST_MEDIA_LIST_LEVEL_SECOND:
                    requestBaseInfoList(mIntent);
                    break;
            }
            // Read after the request methods have set the list, which may be null after a non-200
            // response.
            mList = mIntent.getResultList();
            // The hash cache is filled before the listener is notified, so a listener reading
            // mCache in its callback sees this response.
            mCache.put(mList);
            // Only posts a message, so the database write below still runs on the pool thread and
            // never delays the main-thread callback.
            response();
            // The database write comes last, after the listener has already been notified.
            mDatabase.put(mList);
        }

        /**
         * No listener means no message. Caching still happens because run() does not depend on a
         * listener.
         */
        private void response() {
            if (mIntent.getListener() != null) {
                // The result code travels as msg.what and the listener as msg.obj; handleMessage
                // unpacks the two in that form.
                Message msg = mMainHandler.obtainMessage(mIntent.getResultCode(), mIntent.getListener());
                mMainHandler.sendMessage(msg);
            }
        }

    }

    /**
     * Runs callbacks on the main looper, whichever pool thread posted them.
     */
    class ResponseMainHandler extends Handler {
        public ResponseMainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is always the listener that response() attached, and msg.what is the
            // intent's result code, passed through unchanged.
            MediaManager.OnMediaResponseListener listener = (MediaManager.OnMediaResponseListener) msg.obj;
            listener.onMediaResponse(msg.what);
        }
    }
}

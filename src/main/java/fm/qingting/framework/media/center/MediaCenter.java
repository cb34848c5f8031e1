/*
 * Keeps the hosts used to build live and on-demand stream URLs, and picks the fastest live HLS
 * host and the fastest live download host by timing HTTP probes against a host list from the media
 * layer. The constructor registers the instance for media responses and for network changes.
 * onMediaResponse loads the host list and queues a probe on the shared thread pool, and each URL
 * getter calls checkExpired to run the probe again once its result has aged. SpeedTestRunnable
 * writes the winning hosts into the shared fields and into the MediaCenterInfo and stores it, then
 * clears mIsTesting and moves the expiry forward. The class also holds the audio mode, chosen from
 * the quality setting and the network type.
 */
package fm.qingting.framework.media.center;

import fm.qingting.framework.base.app.AppSetting;
import fm.qingting.framework.base.helper.HttpHelper;
import fm.qingting.framework.base.helper.NetHelper;
import fm.qingting.framework.base.helper.ThreadHelper;
import fm.qingting.framework.media.constants.MediaConstants;
import fm.qingting.framework.media.media.entity.MediaCenterInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.media.net.MediaManager;

import java.util.ArrayList;

public class MediaCenter implements MediaManager.OnMediaResponseListener, NetHelper.OnNetStateChangeListener {

    /**
     * Created on the first getInstance call and reused afterwards; nothing shown here clears it.
     */
    private static MediaCenter mInstance;

    private ThreadHelper mThreadPool;
    private SpeedTestRunnable mSpeedTestRunnable;

    private String mLiveHlsIp = System.getProperty("radio.server", PROTOCOL + "hls.qd.radio.example").substring(PROTOCOL.length());
    private String mLiveDownloadIp = System.getProperty("radio.server", PROTOCOL + "dload.hz.radio.example").substring(PROTOCOL.length());
    private String mVirtualHlsIp = System.getProperty("radio.server", PROTOCOL + "od.radio.example").substring(PROTOCOL.length());
    private String mVirtualDownloadIp = System.getProperty("radio.server", PROTOCOL + "od.radio.example").substring(PROTOCOL.length());

    /**
     * Stays null until onMediaResponse fills it; while it is null, startRunnable does nothing, so
     * no probe runs and the hosts keep their initial values.
     */
    private MediaCenterInfo mLiveCenterInfo;

    //测速结果有效时长
    private static int TIME_STAMP = 108000000;
    /**
     * Time in ms after which a probe may run again. It starts at construction time, so the first
     * getter call after the host list loads qualifies. After each run it is set to now plus
     * TIME_STAMP, 108000000 ms, which is 30 hours.
     */
    private long mDoExpired;

    /**
     * True from startRunnable until the probe finishes; checkExpired skips while it is set.
     */
    private boolean mIsTesting;

    //播放模式  2标准  1 流畅
    private int mAudioMode;

    //网络请求Cgi
    private static final String TAG = "MediaCenter";
    private static final String PROTOCOL = "http://";
    private static final String TEST_PATH = "f_ck.dns";

    public static MediaCenter getInstance() {
        if (mInstance == null) {
            mInstance = new MediaCenter();
        }
        return mInstance;
    }

    private MediaCenter() {
        mThreadPool = ThreadHelper.getInstance();
        mSpeedTestRunnable = new SpeedTestRunnable();

        resetAudioMode();

        mIsTesting = false;
        mDoExpired = System.currentTimeMillis();

        //注册Media请求监听
        MediaHelper.getRelation(this, MediaConstants.LIST_IDENTITY_MEDIACENTER);

        //注册网络监听
        NetHelper.getInstance().setOnNetStateChangeListener(this);

    }

    public int getAudioMode() {
        return mAudioMode;
    }

    /**
     * The smart setting becomes 2 on Wi-Fi and 1 otherwise, and any other setting is kept as
     * stored; for example, smart on mobile data gives 1.
     */
    public void resetAudioMode() {
        mAudioMode = AppSetting.getAudioQuality();
        if (mAudioMode == AppSetting.SETTING_VALUE_AUDIO_SMART) {
            if (NetHelper.getInstance().isWifiNetwork()) {
                mAudioMode = 2;
            } else {
                mAudioMode = 1;
            }
        }
    }

    public String getLiveHlsIp() {
        checkExpired();
        return PROTOCOL + mLiveHlsIp;
    }

    public String getLiveDownloadIp() {
        checkExpired();
        return PROTOCOL + mLiveDownloadIp;
    }

    public String getVirtualHlsIp() {
        checkExpired();
        return PROTOCOL + mVirtualHlsIp;
    }

    public String getVirtualDownloadIp() {
        checkExpired();
        return PROTOCOL + mVirtualDownloadIp;
    }

    /**
     * Starts a probe only when the expiry has passed, none is running and the network is open;
     * with no host list loaded, startRunnable still does nothing.
     */
    private void checkExpired() {
        if (mDoExpired < System
                .currentTimeMillis() && !mIsTesting && NetHelper.getInstance().isOpenNetwork()) {
            startRunnable();
        }
    }

    //对域名列表测速,返回延迟最小的域名
    private String testDomainList(ArrayList<MediaCenterInfo.DomainInfo> domainList,
                                  String defaultHost) {
        // The current host's RTT is the baseline, so a candidate must be strictly faster to
        // replace it, and ties keep the current host.
        long minRTT = getRTT(defaultHost);
        // Stops early if the network closes mid-loop, keeping the best host found so far.
        for (MediaCenterInfo.DomainInfo domainInfo : domainList) {
            if (!NetHelper.getInstance().isOpenNetwork()) {
                break;
            }
            // Only entries with a positive hitCount are probed: a win or a slower successful reply
            // adds one, and a failed probe subtracts one. Entries at zero or below are not probed
            // but drift instead: above -10 they drop by one, and at -10 or below they rise by one,
            // so 0 becomes -1 and -10 becomes -9.
            if (domainInfo.hitCount > 0) {
                long tmpRTT = getRTT(domainInfo.domain);
                if (tmpRTT < minRTT) {
                    minRTT = tmpRTT;
                    defaultHost = domainInfo.domain;
                    domainInfo.hitCount++;
                } else if (tmpRTT == Integer.MAX_VALUE) {
                    domainInfo.hitCount--;
                } else {
                    domainInfo.hitCount++;
                }
                continue;
            }
            if (domainInfo.hitCount > -10) {
                domainInfo.hitCount--;
            } else {
                domainInfo.hitCount++;
            }
        }
        return defaultHost;
    }

    //请求Cgi
    private long getRTT(String domain) {
        String cgi = "";
        //如果是内部域名,先解析出真实ip
        if (domain.contains("radio.example")) {
            // Hosts containing radio.example are first resolved to an IP, and the probe goes to
            // that IP.
            cgi = PROTOCOL + NetHelper.getIpAddress(domain) + "/" + TEST_PATH;
        } else {
            cgi = PROTOCOL + domain + "/" + TEST_PATH;
        }
        long start = System.currentTimeMillis();
        HttpHelper.HttpResult result = HttpHelper.getInstance().doGet(cgi);
        long end = System.currentTimeMillis();
        long time = end - start;
        // A missing response or message counts as Integer.MAX_VALUE, so it can never be strictly
        // below the baseline, and it lowers the entry's hitCount.
        if (result == null || result.message == null) {
            time = Integer.MAX_VALUE;
        }
        return time;
    }

    private void startRunnable() {
        if (mLiveCenterInfo != null) {
            // Set before the task is queued, so checkExpired does not queue a second one while
            // this one runs.
            mIsTesting = true;
            mThreadPool.execute(mSpeedTestRunnable);
        }
    }

    //媒体响应
    @Override
    public void onMediaResponse(int resultCode) {
        // resultCode is not read, and the info is fetched again on each response. Empty default
        // domains leave the current hosts in place, and a probe is started after the hosts are
        // set.
        mLiveCenterInfo = (MediaCenterInfo) MediaHelper
                .getMediaCenter(MediaConstants.LIST_IDENTITY_MEDIACENTER_TRANSCODE);
        if (mLiveCenterInfo != null) {
            if (!"".equals(mLiveCenterInfo.getHlsDefaultDomain())) {
                mLiveHlsIp = mLiveCenterInfo.getHlsDefaultDomain();
            }
            if (!"".equals(mLiveCenterInfo.getDownloadDefaultDomain())) {
                mLiveDownloadIp = mLiveCenterInfo.getDownloadDefaultDomain();
            }
            startRunnable();
        }
    }

    //测速
    class SpeedTestRunnable implements Runnable {
        @Override
        public void run() {
            //测试Hls
            mLiveHlsIp = testDomainList(mLiveCenterInfo.getHlsDomainList(), mLiveHlsIp);
            mLiveCenterInfo.setHlsDefaultDomain(mLiveHlsIp);
            //测试Download
            mLiveDownloadIp = testDomainList(mLiveCenterInfo.getDownloadDomainList(),
                    mLiveDownloadIp);
            mLiveCenterInfo.setDownloadDefaultDomain(mLiveDownloadIp);
            //数据库存储信息
            mLiveCenterInfo.setUpdateTime(System.currentTimeMillis());
            LocalMediaHelper.put(mLiveCenterInfo);

            // Cleared, and the expiry moved, only after the info is stored, so checkExpired cannot
            // start another run before then.
            mIsTesting = false;
            mDoExpired = System.currentTimeMillis() + TIME_STAMP;
        }
    }

    @Override
    public void onWifi() {
        //检查测速是否过期
        checkExpired();
        // Only the smart setting follows the network type; a fixed quality setting leaves
        // mAudioMode unchanged.
        if (AppSetting.getAudioQuality() == AppSetting.SETTING_VALUE_AUDIO_SMART) {
            mAudioMode = 2;
        }
    }

    @Override
    public void onMobile() {
        //检查测速是否过期
        checkExpired();
        if (AppSetting.getAudioQuality() == AppSetting.SETTING_VALUE_AUDIO_SMART) {
            mAudioMode = 1;
        }
    }

    /**
     * Losing the network neither starts a probe nor changes the audio mode.
     */
    @Override
    public void onNone() {

    }
}

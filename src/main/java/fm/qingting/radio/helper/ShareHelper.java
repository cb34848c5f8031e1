/*
 * Turns a channel or program into share links and text, hands them to one of six social platforms,
 * and then reports the result to the user and to analytics. share first records the chosen
 * platform in a static field and refreshes the static context. getShareInfo then builds page and
 * play URLs for the content type, and resolveTrackUrl wraps each URL in a tracker link tagged with
 * the platform number. Platform callbacks only post numbered messages to a static Handler, which
 * reads that same static platform field to pick the analytics label, so a later share overwrites
 * the label used for an earlier share's result. The TENCENT path chains two link-shortening calls
 * before it posts.
 */
package fm.qingting.radio.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvalia.radio.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.umeng.analytics.MobclickAgent;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.entity.ContentInfo;
import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.media.media.entity.ChannelInfo;
import fm.qingting.framework.media.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.media.entity.VirtualProgramInfo;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.social.share.SocialEventListener;
import fm.qingting.framework.social.share.api.QQApi;
import fm.qingting.framework.social.share.api.QZoneApi;
import fm.qingting.framework.social.share.api.SinaWeiboApi;
import fm.qingting.framework.social.share.api.TencentWeiboApi;
import fm.qingting.framework.social.share.api.WechatApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ShareHelper {

	/**
	 * Filled by resolveTrackUrl in placeholder order: page type (1 for the page link, 2 for the
	 * play link), timestamp in seconds, platform number, device id, category, dimension, uplevel
	 * id, content id, and the URL-encoded target link.
	 */
	private static final String TRACKER_URL = "http://tracker.radio.example/share_audio_app?pagetype=%d&timestamp=%d&from=%d&os=1&deviceid=%s&catid=%d&subcatid=%d&channelid=%d&pid=%d&url=%s";

	private static final String CONTENT_TEMPLATE = "\ufffd\ufffd\ufffd\u59dd\uff45\ufffd\u3125\ufffd\ufffd \ufffd\ufffd\ufffd%s\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd%s\ufffd\ufffd\ufffd--> \ufffd\ufffd\ufffd\ufffd\ufffd\u85c9\ufffd\ufffd\u6fb6\ufffd\u5a34\u70fd\ufffd\ufffd\ufffd\ufffd\u5b58\ufffd\ufffd\ufffd\ufffd\u975b\ufffd\u677f\u6c28\ufffd\ufffd\u3123\ufffd\ufffd\u6d5c\u8f70\u6c49\ufffd\ufffd\u5815\ufffd\u866b\ufffd\u6052\ufffd\ufffd";// 1: channel name, 2: program name
	// PAGE_URL

	private static final String PAGE_URL_LIVECHANNEL = "http://radio.example/channels/%d";// c.id

	/**
	 * Used for both finished and unfinished live programs; the last argument is the program's
	 * start time formatted by TimeHelper.
	 */
	private static final String PAGE_URL_LIVEPROGRAM = "http://radio.example/channels/%d/programs/%d/data/%s";// c.id,p.id,pt

	private static final String PAGE_URL_VIRTUALPROGRAM = "http://radio.example/vchannels/%d/programs/%d";// c.id,p.id

	private static final String PLAY_URL_LIVECHANNEL = "http://live.radio.example/%d.mp3";// c.id

	/**
	 * The argument is the underscore-joined path built in getShareInfo from the parent id and the
	 * formatted start and end dates and times; it is used only for programs that have already
	 * ended.
	 */
	private static final String PLAY_URL_LIVEPROGRAM = "http://cache.radio.example/cacheshare/%s.m4a";// uplevelid_date_starttime_date_endtime

	private static final String PAGE_QT_HOME = "http://radio.example";

	private static final String QT_LOGO = "http://img.radio.example/images/logo.jpg";

	/**
	 * Platform of the most recent share call. The Handler reads it to build analytics labels and
	 * onCancel reads it to decide whether to report, so it must be set before any platform API is
	 * called.
	 */
	private static SharePlatform mPlatform;

	/**
	 * The six share targets; each constant maps to a logo drawable, a label, an ASCII key and a
	 * number.
	 */
	public enum SharePlatform {
		WEIXIN, WEIXIN_FRIEND, QZONE, QQ_FRIEND, SINA, TENCENT;
		public int getImage() {
			switch (this) {
			case WEIXIN:
				return R.drawable.share_logo_wechat;
			case WEIXIN_FRIEND:
				return R.drawable.share_logo_weixin_friend;
			case QZONE:
				return R.drawable.share_logo_qzone;
			case QQ_FRIEND:
				return R.drawable.share_logo_qq_friend;
			case SINA:
				return R.drawable.share_logo_wechat;
			case TENCENT:
				return R.drawable.share_logo_tencent;
			default:
				return R.drawable.share_logo_wechat;
			}

		}

		/**
		 * Non-ASCII label per platform; the analytics labels in mHandler use getNameEn instead.
		 */
		public String getName() {
			switch (this) {
			case WEIXIN:
				return "\u5bf0\ufffd\u6dc7\ufffd";
			case WEIXIN_FRIEND:
				return "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			case QZONE:
				return "QQ\u7ecc\u6d2a\ufffd\ufffd";
			case QQ_FRIEND:
				return "QQ\u6fc2\u85c9\ufffd\ufffd";
			case SINA:
				return "\ufffd\ufffd\u7248\u6c2e\u5bf0\ufffd\ufffd\ufffd\ufffd";
			case TENCENT:
				return "\ufffd\ufffd\u6350\ufffd\ufffd\u5bf0\ufffd\ufffd\ufffd\ufffd";
			default:
				return "\u5bf0\ufffd\u6dc7\ufffd";
			}
		}

		/**
		 * ASCII key appended to succ_, failed_ or cancel_ in the ShareResult analytics event, e.g.
		 * QZONE gives failed_qzone.
		 */
		public String getNameEn() {
			switch (this) {
			case WEIXIN:
				return "wechat";
			case WEIXIN_FRIEND:
				return "wechatfriend";
			case QZONE:
				return "qzone";
			case QQ_FRIEND:
				return "qqfriend";
			case SINA:
				return "weibo";
			case TENCENT:
				return "tencent";
			default:
				return "wechat";
			}
		}

		/**
		 * One-based position used as the from value in tracker links, e.g. WEIXIN gives 1 and
		 * TENCENT gives 6; reordering or inserting constants changes the numbers sent.
		 */
		public int getNumber() {
			return this.ordinal() + 1;
		}
	}

	/*
	 * 站外分享的BaseInfo必须为channel/program
	 */
	public static void share(ContentInfo contentInfo, SharePlatform platform) {
		// Null content does nothing at all; no message is posted, so no toast appears.
		if (contentInfo == null)
			return;
		// 分享回调后的处理
		SocialEventListener callbackListener = new SocialEventListener() {
			@Override
			public void onComplete(Object response, Object out) {
				Message msg = Message.obtain(mHandler, 1, null);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onException(Object err) {
				// Code 2 is the default failure message; code 7 selects the Handler's separate
				// toast, which logs no analytics event.
				int flag = 2;
				if (err != null) {
					if(((Exception)err).getMessage() == "wechat not installed.")
						flag = 7;
				}
				Log.e("ShareHelper", err.toString());
				Message msg = Message.obtain(mHandler, flag, null);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onCancel(Object out) {
				// Only SINA and TENCENT report a cancel (code 3); a cancel on any other platform
				// shows nothing and logs no event.
				if (mPlatform == SharePlatform.SINA
						|| mPlatform == SharePlatform.TENCENT) {
					Message msg = Message.obtain(mHandler, 3, null);
					mHandler.sendMessage(msg);
				}
			}
		};
		mPlatform = platform;
		// The activity current now, not the one current when this class loaded.
		mContext = MyApplication.getInstance().getActivity();
		// Null when the content is not a channel or program type that getShareInfo handles, and
		// nothing is shared then.
		ShareInfo shareInfo = getShareInfo(contentInfo, platform);
		if (shareInfo == null)
			return;
		switch (platform) {
		// WEIXIN and WEIXIN_FRIEND make the same call and differ only in the boolean flag; both
		// send the bundled logo bitmap rather than a remote image.
		case WEIXIN:
			WechatApi.share(mContext, shareInfo.pageUrl, shareInfo.title,
					shareInfo.content, getShareBitmap(mContext), false,
					callbackListener);
			break;
		case WEIXIN_FRIEND:
			WechatApi.share(mContext, shareInfo.pageUrl, shareInfo.title,
					shareInfo.content, getShareBitmap(mContext), true,
					callbackListener);
			break;
		case QZONE:
			// Falls back to the home page when no page link was built, and always uses the remote
			// logo image.
			QZoneApi.share(mContext, shareInfo.title, shareInfo.content,
					(shareInfo.pageUrl == null) ? PAGE_QT_HOME : shareInfo.pageUrl,
					QT_LOGO, "\ufffd\ufffd\u660f\ufffd\ufffdFM", callbackListener);
			break;
		case QQ_FRIEND:
			// For QQ_FRIEND, getShareInfo splits the text, giving the program name as title and
			// the wrapped channel name as summary; channelName stays null for channel content.
			QQApi.share(mContext, shareInfo.title, shareInfo.channelName,
					QT_LOGO, (shareInfo.pageUrl == null) ? PAGE_QT_HOME : shareInfo.pageUrl,
					shareInfo.playUrl, callbackListener);
			break;
		case SINA:
			// Only virtual programs set parentAvatarUrl, so other content, and programs with an
			// empty avatar, share the logo image.
			String shareImage = shareInfo.parentAvatarUrl;
			if (shareImage == null || shareImage.length() == 0)
				shareImage = QT_LOGO;
			SinaWeiboApi
					.shareImage(mContext, shareInfo.content, shareImage, "", "", callbackListener);
			break;
		case TENCENT:
			// TENCENT only shares when the tracked play link is longer than 80 characters. The
			// work then runs as two chained short-link requests, with state carried between
			// callbacks through setValue and getValue on the listeners.
			if (shareInfo.playUrl.length() > 80) {
				// Splits the content into the text before the tracker link, the link itself up to
				// the first space, and everything from that space on; e.g. content "A <link> B"
				// gives message "A ", link "<link>" and suffix " B".
				int pos = (shareInfo.content == null) ? (-1) : (shareInfo.content.indexOf("http://tracker.radio.example/share_audio_app"));
				String conMessage = shareInfo.content.substring(0, pos);
				String conSuffix = shareInfo.content.substring(pos);
				String contentLink;
				if (conSuffix.indexOf(" ") > 0) {
					contentLink = conSuffix.substring(0, conSuffix.indexOf(" "));
					conSuffix = conSuffix.substring(conSuffix.indexOf(" "));
				} else {
					contentLink = conSuffix;
				}
				// First callback: receives the short form of the play link, then asks for the
				// short form of the content link and passes everything on to listener2.
				SocialEventListener listener1 = new SocialEventListener() {
					@Override
					public void onComplete(Object response, Object out) {
						ModelResult result = (ModelResult) response;
						if (result.isSuccess()) {
							JSONObject json = (JSONObject) JSON.parse(result.getObj().toString());
							JSONObject data = json.getJSONObject("data");
							// The short code is read from data.short_url in the JSON response and
							// appended to the fixed short-link host.
							String shortUrl = "http://url.cn/" + data.getString("short_url");
							String conMessage = (String)getValue("message");
							String conSuffix = (String)getValue("suffix");
							
							// Second callback: rebuilds the post text as message + short content
							// link + suffix and posts it with the short play link.
							SocialEventListener listener2 = new SocialEventListener() {
								@Override
								public void onComplete(Object response, Object in) {
									ModelResult result = (ModelResult) response;
									if (result.isSuccess()) {
										JSONObject json = (JSONObject) JSON.parse(result
												.getObj().toString());
										JSONObject data = json.getJSONObject("data");
										String shortUrl = "http://url.cn/"
												+ data.getString("short_url");
										String conMessage = (String)getValue("message");
										String conSuffix = (String)getValue("suffix");
										String content = conMessage + shortUrl
												+ conSuffix;
										String playUrl = (String)getValue("playUrl");
										String title = (String)getValue("title");
										// The shared callbackListener, so the final share result
										// still goes through mHandler.
										SocialEventListener listener = (SocialEventListener)getValue("listener");
										TencentWeiboApi.shareMusic(mContext,
												content, playUrl, title,
												"\ufffd\ufffd\u660f\ufffd\ufffdFM", listener);
									}
								}
							};
							listener2.setValue("message", conMessage);
							listener2.setValue("suffix", conSuffix);
							listener2.setValue("title", getValue("title"));
							// The short play link from the first request replaces the long one
							// here.
							listener2.setValue("playUrl", shortUrl);
							listener2.setValue("listener", getValue("listener"));
							String contentLink = (String)getValue("contentLink");
							// Encoded before shortening so the link travels as one value; if
							// encoding fails the raw link is sent.
							try {
								contentLink = URLEncoder.encode(contentLink,
										"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							TencentWeiboApi.getShortLink(mContext,
									contentLink, listener2);
						}
					}
				};
				// listener1 reads back message, contentLink, suffix, title and listener; playUrl
				// is stored here, but listener1 forwards its own short link instead.
				listener1.setValue("message", conMessage);
				listener1.setValue("contentLink", contentLink);
				listener1.setValue("suffix", conSuffix);
				listener1.setValue("title", shareInfo.title);
				listener1.setValue("playUrl", shareInfo.playUrl);
				listener1.setValue("listener", callbackListener);
				
				String fullUrl = shareInfo.playUrl;
				try {
					fullUrl = URLEncoder.encode(shareInfo.playUrl,
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Starts the chain. A response that is not successful ends it without posting
				// anything, so the Handler only hears from this path after the final shareMusic
				// call.
				TencentWeiboApi.getShortLink(mContext,
						fullUrl, listener1);
			}
			break;
		}
	}

	/**
	 * Builds the share data in three steps: link URLs by content type, tracker wrapping of both
	 * links, then text and title. A virtual channel is replaced by the first program in its
	 * relation list when one is found, so that program falls through to the program branches;
	 * otherwise only a page link with the channel id is set and no play link.
	 */
	private static ShareInfo getShareInfo(ContentInfo baseInfo,
			SharePlatform platform) {
		ShareInfo shareInfo = null;
		if (baseInfo instanceof LiveChannelInfo) {
			shareInfo = new ShareInfo();
			LiveChannelInfo channel = (LiveChannelInfo) baseInfo;
			shareInfo.pageUrl = String.format(PAGE_URL_LIVECHANNEL,
					channel.getId());
			shareInfo.playUrl = String.format(PLAY_URL_LIVECHANNEL,
					channel.getId());
			shareInfo.title = channel.getName();
		} else if (baseInfo instanceof VirtualChannelInfo) {
			shareInfo = new ShareInfo();
			VirtualChannelInfo channel = (VirtualChannelInfo) baseInfo;
			VirtualProgramInfo program = null;
			ArrayList<String> programList = MediaHelper.getRelationList(channel
					.getListIdentity());
			if (programList != null) {
				program = MediaHelper.getVirtualProgram(programList.get(0));
			}
			if (program == null) {
				shareInfo.pageUrl = "http://radio.example/vchannels/"
						+ channel.getId();
			} else {
				baseInfo = program;
			}
		}
		if (baseInfo instanceof LiveProgramInfo) {
			shareInfo = new ShareInfo();
			LiveProgramInfo program = (LiveProgramInfo) baseInfo;
			// Both times come from the program's day of week plus its start or end time; comparing
			// the end with now decides between a cached recording and the live stream.
			long startTimeMillis = TimeHelper.getTimeMillis(
					program.getDayOfWeek(), program.getStartTime());
			long endTimeMillis = TimeHelper.getTimeMillis(
					program.getDayOfWeek(), program.getEndTime());
			// Finished program: the play link points at the cached recording named by the path
			// built below, e.g. "<uplevelId>_<startDate>_<startTime>_<endDate>_<endTime>".
			if (endTimeMillis < System.currentTimeMillis()) {
				shareInfo.pageUrl = String.format(PAGE_URL_LIVEPROGRAM,
						program.getUplevelId(), program.getId(),
						TimeHelper.getFormatTime(TimeHelper.FORMAT_YYYY_MM_DD_HH_MM,
								startTimeMillis));
				String sharePath = program.getUplevelId() + "_";
				sharePath += TimeHelper.getFormatTime(TimeHelper.FORMAT_YYYY_MM_DD,
						startTimeMillis)
						+ "_";
				sharePath += TimeHelper.getFormatTime(TimeHelper.FORMAT_HH_MM_SS,
						startTimeMillis)
						+ "_";
				sharePath += TimeHelper
						.getFormatTime(TimeHelper.FORMAT_YYYY_MM_DD, endTimeMillis) + "_";
				sharePath += TimeHelper.getFormatTime(TimeHelper.FORMAT_HH_MM_SS, endTimeMillis);
				shareInfo.playUrl = String.format(PLAY_URL_LIVEPROGRAM,
						sharePath);
			} else {
				// Program not yet finished: the page link is built the same way, but playback is
				// the parent channel's live stream, the same form as PLAY_URL_LIVECHANNEL with the
				// uplevel id.
				shareInfo.pageUrl = String.format(PAGE_URL_LIVEPROGRAM,
						program.getUplevelId(), program.getId(),
						TimeHelper.getFormatTime(TimeHelper.FORMAT_YYYY_MM_DD_HH_MM,
								startTimeMillis));
				shareInfo.playUrl = "http://live.radio.example/"
						+ program.getUplevelId() + ".mp3";
			}
		} else if (baseInfo instanceof VirtualProgramInfo) {
			shareInfo = new ShareInfo();
			VirtualProgramInfo program = (VirtualProgramInfo) baseInfo;
			shareInfo.pageUrl = String.format(PAGE_URL_VIRTUALPROGRAM,
					program.getUplevelId(), program.getId());
			// The program's own share URL becomes the play link, and its avatar is kept for the
			// SINA image.
			shareInfo.playUrl = program.getShareUrl();
			shareInfo.parentAvatarUrl = program.getAvatarUrl();
		}

		// The page link is wrapped with page type 1 and the play link with page type 2; a null
		// link stays null.
		if (shareInfo != null) {
			shareInfo.pageUrl = resolveTrackUrl(baseInfo, 1,
					platform.getNumber(), shareInfo.pageUrl);
			shareInfo.playUrl = resolveTrackUrl(baseInfo, 2,
					platform.getNumber(), shareInfo.playUrl);
		}

		// Channel content passes a fixed string as the template's second argument and uses the
		// channel name as the title.
		if (baseInfo instanceof ChannelInfo) {
			shareInfo.content = String.format(CONTENT_TEMPLATE,
					baseInfo.getName(), "\u6d5c\u8f70\u6c49\ufffd\ufffd\u5815\ufffd\u866b\ufffd\ufffd") ;
			shareInfo.title = baseInfo.getName();
		} else if (baseInfo instanceof ProgramInfo) {
			ProgramInfo program = (ProgramInfo) baseInfo;
			shareInfo.content = String.format(CONTENT_TEMPLATE,
					program.getChanneName(), program.getName());
			// QQ_FRIEND gets the program name as title and the wrapped channel name separately;
			// other platforms get one title with the wrapped channel name before the program name.
			if (platform == SharePlatform.QQ_FRIEND) {
				shareInfo.title = program.getName();
				shareInfo.channelName = String.format("\ufffd\ufffd\ufffd%s\ufffd\ufffd\ufffd", program.getChanneName());
			} else {
				shareInfo.title = String.format("\ufffd\ufffd\ufffd%s\ufffd\ufffd\ufffd", program.getChanneName())
						+ program.getName();
			}
		}
		return shareInfo;
	}

	/**
	 * Returns null for a null link. Otherwise it URL-encodes the link and fills TRACKER_URL from
	 * the content's ids, the device id and the current time in seconds; e.g. a WEIXIN_FRIEND play
	 * link gives pagetype=2 and from=2. If encoding fails, the link is inserted unencoded.
	 */
	private static String resolveTrackUrl(ContentInfo contentInfo,
			int pagetype, int from, String targetUrl) {
		if (targetUrl == null)
			return targetUrl;
		try {
			targetUrl = URLEncoder.encode(targetUrl, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return String.format(
				TRACKER_URL,
				pagetype,
				TimeHelper.getCurrentTimeSeconds(),
				from,
				MyApplication.getInstance().getDeviceUuid(),
				contentInfo.getCategoryId(),
				contentInfo.getDimensionId(),
				contentInfo.getUplevelId(),
				contentInfo.getId(),
				targetUrl);
	}

	/**
	 * The current activity, taken again by each share before any platform call.
	 */
	static Context mContext = MyApplication.getInstance().getActivity();
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * loads this class. Messages are dropped when no platform has been recorded or the
	 * application's base context is null. Codes 4 to 6 show their own toasts but log the same
	 * succ, failed and cancel labels as codes 1 to 3, while code 7 only shows a toast.
	 */
	private static final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg != null && mPlatform != null) {

				Context context = MyApplication.getInstance().getBaseContext();
				if (context != null) {
					switch (msg.what) {
					case 1:
						Toast.makeText(context, "\ufffd\ufffd\ufffd\u6d5c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
								Toast.LENGTH_SHORT).show();
						MobclickAgent.onEvent(context, "ShareResult", "succ_"
								+ mPlatform.getNameEn());
						break;
					case 2:
						Log.e("ShareHelper", "\ufffd\ufffd\ufffd\u6d5c\ufffd\u6fb6\u8fab\u89e6");
						Toast.makeText(context, "\ufffd\ufffd\ufffd\u6d5c\ufffd\u6fb6\u8fab\u89e6",
								Toast.LENGTH_SHORT).show();
						MobclickAgent.onEvent(context, "ShareResult",
								"failed_" + mPlatform.getNameEn());
						break;
					case 3:
						Toast.makeText(context, "\ufffd\ufffd\ufffd\u6d5c\ufffd\ufffd\ufffd\ufffd\u5a11\ufffd",
								Toast.LENGTH_SHORT).show();
						MobclickAgent.onEvent(context, "ShareResult", "cancel_"
								+ mPlatform.getNameEn());
						break;
					case 4:
						Toast.makeText(context, "\ufffd\ufffd\ufffd\u7487\u950b\ufffd\ufffd\ufffd\ufffd\ufffd",
								Toast.LENGTH_SHORT).show();
						MobclickAgent.onEvent(context, "ShareResult", "succ_"
								+ mPlatform.getNameEn());
						break;
					case 5:
						Toast.makeText(context, "\ufffd\ufffd\ufffd\u7487\u5cf0\u3051\u7490\ufffd",
								Toast.LENGTH_SHORT).show();
						MobclickAgent.onEvent(context, "ShareResult",
								"failed_" + mPlatform.getNameEn());
						break;
					case 6:
						Toast.makeText(context, "\ufffd\ufffd\ufffd\u5a11\ufffd\ufffd\ufffd\ufffd\u7487\ufffd",
								Toast.LENGTH_SHORT).show();
						MobclickAgent.onEvent(context, "ShareResult", "cancel_"
								+ mPlatform.getNameEn());
						break;
					case 7:
						Toast.makeText(context, "\u7487\u5cf0\ufffd\ufffd\u7039\ufffd\u7441\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u5b58\ufffd\u677f\u4e95\u6dc7\ufffd",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		};
	};

	public static void shareToWeixin(Context context, final BaseInfo bi) {

	}

	/**
	 * Decodes the app logo resource on each call; WEIXIN and WEIXIN_FRIEND send it as the share
	 * image.
	 */
	private static Bitmap getShareBitmap(Context context) {
		return BitmapFactory.decodeResource(context.getResources(),
				R.drawable.app_logo);
	}

}

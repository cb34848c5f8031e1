/*
 * Static helpers over MobclickAgent analytics. One records an install-recommendation event; the
 * other decides a feature switch by build channel.
 */
package fm.qingting.framework.base.helper;

import android.content.Context;

import com.valvalia.radio.R;
import com.umeng.analytics.MobclickAgent;

import fm.qingting.framework.base.app.MyApplication;

public class BackendHelper {
	private static Context mContext = MyApplication.getInstance().getBaseContext();
	public static final String SWITCH_FOREIGN = "foreign_language";
	public static final String SWITCH_VALUE_ON = "on";	
	public static final String SWITCH_VALUE_OFF = "off";

	public static void sendMessage() {
		MobclickAgent.onEvent(mContext, "recommend_install");
	}

	public static boolean getSwitch(String key) {
		boolean result=false;
		String channel = mContext.getResources().getString(R.string.channel_code);
		// Only one channel, matched ignoring case, consults the online parameter, after refreshing
		// the config. There the result is true only when the value is "on" in any case. Every
		// other channel gets true.
		if (channel.equalsIgnoreCase("tencent")){
			// 腾讯渠道从友盟在线参数读取开关，其他渠道默认打开
			MobclickAgent.updateOnlineConfig(mContext);	
			String value=MobclickAgent.getConfigParams(MyApplication.getInstance().getBaseContext(), SWITCH_FOREIGN);
			if (value.equalsIgnoreCase(SWITCH_VALUE_ON))
			{
				result=true;
			}
		}
		else{
			result=true;			
		}			
		return result;
	}
}

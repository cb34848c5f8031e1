/*
 * Intent action strings for timer, server push, shutdown and client notification events, plus one
 * extra key name.
 */
package fm.qingting.radio.constant;

public class IntentConstants {

	public final static String ACTION_TIMER_ALARM = "fm.qingting.media:TIMER_ALARM";
	public final static String ACTION_TIMER_RESERVE = "fm.qingting.media:TIMER_RESERVE";

	public final static String ACTION_SERVER_PUSH_GLOBAL = "fm.qingting.radio:SERVER_PUSH_GLOBAL";
	public final static String ACTION_SERVER_PUSH_PERSONALITY = "fm.qingting.radio:SERVER_PUSH_PERSONALITY";

	/**
	 * Actions are matched as whole strings, so this one's '.' separator, unlike the ':' in the
	 * others, must be kept exactly wherever it is sent or filtered.
	 */
	public final static String ACTION_SHUTDOWN = "fm.qingting.media.SHUTDOWN";

	public final static String ACTION_CLIENT_PUSH_PLAYING = "fm.qingting.radio:CLIENT_PUSH_PLAYING";
	public final static String ACTION_CLIENT_PUSH_RESERVE = "fm.qingting.radio:CLIENT_PUSH_RESERVE";
	public final static String ACTION_CLIENT_PUSH_DOWNLOAD = "fm.qingting.radio:CLIENT_PUSH_DOWNLOAD";
	
	public final static String EXTEA_BASEINFO = "BaseInfo";
}

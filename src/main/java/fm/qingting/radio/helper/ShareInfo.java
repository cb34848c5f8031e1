/*
 * Package-private holder for the title, content, links and names a share needs; its fields are set
 * and read directly.
 */
package fm.qingting.radio.helper;

class ShareInfo {
	public String title;
	public String content;
	public String playUrl;
	public String pageUrl;
	public String channelName;
	public String parentAvatarUrl;
}

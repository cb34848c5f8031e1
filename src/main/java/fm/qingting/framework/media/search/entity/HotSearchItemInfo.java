/*
 * Entity for one hot search keyword and its hit count. Its identity joins the fixed type and the
 * keyword, so keyword "news" gives "HotSearchItem+news".
 */
package fm.qingting.framework.media.search.entity;

import fm.qingting.framework.base.entity.BaseInfo;

public class HotSearchItemInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
    private String mKeyword;
    private int mHitTimes;

	@Override
	public String getIdentity() {
		return getType() + "+" + mKeyword;
	}

	@Override
	public String getType() {
		return "HotSearchItem";
	}

	@Override
	public String getUplevelType() {
		return "";
	}
	
	public String getKeyword(){
		return this.mKeyword;
	}
	
	public void setKeyword(String str){
		// Null becomes an empty string, so getIdentity never builds "HotSearchItem+null".
		this.mKeyword = str == null ? "" : str;
	}
	
	public int getHitTimes(){
		return this.mHitTimes;
	}
	
	public void setHitTimes(int hitTimes){
		this.mHitTimes = hitTimes;
	}
}

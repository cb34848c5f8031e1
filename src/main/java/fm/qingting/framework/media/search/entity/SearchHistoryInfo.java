/*
 * Entity for one past search keyword, stamped with the current time when it is created. Its
 * identity is "SearchHistory+" plus the keyword, so two records for the same keyword share one
 * identity.
 */
package fm.qingting.framework.media.search.entity;

import fm.qingting.framework.base.entity.BaseInfo;

public class SearchHistoryInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	private String mKeyword;
	
	public SearchHistoryInfo(){
		this.setUpdateTime(System.currentTimeMillis());
	}

	@Override
	public String getType() {
		return "SearchHistory";
	}
	
	public String getKeyword(){
		return this.mKeyword;
	}
	
	public void setKeyword(String keyword){
		// Null is stored as an empty string to keep the identity free of "null".
		this.mKeyword = keyword == null ? "" : keyword;
	}

	@Override
	public String getIdentity() {
		return getType() + "+" + getKeyword();
	}

	@Override
	public String getUplevelType() {
		return "";
	}

}

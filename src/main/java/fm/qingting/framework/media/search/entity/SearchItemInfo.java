/*
 * Entity for one search hit that points at a media source, whose kind is held in mSourceType. The
 * identity methods build strings by joining type names and ids with "+". The switches compare the
 * hash of the source type against MediaConstants hash values, and a type that matches none of them
 * falls through to a default. mSourceType must be set before the identity methods are called,
 * because they call hashCode on it.
 */
package fm.qingting.framework.media.search.entity;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.constants.MediaConstants;

public class SearchItemInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	private String mSourceType;
	private float mScore;
	private String mAvatarUrl;
	private String mCategoryName;
	private float mTotalScore;
	
	public String getSourceIdentity() {
		return getSourceType()+"+"+getId();
	}

	public String getSourceListIdentity() {
		String relative = "nothing";
		// maps the source type to the type of its list
		switch(mSourceType.hashCode()){
		case MediaConstants.HASHCODE_VIRTUALCHANNEL:
			relative = "VirtualProgram";
			break;
		case MediaConstants.HASHCODE_LIVECHANNEL:
			relative = "LiveProgram";
			break;
		}
		return getSourceIdentity()+"+"+relative;
	}

	@Override
	public String getType() {
		return "SearchItem";
	}

	public String getAvatarUrl(){
		return this.mAvatarUrl;
	}
	
	public void setAvatarUrl(String url){
		this.mAvatarUrl = url == null ? "" : url;
	}
	
	@Override
	public String getUplevelType() {
		return super.getUplevelIdentity();
	}

	public String getCategoryName(){
		return this.mCategoryName;
	}
	
	public void setCategoryName(String name){
		this.mCategoryName = name == null ? "" : name;
	}

	public String getSourceType() {
		return this.mSourceType;
	}

	public void setSourceType(String type) {
		// Null defaults to "VirtualProgram", so the hashCode switches never receive null once this
		// setter has run.
		this.mSourceType = type == null ? "VirtualProgram" : type;
	}

	public float getScore(){
		return this.mScore;
	}
	
	public void setScore(float inScore){
		this.mScore = inScore;
	}
	
	public float getTotalScore(){
		return this.mTotalScore;
	}
	
	public void setTotalScore(float inTotalScore){
		this.mTotalScore = inTotalScore;
	}

	@Override
	public String getUplevelListIdentity() {
		return getUplevelIdentity() + "+" + getSourceType();
	}

	@Override
	public String getUplevelIdentity() {
		String relative = "";
		// maps the source type to the type of its upper level
		switch(mSourceType.hashCode()){
		case MediaConstants.HASHCODE_VIRTUALPROGRAM:
			relative = "VirtualChannel";
			break;
		case MediaConstants.HASHCODE_VIRTUALCHANNEL:
			relative = "Category";
			break;
		case MediaConstants.HASHCODE_LIVECHANNEL:
			relative = "Category";
			break;
		}
		return relative+"+"+getUplevelId();
	}
}

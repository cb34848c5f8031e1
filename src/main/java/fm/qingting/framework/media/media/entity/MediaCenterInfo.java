/*
 * Holds the stream host list and the download host list parsed from a JSON array, with each host
 * wrapped together with a hit counter. For every array element, fromJson appends the primary HLS
 * host and its backups, then the primary download host and its backups, so each primary comes
 * before its backups. The name decides the id.
 */
package fm.qingting.framework.media.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaCenterInfo extends BaseInfo{

	private static final long serialVersionUID = 1L;
	public class DomainInfo{
		public String domain;
		public int hitCount;
		public DomainInfo(String domain){
			this.domain=domain;
			// Every host starts with a hit count of 5.
			hitCount=5;
		}
	}
	private String mHlsDefaultDomain="";
	private String mDownloadDefaultDomain="";
		
	private ArrayList<DomainInfo> mHlsDomainList;
	private ArrayList<DomainInfo> mDownloadList;
	
	public MediaCenterInfo() {
		// Expires 3 days after construction: 3*24*60*60*1000 = 259200000 ms, with the L suffix
		// keeping the product in long arithmetic.
		mExpiredTime = System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000L;
		mHlsDomainList = new ArrayList<DomainInfo>();
		mDownloadList = new ArrayList<DomainInfo>();
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		// name must not be null. transcodeCenterList in any letter case gives id 1, and any other
		// name gives id 2.
		if (name.equalsIgnoreCase("transcodeCenterList")) {
			setId(1);
		} else {
			setId(2);
		}
	}

	@Override
	public String getType() {
		return "MediaCenter";
	}

	@Override
	public String getUplevelType() {
		return "";
	}
	
	public ArrayList<DomainInfo> getHlsDomainList(){
		// Returns the list object itself, so changes made by callers show up in this entity.
		return mHlsDomainList;
	}
	
	public ArrayList<DomainInfo> getDownloadDomainList(){
		return mDownloadList;
	}
	
	public String getHlsDefaultDomain(){
		return mHlsDefaultDomain;
	}
	
	public void setHlsDefaultDomain(String domain){
		mHlsDefaultDomain=domain;
	}
	
	public String getDownloadDefaultDomain(){
		return mDownloadDefaultDomain;
	}
	
	public void setDownloadDefaultDomain(String domain){
		mDownloadDefaultDomain=domain;
	}
	
	/**
	 * The lists are never cleared, so parsing twice keeps the earlier hosts and adds them again; a
	 * null array does nothing.
	 */
	public void fromJson(JSONArray jsonArray) throws JSONException {
		if (jsonArray == null) {
			return;
		}
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			// Each element needs hls with mdomain and mbackupips, and download with domain and
			// backupips. A missing key throws JSONException after earlier entries have already
			// been added.
			JSONObject tmpJsonInfo = jsonObject.getJSONObject("hls");
			mHlsDomainList.add(new DomainInfo(tmpJsonInfo.getString("mdomain")));
			JSONArray tmpJsonArray = tmpJsonInfo.getJSONArray("mbackupips");
			int tSize=tmpJsonArray.length();
			for(int c=0;c<tSize;c++){
				mHlsDomainList.add(new DomainInfo(tmpJsonArray.getString(c)));
			}

			tmpJsonInfo = jsonObject.getJSONObject("download");
			mDownloadList.add(new DomainInfo(tmpJsonInfo.getString("domain")));
			tmpJsonArray = tmpJsonInfo.getJSONArray("backupips");
			for(int c=0;c<tmpJsonArray.length();c++){
				mDownloadList.add(new DomainInfo(tmpJsonArray.getString(c)));
			}
		}
	}
}

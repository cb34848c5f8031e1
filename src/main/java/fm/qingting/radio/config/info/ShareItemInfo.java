/*
 * ItemInfo for a share target whose name and image come from its SharePlatform instead of its own
 * fields.
 */
package fm.qingting.radio.config.info;

import fm.qingting.radio.helper.ShareHelper;

public class ShareItemInfo extends ItemInfo {
	private ShareHelper.SharePlatform mPlatform;

	/**
	 * Delegates to the platform; if setPlatform has not been called, mPlatform is null and this
	 * throws NullPointerException.
	 */
	@Override
	public String getName() {
		return mPlatform.getName();
	}

	@Override
	public int getImage() {
		return mPlatform.getImage();
	}

	public void setPlatform(ShareHelper.SharePlatform platform) {
		mPlatform = platform;
	}

	public ShareHelper.SharePlatform getPlatform() {
		return mPlatform;
	}

}

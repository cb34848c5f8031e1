/*
 * A plain bean for a configured item: identity, name, description and an image id.
 */
package fm.qingting.radio.config.info;

/**
 * A configured item: identity, name, description and image, looked up by identity in ConfigCache.
 */
public class ItemInfo {
	private String mIdentity;
	private String mName;
	private String mDescription;
	/**
	 * There is no setter here, so it reads 0 unless the field is set from elsewhere.
	 */
	private int mImage;

	public String getIdentity() {
		return mIdentity;
	}

	public void setIdentity(String identity) {
		this.mIdentity = identity;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * The description can only be written here; no getter reads it back.
	 */
	public void setDescription(String description) {
		this.mDescription = description;
	}

	public int getImage() {
		return mImage;
	}

}

/*
 * Common base for serializable entities that carry an id, a name, a parent id and timing fields.
 * Subclasses supply their own type and parent type strings, and the identity keys are built from
 * these.
 */
package fm.qingting.framework.base.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int mId; // 唯一标识ID
	private int mUplevelId; // 上级ID
	private String mName = ""; // 名称
	private String mLastModified = ""; // 资源修改时间
	private long mUpdateTime; // 更新时间
	protected long mExpiredTime; // 过期时间

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getUplevelId() {
		return mUplevelId;
	}

	public void setUplevelId(int id) {
		mUplevelId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = (null == name ? "" : name);
	}

	public String getLastModified() {
		return mLastModified;
	}

	public void setLastModified(String lastModified) {
		mLastModified = (null == lastModified ? "" : lastModified);
	}

	public long getUpdateTime() {
		return mUpdateTime;
	}

	public void setUpdateTime(long updateTime) {
		mUpdateTime = updateTime;
	}

	public long getExpiredTime() {
		return mExpiredTime;
	}

	public void setExpiredTime(long expiredTime) {
		// Clamps the value to the current time: passing 0 or any past timestamp stores now, so a
		// value set here is never earlier than the moment it was set. Subclasses can bypass this
		// by writing the protected field directly.
		mExpiredTime = (expiredTime < System.currentTimeMillis() ? System.currentTimeMillis() : expiredTime);
	}

	public String getIdentity() {
		return getType() + "+" + mId;
	}

	public String getUplevelIdentity() {
		return getUplevelType() + "+" + getUplevelId();
	}

	public String getUplevelListIdentity() {
		// Joins parent type, parent id and own type with "+". For example, parent type "P", parent
		// id 3 and type "T" give "P+3+T".
		return getUplevelIdentity() + "+" + getType();
	}

	public abstract String getType();

	public abstract String getUplevelType();

	public void fromJson(JSONObject jsonObject) throws JSONException {
		setId(jsonObject.getInt("id"));
		setName(jsonObject.getString("name"));
	}

}

/*
 * A read-only contract for openable content: type, display name, its own id, the id above it,
 * category and dimension ids, and an avatar URL.
 */
package fm.qingting.framework.base.entity;

/**
 * Content a user can open, play or share: an activity, a channel or a program.
 */
public interface ContentInfo {
	public String getType();

	public String getName();

	public int getId();

	public int getUplevelId();

	public int getCategoryId();

	public int getDimensionId();

	public String getDisplayAvatarUrl();
}

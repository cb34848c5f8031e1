/*
 * Serializable type that declares no fields or methods of its own.
 */
package fm.qingting.framework.media.media.entity;

import java.io.Serializable;

public class BroadcastTimeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

}

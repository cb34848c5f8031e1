/*
 * A factory for fresh float animators running from 0 to 1, which each caller starts, listens to
 * and stops itself.
 */
package fm.qingting.framework.base.helper;

import android.animation.ValueAnimator;

public class AnimationHelper {
	/**
	 * A new animator from 0 to 1 on every call, so widgets never share one.
	 */
	public static ValueAnimator getVauleAnimator() {
		return ValueAnimator.ofFloat(0f, 1f);
	}
}

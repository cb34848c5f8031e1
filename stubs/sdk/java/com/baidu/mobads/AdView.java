// Stand-in for the ad SDK's banner (outside code that can't be had): a plain view that shows a
// visible "AD" placeholder and loads no ads.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	/**
	 * The place id is ignored here. The SDK's own banner uses it to request ads for that slot.
	 */
	public AdView(Context context, String adPlaceId) {
		super(context);
		setText("AD");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0xE0, 0x7A, 0x1F));
		setGravity(Gravity.CENTER);
	}
}

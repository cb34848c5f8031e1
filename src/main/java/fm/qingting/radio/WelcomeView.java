/*
 * Full-screen welcome view, laid out in a 720 by 1200 frame, with one image widget near the bottom
 * for a distribution-channel logo. The logo is chosen once in the constructor from the
 * channel_code and channel_release string resources. The widget starts invisible and is shown only
 * when a non-zero drawable id has been chosen.
 */
package fm.qingting.radio;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.helper.BitmapHelper;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.wrapper.QtView;

public class WelcomeView extends QtView
{
  
    private QtImageWidget mChannelIw;
  

    public WelcomeView(Context context)
    {
        super(context);

       
        setQtLayoutParams(720, 1200, 720, 1200, 0, 0);

        mChannelIw = new QtImageWidget(context);
        // The arguments are frame size, widget size and offset: a 200 by 100 box at (500, 1050),
        // so it ends at x 700 and y 1150.
        mChannelIw.setQtLayoutParams(720, 1200, 200, 100, 500, 1050);
        // Kept invisible until a logo is chosen, so with no match the area stays blank.
        mChannelIw.setvisiblity(View.INVISIBLE);
        addView(mChannelIw);
        setChannelImage();

       
    }

    private void setChannelImage()
    {
        final String channel_code = getContext().getResources().getString(R.string.channel_code);
        // channel_release must parse as an integer; any other text throws NumberFormatException
        // out of the constructor.
        final int channel_release = Integer
                .parseInt(getContext().getResources().getString(R.string.channel_release));

        // Zero means no logo. Release 1, or any value other than 2 or 3, keeps it at zero.
        int image = 0;
        switch (channel_release)
        {
        case 1:
            break;
        case 2:
            // Release 2 picks the logo by channel code, ignoring case: "C360" gives
            // channel_logo_360. A code not listed keeps zero.
            if (channel_code.equalsIgnoreCase("anzhi"))
            {
                image = BitmapHelper
                        .getDrawableResourceId("channel_logo_anzhi");
            }
            else if (channel_code.equalsIgnoreCase("c360"))
            {
                image = BitmapHelper
                        .getDrawableResourceId("channel_logo_360");
            }
            else if (channel_code.equalsIgnoreCase("c91"))
            {
                image = BitmapHelper.getDrawableResourceId("channel_logo_91");
            }
            else if (channel_code.equalsIgnoreCase("anzhuo"))
            {
                image = BitmapHelper
                        .getDrawableResourceId("channel_logo_android");
            }
            else if (channel_code.equalsIgnoreCase("lianxiang"))
            {
                image = BitmapHelper.getDrawableResourceId("channel_logo_le");
            }
            else if (channel_code.equalsIgnoreCase("taobao"))
            {
                image = BitmapHelper
                        .getDrawableResourceId("channel_logo_taobao");
            }
            else if (channel_code.equalsIgnoreCase("sougoushichang"))
            {
                image = BitmapHelper
                        .getDrawableResourceId("channel_logo_sougou");
            }
            else if (channel_code.equalsIgnoreCase("yidongmm"))
            {
                image = BitmapHelper.getDrawableResourceId("channel_logo_ydmm");

            }
            else if (channel_code.equalsIgnoreCase("tengxun"))
            {
                image = BitmapHelper
                        .getDrawableResourceId("channel_logo_tencent");
            }
            else if (channel_code.equalsIgnoreCase("leshang"))
            {
                image = BitmapHelper
                        .getDrawableResourceId("channel_logo_leshang");
            }
            break;
        case 3:
            // Release 3 uses the union logo whatever the channel code is.
            image = BitmapHelper.getDrawableResourceId("channel_logo_union");
            break;
        }
        if (image != 0)
        {
            mChannelIw.setvisiblity(View.VISIBLE);
            mChannelIw.setImage(image);
        }
    }

    
}

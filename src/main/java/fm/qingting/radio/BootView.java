/*
 * Root view group for the activity. It paints the theme background and registers itself with the
 * shared controller manager as the view container. It then starts the home controller and sets its
 * own layout size to 400 by 800.
 */
package fm.qingting.radio;

import android.content.Context;

import com.valvalia.radio.R;

import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.wrapper.QtViewGroup;
import fm.qingting.radio.componet.HomeController;

public class BootView extends QtViewGroup
{
    private ControllerManager mControllerManager;
    
    public BootView(Context context)
    {
        super(context);
        
        setBackgroundResource(R.drawable.app_theme);
        
        mControllerManager = ControllerManager.getInstance();
        mControllerManager.setViewContainer(this);
        mControllerManager.startController(HomeController.class);
        
        setQtLayoutParams(400, 800, 400, 800, 0, 0);
    }
}

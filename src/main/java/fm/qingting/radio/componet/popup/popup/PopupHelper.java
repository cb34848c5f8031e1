/*
 * Gives one-call entry points for the app's popups. Each popup method sets the location, builds a
 * fresh content view with the application context and shows it through PopupBuidler, while
 * hasPopup and dismiss just forward to it. Because PopupBuidler keeps its settings in static
 * fields, calls made here and calls made directly on the builder share the same state.
 */
package fm.qingting.radio.componet.popup.popup;

import android.content.Context;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.radio.componet.popup.popup.view.ChannelPopupView;
import fm.qingting.radio.componet.popup.popup.view.LivePlayerPopupView;
import fm.qingting.radio.componet.popup.popup.view.MenuPopupView;
import fm.qingting.radio.componet.popup.popup.view.PlayerPopupView;
import fm.qingting.radio.componet.popup.popup.view.PopupView;
import fm.qingting.radio.componet.popup.popup.view.ProgramPopupView;
import fm.qingting.radio.componet.popup.popup.view.SharePopupView;

/**
 * Shortcuts for each popup kind, all at the bottom left. None sets a theme colour, so the builder's
 * current one applies; after a dismiss that is the default.
 */
public class PopupHelper {
    /**
     * Taken from the application when the class loads, so every content view is built with the
     * application context rather than an activity's.
     */
    private static Context mContext = MyApplication.getInstance().getBaseContext();

    public static boolean hasPopup() {
        return PopupBuidler.hasPopup();
    }

    public static void dismiss() {
        PopupBuidler.dismiss();
    }

    public static void popupShare() {
        // Location flags are combined with a bitwise or, so one int carries both the vertical and
        // the horizontal edge.
        PopupBuidler.setLocation(PopupView.Location.BOTTOM | PopupView.Location.LEFT);
        PopupBuidler.setContentView(new SharePopupView(mContext));
        // show pushes a new controller whether or not a popup is already up, while dismiss pops
        // only one.
        PopupBuidler.show();
    }

    public static void popupMenu() {
        PopupBuidler.setLocation(PopupView.Location.BOTTOM | PopupView.Location.LEFT);
        PopupBuidler.setContentView(new MenuPopupView(mContext));
        PopupBuidler.show();
    }

    public static void popupChannel() {
        PopupBuidler.setLocation(PopupView.Location.BOTTOM | PopupView.Location.LEFT);
        PopupBuidler.setContentView(new ChannelPopupView(mContext));
        PopupBuidler.show();
    }

    public static void popupProgram() {
        PopupBuidler.setLocation(PopupView.Location.BOTTOM | PopupView.Location.LEFT);
        PopupBuidler.setContentView(new ProgramPopupView(mContext));
        PopupBuidler.show();
    }

    public static void popupPlayer() {
        PopupBuidler.setLocation(PopupView.Location.BOTTOM | PopupView.Location.LEFT);
        PopupBuidler.setContentView(new PlayerPopupView(mContext));
        PopupBuidler.show();
    }

    public static void popupLivePlayer() {
        PopupBuidler.setLocation(PopupView.Location.BOTTOM | PopupView.Location.LEFT);
        PopupBuidler.setContentView(new LivePlayerPopupView(mContext));
        PopupBuidler.show();
    }
}

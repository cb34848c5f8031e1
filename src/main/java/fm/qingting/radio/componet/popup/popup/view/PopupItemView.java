/*
 * Implements a single tappable popup row that shows a menu item's name above a one-pixel divider.
 * update looks up the item from the id passed in as its parameter, keeps it, and adds a downloaded
 * or collected marker to the label. The click listener later reads that stored item, so update
 * must run before the row can be tapped. A tap first dismisses the popup, then acts on the item's
 * identity: it opens a controller, redirects to the player, ends the application, opens the share
 * popup after storing the content to share, or adds or removes the current channel from the
 * collection with a toast.
 */
package fm.qingting.radio.componet.popup.popup.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.media.entity.ChannelInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.local.CollectionCenter;
import fm.qingting.radio.componet.DownloadProgramListController;
import fm.qingting.radio.componet.SearchController;
import fm.qingting.radio.componet.TimerController;
import fm.qingting.radio.componet.popup.popup.PopupHelper;
import fm.qingting.radio.config.PopupConfig;
import fm.qingting.radio.config.info.ItemInfo;
import fm.qingting.radio.helper.RedirectHelper;

public class PopupItemView extends QtView {

	private ItemInfo mItem;

	private QtImageWidget mLogoIw;

	private QtTextWidget mNameTv;

	private QtLineWidget mBottomLv;

	public PopupItemView(Context context) {
		super(context);
		setView();
		setLayout();
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is already closed when the branches below run, so each action starts
				// from a dismissed state.
				PopupHelper.dismiss();
				String identity = mItem.getIdentity();
				// Most identities are compared ignoring case; the channel share branch compares
				// them exactly.
				if (identity.equalsIgnoreCase(PopupConfig.REDIRECT_CANCEL)) {
					PopupHelper.dismiss();
				} else if (identity.equalsIgnoreCase(PopupConfig.REDIRECT_SEARCH)) {
					ControllerManager.getInstance().startController(SearchController.class);
				} else if (identity.equalsIgnoreCase(PopupConfig.REDIRECT_TIMEOFF)) {
					ControllerManager.getInstance().startController(TimerController.class);
				} else if (identity.equalsIgnoreCase(PopupConfig.REDIRECT_SHUTDOWN)) {
					MyApplication.getInstance().onTerminate();
				} else if (identity.equalsIgnoreCase(PopupConfig.REDIRECT_PLAYER)) {
					RedirectHelper.redirectToPlayerView();
				} else if (identity.equalsIgnoreCase(PopupConfig.REDIRECT_ALARM)) {
					// 闹铃没加
				} else if (identity.equalsIgnoreCase(PopupConfig.PROGRAM_SHARE)) {
					// The application's current program becomes the share content, which
					// SharePopupView reads for its title and ShareItemView sends when tapped.
					MyApplication.getInstance().setShare(MyApplication.getInstance().getProgram());
					PopupHelper.popupShare();
				} else if (identity.equals(PopupConfig.CHANNEL_SHARE)) { 
					// The controller's base info is cast to ChannelInfo, so this entry relies on
					// that info being a channel.
					MyApplication.getInstance().setShare((ChannelInfo) MyApplication.getInstance().getBaseInfoForController());
					PopupHelper.popupShare();
				} else if (identity.equalsIgnoreCase(PopupConfig.CHANNEL_COLLECTION)) {
					ChannelInfo channel = MyApplication.getInstance().getChannel();
					// Flips the collection state: a collected channel is removed, otherwise it is
					// added, and a short toast reports which happened.
					if (CollectionCenter.hasCollection(channel)) {
						CollectionCenter.delete(channel);
						Toast.makeText(getContext(), "取消收藏", Toast.LENGTH_SHORT).show();
					} else {
						CollectionCenter.put(channel);
						Toast.makeText(getContext(), "成功收藏", Toast.LENGTH_SHORT).show();
					}
				} else if (identity.equalsIgnoreCase(PopupConfig.PROGRAM_DOWNLOAD)) {
					ControllerManager.getInstance().startController(DownloadProgramListController.class);
				} else if (identity.equalsIgnoreCase(PopupConfig.PROGRAM_SHARE)) {
					MyApplication.getInstance().setShare(MyApplication.getInstance().getProgram());
					PopupHelper.popupShare();
				}
			}
		});
	}

	private void setView() {
		Context context = getContext();
		mLogoIw = new QtImageWidget(context);
		mNameTv = new QtTextWidget(context);
		mNameTv.setTextSizeResource(R.integer.font_size_middle);
		mNameTv.setTextColorResource(R.color.font_base);
		addView(mNameTv);
		mBottomLv = new QtLineWidget(context);
		addView(mBottomLv);
	}

	private void setLayout() {
		// The row is 100 high; the name starts 30 in from the left, and the divider lies on the
		// row's last pixel row at offset 99 with height 1.
		setQtLayoutParams(720, 100, 720, 100, 0, 0);
		mLogoIw.setQtLayoutParams(720, 100, 100, 100, 0, 0);
		mNameTv.setQtLayoutParams(720, 100, 400, 100, 30, 0);
		mBottomLv.setQtLayoutParams(720, 100, 720, 1, 0, 99);
	}

	@Override
	public void update(String type, Object param) {
		// param must be an item id string known to PopupConfig; the item found here is kept for
		// the click handler.
		mItem = PopupConfig.getItem((String) param);
		String identity = mItem.getIdentity();
		String name = mItem.getName();
		if (identity.equals(PopupConfig.PROGRAM_DOWNLOAD)) {
			ProgramInfo program = MyApplication.getInstance().getProgram();
			if (program != null) {
				// Only the DOWNLOADED state adds a suffix; any other state, or no current program,
				// leaves the name unchanged.
				switch (program.getDownloadState()) {
				case DOWNLOADED:
					name += "(已经下载)";
					break;
				default:
					break;
				}
			}
		} else if (identity.equals(PopupConfig.CHANNEL_COLLECTION)) {
			ChannelInfo channel = MyApplication.getInstance().getChannel();
			// This is the same collection check the tap handler uses, so the label shows the state
			// a tap would reverse.
			if (CollectionCenter.hasCollection(channel)) {
				name += "(已经收藏)";
			}
		}
		mNameTv.setText(name);
	}
}

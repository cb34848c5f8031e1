/*
 * Builds the home screen's top bar: an app-name label, a search icon that starts SearchController,
 * and a "more" icon that toggles a popup menu. The popup lists play history, collections,
 * downloads and reservations, each with a count, plus a settings entry. Each menu entry dismisses
 * the popup before starting its controller. The constructor's order matters: widgets must exist
 * before they are laid out or given listeners, and the popup is built last. After that, the
 * media-centre callbacks re-read one size and rewrite the matching menu label, so the counts
 * change without the menu being rebuilt.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvalia.radio.R;

import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.download.Downloader;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.local.CollectionCenter;
import fm.qingting.framework.media.media.local.DownloadCenter;
import fm.qingting.framework.media.media.local.PlayHistoryCenter;
import fm.qingting.framework.media.media.local.ReservationCenter;

class HomeNavigationView extends QtView implements QtWidget.OnClickListener,
		CollectionCenter.OnCollectionActionListener, PlayHistoryCenter.OnPlayHistoryActionListener,
		DownloadCenter.OnDownloadActionListener, ReservationCenter.OnReservationActionListener,
		Downloader.OnDownloadListener, LocalMediaHelper.OnMyMediaListener {
	/**
	 * Each label takes one int through %d; for example, MY_COLLECTION formatted with 3 gives
	 * "收藏(3)".
	 */
	private static final String MY_DOWNLOAD = "下载 (%d)";
	private static final String MY_COLLECTION = "收藏(%d)";
	private static final String MY_PLAYHISTORY = "最近播放(%d)";
	private static final String MY_RESERVATION = "预约(%d)";

	/**
	 * setView must run first because setLayout and setListener dereference the widgets it creates,
	 * and setPopupWindow must run before any click or centre callback reads mMoreMenuView.
	 */
	public HomeNavigationView(Context context) {
		super(context);
		setView();
		setLayout();
		setListener();
		setPopupWindow();
		setBackgroundResource(R.color.background_navigation);
	}

	private QtTextWidget mAppNameTw;
	private QtImageWidget mSearchIw;
	private QtImageWidget mMoreIw;
	private void setView() {
		Context context = getContext();
		mAppNameTw = new QtTextWidget(context);
		mAppNameTw.setTextSizeResource(R.integer.font_size_big);
		mAppNameTw.setTextColorResource(R.color.font_inverse);
		mAppNameTw.setText(context.getResources().getString(R.string.app_name));
		addView(mAppNameTw);

		mSearchIw = new QtImageWidget(context);
		mSearchIw.setImage(R.drawable.navigation_logo_search);
		addView(mSearchIw);

		mMoreIw = new QtImageWidget(context);
		mMoreIw.setImage(R.drawable.navigation_logo_more);
		addView(mMoreIw);
	}

	private void setLayout() {
		// Every child uses the bar's 720 by 100 frame as its first pair; the icons at offsets 520
		// and 620, each 100 wide, sit side by side and end at the right edge (620 + 100 = 720).
		setQtLayoutParams(720, 100, 720, 100, 0, 0);

		mAppNameTw.setQtLayoutParams(720, 100, 200, 100, 30, 0);
		mSearchIw.setQtLayoutParams(720, 100, 100, 100, 520, 0);
		mMoreIw.setQtLayoutParams(720, 100, 100, 100, 620, 0);
	}

	private void setListener() {
		mSearchIw.setOnClickListener(this);
		mMoreIw.setOnClickListener(this);
		// The view registers itself with each of the four centres so that their action callbacks
		// below refresh the menu counts.
		DownloadCenter.setListener(this);
		CollectionCenter.setListener(this);
		ReservationCenter.setListener(this);
		PlayHistoryCenter.setListener(this);
	}

	@Override
	public void onClick(QtWidget view) {
		// The clicked widget is matched by reference against the two icon fields; clicks from any
		// other widget are ignored.
		if (view == mSearchIw) {
			ControllerManager.getInstance().startController(SearchController.class);
		} else if (view == mMoreIw) {
			// A second tap on the "more" icon closes the open popup instead of showing it again.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				// The x offset aligns the popup's right edge with the bar's right edge; for
				// example, a 720-wide bar and a 500-wide menu give an offset of 220.
				mPopupWindow.showAsDropDown(this, this.getWidth() - mMoreMenuView.getWidth(), 0);
			}
		}
	}

	private PopupWindow mPopupWindow;
	private LinearLayout mMoreMenuView;

	private void setPopupWindow() {
		// The null check makes the popup and its click handlers get built only once, even if the
		// method is called again.
		if (mPopupWindow == null) {
			mMoreMenuView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.menu_more, null);
			// The popup is fixed at 500 by 700 and starts non-focusable; focusability is switched
			// on a few lines below.
			mPopupWindow = new PopupWindow(mMoreMenuView, 500, 700, false);
			// PopupWindow needs a non-null background, even an empty BitmapDrawable, for touches
			// outside it to dismiss it on older Android releases.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);

			TextView playHistoryView = (TextView) mMoreMenuView.findViewById(R.id.menu_playhistory);
			// The initial counts are read here, once, when the menu is built; later updates come
			// only from the callbacks below.
			playHistoryView.setText(String.format(MY_PLAYHISTORY, PlayHistoryCenter.getListSize(this)));
			playHistoryView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each entry dismisses the popup first, so it does not stay above the
					// controller that is started next.
					mPopupWindow.dismiss();
					ControllerManager.getInstance().startController(MyPlayHistoryController.class);
				}
			});

			TextView collectionView = (TextView) mMoreMenuView.findViewById(R.id.menu_collection);
			collectionView.setText(String.format(MY_COLLECTION, CollectionCenter.getListSize(this)));
			collectionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					ControllerManager.getInstance().startController(MyCollectionController.class);
				}
			});

			TextView downloadView = (TextView) mMoreMenuView.findViewById(R.id.menu_download);
			downloadView.setText(String.format(MY_DOWNLOAD, DownloadCenter.getProgramListSize(this)));
			downloadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					ControllerManager.getInstance().startController(MyDownloadController.class);
				}
			});

			TextView reservationView = (TextView) mMoreMenuView.findViewById(R.id.menu_reservation);
			reservationView.setText(String.format(MY_RESERVATION, ReservationCenter.getListSize(this)));
			reservationView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					ControllerManager.getInstance().startController(MyReservationController.class);
				}
			});

			// Settings shows no count, so no callback below touches this view.
			TextView settingView = (TextView) mMoreMenuView.findViewById(R.id.menu_set);
			settingView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					ControllerManager.getInstance().startController(SettingController.class);
				}
			});
		}
	}

	@Override
	public void onMyMedia() {
		TextView playHistoryView = (TextView) mMoreMenuView.findViewById(R.id.menu_playhistory);
		playHistoryView.setText(String.format(MY_PLAYHISTORY, PlayHistoryCenter.getListSize()));
		TextView collectionView = (TextView) mMoreMenuView.findViewById(R.id.menu_collection);
		collectionView.setText(String.format(MY_COLLECTION, CollectionCenter.getListSize()));
		TextView reservationView = (TextView) mMoreMenuView.findViewById(R.id.menu_reservation);
		reservationView.setText(String.format(MY_RESERVATION, ReservationCenter.getListSize()));
		TextView downloadView = (TextView) mMoreMenuView.findViewById(R.id.menu_download);
		downloadView.setText(String.format(MY_DOWNLOAD, DownloadCenter.getProgramListSize()));
	}

	@Override
	public void onCompleted(ProgramInfo program) {
		TextView downloadView = (TextView) mMoreMenuView.findViewById(R.id.menu_download);
		downloadView.setText(String.format(MY_DOWNLOAD, DownloadCenter.getProgramListSize()));
	}

	@Override
	public void onFailed(ProgramInfo program) {
		TextView downloadView = (TextView) mMoreMenuView.findViewById(R.id.menu_download);
		downloadView.setText(String.format(MY_DOWNLOAD, DownloadCenter.getProgramListSize()));
	}

	@Override
	public void onReservationAction() {
		TextView reservationView = (TextView) mMoreMenuView.findViewById(R.id.menu_reservation);
		reservationView.setText(String.format(MY_RESERVATION, ReservationCenter.getListSize()));

	}

	@Override
	public void onDownloadAction() {
		TextView downloadView = (TextView) mMoreMenuView.findViewById(R.id.menu_download);
		downloadView.setText(String.format(MY_DOWNLOAD, DownloadCenter.getProgramListSize()));

	}

	@Override
	public void onPlayHistoryAction() {
		TextView playHistoryView = (TextView) mMoreMenuView.findViewById(R.id.menu_playhistory);
		playHistoryView.setText(String.format(MY_PLAYHISTORY, PlayHistoryCenter.getListSize()));
	}

	@Override
	public void onCollectonAction() {
		TextView collectionView = (TextView) mMoreMenuView.findViewById(R.id.menu_collection);
		collectionView.setText(String.format(MY_COLLECTION, CollectionCenter.getListSize()));
	}
}

/*
 * Routes a content item to a screen or to playback. A type hash picks a typed overload, which may
 * set the live channel on LivePlayerAgent, start playback on PlayerAgent, hand the item over with
 * MyApplication.setBaseInfoForNextController, and ask ControllerManager to start a controller
 * class. Where handing over and starting both happen, the item is stored before startController is
 * called. Some overloads only store the item without starting a controller, and
 * redirect(VirtualChannelInfo) does nothing.
 */
package fm.qingting.radio.helper;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.entity.ContentInfo;
import fm.qingting.framework.media.constants.MediaConstants;
import fm.qingting.framework.media.media.entity.ActivityInfo;
import fm.qingting.framework.media.media.entity.CategoryInfo;
import fm.qingting.framework.media.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.entity.LivingProgramInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.media.entity.VirtualProgramInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.framework.media.player.PlayerAgent;
import fm.qingting.framework.media.player.entity.PlayHistoryInfo;
import fm.qingting.framework.media.search.entity.SearchItemInfo;
import fm.qingting.radio.componet.MediaPlayerController;
import fm.qingting.radio.componet.RadioCategoryListController;
import fm.qingting.radio.componet.RadioChannelListController;

public class RedirectHelper {
	/**
	 * Origins for redirect(VirtualProgramInfo, int): 1, 2 and 3 in that order.
	 */
	public static final int REDIRECT_FROM_DISCOVERY = 1;
	public static final int REDIRECT_FROM_CHANNEL_LIST = REDIRECT_FROM_DISCOVERY + 1;
	public static final int REDIRECT_FROM_PROGRAM_LIST = REDIRECT_FROM_CHANNEL_LIST + 1;

	private static ControllerManager controllerManager = ControllerManager.getInstance();
	private static MyApplication myApp = MyApplication.getInstance();

	public static void redirect(ContentInfo mediaInfo) {
		if (mediaInfo == null) {
			return;
		}
		// dispatch on the hash code of the content type name
		switch (mediaInfo.getType().hashCode()) {
		// The MediaConstants values must be compile-time int constants to serve as case labels.
		// The cast in each case needs the object's class to match its type string, or it throws
		// ClassCastException.
		case MediaConstants.HASHCODE_LIVECHANNEL:
			redirect((LiveChannelInfo) mediaInfo);
			break;
		case MediaConstants.HASHCODE_LIVEPROGRAM:
			redirect((LiveProgramInfo) mediaInfo);
			break;
		case MediaConstants.HASHCODE_VIRTUALCHANNEL:
			redirect((VirtualChannelInfo) mediaInfo);
			break;
		case MediaConstants.HASHCODE_VIRTUALPROGRAM:
			redirect((VirtualProgramInfo) mediaInfo);
			break;
		case MediaConstants.HASHCODE_ACTIVITY:
			redirect((ActivityInfo) mediaInfo);
			break;
		default:
			break;
		}
	}

	/**
	 * toClass stays null for recommend items and unknown types, and it is still passed to
	 * startController after the category has been stored.
	 */
	public static void redirect(CategoryInfo category) {
		if (category == null) {
			return;
		}
		Class<?> toClass = null;
		// dispatch on the hash code of the item type name
		switch (category.getItemType().hashCode()) {
		case MediaConstants.HASHCODE_RECOMMEND:
			category.getUplevelId();
			break;
		case MediaConstants.HASHCODE_CATEGORY:
			toClass = RadioCategoryListController.class;
			break;
		case MediaConstants.HASHCODE_LIVECHANNEL:
			toClass = RadioChannelListController.class;
			break;
		default:
			break;
		}
		myApp.setBaseInfoForNextController(category);
		controllerManager.startController(toClass);
	}

	public static void redirect(LiveChannelInfo channel) {
		if (channel == null) {
			return;
		}
		LivePlayerAgent.getInstance().setChannelIdentity(channel.getIdentity());
		controllerManager.startController(MediaPlayerController.class);
	}

	/**
	 * Looks the item up by source id. Anything that is not a VirtualProgramInfo is cast to
	 * LiveChannelInfo: a null lookup passes the cast and returns at that overload's null check,
	 * while any other type throws ClassCastException.
	 */
	public static void redirect(PlayHistoryInfo playLog) {
		if (playLog == null) {
			return;
		}
		BaseInfo baseInfo = LocalMediaHelper.get(playLog.getSourceIdentify());
		if (baseInfo instanceof VirtualProgramInfo) {
			// Goes through redirectToPlayerView, which for a virtual program only stores the item
			// and does not start playback here.
			redirectToPlayerView((VirtualProgramInfo) baseInfo);
		} else {
			redirect((LiveChannelInfo) baseInfo);
		}
	}

	public static void redirect(LiveProgramInfo program) {
		if (program == null) {
			return;
		}
		myApp.setBaseInfoForNextController(program);
	}

	public static void redirect(LivingProgramInfo program) {
		if (program == null) {
			return;
		}
		// Plays the program's parent channel, taken from its uplevel identity, not the program
		// itself.
		LivePlayerAgent.getInstance().setChannelIdentity(program.getSourceUplevelIdentity());
		controllerManager.startController(MediaPlayerController.class);
	}

	public static void redirect(VirtualChannelInfo channel) {
	}

	public static void redirect(VirtualProgramInfo program) {
		// Defaults the origin to REDIRECT_FROM_DISCOVERY.
		redirect(program, REDIRECT_FROM_DISCOVERY);
	}

	public static void redirect(VirtualProgramInfo program, int currentPage) {
		if (program == null) {
			return;
		}
		// The inner switch has only a default branch, so toClass is still null on every path when
		// startController is called. Order here: start playback, store the item, then start the
		// controller.
		Class<?> toClass = null;
		switch (currentPage) {
		case REDIRECT_FROM_DISCOVERY:
			switch (program.getRedirection()) {
			default:
				break;
			}
			break;
		default:
			break;
		}
		PlayerAgent.getInstance().play(program);
		myApp.setBaseInfoForNextController(program);
		controllerManager.startController(toClass);
	}

	public static void redirect(ActivityInfo activity) {
		if (activity == null) {
			return;
		}
		myApp.setBaseInfoForNextController(activity);
	}

	/**
	 * Live channels open the player at once; virtual channels and programs are only stored; other
	 * source types are ignored.
	 */
	public static void redirect(SearchItemInfo searchResult) {
		if (searchResult == null) {
			return;
		}
		// dispatch on the hash code of the source type name
		switch (searchResult.getSourceType().hashCode()) {
		case MediaConstants.HASHCODE_LIVECHANNEL:
			LivePlayerAgent.getInstance().setChannelIdentity(searchResult.getSourceIdentity());
			controllerManager.startController(MediaPlayerController.class);
			break;
		case MediaConstants.HASHCODE_VIRTUALCHANNEL:
		// Falls through, so both virtual types take the same path.
		case MediaConstants.HASHCODE_VIRTUALPROGRAM:
			myApp.setBaseInfoForNextController(searchResult);
			break;
		default:
			break;
		}
	}

	public static void redirectToPlayerView() {
		// May be null; redirectToPlayerView then matches neither instanceof test and does nothing.
		ProgramInfo playingItem = PlayerAgent.getInstance().getCurrentProgram();
		redirectToPlayerView(playingItem);
	}

	/**
	 * instanceof is false for null, so a null item is ignored. A live program opens its parent
	 * channel in the player, while a virtual program is only stored.
	 */
	public static void redirectToPlayerView(ProgramInfo playingItem) {
		if (playingItem instanceof VirtualProgramInfo) {
			myApp.setBaseInfoForNextController(playingItem);
		}else if(playingItem instanceof LiveProgramInfo){
			LivePlayerAgent.getInstance().setChannelIdentity(playingItem.getUplevelIdentity());
			controllerManager.startController(MediaPlayerController.class);
		}
	}
}

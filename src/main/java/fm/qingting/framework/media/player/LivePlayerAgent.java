/*
 * Singleton that drives live radio playback on top of the shared PlayerAgent. Choosing a channel
 * loads its info and its yesterday, today and tomorrow schedules through MediaHelper, plays the
 * live URL, and builds three lists: the full play list handed to the player, the replay list of
 * past programs and the reservation list of upcoming ones. Lookups that are not ready yet can be
 * filled later through onMediaResponse, which completes the schedules that are still null and
 * rebuilds the lists. Every player callback first re-derives the current program and then fans out
 * to this agent's own listeners. Once a live program is prepared, a handler timer makes the player
 * move on shortly after that program ends. Locally stored channels go through LocalMediaHelper and
 * onMyMedia instead.
 */
package fm.qingting.framework.media.player;

import android.os.Handler;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.media.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.media.net.MediaManager;
import fm.qingting.framework.media.media.net.RequestIntent;

import java.util.ArrayList;

/**
 * 该类通过setChannelIdentity设置播放频道
 * <p>
 * 初次设置频道，到进度播放列表的返回可能会有一定的时延，可以使用回调接口刷新相应的UI
 */

public class LivePlayerAgent implements PlayerAgent.OnPreparingListener, PlayerAgent.OnPreparedListener,
        PlayerAgent.OnStartedListener, PlayerAgent.OnPausedListener, PlayerAgent.OnCompletedListener,
        PlayerAgent.OnErrorListener, MediaManager.OnMediaResponseListener, LocalMediaHelper.OnMyMediaListener {

    public interface OnChangeChannelListener {
        public void onChangeChannel(LiveChannelInfo info);
    }
    
    public interface OnReservationListListener {
        public void onChange();
    }
    
    public interface OnReplayListListener {
        public void onChange();
    }
    
    public interface OnPreparingListener {
        public void onPreparing();
    }
    
    public interface OnPreparedListener {
        public void onPrepared();
    }
    
    public interface OnStartedListener {
        public void onStarted();
    }
    
    public interface OnPausedListener {
        public void onPaused();
    }
    
    public interface OnCompletedListener {
        public void onCompleted();
    }
    
    public interface OnErrorListener {
        public void onError(int what);
    }

    /**
     * Posted by startTimerRunnable to run when the live program ends; it advances the player's own
     * program list, not the channel list.
     */
    class TimerRunnable implements Runnable {
        public void run() {
            mPlayer.playNext();
        }
    }

    private PlayerAgent mPlayer;

    /**
     * Position of the current channel's identity in mChannelList, or -1 from indexOf when it is
     * not there.
     */
    private int mCurrentChannelIndex;
    private String mCurrentChannelIdentity;
    private LiveChannelInfo mCurrentChannel;
    private LiveProgramInfo mCurrentProgram;

    /**
     * Whether mCurrentProgram was live when last checked; setCurrentProgram compares it with a
     * fresh isLive to detect that a live program has just ended.
     */
    private boolean mIsLive;
    private ArrayList<String> mChannelList;
    private ArrayList<String> mYesterdayProgramList;
    private ArrayList<String> mTodayProgramList;
    private ArrayList<String> mTorrowProgramList;

    private ArrayList<String> mPlayProgramList; // 完整播放节目列表
    private ArrayList<String> mReplayProgramList; // 回播节目列表
    private ArrayList<String> mReservationProgramList; // 预约节目列表

    private boolean mLocal; // 是否在播放本地频道

    private Handler mHandler;
    private TimerRunnable mTimerRunnable;

    private static LivePlayerAgent mInstance;
    
    private ArrayList<OnChangeChannelListener> mChannelListeners;
    private ArrayList<OnReplayListListener> mReplayListeners;
    private ArrayList<OnReservationListListener> mReservationListeners;
    
    private ArrayList<OnPreparingListener> mPreparingListeners;
    private ArrayList<OnPreparedListener> mPreparedListeners;
    private ArrayList<OnStartedListener> mStartedListeners;
    private ArrayList<OnPausedListener> mPausedListeners;
    private ArrayList<OnCompletedListener> mCompletedListeners;
    private ArrayList<OnErrorListener> mErrorListeners;
    
    /**
     * Created on the first call and shared afterwards; creating it takes over the player's
     * callbacks.
     */
    public static LivePlayerAgent getInstance() {
        if (mInstance == null) {
            mInstance = new LivePlayerAgent();
        }
        return mInstance;
    }

    /**
     * Registers itself as the shared player's callback target for preparing, prepared, started,
     * paused, completed and error.
     */
    private LivePlayerAgent() {
        mPlayer = PlayerAgent.getInstance();
        mPlayer.setOnPreparingListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnStartedListener(this);
        mPlayer.setOnPausedListener(this);
        mPlayer.setOnCompletedListener(this);
        mPlayer.setOnErrorListener(this);
        
        // Starts empty so that the first setChannelIdentity with a non-empty identity passes its
        // equality check.
        mCurrentChannelIdentity = "";
        mHandler = MyApplication.getInstance().getHandler();
        mTimerRunnable = new TimerRunnable();
        mPlayProgramList = new ArrayList<String>();
        mReplayProgramList = new ArrayList<String>();
        mReservationProgramList = new ArrayList<String>();
    }

    public boolean isLocal() {
        return mLocal;
    }
    
    /**
     * 设置频道列表，为null时忽略
     */
    public void setChannelList(ArrayList<String> channels) {
        if (channels != null) {
            mChannelList = channels;
        }
    }
    
    public ArrayList<String> getYesterdayList(){
        return mYesterdayProgramList;
    }
    
    public ArrayList<String> getTodayList(){
        return mTodayProgramList;
    }
    
    public ArrayList<String> getTorrowList(){
        return mTorrowProgramList;
    }
    
    /**
     * The day lists are replaced by empty ones; the lists they held stay the cached schedule of
     * the previous channel.
     */
    private void setLocalChannel(LiveChannelInfo info){
        if (info != null) {
            // The day lists are still null when no online channel has been loaded, and in that
            // case they stay null.
            if (mYesterdayProgramList != null) {
                mYesterdayProgramList = new ArrayList<String>();
                mTodayProgramList = new ArrayList<String>();
                mTorrowProgramList = new ArrayList<String>();
            }
            // a copy: setCurrentChannel refills this list in place, which must not touch the
            // downloaded channel's own list
            mPlayProgramList = new ArrayList<String>(LocalMediaHelper.getList(info.getListIdentity()));
            // The start index passed is the list's size.
            mPlayer.setProgramList(mPlayProgramList, mPlayProgramList.size());
        }
    }
    
    /**
     * Does nothing when the very same instance is passed again. Otherwise it resets the program
     * state, clears the three built lists in place, records the identity, starts lookups for the
     * channel list and the three day schedules, plays the live URL, builds the lists and notifies
     * the channel listeners.
     */
    private void setCurrentChannel(LiveChannelInfo info) {
        if(info == null) return;
        
        if (mCurrentChannel != info) {
            mCurrentProgram = null;
            mIsLive = false;
            mCurrentChannelIdentity = "";
            
            mYesterdayProgramList = null;
            mTodayProgramList = null;
            mTorrowProgramList = null;
            
            mPlayProgramList.clear();
            mReplayProgramList.clear();
            mReservationProgramList.clear();
            
            mCurrentChannel = info;
            mCurrentChannelIdentity = mCurrentChannel.getIdentity();
            
            // The channel list is fetched only once, from the parent list of the first channel
            // chosen; later channels reuse it.
            if (mChannelList == null) {
                mChannelList = MediaHelper.getRelationList(this,
                        mCurrentChannel.getUplevelListIdentity());
            }
            // A lookup can come back null until its data arrives; onMediaResponse then fills in
            // whichever list is still null.
            mYesterdayProgramList = MediaHelper.getRelationList(this,
                    mCurrentChannel.getListIdentityOfYesterday());
            mTodayProgramList = MediaHelper.getRelationList(this, mCurrentChannel.getListIdentityOfToday());
            mTorrowProgramList = MediaHelper.getRelationList(this,
                    mCurrentChannel.getListIdentityOfTomorrow());
            
            mPlayer.play(mCurrentChannel.getLivePlayUrl());
            setProgramList();
            dispatchChannel(info);
        }
    }
    
    public void setChannelIdentity(String channelIdentity) {
        setChannelIdentity(channelIdentity, false);
    }

    /**
     * 设置播放频道，无返回值
     * 
     */
    public void setChannelIdentity(String channelIdentity, boolean local) {
        // A null identity, or one equal to the current one ignoring case, is ignored.
        if (channelIdentity == null || mCurrentChannelIdentity.equalsIgnoreCase(channelIdentity)) {
            return;
        }
                
        mLocal = local;
        // Clearing the channel lets onMediaResponse see that the channel info is still pending and
        // look it up again when data arrives.
        mCurrentChannel = null;
        mCurrentChannelIdentity  = channelIdentity;
        if (!mLocal) {
            LiveChannelInfo info = MediaHelper.getLiveChannel(this, mCurrentChannelIdentity);
            setCurrentChannel(info);
        }
        else{
            LiveChannelInfo info = (LiveChannelInfo)LocalMediaHelper.getChannel(this, mCurrentChannelIdentity);
            setLocalChannel(info);
        }
    }
    
    /**
     * Tracks the end of a live program. If the held program was live but now reports not live, its
     * identity is pushed to the front of the replay list, the first reservation is dropped and
     * both list listeners are told. The player's program then becomes current, and a program that
     * is not a LiveProgramInfo clears the state.
     */
    private void setCurrentProgram() {
        ProgramInfo program = mPlayer.getCurrentProgram();

        if (program instanceof LiveProgramInfo) {
            if (mCurrentProgram != null && mIsLive) {
                mIsLive = mCurrentProgram.isLive();
                if (!mIsLive) {
                    if (mReservationProgramList.size() != 0) {
                        mReplayProgramList.add(0, mCurrentProgram.getIdentity());
                        mReservationProgramList.remove(0);

                        dispatchReplay();
                        dispatchReservation();
                    }
                }
            }
            mCurrentProgram = (LiveProgramInfo) program;
            mIsLive = mCurrentProgram.isLive();
        }
        else {
            mCurrentProgram = null;
            mIsLive = false;
        }
    }

    /**
     * Each list is built only while it is empty and its inputs are present, so a later call after
     * more data arrives fills only the lists still missing. Example: yesterday has 20 items and
     * today has 18 with the live one at index 5. The play list then has 38 items and starts at 25,
     * the replay list holds 20 + 5 = 25, and the reservation list holds today's indexes 6 to 17
     * followed by all of tomorrow.
     */
    private void setProgramList() {
        int liveIndex = -1;
        int size = 0;
        if (mChannelList != null) {
            mCurrentChannelIndex = mChannelList.indexOf(mCurrentChannel.getIdentity());
        }
        if (mTodayProgramList != null) {
            liveIndex = MediaHelper.getLiveProgramIndex(mTodayProgramList);
        }

        if (mPlayProgramList.isEmpty() && mYesterdayProgramList != null
                && mTodayProgramList != null) {
            mPlayProgramList.addAll(mYesterdayProgramList);
            mPlayProgramList.addAll(mTodayProgramList);
            // With no live program today (liveIndex -1) the start index is the last of yesterday's
            // items.
            mPlayer.setProgramList(mPlayProgramList, mYesterdayProgramList.size() + liveIndex);
        }

        if (mReplayProgramList.isEmpty() && mYesterdayProgramList != null
                && mTodayProgramList != null) {
            mReplayProgramList.addAll(mYesterdayProgramList);
            // With nothing live, today counts as past only when its last program ended before the
            // current clock time.
            if (liveIndex < 0) {
                LiveProgramInfo info = MediaHelper.getLiveProgram(mTodayProgramList.get(Math.max(0, mTodayProgramList.size() - 1)));
                if (info != null) {
                    if (info.getEndTime() < TimeHelper.getClockTime()) {
                        mReplayProgramList.addAll(mTodayProgramList);
                    }
                }
            }
            else {
                for (int index = 0; index < liveIndex; index++) {
                    mReplayProgramList.add(mTodayProgramList.get(index));
                }
            }
            dispatchReplay();
        }
        
        if (mReservationProgramList.isEmpty() && mTodayProgramList != null
                && mTorrowProgramList != null) {
            // With nothing live, all of today counts as upcoming only when its first program
            // starts after the current clock time.
            if (liveIndex < 0) {
                LiveProgramInfo info = MediaHelper.getLiveProgram(mTodayProgramList.get(0));
                if (info != null) {
                    if (info.getStartTime() > TimeHelper.getClockTime()) {
                        mReservationProgramList.addAll(mTodayProgramList);
                    }
                }
            }
            else{
                size = mTodayProgramList.size();
                for(int index = liveIndex + 1; index < size; index++){
                    mReservationProgramList.add(mTodayProgramList.get(index));
                }
            }
            // Tomorrow's schedule is always added to the reservation list once it is being built.
            mReservationProgramList.addAll(mTorrowProgramList);
            
            dispatchReservation();
        }        
    }

    
    public void setCurrentChannelIndex(int index) {
        if (mChannelList == null) {
            return;
        }
        int size = mChannelList.size();
        if (size == 0) {
            return;
        }
        // Wraps the index into range. With 10 channels, -1 becomes 9 and 10 becomes 0.
        mCurrentChannelIndex = (index + size) % size;
        
        // 跳过无法获取的频道，取下一个
        LiveChannelInfo info;
        // Advances past channels whose info cannot be obtained by this lookup, which passes no
        // listener, until one is found or every channel of the list has been tried.
        while (true) {
            info = MediaHelper.getLiveChannel(mChannelList.get(mCurrentChannelIndex));
            // Stops on the first channel found, or before returning to the starting index. With 3
            // channels starting at 1 it tries 1, 2 and 0, then stops because (0 + 1) % 3 is the
            // start.
            if (info != null || (mCurrentChannelIndex + 1) % size == (index + size) % size) {
                break;
            }
            mCurrentChannelIndex = (++mCurrentChannelIndex) % size;
        }
        
        // the channel found here is a live one, whatever played before; with none found, the
        // playback stays as it is
        if (info != null) {
            mLocal = false;
        }
        setCurrentChannel(info);
    }
        
    public void setOnChangeChannelListener(OnChangeChannelListener listener) {
        if (listener != null) {
            if (mChannelListeners == null) {
                mChannelListeners = new ArrayList<OnChangeChannelListener>();
            }
            // The same listener added twice is called twice; there is no remove method for the
            // list listeners.
            mChannelListeners.add(listener);
        }
    }
    
    private void dispatchChannel(LiveChannelInfo info) {
        if (info != null) {
            if (mChannelListeners != null) {
                for (int index = 0; index < mChannelListeners.size(); index++) {
                    mChannelListeners.get(index).onChangeChannel(info);
                }
            }
        }
    }

    public void setOnReplayListListener(OnReplayListListener listener) {
        if (listener != null) {
            if (mReplayListeners == null) {
                mReplayListeners = new ArrayList<OnReplayListListener>();
            }
            mReplayListeners.add(listener);
        }
    }
    
    private void dispatchReplay() {
        if (mReplayListeners != null) {
            for (int index = 0; index < mReplayListeners.size(); index++) {
                mReplayListeners.get(index).onChange();
            }
        }
    }

    public void setOnReservationListListener(OnReservationListListener listener) {
        if (listener != null) {
            if (mReservationListeners == null) {
                mReservationListeners = new ArrayList<OnReservationListListener>();
            }
            mReservationListeners.add(listener);
        }
    }
    
    public void dispatchReservation() {
        if (mReservationListeners != null) {
            for (int index = 0; index < mReservationListeners.size(); index++) {
                mReservationListeners.get(index).onChange();
            }
        }
    }

    // preparing
    public void setOnPreparingListener(OnPreparingListener listener) {
        if(listener != null) {
            if(mPreparingListeners == null) {
                mPreparingListeners = new ArrayList<OnPreparingListener>();
            }
            mPreparingListeners.add(listener);
        }
    }
    
    public void removeOnPreparingListener(OnPreparingListener listener) {
        if (mPreparingListeners != null) {
            // Removes only the first matching occurrence.
            mPreparingListeners.remove(listener);
        }
    }
    
    // prepared
    public void setOnPreparedListener(OnPreparedListener listener) {
        if(listener != null) {
            if(mPreparedListeners == null) {
                mPreparedListeners = new ArrayList<OnPreparedListener>();
            }
            mPreparedListeners.add(listener);
        }
    }
    
    public void removeOnPreparedListener(OnPreparedListener listener) {
        if (mPreparedListeners != null) {
            mPreparedListeners.remove(listener);
        }
    }
    
    // started
    public void setOnStartedListener(OnStartedListener listener) {
        if(listener != null) {
            if(mStartedListeners == null) {
                mStartedListeners = new ArrayList<OnStartedListener>();
            }
            mStartedListeners.add(listener);
        }
    }
    
    public void removeOnStartedListener(OnStartedListener listener) {
        if (mStartedListeners != null) {
            mStartedListeners.remove(listener);
        }
    }
    
    // OnPaused
    public void setOnPausedListener(OnPausedListener listener) {
        if(listener != null) {
            if(mPausedListeners == null) {
                mPausedListeners = new ArrayList<OnPausedListener>();
            }
            mPausedListeners.add(listener);
        }
    }
    
    public void removeOnPausedListener(OnPausedListener listener) {
        if (mPausedListeners != null) {
            mPausedListeners.remove(listener);
        }
    }

    // OnCompleted
    public void setOnCompletedListener(OnCompletedListener listener) {
        if(listener != null) {
            if(mCompletedListeners == null) {
                mCompletedListeners = new ArrayList<OnCompletedListener>();
            }
            mCompletedListeners.add(listener);
        }
    }
    
    public void removeOnCompletedListener(OnCompletedListener listener) {
        if (mCompletedListeners != null) {
            mCompletedListeners.remove(listener);
        }
    }
    
    // OnError
    public void setOnErrorListener(OnErrorListener listener) {
        if(listener != null) {
            if(mErrorListeners == null) {
                mErrorListeners = new ArrayList<OnErrorListener>();
            }
            mErrorListeners.add(listener);
        }
    }
    
    public void removeOnErrorListener(OnErrorListener listener) {
        if (mErrorListeners != null) {
            mErrorListeners.remove(listener);
        }
    }

    /**
     * 获取当前播放的节目
     */
    public LiveProgramInfo getCurrentProgram() {
        // When no program is held, it is taken from the player.
        if (mCurrentProgram == null) {
            setCurrentProgram();
        }
        return mCurrentProgram;
    }
    
    /**
     * Prefers the held program while it is still live; otherwise it searches today's schedule for
     * the live entry, and returns null when none is live.
     */
    public LiveProgramInfo getLiveProgram() {
        LiveProgramInfo info;
        if (mCurrentProgram != null && mCurrentProgram.isLive()) {
            info = mCurrentProgram;
        }
        else {
            int liveIndex = MediaHelper.getLiveProgramIndex(mTodayProgramList);
            if (liveIndex < 0) {
                info = null;
            }
            else {
                info = MediaHelper.getLiveProgram(mTodayProgramList.get(liveIndex));
            }
        }
        return info;
    }

    /**
     * 获取当前播放的节目的名称，以便外部对节目名称进行显示
     */
    public String getCurrentProgramName() {
        // A fixed placeholder name is shown when no program is held.
        return mCurrentProgram == null ? "暂无播放节目" : mCurrentProgram.getName();
    }

    /**
     * 返回当前频道
     */
    public LiveChannelInfo getCurrentChannel() {
        return mCurrentChannel;
    }

    /**
     * 返回当前频道，在频道列表的位置
     */
    public int getCurrentChannelIndex() {
        return mCurrentChannelIndex;
    }
    
    public ArrayList<String> getChannelList(){
        return mChannelList;
    }
    
    public ArrayList<String> getReplayProgramList() {
        return mReplayProgramList;
    }
    
    public ArrayList<String> getReservationProgramList() {
        return mReservationProgramList;
    }
    
    public String getCurrentProgramIdentity() {
        return mCurrentProgram != null ? mCurrentProgram.getIdentity() : null;
    }
    
    public void play(String url) {
        stopTimerRunnable();
        mPlayer.play(url);        
    }

    public void play(LiveProgramInfo playProgram) {
        // Passing the same instance again does nothing. The program is stored before playing so
        // the player callbacks compare against it.
        if (playProgram != null && mCurrentProgram != playProgram) {
            mCurrentProgram = playProgram;
            mPlayer.play(mCurrentProgram);
        }
    }
    
    public void play() {
        // Toggles between pause and start.
        if(mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        else {
            mPlayer.start();
        }
    }

    public void playLive() {
        LiveProgramInfo info = getLiveProgram();
        mPlayer.play(info);
    }
    
    public void playNext() {
        // Cancels the pending end-of-program timer so that it does not advance the player after
        // the channel has changed.
        stopTimerRunnable();
        setCurrentChannelIndex(mCurrentChannelIndex + 1);
    }

    public void playPre() {
        stopTimerRunnable();
        setCurrentChannelIndex(mCurrentChannelIndex - 1);
    }

    public void pause() {
        mPlayer.pause();
    }

    public void seekTo(int where) {
        mPlayer.seekTo(where);
    }
    
    public int getDuration() {
        return mCurrentProgram != null ? mCurrentProgram.getDuration() : 0;
    }
    
    /**
     * For a live program the position is the clock time minus the start time, in the clock's
     * seconds; for example, a start of 3600 and a clock of 3725 give 125. For any other program
     * the player's own position is used.
     */
    public int getCurrentPosition() {
        return mCurrentProgram != null ? (mCurrentProgram.isLive() ? (TimeHelper
                .getClockTime() - mCurrentProgram.getStartTime()) : mPlayer.getCurrentPosition())
                : 0;
    }
    
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }
    
    public void onMediaResponse(int resultCode) {
        // Responses other than REQUEST_CODE_OK are ignored.
        if(resultCode == RequestIntent.REQUEST_CODE_OK) {
            // The channel info was still pending, so the lookup is tried again with the identity
            // recorded by setChannelIdentity.
            if (mCurrentChannel == null) {
                setCurrentChannel(MediaHelper.getLiveChannel(this, mCurrentChannelIdentity));
                if (mCurrentChannel != null) {
                    dispatchChannel(mCurrentChannel);
                }
            }
            else {
                if (mChannelList == null) {
                    mChannelList = MediaHelper.getRelationList(this, mCurrentChannel.getUplevelListIdentity());
                }
                if(resultCode == RequestIntent.REQUEST_CODE_OK) {
                    if (mYesterdayProgramList == null) {
                        // These lookups pass no listener and fill only the day lists that are
                        // still null; setProgramList then builds whatever lists the new data
                        // allows.
                        mYesterdayProgramList = MediaHelper.getRelationList(mCurrentChannel.getListIdentityOfYesterday());
                    }
                    if (mTodayProgramList == null) {
                        mTodayProgramList = MediaHelper.getRelationList(mCurrentChannel.getListIdentityOfToday());
                    }
                    if (mTorrowProgramList == null) {
                        mTorrowProgramList = MediaHelper.getRelationList(mCurrentChannel.getListIdentityOfTomorrow());
                    }
                    setProgramList();
                }
            }
        }
    }
    
    /**
     * Callback from LocalMediaHelper; it loads the current channel from local storage and rebuilds
     * its play list.
     */
    public void onMyMedia(){
        LiveChannelInfo info = (LiveChannelInfo)LocalMediaHelper.get(mCurrentChannelIdentity);
        setLocalChannel(info);
    }    

    /**
     * Requires a held program. Any pending run is removed first, so at most one is queued. The
     * delay is the seconds left until the end, times 1000, plus 1500 ms; for example, an end of
     * 7200 and a clock of 7080 give 121500 ms.
     */
    private void startTimerRunnable() {
        if (mCurrentProgram.isLive()) {
            mHandler.removeCallbacks(mTimerRunnable);
            mHandler.postDelayed(mTimerRunnable, (mCurrentProgram.getEndTime() - TimeHelper.getClockTime()) * 1000 + 1500);
        }
    }

    private void stopTimerRunnable() {
        mHandler.removeCallbacks(mTimerRunnable);
    }
    
    @Override
    public void onPreparing() {
        // Every player callback refreshes the current program first and forwards the event only
        // when a program is known.
        setCurrentProgram();
        if(mCurrentProgram != null) {
            if(mPreparingListeners != null) {
                for(int index = 0; index < mPreparingListeners.size(); index++) {
                    mPreparingListeners.get(index).onPreparing();
                }
            }
        }
        
    }
    
    @Override
    public void onPrepared() {
         setCurrentProgram();         
        if (mCurrentProgram != null) {
            if (mPreparedListeners != null) {
                // The end-of-program timer is armed only when at least one prepared listener is
                // registered.
                startTimerRunnable();
                for (int index = 0; index < mPreparedListeners.size(); index++) {
                    mPreparedListeners.get(index).onPrepared();
                }
            }
        }
    }
    
    @Override
    public void onStarted() {
         setCurrentProgram();         
        if (mCurrentProgram != null) {
            if (mStartedListeners != null) {
                for (int index = 0; index < mStartedListeners.size(); index++) {
                    mStartedListeners.get(index).onStarted();
                }
            }
        }        
    }
    
    @Override
    public void onPaused() {
         setCurrentProgram();         
        if (mCurrentProgram != null) {
            if (mPausedListeners != null) {
                for (int index = 0; index < mPausedListeners.size(); index++) {
                    mPausedListeners.get(index).onPaused();
                }
            }
        }        
    }
    
    @Override
    public void onCompleted() {
         setCurrentProgram();         
        if (mCurrentProgram != null) {
            if (mCompletedListeners != null) {
                for (int index = 0; index < mCompletedListeners.size(); index++) {
                    mCompletedListeners.get(index).onCompleted();
                }
            }
        }        
    }
    
    @Override
    public void onError(int what) {
        setCurrentProgram();         
        if (mCurrentProgram != null) {
            if (mErrorListeners != null) {
                for (int index = 0; index < mErrorListeners.size(); index++) {
                    mErrorListeners.get(index).onError(what);
                }
            }
        }        
    }
}

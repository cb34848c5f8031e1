/*
 * Builds, on first use, the id lists behind each popup menu (program, channel, main menu, player,
 * live player and share) and registers an ItemInfo or ShareItemInfo for each id in the shared
 * ConfigCache. Each getter calls its check method, which builds the list only while the field is
 * still null; after that the getter returns the same list object. getItem turns a list entry back
 * into its item. Lists that reuse ids from other groups first run the checks that register those
 * ids, so getItem can resolve every entry.
 */
package fm.qingting.radio.config;

import fm.qingting.radio.config.info.ItemInfo;
import fm.qingting.radio.config.info.ShareItemInfo;
import fm.qingting.radio.helper.ShareHelper;

import java.util.ArrayList;

public class PopupConfig 
{
    /**
     * Guards checkRedirect and becomes true once the six redirect items are in the cache.
     */
    public static boolean HAS_REDIERCT_INIT = false;
    private static void checkRedirect()
    {
        if(!HAS_REDIERCT_INIT)
        {
            ItemInfo search = new ItemInfo();
            search.setIdentity(REDIRECT_SEARCH);
            search.setName("搜索");
            mCache.put(search.getIdentity(), search);
        
            ItemInfo time = new ItemInfo();
            time.setIdentity(REDIRECT_TIMEOFF);
            time.setName("定时关闭");
            mCache.put(time.getIdentity(), time);
        
            ItemInfo exit = new ItemInfo();
            exit.setIdentity(REDIRECT_SHUTDOWN);
            exit.setName("退出");
            mCache.put(exit.getIdentity(), exit);
        
            ItemInfo player = new ItemInfo();
            player.setIdentity(REDIRECT_PLAYER);
            player.setName("进入播放界面");
            mCache.put(player.getIdentity(), player);
        
            ItemInfo cancel = new ItemInfo();
            cancel.setIdentity(REDIRECT_CANCEL);
            cancel.setName("取消");
            mCache.put(cancel.getIdentity(), cancel);
        
            ItemInfo alarm = new ItemInfo();
            alarm.setIdentity(REDIRECT_ALARM);
            alarm.setName("设为闹钟");
            mCache.put(alarm.getIdentity(), alarm);
            
            HAS_REDIERCT_INIT = true;
        }
    }
    /**
     * Shared with DayConfig, so these ids go into the same map as its AlarmTime ids.
     */
    private static ConfigCache mCache = ConfigCache.getInstance();
    private static ArrayList<String> mProgramList;
    private static ArrayList<String> mChannelList;
    private static ArrayList<String> mMenuList;
    private static ArrayList<String> mPlayerList;
    private static ArrayList<String> mShareList;
    private static ArrayList<String> mLivePlayerList;
    private static void checkProgramList()
    {
        if(mProgramList == null)
        {
            // This must come first because the list ends with REDIRECT_CANCEL, and only
            // checkRedirect registers that item.
            checkRedirect();
            mProgramList = new ArrayList<String>();
            
            ItemInfo download = new ItemInfo();
            download.setIdentity(PROGRAM_DOWNLOAD);
            download.setName("下载节目");
            mProgramList.add(download.getIdentity());
            mCache.put(download.getIdentity(), download);
        
            ItemInfo share = new ItemInfo();
            share.setIdentity(PROGRAM_SHARE);
            share.setName("分享节目");
            mProgramList.add(share.getIdentity());
            mCache.put(share.getIdentity(), share);
        
            // Cancel is added by id only, because its item is already in the cache.
            mProgramList.add(REDIRECT_CANCEL);
        }
    }

    private static void checkChannelList()
    {
        if(mChannelList == null)
        {
            checkRedirect();

            mChannelList = new ArrayList<String>();
            
            ItemInfo share = new ItemInfo();
            share.setIdentity(CHANNEL_SHARE);
            share.setName("分享电台");
            mChannelList.add(share.getIdentity());
            mCache.put(share.getIdentity(), share);
            
            ItemInfo collect = new ItemInfo();
            collect.setIdentity(CHANNEL_COLLECTION);
            collect.setName("收藏电台");
            mChannelList.add(collect.getIdentity());
            mCache.put(collect.getIdentity(), collect);
            
            mChannelList.add(REDIRECT_CANCEL);
        }
    }
    private static void checkShareList()
    {
        if(mShareList==null)
        {
            mShareList = new ArrayList<String>();
            ShareItemInfo friend1 = new ShareItemInfo();
            friend1.setIdentity(SHARE_WEIXIN);
            // Each share entry also stores its platform, which is why these entries use
            // ShareItemInfo instead of a plain ItemInfo.
            friend1.setPlatform(ShareHelper.SharePlatform.WEIXIN);
            mShareList.add(SHARE_WEIXIN);
            mCache.put(friend1.getIdentity(), friend1);

            ShareItemInfo friend2 = new ShareItemInfo();
            friend2.setIdentity(SHARE_WEIXIN_FRIEND);
            friend2.setPlatform(ShareHelper.SharePlatform.WEIXIN_FRIEND);
            mShareList.add(SHARE_WEIXIN_FRIEND);
            mCache.put(friend2.getIdentity(), friend2);

            ShareItemInfo friend3 = new ShareItemInfo();
            friend3.setIdentity(SHARE_QZONE);
            friend3.setPlatform(ShareHelper.SharePlatform.QZONE);
            mShareList.add(SHARE_QZONE);
            mCache.put(friend3.getIdentity(), friend3);
                
            ShareItemInfo friend4 = new ShareItemInfo();
            friend4.setIdentity(SHARE_QQ_FRIEND);
            friend4.setPlatform(ShareHelper.SharePlatform.QQ_FRIEND);
            mShareList.add(SHARE_QQ_FRIEND);
            mCache.put(friend4.getIdentity(), friend4);

            ShareItemInfo friend5 = new ShareItemInfo();
            friend5.setIdentity(SHARE_QQ_WEIBO);
            friend5.setPlatform(ShareHelper.SharePlatform.TENCENT);
                
            ShareItemInfo friend6 = new ShareItemInfo();
            friend6.setIdentity(SHARE_SINA);
            friend6.setPlatform(ShareHelper.SharePlatform.SINA);
        }
    }
    
    private static void checkMenuList()
    {
        if(mMenuList==null)
        {
            // The main menu holds only redirect ids, so checkRedirect is the only other check it
            // needs.
            checkRedirect();
            
            mMenuList = new ArrayList<String>();
            mMenuList.add(REDIRECT_SEARCH);
            mMenuList.add(REDIRECT_TIMEOFF);
            mMenuList.add(REDIRECT_SHUTDOWN);
        }
    }
    
    public static void checkPlayerList()
    {
        if(mPlayerList == null)
        {
            checkRedirect();
            // The player menu reuses channel and program ids, and their items exist only after
            // these two checks; without them getItem would return null for those entries.
            checkProgramList();
            checkChannelList();
            
            mPlayerList = new ArrayList<String>();
            // The order of adds here is the order callers receive: alarm, channel share,
            // collection, program share, download, cancel.
            mPlayerList.add(REDIRECT_ALARM);
            mPlayerList.add(CHANNEL_SHARE);
            mPlayerList.add(CHANNEL_COLLECTION);
            
            mPlayerList.add(PROGRAM_SHARE);
            mPlayerList.add(PROGRAM_DOWNLOAD);
            
            mPlayerList.add(REDIRECT_CANCEL);
        }
    }
    public static void checkLivePlayerList()
    {
        if(mLivePlayerList == null)
        {
            checkRedirect();
            checkProgramList();
            checkChannelList();
            
            mLivePlayerList = new ArrayList<String>();
            // The live player menu keeps only download and cancel.
            mLivePlayerList.add(PROGRAM_DOWNLOAD);
            mLivePlayerList.add(REDIRECT_CANCEL);
        }
    }
    
    /**
     * Each getter returns the cached list itself, so a caller that edits it changes what every
     * later call returns.
     */
    public static ArrayList<String> getShareList()
    {
        checkShareList();
        return mShareList;
    }
    
    public static ArrayList<String> getMenuList()
    {
        checkMenuList();
        return mMenuList;
    }
    
    public static ArrayList<String> getChannelList()
    {
        checkChannelList();
        return mChannelList;
    }
    
    public static ArrayList<String> getProgramList()
    {
        checkProgramList();
    
        return mProgramList;
    }
    
    public static ArrayList<String> getPlayerList()
    {
        checkPlayerList();
        
        return mPlayerList;
    }
    
    public static ArrayList<String> getLivePlayerList()
    {
        checkLivePlayerList();
        
        return mLivePlayerList;
    }
    
    public static ItemInfo getItem(String id)
    {
        // Returns null for an id that was never registered, or whose group has not been built yet.
        return mCache.get(id);
    }
    
    /**
     * Each id joins a group and an action with '+', and serves only as a cache key and list entry.
     */
    public static final String CHANNEL_SHARE = "Channel+Share";
    public static final String CHANNEL_COLLECTION = "Channel+Collection";
    public static final String PROGRAM_DOWNLOAD = "Program+Download";
    public static final String PROGRAM_SHARE = "Program+Share";

    public static final String REDIRECT_SEARCH = "Redirect+Search";
    public static final String REDIRECT_TIMEOFF = "Redirect+TimeOff";
    public static final String REDIRECT_SHUTDOWN = "Redirect+ShutDown";
    public static final String REDIRECT_PLAYER = "Redirect+Player";
    public static final String REDIRECT_CANCEL = "Redirect+Cancel";
    public static final String REDIRECT_ALARM = "Redirect+Alarm";
    public static final String REDIRECT_CHATROOM = "Redirect+Chatroom";

    public static final String SHARE_WEIXIN = "PopupItem+Weixin";
    public static final String SHARE_WEIXIN_FRIEND = "PopupItem+Weixin+Friend";
    public static final String SHARE_QZONE = "PopupItem+Qzone";
    public static final String SHARE_QQ_FRIEND = "PopupItem+QQ+Friend";
    public static final String SHARE_QQ_WEIBO = "PopupItem+QQ+Weibo";
    public static final String SHARE_SINA = "PopupItem+Sina";
}

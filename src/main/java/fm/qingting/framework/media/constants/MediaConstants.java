/*
 * Holds shared constants for the media layer: redirect codes, media type names, fixed integer hash
 * codes, list and content identity strings, cache lifetimes in milliseconds and weekday postfixes.
 * The only logic is getDayPostfix, which maps a day number from 1 to 7 onto the postfix array,
 * starting with Monday.
 */
package fm.qingting.framework.media.constants;

public class MediaConstants {

    /**
     * Three distinct redirect targets, numbered 1 to 3.
     */
    public static final int REDIRECT_TO_TOPIC = 1;
    public static final int REDIRECT_TO_MEDIAPLAYER = 2;
    public static final int REDIRECT_TO_CHATROOM = 3;

    //********************************LocalType********************************
    public static final String MEDIA_PLAYHISTORY = "PlayHistory";
    public static final String MEDIA_SEARCHHISTORY = "SearchHistory";
    public static final String MEDIA_RINGTONE = "Ringtone";

    //********************************MediaType********************************
    public static final String MEDIA_CATEGORY = "Category";
    /**
     * Type names are plain strings, so any other spelling is a different value wherever they are
     * compared.
     */
    public static final String MEDIA_ACTIVITY = "Activity";
    public static final String MEDIA_RECOMMEND = "RecommendCategory";
    public static final String MEDIA_LIVECHANNEL = "LiveChannel";
    public static final String MEDIA_LIVEPROGRAM = "LiveProgram";
    public static final String MEDIA_VIRTUALCHANNEL = "VirtualChannel";
    public static final String MEDIA_VIRTUALPROGRAM = "VirtualProgram";
    public static final String MEDIA_LIVINGPROGRAM = "LivingProgram";
    public static final String MEDIA_BROADCASTER = "Broadcaster";

    //********************************HashCode********************************
    public static final int HASHCODE_CATEGORY = 115155230;
    /**
     * These are literal constants, not computed at run time, so editing one changes the identifier
     * it stands for everywhere it is compared.
     */
    public static final int HASHCODE_CHANNEL = -1891363613;
    public static final int HASHCODE_PLAYPROGRAM = 781684880;
    public static final int HASHCODE_ACTIVITY = -1591322833;
    public static final int HASHCODE_COLLECTION = 252152510;
    public static final int HASHCODE_RECOMMEND = -1301794660;
    public static final int HASHCODE_LIVECHANNEL = 1219127895;
    public static final int HASHCODE_LIVEPROGRAM = 170789848;
    public static final int HASHCODE_VIRTUALCHANNEL = -826421352;
    public static final int HASHCODE_VIRTUALPROGRAM = -1874759399;
    public static final int HASHCODE_LIVINGPROGRAM = -1676344453;
    public static final int HASHCODE_STARTUP = -232531363;
    public static final int HASHCODE_HOTSEARCHITEM = 787850472;
    public static final int HASHCODE_MEDIACENTER = 858674489;
    public static final int HASHCODE_BILLBOARD = -469412065;
    public static final int HASHCODE_SEARCHHISTORY = -1252582996;
    public static final int HASHCODE_PLAYHISTORY = 2018006688;
    public static final int HASHCODE_LOCALCHANNEL = -528585928;
    public static final int HASHCODE_ALARM = 63343153;
    public static final int HASHCODE_RINGTONE = -1171939390;
    public static final int HASHCODE_LISTENGUID = -1427028752;
    public static final int HASHCODE_SEARCHITEM = 1282678011;
    public static final int HASHCODE_LIVEPROGRAM_LISTEN = -935042360;
    public static final int HASHCODE_CATEGORY_RECOMMEND = -3607110;
    public static final int HASHCODE_CATEGORY_RECOMMEND_BANNER = 1173269894;
    /**
     * Same value as HASHCODE_SEARCHHISTORY, so the two names are interchangeable and cannot both
     * be case labels in one switch.
     */
    public static final int HASHCODE_SERACHHISTORY = -1252582996;
    public static final int HASHCODE_CATEGORY_RECOMMEND_MAIN = 1655177875;

    //********************************ListIdentity********************************
    public static final String LIST_IDENTITY_RINGTONE = "List+0+Ringtone";

    //********************************ContentIdentity********************************
    //Category
    public static final String LIST_IDENTITY_CATEGORY_ROOTCATEGORY = "Category+0+Category";
    /**
     * Content identities join a type word, an id segment and a name word with '+', and the id
     * segment may contain an underscore, as in 100002_1 and 100002_2.
     */
    public static final String LIST_IDENTITY_CATEGORY_LIVELOCALCATEGORY =
            "Category+100002_1+Category";
    public static final String LIST_IDENTITY_CATEGORY_LIVECONTENTCATEGORY =
            "Category+100002_2+Category";
    public static final String LIST_IDENTITY_CATEGORY_CONTENTCATEGORY =
            "Category+507+Category";
    public static final String LIST_IDENTITY_CATEGORY_ACTIVITY = "Category+100007+Activity";

    //ListenGuid
    public static final String LIST_IDENTITY_LISTENGUID = "List+0+Listenguid";
    //LiveListenGuid_Location
    public static final String LIST_IDENTITY_LIVE_DOWNLOAD = "List+0+LiveDownload";
    public static final String LIST_IDENTITY_LIVE_HLS = "List+0+LiveHls";

    //VirtualListenGuid_Location
    public static final String LIST_IDENTITY_VIRTUAL_DOWNLOAD = "List+0+VirtualDownload";
    public static final String LIST_IDENTITY_VIRTUAL_HLS = "List+0+VirtualHls";

    //BillBoardCategory
    public static final String LIST_IDENTITY_BILLBOARD_LIVECHANNEL = "Category+1+Billboard";
    public static final String LIST_IDENTITY_BILLBOARD_VIRTUALPROGRAM = "Category+2+Billboard";

    //RecommendCategory
    public static final String LIST_IDENTITY_RECOMMEND_STARTUP = "RecommendCategory+0+Startup";
    /**
     * The two literals are joined at compile time into RecommendCategory+0+Collection, which is
     * still a constant expression.
     */
    public static final String LIST_IDENTITY_RECOMMEND_COLLECTION = "RecommendCategory" +
            "+0+Collection";
    public static final String LIST_IDENTITY_RECOMMEND_FRONTPAGE_MAIN =
            "RecommendCategory+507+RecommendCategoryMain";
    public static final String LIST_IDENTITY_RECOMMEND_FRONTPAGE_BANNER =
            "RecommendCategory+507+RecommendCategoryBanner";

    //MediaCenter
    public static final String LIST_IDENTITY_MEDIACENTER = "List+0+MediaCenter";
    /**
     * MediaCenter registers for responses under LIST_IDENTITY_MEDIACENTER, but it reads its host
     * info through this two-part key.
     */
    public static final String LIST_IDENTITY_MEDIACENTER_TRANSCODE = "MediaCenter+1";
    public static final String LIST_IDENTITY_MEDIACENTER_STORAGE = "MediaCenter+2";

    //********************************TimeStamp********************************
    public static final int BASE_TIME_STAMP_CATEGORY = 86400 * 3 * 1000;
    /**
     * The base lifetimes for channel, program and activity and the list lifetimes for category and
     * channel are all one day, 86,400,000 ms.
     */
    public static final int BASE_TIME_STAMP_CHANNEL = 86400 * 1000;
    public static final int BASE_TIME_STAMP_PROGRAM = 86400 * 1000;
    public static final int BASE_TIME_STAMP_ACTIVITY = 86400 * 1000;
    public static final int LIST_TIME_STAMP_CATEGORY = 86400 * 1000;
    public static final int LIST_TIME_STAMP_CHANNEL = 86400 * 1000;
    /**
     * A zero-millisecond lifetime, the smallest value in the group.
     */
    public static final int LIST_TIME_STAMP_BILLBOARD = 0;
    /**
     * Integer.MAX_VALUE, 2,147,483,647 ms, the largest lifetime an int can hold.
     */
    public static final int LIST_TIME_STAMP_RINGTONE = Integer.MAX_VALUE;
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which is one week and well inside int range.
     */
    public static final int LIST_TIME_STAMP_LIVEPROGRAM = 7 * 24 * 60 * 60 * 1000;
    public static final int LIST_TIME_STAMP_MEDIACENTER = 3 * 24 * 60 * 60 * 1000;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
     */
    public static final int LIST_TIME_STAMP_RECOMMEND = 60 * 60 * 1000;

    public static final int BILLIBOARD_ID = 123456;
    //ListIndex
    public static final int LIST_LISTENDGUID_BASE = 86400;


    //********************************WeeklyPostfix********************************
    public static final String postfix_monday = "Monday";
    /**
     * Each weekday string is returned verbatim through the array below, so its exact spelling is
     * what callers receive.
     */
    public static final String postfix_tuesday = "Tuesday";
    public static final String postfix_wednesday = "Wednestday";
    public static final String postfix_tursday = "Tursday";
    public static final String postfix_friday = "Friday";
    public static final String postfix_saturday = "Saturday";
    public static final String postfix_sunday = "Sunday";
    //week of day
    private static final String[] day_list_postfix = new String[]{postfix_monday,
            postfix_tuesday, postfix_wednesday, postfix_tursday, postfix_friday,
            postfix_saturday, postfix_sunday};

    /**
     * Checks the range first, so 0 or 8 throws IllegalArgumentException instead of an array index
     * error. Otherwise it returns the entry at day - 1: day 3 gives index 2, postfix_wednesday,
     * and day 7 gives postfix_sunday.
     */
    public static String getDayPostfix(int day) {
        if (day < 1 || day > 7) {
            throw new IllegalArgumentException("day of week:1-7.");
        }
        return day_list_postfix[day - 1];
    }

}

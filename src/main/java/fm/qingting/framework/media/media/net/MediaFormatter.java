/*
 * Turns JSON response bodies from media requests into lists of BaseInfo entities and stores each
 * list on its RequestIntent through setResultList. Most formatters parse the root object, read
 * "expiredtime" in seconds and scale it to milliseconds, walk the "data" field, build one entity
 * per element with fromJson, and collect each identity into a RelationInfo that is appended after
 * the entities, usually keyed by the request identity. The nested formatters also add a
 * RelationInfo per category, keyed by that category's item-list identity, after the category's
 * items. In the request formatters a JSONException is only logged, and an empty "data" array
 * usually returns early, so in both cases setResultList is not called. formatRadioList builds a
 * fixed list without input, and getLocation returns a single string instead of filling the
 * request.
 */
package fm.qingting.framework.media.media.net;

import android.util.Log;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.media.constants.MediaConstants;
import fm.qingting.framework.media.media.entity.ActivityInfo;
import fm.qingting.framework.media.media.entity.CategoryInfo;
import fm.qingting.framework.media.media.entity.ChannelInfo;
import fm.qingting.framework.media.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.entity.LivingProgramInfo;
import fm.qingting.framework.media.media.entity.MediaCenterInfo;
import fm.qingting.framework.media.media.entity.RelationInfo;
import fm.qingting.framework.media.media.entity.RingtoneInfo;
import fm.qingting.framework.media.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.media.entity.VirtualProgramInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and a log tag, so it keeps no state between calls and every formatter
 * can run on its own.
 */
class MediaFormatter {
    private static final String TAG = "MediaFormatter";

    /**
     * Parses a single-object response: the "data" object becomes one VirtualProgramInfo stamped
     * with lastModified, and the result list holds exactly that one element. No expiry is read and
     * no RelationInfo is built. A missing or non-object "data" throws, and no result is set.
     */
    public static void formatVirtualProgram(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            JSONObject data = jsonObj.getJSONObject("data");
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            VirtualProgramInfo programInfo = new VirtualProgramInfo();
            programInfo.fromJson(data);
            programInfo.setLastModified(lastModified);
            infoList.add(programInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            // The request must be non-null even on failure, because its toString starts the log
            // message.
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Same single-object shape as formatVirtualProgram, producing one VirtualChannelInfo in a
     * one-element result list.
     */
    public static void formatVirtualChannel(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            JSONObject data = jsonObj.getJSONObject("data");
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            VirtualChannelInfo channelInfo = new VirtualChannelInfo();
            channelInfo.fromJson(data);
            channelInfo.setLastModified(lastModified);
            infoList.add(channelInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Same single-object shape as formatVirtualProgram, producing one LiveChannelInfo in a
     * one-element result list.
     */
    public static void formatLiveChannel(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            JSONObject data = jsonObj.getJSONObject("data");
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            LiveChannelInfo channelInfo = new LiveChannelInfo();
            channelInfo.fromJson(data);
            channelInfo.setLastModified(lastModified);
            infoList.add(channelInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Each "data" element wraps the entity fields in "detail" and carries its own "name" and
     * "desc". The result is one VirtualProgramInfo per element in server order, then one
     * RelationInfo listing their identities under the request identity.
     */
    public static void formatStartupList(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            // getLong returns a long, so the scale to milliseconds is done in 64-bit arithmetic.
            // For example, 3600 becomes 3600000 without int overflow.
            long expirytime = jsonObj.getLong("expiredtime")*1000;
            JSONArray dataList = jsonObj.getJSONArray("data");
            // An empty array returns before any list is built, so setResultList is not called for
            // this request.
            if (dataList.length() == 0)
                return;
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            RelationInfo relationInfo = new RelationInfo();
            for (int index = 0; index < dataList.length(); index++) {
                JSONObject virtualProgramObject = dataList.getJSONObject(index);
                JSONObject virtualProgramData = virtualProgramObject.getJSONObject("detail");
                VirtualProgramInfo virtualProgramInfo = new VirtualProgramInfo();
                virtualProgramInfo.fromJson(virtualProgramData);
                // The wrapper's "name" and "desc" are applied after fromJson, so they replace any
                // display name or description that fromJson took from "detail". Both keys are
                // required, and a missing one aborts the whole response.
                virtualProgramInfo.setDisplayName(virtualProgramObject.getString("name"));
                virtualProgramInfo.setDescription(virtualProgramObject.getString("desc"));
                infoList.add(virtualProgramInfo);
                relationInfo.add(virtualProgramInfo.getIdentity());
            }
            // The relation is keyed by the request identity, so this list is found under the same
            // key that was requested.
            relationInfo.setIdentity(request.getIdentity());
            relationInfo.setUpdateTime(expirytime);
            relationInfo.setLastModified(lastModified);
            // The relation goes last, after every entity it refers to has been added.
            infoList.add(relationInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Produces the same output shape as formatStartupList: entities in server order, then the
     * relation keyed by the request identity. Adding to the relation before the list does not
     * change either order.
     */
    public static void formatVPBillboard(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            long expirytime = jsonObj.getLong("expiredtime")*1000;
            JSONArray dataList = jsonObj.getJSONArray("data");
            if (dataList.length() == 0)
                return;
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            RelationInfo relationInfo = new RelationInfo();
            for (int index = 0; index < dataList.length(); index++) {
                JSONObject virtualProgramObject = dataList.getJSONObject(index);
                JSONObject virtualProgramData = virtualProgramObject.getJSONObject("detail");
                VirtualProgramInfo virtualProgramInfo = new VirtualProgramInfo();
                virtualProgramInfo.fromJson(virtualProgramData);
                virtualProgramInfo.setDisplayName(virtualProgramObject.getString("name"));
                virtualProgramInfo.setDescription(virtualProgramObject.getString("desc"));
                relationInfo.add(virtualProgramInfo.getIdentity());
                infoList.add(virtualProgramInfo);
            }
            relationInfo.setIdentity(request.getIdentity());
            relationInfo.setUpdateTime(expirytime);
            relationInfo.setLastModified(lastModified);
            infoList.add(relationInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Builds LiveChannelInfo entities from each element's "detail". Only the wrapper's "name" is
     * applied here; "desc" is neither read nor required.
     */
    public static void formatLCBillboard(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            long expirytime = jsonObj.getLong("expiredtime")*1000;
            JSONArray dataList = jsonObj.getJSONArray("data");
            if (dataList.length() == 0)
                return;
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            RelationInfo relationInfo = new RelationInfo();
            for (int index = 0; index < dataList.length(); index++) {
                JSONObject channelObject = dataList.getJSONObject(index);
                JSONObject channelInfoData = channelObject.getJSONObject("detail");
                LiveChannelInfo channelInfo = new LiveChannelInfo();
                channelInfo.fromJson(channelInfoData);
                channelInfo.setDisplayName(channelObject.getString("name"));
                // Identities are collected in array order, so the relation keeps the server's
                // ranking order.
                relationInfo.add(channelInfo.getIdentity());
                infoList.add(channelInfo);
            }
            relationInfo.setIdentity(request.getIdentity());
            relationInfo.setUpdateTime(expirytime);
            relationInfo.setLastModified(lastModified);
            infoList.add(relationInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Builds a VirtualChannelInfo from the flat "parent*" fields of an item object, using "cid" as
     * the uplevel id and scaling "updatetime" from seconds to milliseconds. It returns null for
     * null input, and also when any of the eight keys is missing or has the wrong type. Callers
     * add the result only when it is non-null, so an item without these fields contributes no
     * channel.
     */
    public static VirtualChannelInfo getVirtualChannel(JSONObject obj){
        VirtualChannelInfo vcInfo = null;
        if (obj == null)
            return null;
        try {
            vcInfo = new VirtualChannelInfo();
            vcInfo.setId(obj.getInt("parentid"));
            vcInfo.setName(obj.getString("parentname"));
            vcInfo.setDisplayName(obj.getString("parentdisplayname"));
            vcInfo.setUplevelId(obj.getInt("cid"));
            vcInfo.setAvatarUrl(obj.getString("parentcover"));
            vcInfo.setOutline(obj.getString("parentoutline"));
            vcInfo.setDimensionId(obj.getInt("dimensionid"));
            vcInfo.setUpdateTime(obj.getLong("updatetime")*1000);
        } catch (JSONException e) {
            e.printStackTrace();
            // Reset so that a channel filled only up to the failing key is never returned.
            vcInfo = null;
        }
        return vcInfo;
    }

    /**
     * Handles a two-level response. Each "data" element is a category with an "items" array, and
     * each item wraps its entity in "detail" with display overrides beside it. For each non-empty
     * category the result holds its item entities (plus any parent channels), then a sub-relation
     * keyed by the category's item-list identity, then the category itself. The top-level relation
     * keyed by the request identity is added last.
     */
    public static void formatMainRecommendList(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            long expirytime = jsonObj.getLong("expiredtime")*1000;
            JSONArray dataList = jsonObj.getJSONArray("data");
            if (dataList.length() == 0)
                return;
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            RelationInfo relationInfo = new RelationInfo();
            for (int index = 0; index < dataList.length(); index++) {
                JSONObject jsObj = dataList.getJSONObject(index);
                CategoryInfo categoryInfo = new CategoryInfo();
                categoryInfo.fromJson(jsObj);
                // Every category gets the response expiry, including categories that are later
                // skipped because they have no items.
                categoryInfo.setUpdateTime(expirytime);
                // "items" is required here. If it is absent, getJSONArray throws and no result is
                // set for the whole response.
                JSONArray itemList = jsObj.getJSONArray("items");
                // A category with an empty item list is dropped completely: it is neither listed
                // in the top-level relation nor added to the result.
                if (itemList.length() != 0) {
                    RelationInfo subRelationInfo = new RelationInfo();
                    relationInfo.add(categoryInfo.getIdentity());
                    subRelationInfo.setUpdateTime(expirytime);
                    for (int i = 0; i < itemList.length(); i++) {
                        JSONObject jsonObject = itemList.getJSONObject(i);
                        JSONObject detail = jsonObject.getJSONObject("detail");
                        // The "type" inside "detail" chooses the entity class. A String switch
                        // matches exactly and is case-sensitive, and with no default branch any
                        // other type is skipped without an entry.
                        String type = detail.getString("type");
                        switch (type) {
                            case "VirtualProgram":
                                VirtualProgramInfo virtualProgramInfo = new VirtualProgramInfo();
                                virtualProgramInfo.fromJson(detail);
                                virtualProgramInfo.setDisplayAvatarUrl(jsonObject.getString("thumb"));
                                virtualProgramInfo.setDisplayName(jsonObject.getString("name"));
                                virtualProgramInfo.setDisplayAvatarUrl(jsonObject.getString("thumb"));
                                virtualProgramInfo.setDescription(jsonObject.getString("desc"));
                                // "redirect" is read as an int and is required, so an item without
                                // it aborts the whole response.
                                virtualProgramInfo.setRedirection(jsonObject.getInt("redirect"));
                                subRelationInfo.add(virtualProgramInfo.getIdentity());
                                infoList.add(virtualProgramInfo);
                                // The parent channel is read from the wrapper object, not from
                                // "detail". It is added to the result but not to the sub-relation,
                                // so it is stored without being listed under the category.
                                ChannelInfo vcInfo = getVirtualChannel(jsonObject);
                                if (vcInfo != null)
                                    infoList.add(vcInfo);
                                break;
                            // Virtual channel items take no "desc" from the wrapper, unlike the
                            // other three branches.
                            case "VirtualChannel":
                                VirtualChannelInfo virtualChannelInfo = new VirtualChannelInfo();
                                virtualChannelInfo.fromJson(detail);
                                virtualChannelInfo.setDisplayAvatarUrl(jsonObject.getString("thumb"));
                                virtualChannelInfo.setDisplayName(jsonObject.getString("name"));
                                virtualChannelInfo.setRedirection(jsonObject.getInt("redirect"));
                                subRelationInfo.add(virtualChannelInfo.getIdentity());
                                infoList.add(virtualChannelInfo);
                                break;
                            case "Activity":
                                ActivityInfo activityInfo = new ActivityInfo();
                                activityInfo.fromJson(detail);
                                activityInfo.setDisplayName(jsonObject.getString("name"));
                                // For activities the wrapper's "thumb" is stored as the avatar URL
                                // itself, where the other branches store it as a display avatar.
                                activityInfo.setAvatarUrl(jsonObject.getString("thumb"));
                                activityInfo.setDescription(jsonObject.getString("desc"));
                                activityInfo.setRedirction(jsonObject.getInt("redirect"));
                                subRelationInfo.add(activityInfo.getIdentity());
                                infoList.add(activityInfo);
                                break;
                            case "LiveChannel":
                                LiveChannelInfo liveChannelInfo = new LiveChannelInfo();
                                liveChannelInfo.fromJson(detail);
                                liveChannelInfo.setDisplayAvatarUrl(jsonObject.getString("thumb"));
                                liveChannelInfo.setDisplayName(jsonObject.getString("name"));
                                liveChannelInfo.setDisplayAvatarUrl(jsonObject.getString("thumb"));
                                liveChannelInfo.setDescription(jsonObject.getString("desc"));
                                liveChannelInfo.setRedirection(jsonObject.getInt("redirect"));
                                subRelationInfo.add(liveChannelInfo.getIdentity());
                                infoList.add(liveChannelInfo);
                                break;
                        }
                    }
                    // Keying the sub-relation by the category's item-list identity lets the
                    // category's items be looked up apart from the top-level list. For example, a
                    // category with 3 items adds 3 entities, then this relation with 3 identities,
                    // then the category.
                    subRelationInfo.setIdentity(categoryInfo.getItemListIdentity());
                    subRelationInfo.setUpdateTime(expirytime);
                    infoList.add(subRelationInfo);
                    // The category is appended only after its items and sub-relation.
                    infoList.add(categoryInfo);
                }
            }
            relationInfo.setIdentity(request.getIdentity());
            relationInfo.setUpdateTime(expirytime);
            relationInfo.setLastModified(lastModified);
            infoList.add(relationInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Each "data" element is a category whose optional "items" hold entity fields directly, with
     * no "detail" wrapper. Every category is listed in the top-level relation and added to the
     * result, even when it has no items. Item types are compared ignoring case: "VirtualChannel"
     * maps to VirtualChannelInfo, "Channel" maps to LiveChannelInfo, and any other type is
     * skipped.
     */
    public static void formatCollectionList(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            long expirytime = jsonObj.getLong("expiredtime")*1000;
            JSONArray dataList = jsonObj.getJSONArray("data");
            if (dataList.length() == 0)
                return;
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            RelationInfo relationInfo = new RelationInfo();
            for (int index = 0; index < dataList.length(); index++) {
                JSONObject categoryObject = dataList.getJSONObject(index);
                CategoryInfo categoryInfo = new CategoryInfo();
                categoryInfo.fromJson(categoryObject);
                // Unlike formatMainRecommendList, the category is listed and added before its
                // items, and it gets no expiry time.
                relationInfo.add(categoryInfo.getIdentity());
                infoList.add(categoryInfo);
                // The has check makes "items" optional here. A category without it still appears,
                // just with no sub-relation.
                boolean hasItems = categoryObject.has("items");
                if (hasItems) {
                    JSONArray itemList = categoryObject.getJSONArray("items");
                    if (itemList.length() != 0) {
                        RelationInfo subRelationInfo = new RelationInfo();
                        for (int i = 0; i < itemList.length(); i++) {
                            JSONObject itemObject = itemList.getJSONObject(i);
                            String type = itemObject.getString("type");
                            if (type.equalsIgnoreCase("VirtualChannel")) {
                                VirtualChannelInfo virtualChannelInfo = new VirtualChannelInfo();
                                virtualChannelInfo.fromJson(itemObject);
                                subRelationInfo.add(virtualChannelInfo.getIdentity());
                                infoList.add(virtualChannelInfo);
                            } else if (type.equalsIgnoreCase("Channel")) {
                                LiveChannelInfo liveChannelInfo = new LiveChannelInfo();
                                liveChannelInfo.fromJson(itemObject);
                                subRelationInfo.add(liveChannelInfo.getIdentity());
                                infoList.add(liveChannelInfo);
                            }
                        }
                        // The sub-relation is built only for a non-empty item array. Items of
                        // unknown type contribute nothing, so it can still end up with no
                        // identities.
                        subRelationInfo.setIdentity(categoryInfo.getItemListIdentity());
                        subRelationInfo.setUpdateTime(expirytime);
                        infoList.add(subRelationInfo);
                    }
                }
            }
            relationInfo.setIdentity(request.getIdentity());
            relationInfo.setUpdateTime(expirytime);
            relationInfo.setLastModified(lastModified);
            infoList.add(relationInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Builds a flat banner list. Each "data" element wraps its entity in "detail", with display
     * fields on the wrapper. Virtual programs and activities are added in server order, each
     * followed by nothing else except an optional parent channel, and the relation keyed by the
     * request identity comes last.
     */
    public static void formatBannerRecommendList(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            long expirytime = jsonObj.getLong("expiredtime")*1000;
            JSONArray bannerList = jsonObj.getJSONArray("data");
            if (bannerList.length() == 0)
                return;
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            RelationInfo relationInfo = new RelationInfo();
            for (int index = 0; index < bannerList.length(); index++) {
                JSONObject jsonObject = bannerList.getJSONObject(index);
                JSONObject jsObj = jsonObject.getJSONObject("detail");
                String type = jsObj.getString("type");
                // endsWith accepts any type string with this suffix. "VirtualProgram" itself
                // matches, and so does any longer name ending in it.
                if (type.endsWith("VirtualProgram")) {
                    VirtualProgramInfo virtualPorgramInfo = new VirtualProgramInfo();
                    virtualPorgramInfo.fromJson(jsObj);
                    virtualPorgramInfo.setDisplayName(jsonObject.getString("name"));
                    virtualPorgramInfo.setDescription(jsonObject.getString("desc"));
                    virtualPorgramInfo.setDisplayAvatarUrl(jsonObject.getString("thumb"));
                    virtualPorgramInfo.setRedirection(jsonObject.getInt("redirect"));
                    relationInfo.add(virtualPorgramInfo.getIdentity());
                    infoList.add(virtualPorgramInfo);
                    // Here the parent channel is read from "detail", so the "parent*" fields must
                    // sit inside "detail". Otherwise getVirtualChannel returns null and no channel
                    // is added.
                    ChannelInfo vcInfo = getVirtualChannel(jsObj);
                    if (vcInfo != null)
                        infoList.add(vcInfo);
                } else if (type.equals("Activity")) {
                    ActivityInfo activityInfo = new ActivityInfo();
                    activityInfo.fromJson(jsObj);
                    activityInfo.setDisplayName(jsonObject.getString("name"));
                    activityInfo.setAvatarUrl(jsonObject.getString("thumb"));
                    activityInfo.setDescription(jsonObject.getString("desc"));
                    activityInfo.setRedirction(jsonObject.getInt("redirect"));
                    relationInfo.add(activityInfo.getIdentity());
                    infoList.add(activityInfo);
                }
            }
            relationInfo.setIdentity(request.getIdentity());
            relationInfo.setUpdateTime(expirytime);
            relationInfo.setLastModified(lastModified);
            infoList.add(relationInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Turns each "data" element into a CategoryInfo listed under the request identity. It can then
     * append one fixed extra category, chosen by the last parsed element.
     */
    public static void formatCategoryList(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            long expirytime = jsonObj.getLong("expiredtime")*1000;
            JSONArray dataList = jsonObj.getJSONArray("data");
            if (dataList.length() == 0)
                return;
            JSONObject jsObj;
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            RelationInfo relationInfo = new RelationInfo();
            // Declared outside the loop so that after the loop it still holds the last category
            // parsed.
            CategoryInfo categoryInfo = null;
            for (int i = 0; i < dataList.length(); i++) {
                jsObj = dataList.getJSONObject(i);
                categoryInfo = new CategoryInfo();
                categoryInfo.fromJson(jsObj);
                relationInfo.add(categoryInfo.getIdentity());
                infoList.add(categoryInfo);
            }
            // Only the last category's uplevel id is checked. For example, if there are 4
            // categories and the fourth has uplevel 507, the relation ends with 5 identities: the
            // fixed one is added last.
            if (categoryInfo != null && categoryInfo.getUplevelId() == 507) {
                categoryInfo = new CategoryInfo();
                categoryInfo.setId(100007);
                categoryInfo.setName("专区");
                categoryInfo.setUplevelId(0);
                // Only this added category is given the response expiry; the parsed ones keep
                // whatever fromJson set.
                categoryInfo.setUpdateTime(expirytime);
                categoryInfo.setItemType("Activity");
                relationInfo.add(categoryInfo.getIdentity());
                infoList.add(categoryInfo);
            }
            relationInfo.setIdentity(request.getIdentity());
            relationInfo.setUpdateTime(expirytime);
            relationInfo.setLastModified(lastModified);
            infoList.add(relationInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Both "data" and "expiredtime" are required, and either one missing throws before anything is
     * built. An empty array skips the whole block, so no result is set.
     */
    public static void formatVirtualChannelList(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            JSONArray dataList = jsonObj.getJSONArray("data");
            long expirytime = jsonObj.getLong("expiredtime")*1000;
            if (dataList.length() != 0) {
                RelationInfo relationInfo = new RelationInfo();
                for (int index = 0; index < dataList.length(); index++) {
                    JSONObject virtualChannelObject = dataList.getJSONObject(index);
                    VirtualChannelInfo virtualChannelInfo = new VirtualChannelInfo();
                    virtualChannelInfo.fromJson(virtualChannelObject);
                    relationInfo.add(virtualChannelInfo.getIdentity());
                    infoList.add(virtualChannelInfo);
                }
                relationInfo.setIdentity(request.getIdentity());
                relationInfo.setUpdateTime(expirytime);
                relationInfo.setLastModified(lastModified);
                infoList.add(relationInfo);
                request.setResultList(infoList);
            }
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Maps each "data" element directly to a LiveChannelInfo, in order, and lists them under the
     * request identity.
     */
    public static void formatLiveChannelList(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            long expirytime = jsonObj.getLong("expiredtime")*1000;
            JSONArray dataList = jsonObj.getJSONArray("data");
            if (dataList.length() == 0)
                return;
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            RelationInfo relationInfo = new RelationInfo();
            for (int index = 0; index < dataList.length(); index++) {
                JSONObject liveChannelObject = dataList.getJSONObject(index);
                LiveChannelInfo liveChannelInfo = new LiveChannelInfo();
                liveChannelInfo.fromJson(liveChannelObject);
                relationInfo.add(liveChannelInfo.getIdentity());
                infoList.add(liveChannelInfo);
            }
            relationInfo.setIdentity(request.getIdentity());
            relationInfo.setUpdateTime(expirytime);
            relationInfo.setLastModified(lastModified);
            infoList.add(relationInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Unlike the other list formatters, this one reads no "expiredtime". Instead, the relation's
     * update time is the device clock in milliseconds at the moment of parsing.
     */
    public static void formatVirtualProgramList(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            JSONArray dataList = jsonObj.getJSONArray("data");
            if (dataList.length() == 0)
                return;
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            RelationInfo relationInfo = new RelationInfo();
            for (int index = 0; index < dataList.length(); index++) {
                JSONObject virtualProgramObject = dataList.getJSONObject(index);
                VirtualProgramInfo virtualProgramInfo = new VirtualProgramInfo();
                virtualProgramInfo.fromJson(virtualProgramObject);
                infoList.add(virtualProgramInfo);
                relationInfo.add(virtualProgramInfo.getIdentity());
            }
            relationInfo.setIdentity(request.getIdentity());
            relationInfo.setUpdateTime(System.currentTimeMillis());
            relationInfo.setLastModified(lastModified);
            infoList.add(relationInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Maps each "data" element directly to an ActivityInfo and lists them under the request
     * identity with the response expiry.
     */
    public static void formatActivityList(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            long expirytime = jsonObj.getLong("expiredtime")*1000;
            JSONArray dataList = jsonObj.getJSONArray("data");
            if (dataList.length() == 0)
                return;
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            RelationInfo relationInfo = new RelationInfo();
            for (int index = 0; index < dataList.length(); index++) {
                JSONObject activityObject = dataList.getJSONObject(index);
                ActivityInfo activityInfo = new ActivityInfo();
                activityInfo.fromJson(activityObject);
                relationInfo.add(activityInfo.getIdentity());
                infoList.add(activityInfo);
            }
            relationInfo.setIdentity(request.getIdentity());
            relationInfo.setUpdateTime(expirytime);
            relationInfo.setLastModified(lastModified);
            infoList.add(relationInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * The "data" object describes one channel ("id", "pic", "name") and its "programs" grouped by
     * "dayofweek". Each day that has programs produces its LiveProgramInfo entities, then a
     * RelationInfo keyed by the channel's list identity for that day. No top-level relation is
     * built and the channel itself is not added to the result.
     */
    public static void formatLiveProgramList(RequestIntent request, String result, String lastModified) {
        // last program entry parsed, appended to the error log
        JSONObject jsonInfo = null;
        try {
            JSONObject jsonObj = new JSONObject(result);
            long expirytime = jsonObj.getLong("expiredtime")*1000;
            LiveChannelInfo liveChannelIfo = new LiveChannelInfo();
            // From here on jsonObj refers to the inner "data" object, not the root.
            jsonObj = jsonObj.getJSONObject("data");
            liveChannelIfo.setId(jsonObj.getInt("id"));
            liveChannelIfo.setAvatarUrl(jsonObj.getString("pic"));
            liveChannelIfo.setName(jsonObj.getString("name"));
            JSONArray dataList = jsonObj.getJSONArray("programs");
            // An empty day array is reported through a result code instead of an empty list, and
            // the method returns before setResultList.
            if (dataList.length() == 0) {
                request.setResultCode(RequestIntent.REQUEST_CODE_NOCONTENT);
                return;
            }
            ArrayList<BaseInfo> infoList = new ArrayList<>();
            for (int index = 0; index < dataList.length(); index++) {
                jsonInfo = dataList.getJSONObject(index);
                int day = jsonInfo.getInt("dayofweek");
                JSONArray programList = jsonInfo.getJSONArray("programs");
                // A day with no programs gets no relation, so no list is stored under that day's
                // identity.
                if (programList.length() == 0)
                    continue;
                RelationInfo relationInfo = new RelationInfo();
                relationInfo.setIdentity(liveChannelIfo.getListIdentityOfDay(day));
                // The update time comes from the server's expiry, while the expiry set next is
                // computed from the device clock when parsing.
                relationInfo.setUpdateTime(expirytime);
                // expires after 7 days
                relationInfo.setExpiredTime(System.currentTimeMillis() + MediaConstants.LIST_TIME_STAMP_LIVEPROGRAM);
                for (int i = 0; i < programList.length(); i++) {
                    jsonInfo = programList.getJSONObject(i);
                    LiveProgramInfo liveProgramInfo = new LiveProgramInfo();
                    // The uplevel id is set before fromJson, so a value that fromJson writes there
                    // would win. The avatar, day and channel name are set after fromJson and
                    // always come from the channel object.
                    liveProgramInfo.setUplevelId(liveChannelIfo.getId());
                    liveProgramInfo.fromJson(jsonInfo);
                    liveProgramInfo.setAvatarUrl(liveChannelIfo.getAvatarUrl());
                    liveProgramInfo.setDayOfWeek(day);
                    liveProgramInfo.setChannelName(liveChannelIfo.getName());
                    relationInfo.add(liveProgramInfo.getIdentity());
                    infoList.add(liveProgramInfo);
                }
                relationInfo.setLastModified(lastModified);
                infoList.add(relationInfo);
            }
            // If every day had an empty program array, this sets an empty list rather than a
            // no-content code.
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage() + String.valueOf(jsonInfo));
        }
    }

    /**
     * Reads two required arrays, "transcodeCenterList" and "storageCenterList", under "data" and
     * turns each whole array into a single MediaCenterInfo, telling them apart by name. The
     * relation uses a fixed identity constant rather than the request identity. There is no empty
     * check, so empty arrays still yield both entries.
     */
    public static void formatMediacenterList(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            long expirytime = jsonObject.getLong("expiredtime")*1000;
            ArrayList<BaseInfo> infoList = new ArrayList<>();
            RelationInfo relationInfo = new RelationInfo();
            // The relation is fully configured before "data" is read, but it is only added to the
            // result once both arrays have parsed.
            relationInfo.setUpdateTime(expirytime);
            relationInfo.setExpiredTime(System.currentTimeMillis() + MediaConstants.LIST_TIME_STAMP_MEDIACENTER);
            relationInfo.setIdentity(MediaConstants.LIST_IDENTITY_MEDIACENTER);
            relationInfo.setLastModified(lastModified);
            jsonObject = jsonObject.getJSONObject("data");

            JSONArray jsonDataArray = jsonObject.getJSONArray("transcodeCenterList");
            MediaCenterInfo transCoding = new MediaCenterInfo();
            transCoding.setName("transcodeCenterList");
            // Here fromJson receives the whole array, not a single object.
            transCoding.fromJson(jsonDataArray);
            transCoding.setUpdateTime(expirytime);
            infoList.add(transCoding);
            relationInfo.add(transCoding.getIdentity());

            jsonDataArray = jsonObject.getJSONArray("storageCenterList");
            // A fresh instance is needed because the first entity is already in the result list,
            // and reusing it would overwrite that entry.
            transCoding = new MediaCenterInfo();
            transCoding.setName("storageCenterList");
            transCoding.fromJson(jsonDataArray);
            transCoding.setUpdateTime(expirytime);
            infoList.add(transCoding);
            relationInfo.add(transCoding.getIdentity());

            infoList.add(relationInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Maps each "data" element to a LivingProgramInfo and lists them under the request identity.
     * The relation expires relative to the time of day.
     */
    public static void formatListenguidList(RequestIntent request, String result, String lastModified) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            long expirytime = jsonObj.getLong("expiredtime")*1000;
            JSONArray dataList = jsonObj.getJSONArray("data");
            if (dataList.length() == 0)
                return;
            RelationInfo relationInfo = new RelationInfo();
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            for (int index = 0; index < dataList.length(); index++) {
                LivingProgramInfo livingProgramInfo = new LivingProgramInfo();
                JSONObject jsObj = dataList.getJSONObject(index);
                livingProgramInfo.fromJson(jsObj);
                relationInfo.add(livingProgramInfo.getIdentity());
                infoList.add(livingProgramInfo);
            }
            relationInfo.setIdentity(request.getIdentity());
            relationInfo.setUpdateTime(expirytime);
            // expires at the end of the current day
            relationInfo.setExpiredTime(System.currentTimeMillis() + (86400 - TimeHelper.getClockTime()) * 1000);
            relationInfo.setLastModified(lastModified);
            infoList.add(relationInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    public static void formatRingtoneList(RequestIntent request, String result, String lastModified) {
        // A null body is rejected before parsing and leaves the request without a result.
        if (result == null)
            return;
        try {
            JSONObject jsonObj = new JSONObject(result);
            JSONObject jsonObject = null;
            long expirytime = jsonObj.getLong("expiredtime")*1000;
            RelationInfo listInfo = new RelationInfo();
            // Identity and update time are set before the empty check. When "data" is empty, this
            // relation is simply discarded.
            listInfo.setIdentity(request.getIdentity());
            listInfo.setUpdateTime(expirytime);
            JSONArray dataList = jsonObj.getJSONArray("data");
            if (dataList.length() == 0)
                return;
            ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
            for (int index = 0; index < dataList.length(); index++) {
                jsonObject = dataList.getJSONObject(index);
                RingtoneInfo ringtone = new RingtoneInfo();
                ringtone.fromJson(jsonObject);
                listInfo.add(ringtone.getIdentity());
                infoList.add(ringtone);
            }
            // 86400000 ms is 24 hours, so the list expires one day after parsing, regardless of
            // the server's "expiredtime".
            listInfo.setExpiredTime(System.currentTimeMillis() + 86400000L);
            listInfo.setLastModified(lastModified);
            infoList.add(listInfo);
            request.setResultList(infoList);
        } catch (JSONException e) {
            Log.e(TAG, request.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Builds a fixed list of 13 categories from constants, each with item type "LiveChannel", in
     * the order written. The list is followed by a relation keyed by the request identity. It
     * parses nothing, so it has no failure path and always sets a result.
     */
    public static void formatRadioList(RequestIntent request) {
        ArrayList<BaseInfo> infoList = new ArrayList<BaseInfo>();
        RelationInfo relationInfo = new RelationInfo();
        CategoryInfo categoryInfo = new CategoryInfo();
        categoryInfo.setId(2000067);
        categoryInfo.setName("新闻");
        categoryInfo.setItemType("LiveChannel");
        infoList.add(categoryInfo);
        relationInfo.add(categoryInfo.getIdentity());
        categoryInfo = new CategoryInfo();
        categoryInfo.setId(2000054);
        categoryInfo.setName("音乐");
        categoryInfo.setItemType("LiveChannel");
        infoList.add(categoryInfo);
        relationInfo.add(categoryInfo.getIdentity());
        categoryInfo = new CategoryInfo();
        categoryInfo.setId(2000071);
        categoryInfo.setName("经济");
        categoryInfo.setItemType("LiveChannel");
        infoList.add(categoryInfo);
        relationInfo.add(categoryInfo.getIdentity());
        categoryInfo = new CategoryInfo();
        categoryInfo.setId(2000057);
        categoryInfo.setName("交通");
        categoryInfo.setItemType("LiveChannel");
        infoList.add(categoryInfo);
        relationInfo.add(categoryInfo.getIdentity());
        categoryInfo = new CategoryInfo();
        categoryInfo.setId(2000069);
        categoryInfo.setName("曲艺");
        categoryInfo.setItemType("LiveChannel");
        infoList.add(categoryInfo);
        relationInfo.add(categoryInfo.getIdentity());
        categoryInfo = new CategoryInfo();
        categoryInfo.setId(2000055);
        categoryInfo.setName("体育");
        categoryInfo.setItemType("LiveChannel");
        infoList.add(categoryInfo);
        relationInfo.add(categoryInfo.getIdentity());
        categoryInfo = new CategoryInfo();
        categoryInfo.setId(2000068);
        categoryInfo.setName("校园");
        categoryInfo.setItemType("LiveChannel");
        infoList.add(categoryInfo);
        relationInfo.add(categoryInfo.getIdentity());
        categoryInfo = new CategoryInfo();
        categoryInfo.setId(2000070);
        categoryInfo.setName("生活");
        categoryInfo.setItemType("LiveChannel");
        infoList.add(categoryInfo);
        relationInfo.add(categoryInfo.getIdentity());
        categoryInfo = new CategoryInfo();
        categoryInfo.setId(2000072);
        categoryInfo.setName("文艺");
        categoryInfo.setItemType("LiveChannel");
        infoList.add(categoryInfo);
        relationInfo.add(categoryInfo.getIdentity());
        categoryInfo = new CategoryInfo();
        categoryInfo.setId(2000074);
        categoryInfo.setName("旅游");
        categoryInfo.setItemType("LiveChannel");
        infoList.add(categoryInfo);
        relationInfo.add(categoryInfo.getIdentity());
        categoryInfo = new CategoryInfo();
        categoryInfo.setId(2000076);
        categoryInfo.setName("外语");
        categoryInfo.setItemType("LiveChannel");
        infoList.add(categoryInfo);
        relationInfo.add(categoryInfo.getIdentity());
        categoryInfo = new CategoryInfo();
        categoryInfo.setId(2000075);
        categoryInfo.setName("方言");
        categoryInfo.setItemType("LiveChannel");
        infoList.add(categoryInfo);
        relationInfo.add(categoryInfo.getIdentity());

        // The last category keeps the same item type as the others and appears last in the
        // relation.
        categoryInfo = new CategoryInfo();
        categoryInfo.setId(60);
        categoryInfo.setName("网络");
        categoryInfo.setItemType("LiveChannel");
        infoList.add(categoryInfo);
        relationInfo.add(categoryInfo.getIdentity());

        relationInfo.setIdentity(request.getIdentity());
        // Long.MAX_VALUE means the list never reaches a time-based expiry. No update time or
        // lastModified is set on this relation.
        relationInfo.setExpiredTime(Long.MAX_VALUE);
        infoList.add(relationInfo);
        request.setResultList(infoList);
    }

    /**
     * Returns the root object's "region" string. It returns an empty string when the body is null,
     * is not valid JSON, or lacks a string-convertible "region", and it leaves the request
     * unchanged.
     */
    public static String getLocation(RequestIntent request, String result) {
        try {
            if (result == null)
                return "";
            JSONObject jsonObject = new JSONObject(result);
            return jsonObject.getString("region");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}

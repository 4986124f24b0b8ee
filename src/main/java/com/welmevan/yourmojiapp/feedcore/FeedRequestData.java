/*
 * Describes one feed request: which category or stash, search, hashtag, following or popular feed
 * it draws from. It turns that into the request URL and JSON body. The mode predicates read
 * categoryID, feedType, searchString and tagName, and constructUrl and getJsonObject combine them
 * to decide which user fields and filters to send. All constructors go through initialize; the
 * banner, search-featured and category-type values are set only through setters.
 */
package com.welmevan.yourmojiapp.feedcore;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.feedexplorecategory.CategoryType;
import com.welmevan.yourmojiapp.util.Utility;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedRequestData implements Serializable {

    private boolean isFromBanner = false;
    /**
     * Left unset here, so it defaults to false until initialize assigns it.
     */
    private boolean isFromEmotions ;
    private boolean isFromFeatured = false;
    private boolean isFromSearchFeatured = false;
    private boolean isRecentlyShareable = false;

    private String bomWelmevanName;
    private String feedType;
    private String categoryID;
    private String personName;
    private boolean isPublic;
    private boolean isMyStash;
    private String tagName;
    private String searchString;
    private CategoryType categoryType;

    /**
     * Shortest form: no welmevan name, and not from emotions or featured.
     */
    public FeedRequestData(String feedType, String categoryID, String personName, boolean isPublic, boolean isMyStash, String tagName, String searchString, boolean isRecentlyShareable) {
        this.initialize(feedType, categoryID, personName, isPublic, isMyStash, tagName, searchString , isRecentlyShareable , null , false , false);
    }
    public FeedRequestData(String feedType, String categoryID, String personName, boolean isPublic, boolean isMyStash, String tagName, String searchString, boolean isRecentlyShareable , String bomWelmevanName , boolean isFromEmotions) {
        this.initialize(feedType, categoryID, personName, isPublic, isMyStash, tagName, searchString , isRecentlyShareable ,bomWelmevanName , isFromEmotions , false);
    }

    public FeedRequestData(String feedType, String categoryID, String personName, boolean isPublic, boolean isMyStash, String tagName, String searchString, boolean isRecentlyShareable , String bomWelmevanName , boolean isFromEmotions , boolean isFromFeatured) {
        this.initialize(feedType, categoryID, personName, isPublic, isMyStash, tagName, searchString , isRecentlyShareable , bomWelmevanName , isFromEmotions , isFromFeatured);
    }

    public boolean isFromFeatured() {
        return isFromFeatured;
    }

    public void setIsFromFeatured(boolean isFromFeatured) {
        this.isFromFeatured = isFromFeatured;
    }

    public boolean isFromSearchFeatured() {
        return isFromSearchFeatured;
    }

    public void setIsFromSearchFeatured(boolean isFromSearchFeatured) {
        this.isFromSearchFeatured = isFromSearchFeatured;
    }

    public void initialize(String feedType, String categoryID, String personName, boolean isPublic, boolean isMyStash, String tagName, String searchString, boolean isRecentlyShareable , String bomWelmevanName , boolean isFromEmotions , boolean isFromFeatured){
        this.feedType      = feedType;
        this.categoryID    = categoryID;
        this.personName    = personName;
        this.isPublic      = isPublic;
        this.isMyStash     = isMyStash;
        this.tagName       = tagName;
        this.searchString  = searchString;
        this.bomWelmevanName = bomWelmevanName;
        this.isFromEmotions = isFromEmotions;
        this.isFromFeatured = isFromFeatured;
    }

    public String getFeedType() {
        return feedType;
    }

    public String getCategoryID(){
        return categoryID;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public String getTagName() {
        return tagName;
    }

    public String getSearchString() {
        return searchString;
    }

    public String constructUrl(Context context, boolean isYourMoji) {
        String urlString;
        String personName = this.personName;
        String username = null;

        // The user key is only sent for the user's own stashes and the following feed.
        if(isMyAllStash() || isMyPublicStash() || isMyPrivateStash() || isFollowingMode()){
            // Read from shared preferences under the user-key resource string; it becomes the user
            // argument of the feed URL.
            username = Utility.getSharedString(context, context.getString(R.string.fotobomer_user_key));
        }

        // The first argument selects the yourmoji or bomb feed; the person name and welmevan name
        // are passed in both cases.
        if(isYourMoji) {
            urlString = Utility.getNewFeedUrls("yourmoji", username, bomWelmevanName, null, "all", null, personName, null);
        } else {
            urlString = Utility.getNewFeedUrls("bomb", username, bomWelmevanName, null, "all", null, personName, null);

        }
        return urlString;
    }

    /**
     * True only for a non-null category id that names no special list, with no search, tag,
     * following or popular feed set. Example: categoryID "42" with nothing else set gives true,
     * while "all" or "mystash" gives false.
     */
    public boolean isCategoryMode() {
        return !isAllCategory() && !isMyPublicStash() && !isMyPrivateStash() && !isCategoryRecentlyUsed() && !isSearchMode() && !isFollowingMode() && !isTrendingMode() && !isTagFilteringMode() && categoryID != null;
    }

    /**
     * Builds the request body from user credentials, filters, page size, cursors, app version and
     * country. A JSONException stops building at that point and returns the fields put so far.
     */
    public JSONObject getJsonObject(String userName, String userKey, String beforeId, String afterId, int count, Context context) {

        JSONObject json = new JSONObject();

        try {
            String categoryID = this.categoryID;
            if(userName != null) {
                json.put("username", userName);
            }

            if(userKey != null){
                json.put("userkey", userKey);
            }

            // The feed type is sent only for the following ("myFeed") and popular feeds.
            if(feedType != null && (isFollowingMode() || isTrendingMode())){
                json.put("feedType", feedType);
            }

           if(this.categoryID != null){
                // Real categories get score-based ordering and their id; stashes, recently used
                // and "all" send no category.
                if(!isMyPublicStash() && !isMyPrivateStash() && !isCategoryRecentlyUsed() && !isAllCategory()) {
                    json.put("orderType", "scoreBased");
                    json.put("category_id", categoryID);
                }
            }

            if(isTagFilteringMode()) {
                json.put("hashtags", tagName);
            }

            if(isSearchMode())
            {
                json.put("search_term", getSearchString());
            }

            json.put("count",count);
            json.put("forward", 1);
            // Stays empty if the package lookup fails, and is still sent.
            String versionName = "";
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            json.put("appVersion",versionName);

            // An int-shaped cursor such as "120" is sent as a string. Any other value must be JSON
            // object text, since it is parsed into a nested object; bad text throws JSONException,
            // which skips the after, country and appType fields.
            boolean isAnInteger = false;
            try {
                Integer.parseInt( beforeId );
                isAnInteger = true;
            } catch( NumberFormatException e ) {
                isAnInteger = false;
            }

            if(isAnInteger) {
                json.put("before", beforeId);
            } else {
                json.put("before", new JSONObject(beforeId));
            }
            json.put("after", afterId);

            // The country code and the internationalization flag are sent together, and only when
            // a code is available.
            if(Utility.getCountryCode(context) != null) {
                json.put("internationalization", "1");
                json.put("countryCode", Utility.getCountryCode(context));
            }

            json.put("appType", "yourmoji");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Any non-null search string, even an empty one, counts as search, unlike tags, which must be
     * non-empty.
     */
    public boolean isSearchMode() {
        return searchString != null;
    }

    public boolean isTagFilteringMode() {
        return tagName != null && !tagName.isEmpty();
    }

    /**
     * When isMyStash is true, categoryID must be non-null, since these stash checks call equals on
     * it.
     */
    public boolean isMyAllStash() {
        return isMyStash && isPublic && categoryID.equals("all");
    }

    public boolean isMyPublicStash() {
        return isMyStash && isPublic && categoryID.equals("mystash");
    }

    public boolean isMyPrivateStash() {
        return isMyStash && !isPublic && categoryID.equals("mysecretstash");
    }

    public boolean isCategoryRecentlyUsed() {
        return categoryID != null && categoryID.equals("recentlyusedbom");
    }

    /**
     * A stash request with id "all" also counts as the all category, so it skips the category
     * filter.
     */
    public boolean isAllCategory() {
        return categoryID != null && categoryID.equals("all");
    }

    public boolean isTrendingMode() {
        return feedType != null && feedType.equals("popular");
    }

    public boolean isFollowingMode() {
        return feedType != null && feedType.equals("myFeed");
    }

    public boolean isFromEmotions() {
        return isFromEmotions;
    }

    public void setFromEmotions(boolean fromEmotions) {
        isFromEmotions = fromEmotions;
    }

    public boolean isFromBanner() {
        return isFromBanner;
    }

    public void setFromBanner(boolean fromBanner) {
        isFromBanner = fromBanner;
    }

    public boolean isRecentlyShareable() {
        return isRecentlyShareable;
    }

    public void setIsRecentlyShareable(boolean isRecentlyShareable) {
        this.isRecentlyShareable = isRecentlyShareable;
    }

    public CategoryType getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(CategoryType categoryType) {
        this.categoryType = categoryType;
    }
}

/*
 * Converts analytics enums, category ids, booleans and durations into the label strings or bucket
 * numbers attached to events. Most mappers start from a fallback value and overwrite it when a
 * switch case matches, so an unmatched constant returns that fallback. The enum mappers other than
 * sourceViewName switch directly on their argument, so null throws NullPointerException. All
 * methods are static and keep no state.
 */
package com.welmevan.yourmojiapp.flurry;

import com.welmevan.yourmojiapp.model.ElementThumbnail;

public class FlurryHelper {

    /**
     * Maps a linked social network to its label. Both current constants have a case, so the
     * empty-string default is returned only for a constant added without one. Null throws
     * NullPointerException from the switch.
     */
    public static String linkedSocialConnection(LinkedSocialConnection connection) {
        String connectionText = "";
        switch (connection) {
            case Facebook:
                connectionText = "Facebook";
                break;
            case Instagram:
                connectionText = "Instagram";
                break;
            default:
                break;
        }
        return connectionText;
    }
    /**
     * Adding a constant here also needs a case in linkedSocialConnection; otherwise its label is
     * the empty string.
     */
    public enum LinkedSocialConnection {
        Facebook,
        Instagram
    }

    /**
     * Unlike the other mappers, this one accepts null and returns "Source View". SourceViewNone,
     * SourceViewFeedPopular and SourceViewWelmevanSearch have no case and return the same fallback.
     */
    public static String sourceViewName(SourceView view) {
        String viewName = "Source View";
        if (view != null) {
            // Cases are listed in a different order than the enum declares them; the switch
            // dispatches on the constant itself, so this order does not change any result.
            switch(view) {
                case SourceViewBomIt_Welmevan:
                    viewName = "View Welmevan Screen";
                    break;
                case SourceViewBomIt_Bom:
                    viewName = "View Emoji Screen";
                    break;
                case SourceViewFeedFollowing:
                    viewName = "Feed Following";
                    break;
                case SourceViewFeedTrending:
                    viewName = "Feed Trending";
                    break;
                case SourceViewFeedExploreTab:
                    viewName = "Feed Explore Tab";
                    break;
                case SourceViewFeedExploreBomInWelmevanEditor:
                    viewName = "Feed Explore Welmevan Editor";
                    break;
                case SourceViewFeedStashMy:
                    viewName = "Feed My Profile";
                    break;
                case SourceViewFeedSecretStash:
                    viewName = "Feed Secret Stash";
                    break;
                case SourceViewFeedStashOthers:
                    viewName = "Feed Stash Others";
                    break;
                case SourceViewFeedHashTags:
                    viewName = "Feed Hash Tags";
                    break;
                case SourceViewSocialFriends:
                    viewName = "Social Friends";
                    break;
                case SourceViewFolloweeFriends:
                    viewName = "Followees";
                    break;
                case SourceViewSaveBom:
                    viewName = "Post Bom";
                    break;
                case SourceViewSaveWelmevan:
                    viewName = "Post Welmevan";
                    break;
                case SourceViewSaveEmoji:
                    viewName = "Post Emoji";
                    break;
                case SourceViewTab:
                    viewName = "Tab View";
                    break;
                case SourceViewNotifications:
                    viewName = "Notifications";
                    break;
                case SourceViewSocialNetworkList:
                    viewName = "Social Network List";
                    break;
                case SourceViewFollwingList:
                    viewName = "Followees List";
                    break;
                case SourceViewWelmevanEditor:
                    viewName = "Welmevan Editor";
                    break;
                case SourceViewEmojiEditor:
                    viewName = "Emoji Editor";
                    break;
                case SourceViewBomEditor:
                    viewName = "Bom Editor";
                    break;
                case SourceViewFeedSearch:
                    viewName = "Feed Search";
                    break;
                case SourceViewNotificationUserList:
                    viewName = "Notification Users List";
                    break;
                case SourceViewFeedPopularTab:
                    viewName = "Feed Popular";
                    break;
                case SourceViewFeedBrowseAllTab:
                    viewName = "Featured";
                    break;
                case SourceViewFeedMyEmojisTab:
                    viewName = "My Emojis Tab";
                    break;
                case SourceViewFeedEmotionsTab:
                    viewName = "Emotions Tab";
                    break;
                case SourceViewFeedSearchView:
                    viewName = "Search Feed View";
                    break;
                case SourceViewFeedExplore:
                    viewName = "Explore Feed";
                    break;
                case SourceViewFeedBanner:
                    viewName = "Banner Feed";
                    break;
                case SourceViewFeedRecentlyUsed:
                    viewName = "Recently Used Feed";
                    break;
                case SourceViewAppRightMenu:
                    viewName = "AppMenu";
                    break;
                case SourceViewFeedbackSupport:
                    viewName = "Feedback & Support";
                    break;
            }
        }
        return viewName;
    }

    /**
     * Returns the label for how an image was obtained. ImageDataSourceNone has no case and yields
     * the fallback "Image Data Source", and null throws NullPointerException. Camera maps to "Take
     * Photo" and Gallery to "Camera Roll".
     */
    public static String imageDataSourceName(ImageDataSource imageDataSource) {
        String name = "Image Data Source";
        switch (imageDataSource) {
            case ImageDataSourceGoolge:
                name = "Goolge";
                break;
            case ImageDataSourceInstagram:
                name = "Instagram";
                break;
            case ImageDataSourceFacebook:
                name = "Facebook";
                break;
            case ImageDataSourceCamera:
                name = "Take Photo";
                break;
            case ImageDataSourceGallery:
                name = "Camera Roll";
                break;
        }
        return name;
    }

    /**
     * Follows the same pattern for share targets: ShareDestinationNone returns "Share
     * Destination", ShareDestinationMore is reported as "Other", and null throws
     * NullPointerException.
     */
    public static String shareDestinationName(ShareDestination shareDestination) {
        String shareDestinationName = "Share Destination";
        switch (shareDestination) {
            case ShareDestinationMessage:
                shareDestinationName = "Message";
                break;
            case ShareDestinationTwitter:
                shareDestinationName = "Twitter";
                break;
            case ShareDestinationFacebook:
                shareDestinationName = "Facebook";
                break;
            case ShareDestinationInstagram:
                shareDestinationName = "Instagram";
                break;
            case ShareDestinationMore:
                shareDestinationName = "Other";
                break;
            case ShareDestinationWhatsapp:
                shareDestinationName = "WhatsApp";
                break;
            case ShareDestinationCameraRoll:
                shareDestinationName = "Camera Roll";
                break;
        }
        return shareDestinationName;
    }

    /**
     * Labels an element type from ElementThumbnail; any constant without a case here returns
     * "ElementType". ElementTypeBom is reported as "Emoji", not "Bom".
     */
    public static String elementTypeName(ElementThumbnail.ElementType elementType) {
        String typeName = "ElementType";
        switch (elementType) {
            case ElementTypeWelmevan:
                typeName = "Welmevan";
                break;
            case ElementTypeBackground:
                typeName = "Background";
                break;
            case ElementTypeBom:
                typeName = "Emoji";
                break;
        }
        return typeName;
    }

    /**
     * Every BomAddedType constant has a case, so the "Bom Added Type" fallback is returned only
     * for a constant added later without one. Null throws NullPointerException.
     */
    public static String bomAddedTypeName(BomAddedType bomAddedType) {
        String bomAddedTypeString = "Bom Added Type";
        switch (bomAddedType) {
            case BomAddedTypeCreateBom:
                bomAddedTypeString = "Create Bom";
                break;
            case BomAddedTypeBomIt:
                bomAddedTypeString = "Bom It";
                break;
            case BomAddedTypeEditorMode:
                bomAddedTypeString = "Editor Mode";
                break;

        }
        return bomAddedTypeString;
    }

    /**
     * Turns a category id into a display name. The three built-in ids get fixed labels, null
     * becomes "all", and any other id is returned unchanged: "mystash" gives "My Stash" while
     * "sports" gives "sports". Matching is exact and case-sensitive, so "MyStash" passes through
     * as is.
     */
    public static String stringForCategoryID(String categoryID) {
        // The null check is required because a switch on a null String throws
        // NullPointerException.
        if (categoryID != null) {
            switch (categoryID) {
                case "mystash":
                    categoryID = "My Stash";
                    break;
                case "mysecretstash":
                    categoryID = "My Secret Stash";
                    break;
                case "recentlyusedbom":
                    categoryID = "Recently Used";
                    break;
            }
        } else {
            categoryID = "all";
        }
        return categoryID;
    }

    /**
     * The fallback equals the WelmevanEditor string, so an unmatched constant is logged the same
     * way as that destination. Null throws NullPointerException.
     */
    public static String bomItDestinationSource(BomItDestination bomItDestination) {
        String bomItDestinationString = "Welmevan Editor";
        switch (bomItDestination) {
            case BomItDestinationWelmevanEditor:
                bomItDestinationString = "Welmevan Editor";
                break;
            case BomItDestinationEmojiEditor:
                bomItDestinationString = "Emoji Editor";
                break;
        }
        return bomItDestinationString;
    }

    /**
     * Renders a flag as "Yes" or "No" so it can be stored in the string-to-string parameter map.
     */
    public static String stringForBool(boolean bool) {
        String stringForBool = "No";
        if (bool) {
            stringForBool = "Yes";
        }
        return stringForBool;
    }

    /**
     * Buckets a duration into ranges 1 to 7 with inclusive upper bounds: up to 2 gives 1, (2,5]
     * gives 2, (5,10] gives 3, (10,15] gives 4, (15,25] gives 5, (25,40] gives 6, and above 40
     * gives 7. For example 12.5 gives 4, 40 gives 6 and 40.01 gives 7.
     */
    public static int timeRangeForTime(double timeInterval) {
        // Zero and negative values take the first branch; NaN fails every comparison and keeps
        // this initial 1.
        int timeRange = 1;
        if (timeInterval <= 2) {
            timeRange = 1;
        } else if (timeInterval > 2 && timeInterval <= 5) {
            timeRange = 2;
        } else if (timeInterval > 5 && timeInterval <= 10) {
            timeRange = 3;
        } else if (timeInterval > 10 && timeInterval <= 15) {
            timeRange = 4;
        } else if (timeInterval > 15 && timeInterval <= 25) {
            timeRange = 5;
        } else if (timeInterval > 25 && timeInterval <= 40) {
            timeRange = 6;
        } else if (timeInterval > 40) {
            timeRange = 7;
        }
        return timeRange;
    }

    public enum BomItDestination {
        BomItDestinationWelmevanEditor,
        BomItDestinationEmojiEditor
    }

    public enum BomAddedType {
        BomAddedTypeCreateBom,
        BomAddedTypeBomIt,
        BomAddedTypeEditorMode
    }

    public enum ShareDestination {
        ShareDestinationNone,
        ShareDestinationMessage,
        ShareDestinationTwitter,
        ShareDestinationFacebook,
        ShareDestinationInstagram,
        ShareDestinationMore,
        ShareDestinationWhatsapp,
        ShareDestinationCameraRoll
    }

    public enum ImageDataSource {
        ImageDataSourceNone,
        ImageDataSourceGoolge,
        ImageDataSourceInstagram,
        ImageDataSourceFacebook,
        ImageDataSourceCamera,
        ImageDataSourceGallery
    }

    /**
     * Lists the screens an event can be attributed to. sourceViewName labels every constant except
     * the three named on that method, so a new constant needs a case there or it is logged as
     * "Source View".
     */
    public enum SourceView {
        SourceViewNone,
        SourceViewBomIt_Welmevan,
        SourceViewBomIt_Bom,
        SourceViewFeedPopular,
        SourceViewFeedFollowing,
        SourceViewFeedTrending,
        SourceViewFeedExploreTab,
        SourceViewFeedExplore,
        /**
         * Labeled "Featured" by sourceViewName rather than by a name based on the constant.
         */
        SourceViewFeedBrowseAllTab,
        SourceViewFeedSearchView,
        /**
         * This tab constant, not SourceViewFeedPopular, is the one labeled "Feed Popular".
         */
        SourceViewFeedPopularTab,
        SourceViewFeedMyEmojisTab,
        SourceViewFeedEmotionsTab,
        SourceViewFeedExploreBomInWelmevanEditor,
        /**
         * Labeled "Feed My Profile" rather than with a stash label.
         */
        SourceViewFeedStashMy,
        SourceViewFeedSecretStash,
        SourceViewFeedStashOthers,
        SourceViewFeedHashTags,
        SourceViewNotifications,
        SourceViewSocialFriends,
        SourceViewFolloweeFriends,
        SourceViewFeedSearch,
        SourceViewSaveWelmevan,
        SourceViewSaveBom,
        SourceViewSaveEmoji,
        SourceViewTab,
        SourceViewFollwingList,
        SourceViewSocialNetworkList,
        SourceViewWelmevanEditor,
        SourceViewEmojiEditor,
        SourceViewBomEditor,
        SourceViewWelmevanSearch,
        SourceViewNotificationUserList,
        SourceViewFeedBanner,
        SourceViewFeedRecentlyUsed,
        /**
         * Labeled "AppMenu", with no space, unlike the other multi-word labels.
         */
        SourceViewAppRightMenu,
        SourceViewFeedbackSupport
    }
}

/*
 * Defines the analytics events the app reports, each as a static nested class that keeps its data
 * in public fields and turns it into string parameters. Callers set the fields, and the timed or
 * non-timed base classes drive the rest: getEventName gives the name the event is logged under,
 * and updateParamsDict copies the fields into the shared map returned by getHashMap. That copy
 * nearly always happens after the superclass has added its own entries. The fields are read only
 * when updateParamsDict runs, so they must be set before it is called. Enum, category and boolean
 * values pass through FlurryHelper converters, while counts are turned into text with
 * String.valueOf or string concatenation.
 */
package com.welmevan.yourmojiapp.flurry;

import com.welmevan.yourmojiapp.model.ElementThumbnail;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds no state of its own and only groups the event classes. They are static, so each can be
 * created without an outer instance.
 */
public class YourMojiFlurryAllEvents {

    public static class FlurryEventBomItViewedBom extends FlurryEventNonTimedBase {

        /**
         * Read only inside updateParamsDict, so it must be assigned before parameters are built;
         * if left unset it is null, and whatever sourceViewName returns for null is what gets
         * stored.
         */
        public FlurryHelper.SourceView sourceView;
        public String category;

        @Override
        public void updateParamsDict() {
            // The base entries are written first, so a key written below replaces any base entry
            // with the same name rather than the other way round; most events in this file follow
            // this order.
            super.updateParamsDict();
            HashMap<String, String> params = getHashMap();
            params.put("sourceView", FlurryHelper.sourceViewName(sourceView));
            // The category arrives as a raw ID string and is mapped through stringForCategoryID,
            // not stored as given.
            params.put("category", FlurryHelper.stringForCategoryID(category));
        }

        @Override
        public String getEventName() {
            return "View Emoji Screen";
        }
    }

    /**
     * Inherits the item-created base, which adds no parameters, so imageDataSource is the only key
     * this event adds.
     */
    public static class FlurryAllEventBomCreated extends FlurryAllEventItemCreatedBase {

        public FlurryHelper.ImageDataSource imageDataSource;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("imageDataSource", FlurryHelper.imageDataSourceName(imageDataSource));
        }

        @Override
        public String getEventName() {
            return "Emoji Cut out Created";
        }
    }

    /**
     * Shared parent of the edited-emoji creation events; it supplies the count parameters, and
     * FlurryAllEventEmojiCreated supplies the event name.
     */
    public static class FlurryAllEventWelmevanEmojiCreatedBase extends FlurryAllEventItemCreatedBase {

        public int usedToolCountLayer;
        public int usedToolCountText;
        public int usedToolCountEraser;

        public int objectCountsText;
        public int objectCountsBom;

        @Override
        public void updateParamsDict() {
            // Unlike the other events, this writes its own keys before calling super, so if a
            // superclass writes a key with the same name, the superclass value is the one that
            // stays.
            HashMap<String, String> params = getHashMap();

            // Counts are stored as decimal text; a field that was never set keeps the int default
            // 0 and is stored as "0".
            params.put("Layer Tool Use Count", String.valueOf(usedToolCountLayer));
            params.put("Text Object Count", String.valueOf(objectCountsText));
            params.put("Emoji Object Count", String.valueOf(objectCountsBom));

            super.updateParamsDict();
        }
    }

    /**
     * Its updateParamsDict only forwards to FlurryEventNonTimedBase, so the class adds no
     * parameters; it gives the created-item events a common type.
     */
    public static class FlurryAllEventItemCreatedBase extends FlurryEventNonTimedBase {

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
        }
    }

    /**
     * Parameters are built through a chain: FlurryAllEventWelmevanEmojiCreatedBase writes its
     * three count keys, then FlurryAllEventItemCreatedBase and FlurryEventNonTimedBase run, and
     * this override adds nothing further.
     */
    public static class FlurryAllEventEmojiCreated extends FlurryAllEventWelmevanEmojiCreatedBase {

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
        }

        @Override
        public String getEventName() {
            return "Emoji (Edited) Created";
        }
    }

    /**
     * Records three values, each converted by its own FlurryHelper method before it is stored.
     */
    public static class FlurryAllEventBomItPerformed extends FlurryEventNonTimedBase {
        public FlurryHelper.BomItDestination bomItDestination;
        public  ElementThumbnail.ElementType elementType;
        public  FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            HashMap<String, String> params = getHashMap();
            // Keys are matched exactly as strings, so "Element Type" and "Destination" keep their
            // spaced, capitalised spelling next to the camel-case "sourceView" key.
            params.put("Element Type", FlurryHelper.elementTypeName(elementType));
            params.put("Destination", FlurryHelper.bomItDestinationSource(bomItDestination));
            params.put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "Emoji Editor Accessed";
        }
    }

    /**
     * Same element-type and source-view keys as the performed event above, but logged under its
     * own name.
     */
    public static class FlurryAllEventStashItPerformed extends FlurryEventNonTimedBase {
        public  ElementThumbnail.ElementType elementType;
        public FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            HashMap<String, String> params = getHashMap();
            params.put("Element Type", FlurryHelper.elementTypeName(elementType));
            params.put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "Save to My Emojis";
        }
    }

    /**
     * Non-timed half of a pair; FlurryEventMyEmojisViewedTimed carries the same sourceView key.
     */
    public static class FlurryEventMyEmojisViewed extends FlurryEventNonTimedBase {

        public FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "My Emojis Viewed";
        }
    }

    /**
     * Built on FlurryEventTimedBase and logged under a separate name ending in " - Timed", so it
     * is counted apart from the non-timed My Emojis event even though its parameters match.
     */
    public static class FlurryEventMyEmojisViewedTimed extends FlurryEventTimedBase {

        public FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "My Emojis Viewed - Timed";
        }
    }

    /**
     * The override only forwards to super, so the event carries the base parameters alone.
     */
    public static class FlurryEventSubmitEmojisViewed extends FlurryEventNonTimedBase {

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
        }

        @Override
        public String getEventName() {
            return "Submit Emoji Viewed";
        }
    }

    /**
     * Like the submit event above, this adds no parameters of its own.
     */
    public static class FlurryEventEmojiPackViewed extends FlurryEventNonTimedBase {

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
        }

        @Override
        public String getEventName() {
            return "Emoji Pack Viewed";
        }
    }

    /**
     * Non-timed half of the popular-feed pair; the timed class below stores the same sourceView
     * key.
     */
    public static class FlurryEventPopularFeedViewed extends FlurryEventNonTimedBase {
        public FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "Popular Feed Viewed";
        }
    }

    /**
     * Timed counterpart of the popular-feed event, distinguished only by its base class and name
     * suffix.
     */
    public static class FlurryEventPopularFeedViewedTimed extends FlurryEventTimedBase {
        public FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "Popular Feed Viewed - Timed";
        }
    }

    /**
     * The browse-all events are logged under names starting with "Featured", so reports list them
     * by that name, not by the class name.
     */
    public static class FlurryEventBrowseAllFeedViewed extends FlurryEventNonTimedBase {
        public FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "Featured Viewed";
        }
    }

    /**
     * Timed counterpart of the browse-all event, with the same sourceView parameter.
     */
    public static class FlurryEventBrowseAllFeedViewedTimed extends FlurryEventTimedBase {
        public FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "Featured Viewed - Timed";
        }
    }

    /**
     * Non-timed half of the emotions-feed pair.
     */
    public static class FlurryEventEmotionsFeedViewed extends FlurryEventNonTimedBase {
        public FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "Emotions Feed Viewed";
        }
    }

    /**
     * Timed counterpart of the emotions-feed event.
     */
    public static class FlurryEventEmotionsFeedViewedTimed extends FlurryEventTimedBase {
        public FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "Emotions Feed Viewed - Timed";
        }
    }

    /**
     * Each category-view event stores the converted category under the same "category" key, and
     * they are told apart only by their event names.
     */
    public static class FlurryEventViewBrowseAllCategory extends FlurryEventNonTimedBase {

        public String category;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("category", FlurryHelper.stringForCategoryID(category));
        }

        @Override
        public String getEventName() {
            return "View Featured Category";
        }
    }

    /**
     * Same category handling as the featured-category event; only the event name differs.
     */
    public static class FlurryEventViewEmotionsCategory extends FlurryEventNonTimedBase {
        public String category;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("category", FlurryHelper.stringForCategoryID(category));
        }

        @Override
        public String getEventName() {
            return "View Emotions See More";
        }
    }

    /**
     * Same category handling again, under the explore-category name.
     */
    public static class FlurryEventViewExploreCategory extends FlurryEventNonTimedBase {
        public String category;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("category", FlurryHelper.stringForCategoryID(category));
        }

        @Override
        public String getEventName() {
            return "View Explore Category";
        }
    }

    /**
     * Timed event whose only extra parameter is the converted source view.
     */
    public static class FlurryEventAppMenuViewedTimed extends FlurryEventTimedBase {

        public FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "App Menu Viewed - Timed";
        }
    }

    /**
     * Overrides only getEventName, so its parameters are exactly those the non-timed base
     * produces.
     */
    public static class FlurryEventShareKeyboard extends FlurryEventNonTimedBase {

        @Override
        public String getEventName() {
            return "Keyboard Shared";
        }
    }

    /**
     * Name-only event; the settings screen also has a timed variant below.
     */
    public static class FlurryEventAppSettingsViewed extends FlurryEventNonTimedBase {

        @Override
        public String getEventName() {
            return "Settings Viewed";
        }
    }

    /**
     * Timed variant that also adds no parameters to those of its base.
     */
    public static class FlurryEventAppSettingsViewedTimed extends FlurryEventTimedBase {

        @Override
        public String getEventName() {
            return "Settings Viewed - Timed";
        }
    }

    /**
     * Name-only event with a timed variant that follows.
     */
    public static class FlurryEventFeedBackSupportViewed extends FlurryEventNonTimedBase {

        @Override
        public String getEventName() {
            return "Feedback & Support Viewed";
        }
    }

    public static class FlurryEventFeedBackSupportViewedTimed extends FlurryEventTimedBase {

        @Override
        public String getEventName() {
            return "Feedback & Support Viewed - Timed";
        }
    }

    public static class FlurryEventGotoWelmevan extends FlurryEventNonTimedBase {
        /**
         * An unset field keeps the boolean default false, which is what gets converted and stored.
         */
        public boolean isUserHaveWelmevan;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            // The key is "userHasWelmevanApp" while the field is isUserHaveWelmevan. Reports use the
            // key, not the field name.
            getHashMap().put("userHasWelmevanApp", FlurryHelper.stringForBool(isUserHaveWelmevan));
        }

        @Override
        public String getEventName() {
            return "Goto Welmevan App";
        }
    }

    /**
     * Name-only event paired with the timed class below.
     */
    public static class FlurryEventExploreFeedViewed extends FlurryEventNonTimedBase {

        @Override
        public String getEventName() {
            return "Explore Categories List Viewed";
        }
    }

    public static class FlurryEventExploreFeedViewedTimed extends FlurryEventTimedBase {

        @Override
        public String getEventName() {
            return "Explore Categories List Viewed - Timed";
        }
    }

    /**
     * Stores the kind of addition and the source view, each converted by its own FlurryHelper
     * method.
     */
    public static class FlurryEventBomAdded extends FlurryEventNonTimedBase {
        public FlurryHelper.SourceView sourceView;
        public FlurryHelper.BomAddedType bomAddedType;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            HashMap<String, String> params = getHashMap();
            params.put("bomAddedType", FlurryHelper.bomAddedTypeName(bomAddedType));
            params.put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "Emoji Added";
        }
    }

    public static class FlurryEventMakeEmojiTutorialTimed extends FlurryEventTimedBase {

        /**
         * Raw duration; only the range produced by FlurryHelper.timeRangeForTime is stored, never
         * this number itself.
         */
        public double totalTime;
        public FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            HashMap<String, String> params = getHashMap();
            // Concatenating with "" turns the helper's result into a String whatever its type; a
            // null result would become the text "null" rather than a null value.
            params.put("Time Spent", ""+ FlurryHelper.timeRangeForTime(totalTime));
            params.put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "How to Make Emoji Tutorial - Timed";
        }
    }

    public static class FlurryEventEmojiPackShared extends FlurryEventNonTimedBase {

        /**
         * Stored under "Emoji Count"; the share-pack event further down uses a different key,
         * "Emojis Count", so the two are separate parameters.
         */
        public int emojisCount;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            // Concatenation gives the same text as String.valueOf; for example 12 becomes "12".
            getHashMap().put("Emoji Count", ""+emojisCount);
        }

        @Override
        public String getEventName() {
            return "User Emoji Pack Shared by Deeplink";
        }
    }

    /**
     * Name-only event, logged apart from the pack-shared event so that picks are counted
     * separately.
     */
    public static class FlurryEventEmojiPackSharedEmojiPicked extends FlurryEventNonTimedBase {

        @Override
        public String getEventName() {
            return "Emoji Picked:User Emoji Pack Shared by Deeplink";
        }
    }

    /**
     * Same Time Spent and sourceView handling as the emoji tutorial event, under a different name.
     */
    public static class FlurryEventKeyboardInstallationTutorialViewedTimed extends FlurryEventTimedBase {

        public double totalTime;
        public FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            HashMap<String, String> params = getHashMap();
            // The range text goes through the same concatenation as in the emoji tutorial event,
            // including its "null" case.
            params.put("Time Spent", ""+ FlurryHelper.timeRangeForTime(totalTime));
            params.put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "Keyboard Installation Tutorial - Timed";
        }
    }

    /**
     * The category ID field here is named categoryID, but it is stored under the same "category"
     * key as the other category events.
     */
    public static class FlurryEventShareCategoryViewed extends FlurryEventNonTimedBase {
        public int shareCount;
        public String categoryID;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            HashMap<String, String> params = getHashMap();
            params.put("Share Count", String.valueOf(shareCount));
            params.put("category", FlurryHelper.stringForCategoryID(categoryID));
        }

        @Override
        public String getEventName() {
            return "Share Category Viewed";
        }
    }

    /**
     * Stores only the converted share destination.
     */
    public static class FlurryEventShareCategoryPerformed extends FlurryEventNonTimedBase {
        public FlurryHelper.ShareDestination shareDestination;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("shareDestination", FlurryHelper.shareDestinationName(shareDestination));
        }

        @Override
        public String getEventName() {
            return "Share Category Performed";
        }
    }

    /**
     * Both counts default to 0 and are stored as decimal text under their own keys.
     */
    public static class FlurryEventShareEmojiPackViewed extends FlurryEventNonTimedBase {
        public int emojisCount;
        public int shareCount;


        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            HashMap<String, String> params = getHashMap();
            params.put("Emojis Count", String.valueOf(emojisCount));
            params.put("Share Count", String.valueOf(shareCount));
        }

        @Override
        public String getEventName() {
            return "Share Emoji Pack Viewed";
        }
    }

    /**
     * Same single shareDestination parameter as the category share event, under the emoji-pack
     * name.
     */
    public static class FlurryEventShareEmojiPackPerformed extends FlurryEventNonTimedBase {
        public FlurryHelper.ShareDestination shareDestination;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("shareDestination", FlurryHelper.shareDestinationName(shareDestination));
        }

        @Override
        public String getEventName() {
            return "Share Emoji Pack Performed";
        }
    }

    /**
     * Only the source view is recorded, not the search text.
     */
    public static class FlurryEventViewSearchPerformed extends FlurryEventNonTimedBase {
        public FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "Search Perfomed";
        }
    }

    /**
     * Non-timed half of the search-feed pair.
     */
    public static class FlurryEventSearchFeedViewed extends FlurryEventNonTimedBase {
        public FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "Search Feed Viewed";
        }
    }

    /**
     * Timed counterpart of the search-feed event.
     */
    public static class FlurryEventSearchFeedViewedTimed extends FlurryEventTimedBase {
        public FlurryHelper.SourceView sourceView;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("sourceView", FlurryHelper.sourceViewName(sourceView));
        }

        @Override
        public String getEventName() {
            return "Search Feed Viewed - Timed";
        }
    }

    /**
     * The converted network is stored under the key "Network".
     */
    public static class FlurryEventLinkedSocialConnection extends FlurryEventNonTimedBase {
        public FlurryHelper.LinkedSocialConnection linkedSocialConnection;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("Network", FlurryHelper.linkedSocialConnection(linkedSocialConnection));
        }

        @Override
        public String getEventName() {
            return "Linked Social Network";
        }
    }

    /**
     * Same category conversion and key as the other category events.
     */
    public static class FlurryEventViewBannerCategory extends FlurryEventNonTimedBase {
        public String category;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            getHashMap().put("category", FlurryHelper.stringForCategoryID(category));
        }

        @Override
        public String getEventName() {
            return "View Banner Category";
        }
    }

    /**
     * The override only forwards to super; this event and the cancel event below are separate
     * outcomes of the shared-pack flow, told apart only by name.
     */
    public static class FlurryEventSelectEmojiPackShared extends FlurryEventNonTimedBase {

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
        }

        @Override
        public String getEventName() {
            return "Select:User Emoji Pack Shared by Deeplink";
        }
    }

    /**
     * Adds no parameters; only the "Cancel:" name prefix separates it from the select event.
     */
    public static class FlurryEventCancelEmojiPackShared extends FlurryEventNonTimedBase {

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
        }

        @Override
        public String getEventName() {
            return "Cancel:User Emoji Pack Shared by Deeplink";
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Detailed Events

    public static class FlurryEventEmojiEditorTimed extends FlurryEventEditorTimed{

        /**
         * Raw editor duration, stored only as a range label. This class extends
         * FlurryEventEditorTimed, which writes its own "Created" entry before this override runs.
         */
        public double totalTime;

        @Override
        public void updateParamsDict() {
            // Super must run first: FlurryEventEditorTimed writes "Created" from stringForBool,
            // and the put below replaces it. For example, isCreated false gives "Quit" and true
            // gives "Yes", so this event never keeps the helper's value for that key.
            super.updateParamsDict();
            HashMap<String, String> params = getHashMap();
            params.put("Created", isCreated ? "Yes": "Quit");
            params.put("Time Spent", ""+FlurryHelper.timeRangeForTime(totalTime));
        }

        @Override
        public String getEventName() {
            return "Emoji (Edited) Creation All Steps - Timed";
        }
    }

    /**
     * Records where the share came from and where it went, plus a free-text detail.
     */
    public static class FlurryEventEmojiShare extends FlurryEventNonTimedBase {
        public FlurryHelper.SourceView sourceView;
        public FlurryHelper.ShareDestination shareDestination;
        public String destinationDetail;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            HashMap<String, String> params = getHashMap();
            params.put("sourceView", FlurryHelper.sourceViewName(sourceView));
            params.put("shareDestination", FlurryHelper.shareDestinationName(shareDestination));
            // Stored as given with no conversion; if never set, null is stored as the value.
            params.put("destinationDetail", destinationDetail);
        }

        @Override
        public String getEventName() {
            return "Emoji Shared";
        }
    }

    /**
     * Here shareDestination is a plain String, not the ShareDestination enum, so it is stored
     * exactly as the caller set it.
     */
    public static class FlurryEventEmojiShareFloatingIcon extends FlurryEventNonTimedBase {
        public FlurryHelper.SourceView sourceView;
        public String shareDestination;
        public String destinationDetail;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            HashMap<String, String> params = getHashMap();
            params.put("sourceView", FlurryHelper.sourceViewName(sourceView));
            // No helper is involved, so the caller's spelling is what reports see, and an unset
            // value is stored as null.
            params.put("shareDestination", shareDestination);
            params.put("destinationDetail", destinationDetail);
        }

        @Override
        public String getEventName() {
            return "Emoji Shared Floating Icon";
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Base Events

    public static class FlurryEventEditorTimed extends FlurryEventTimedBase {

        /**
         * Read by updateParamsDict below and by FlurryEventEmojiEditorTimed, which overwrites the
         * resulting "Created" entry with its own wording.
         */
        public boolean isCreated;

        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
            // Stores the flag through stringForBool; subclasses that call super first can replace
            // this entry.
            getHashMap().put("Created", FlurryHelper.stringForBool(isCreated));
        }
    }

    /**
     * Name-only timed event; its parameters are those of FlurryEventTimedBase.
     */
    public static class FlurryEventRefineBomTimed extends FlurryEventTimedBase {

        @Override
        public String getEventName() {
            return "Refine Bom - Timed";
        }
    }

    /**
     * Name-only timed event, alongside the refine event above.
     */
    public static class FlurryEventKeepRemoveBomTimed extends FlurryEventTimedBase {

        @Override
        public String getEventName() {
            return "Keep Remove Bom - Timed";
        }
    }

    // other
    public static class FlurryEventAppNewLaunchedTimed extends FlurryEventTimedBase implements Serializable {

        /**
         * The only class in this file declared Serializable. By Java serialization rules, fields
         * of any superclass that is not itself Serializable are not written, and on reading they
         * are reset by that superclass's no-argument constructor.
         */
        @Override
        public String getEventName() {
            return "App New Launched - Timed";
        }

        /**
         * Only forwards to super, so the event sends the timed base's parameters alone.
         */
        @Override
        public void updateParamsDict() {
            super.updateParamsDict();
        }
    }

}

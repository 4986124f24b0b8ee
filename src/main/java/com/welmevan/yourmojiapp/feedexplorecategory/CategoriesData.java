/*
 * Holds process-wide static lists of category records and builds the combined explore list used by
 * the categories screen. addExtraExploreCategories puts up to four local entries first, chosen by
 * flags, then appends every entry of serverCategorieslist in its stored order; the list fragment
 * calls it when its view is created and again whenever a categories-fetched broadcast arrives.
 * Each find method scans one static list in order and returns the first entry whose id equals the
 * given string, or null. All of this state is static, so every caller shares the same lists.
 */
package com.welmevan.yourmojiapp.feedexplorecategory;

import android.content.Context;

import com.welmevan.yourmojiapp.R;
import com.welmevan.yourmojiapp.categories.BannerCategory;
import com.welmevan.yourmojiapp.categories.EmotionCategory;
import com.welmevan.yourmojiapp.categories.ExploreCategory;
import com.welmevan.yourmojiapp.categories.FeaturedCategory;

import java.util.ArrayList;

public class CategoriesData {

	public static ArrayList<ExploreCategory> categoriesItemsArray = new ArrayList<ExploreCategory>();
	public static ArrayList<BannerCategory> categoriesItemsBanner = new ArrayList<BannerCategory>();
	public static ArrayList<ExploreCategory> serverCategorieslist = new ArrayList<ExploreCategory>();
	public static ArrayList<EmotionCategory> categoryItemsEmotions = new ArrayList<EmotionCategory>();
	public static ArrayList<FeaturedCategory> categoryItemsFeatured = new ArrayList<FeaturedCategory>();
	public static ArrayList<FeaturedCategory> categoryItemsSearchFeatured = new ArrayList<>();
	public static boolean featuredFetchInProgress = false;

	/**
	 * Returns a new list on each call, in the fixed order new content, stash, secret stash,
	 * recently used, then the server entries. The ids set here are the keys other code matches on;
	 * addFragment, for example, switches on "mystash" and "mysecretstash". Example: showAll true,
	 * the other three flags false and three server entries gives four items, with "all" at index
	 * 0.
	 */
	public static ArrayList<ExploreCategory> addExtraExploreCategories(Context context, boolean showAll,
			boolean showMyStash, boolean showMySecretStash, boolean showRecentlyUsedCategory, boolean showOnlyTaggable) {
		ArrayList<ExploreCategory> list = new ArrayList<ExploreCategory>();
		if (showAll) {
			ExploreCategory exploreCategoryAll = new ExploreCategory();
			exploreCategoryAll.setCategoryName(context.getResources().getString(R.string.new_content_header_title));
			exploreCategoryAll.setCategoryId("all");
			exploreCategoryAll.setLocalImageName(R.drawable.ios_new_content);
			list.add(exploreCategoryAll);
		}
		if (showMyStash) {
			ExploreCategory exploreCategoryMyStash = new ExploreCategory();
			exploreCategoryMyStash.setCategoryName("My Stash");
			exploreCategoryMyStash.setCategoryId("mystash");
			exploreCategoryMyStash.setLocalImageName(R.drawable.selector_image);
			list.add(exploreCategoryMyStash);
		}
		if (showMySecretStash) {
			ExploreCategory exploreCategoryMySecretStash = new ExploreCategory();
			exploreCategoryMySecretStash.setCategoryName("My Secret Stash");
			exploreCategoryMySecretStash.setCategoryId("mysecretstash");
			exploreCategoryMySecretStash.setLocalImageName(R.drawable.selector_image);
			list.add(exploreCategoryMySecretStash);
		}
		if (showRecentlyUsedCategory) {
			ExploreCategory exploreCategoryMyRecentlyUsed = new ExploreCategory();
			exploreCategoryMyRecentlyUsed.setCategoryName(context.getResources().getString(
					R.string.my_emoji_recently_used_text));
			exploreCategoryMyRecentlyUsed.setCategoryId("recentlyusedbom");
			exploreCategoryMyRecentlyUsed.setLocalImageName(R.drawable.selector_image);
			list.add(exploreCategoryMyRecentlyUsed);
		}
		// Entries are added by reference, so changing an item in the returned list also changes it
		// in serverCategorieslist.
		for (ExploreCategory exploreCategory2 : serverCategorieslist) {
			list.add(exploreCategory2);
		}

		return list;
	}

	/**
	 * Searches categoriesItemsArray, building it with all four local entries first if the field is
	 * null. The loop resets result to null after every mismatch, so a search that finds nothing
	 * returns null rather than the last element. Any exception also yields null.
	 */
	public static ExploreCategory findExploreCategory(Context context, String categoryId) {
		ExploreCategory result = null;
		try {

			if (categoriesItemsArray == null) {
				categoriesItemsArray = addExtraExploreCategories(context, true, true, true, true, false);
			}
			for (int i = 0; i < categoriesItemsArray.size(); i++) {
				result = categoriesItemsArray.get(i);
				// equals is called on the stored id, so a null categoryId never matches. A null
				// stored id throws, and the catch turns that into a null result.
				if (result.getCategoryId().equals(categoryId)) {
					break;
				} else {
					result = null;
				}
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	public static FeaturedCategory findFeaturedCategory(String categoryId) {
		FeaturedCategory result = null;
		try {
			for (int i = 0; i < categoryItemsFeatured.size(); i++) {
				result = categoryItemsFeatured.get(i);
				if (result.getCategoryId().equals(categoryId)) {
					break;
				} else {
					result = null;
				}
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	/**
	 * The search text is compared exactly and case-sensitively with each entry's category id, not
	 * with its name.
	 */
	public static FeaturedCategory findSearchFeaturedCategory(String searchText) {
		FeaturedCategory result = null;
		try {
			for (int i = 0; i < categoryItemsSearchFeatured.size(); i++) {
				result = categoryItemsSearchFeatured.get(i);
				if (result.getCategoryId().equals(searchText)) {
					break;
				} else {
					result = null;
				}
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	public static EmotionCategory findEmotionCategory(String categoryId) {
		EmotionCategory result = null;
		try {

			for (int i = 0; i < categoryItemsEmotions.size(); i++) {
				result = categoryItemsEmotions.get(i);
				if (result.getCategoryId().equals(categoryId)) {
					break;
				} else {
					result = null;
				}
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	public static BannerCategory findBannerCategory(String categoryId) {
		BannerCategory result = null;
		try {

			for (int i = 0; i < categoriesItemsBanner.size(); i++) {
				result = categoriesItemsBanner.get(i);
				if (result.getCategoryId().equals(categoryId)) {
					break;
				} else {
					result = null;
				}
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
}

/*
 * Enumerates the kinds of category a CategoryItem can carry.
 */
package com.welmevan.yourmojiapp.feedexplorecategory;

public enum CategoryType {
    PromotedCategory, DeeplinkEnabledCategory, LocationCategory, PopularCategory, GeneralCategory;

}

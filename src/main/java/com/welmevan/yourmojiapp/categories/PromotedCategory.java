package com.welmevan.yourmojiapp.categories;

/** Featured category of the server's Promoted type: a sponsored category. */
public class PromotedCategory extends FeaturedCategory {
}

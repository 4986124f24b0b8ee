package com.welmevan.yourmojiapp.categories;

/** Featured category of the server's Location type: a category for the user's country. */
public class LocationCategory extends FeaturedCategory {
}

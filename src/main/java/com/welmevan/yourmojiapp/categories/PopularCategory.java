package com.welmevan.yourmojiapp.categories;

/** Featured category of the server's Popular type: the popular category. */
public class PopularCategory extends FeaturedCategory {
}

package com.welmevan.yourmojiapp.categories;

/** Featured category of the server's General type: an ordinary featured category. */
public class GeneralCategory extends FeaturedCategory {
}

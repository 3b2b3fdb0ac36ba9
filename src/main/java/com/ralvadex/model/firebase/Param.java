/*
 * Collects parameter names for analytics events as public static strings, covering the sign-in
 * provider, rating, favorites, user and category ids, screen, poem, search, link and notification
 * details.
 */
package com.ralvadex.model.firebase;

public class Param {

    public static String PROVIDER = "provider";

    public static String RATING = "app_rating";

    public static String FAVORITE_DAYS = "favorite_days";

    /**
     * This has the same text as Event.FAVORITE_POEM; changing either value alone makes the two
     * differ.
     */
    public static String FAVORITE_POEM = "favorite_poem";

    public static String USER_ID = "user_id";

    public static String CATEGORY_ID = "category_id";

    public static String CATEGORY_NAME = "category_name";

    public static String SUBCATEGORY_ID = "subcategory_id";

    public static String SUBCATEGORY_NAME = "subcategory_name";

    public static String SCREEN = "screen";

    public static String TYPE = "type";

    public static String POEM_ID = "poem_id";

    public static String SEARCH_TERM = "search_term";

    public static String SEARCH_TYPE = "search_type";

    public static String URL = "url";

    /**
     * NOTIFICATION_TYPE's text is abbreviated, unlike the constant name.
     */
    public static String NOTIFICATION_TYPE = "notif_type";

    public static String NOTIFICATION_POD = "pod";

    public static String NOTIFICATION_POW = "pow";
}

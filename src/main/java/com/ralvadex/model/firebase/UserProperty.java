/*
 * Names the user properties that record notification-setting state: whether settings were viewed,
 * the subscriptions, and the favorite notification days.
 */
package com.ralvadex.model.firebase;

public class UserProperty {

    /* Notification Settings */
    public static String viewedNotifSettings = "viewed_notif_settings";

    public static String subscribedPOD = "subscribed_pod";

    public static String subscribedPOW = "subscribed_pow";

    public static String favoriteNotifDays = "favorite_notif_days";
}

/*
 * Holds shared keys and fixed values: preference names, intent and bundle extra keys, image sizes,
 * the meal categories with their XML files, and the food sort orders.
 */
package com.evritia.mydiet.utils;

public class Constants {

    public static final String APP_NAME = "MyDietFoods";
    public static final String SHARED_PREF_TAG = "MY_DIET_SP";

    public static final String SP_SPINNER_FOOD_ORDER = "SP_SPINNER_FOOD_ORDER";
    public static final String SP_CHECKBOX_NOTIFICATION = "SP_CHECKBOX_NOTIFICATION";

    // Resources
    public static final int IMAGE_NOTIFICATION_SIZE = 125;
    public static final int IMAGE_DISK_CACHE_WIDTH = 512;
    public static final int IMAGE_DISK_CACHE_HEIGHT = 512;

    // AdMob
    public static final String ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    // Fragment tags
    public static final String FRAGMENT_FOOD = "FRAGMENT_FOOD";

    // Bundles
    public static final String BUNDLE_FOOD_ID = "BUNDLE_FOOD_ID";
    public static final String BUNDLE_POSITION = "BUNDLE_POSITION";
    /**
     * Its value is a Category ordinal, as AlarmManagerFood puts it into alarm intents.
     */
    public static final String BUNDLE_CATEGORY = "BUNDLE_CATEGORY"; // Notification

    public static final String BUNDLE_INTENT_ACTION = "BUNDLE_INTENT_ACTION";
    /**
     * These are the values for the BUNDLE_INTENT_ACTION extra; they are plain ints, so each one
     * must stay distinct.
     */
    public static final int INTENT_ACTION_NOTIFICATION_FOOD = 1;
    public static final int INTENT_ACTION_SEARCH = 2;

    public static final String BUNDLE_IMAGE_URL = "BUNDLE_IMAGE_URL";

    // Category
    public enum Category {
        /**
         * Ordinals travel in alarm intents, so new values belong at the end, and AlarmManagerFood
         * then needs a matching alarm and request code.
         */
        BREAKFAST,
        MORNING_SNACK,
        LUNCH,
        AFTERNOON_SNACK,
        DINNER,
        EVENING_SNACK
    }

    // Xml file names
    public static final String XML_BREAKFAST = "breakfast.xml";
    /**
     * The names follow Category declaration order, one file per meal.
     */
    public static final String XML_MORNING_SNACK = "morning_snack.xml";
    public static final String XML_LUNCH = "lunch.xml";
    public static final String XML_AFTERNOON_SNACK = "afternoon_snack.xml";
    public static final String XML_DINNER = "dinner.xml";
    public static final String XML_EVENING_SNACK = "evening_snack.xml";

    // Food order
    public enum Order {
        RANDOM,
        ALPHABETIC,
        ALPHABETIC_REVERSE,
        KCAL_ASC,
        KCAL_DESC,
        TIME_ASC,
        TIME_DESC
    }

}

/*
 * Gathers the fixed string keys the app uses as field names for stream data, server requests and
 * responses, feature flags, display data and video quality labels. Callers look values up or build
 * messages using these names, so each constant's string must exactly match the key the other side
 * uses. The class has no methods and no mutable state; it only groups the constants into labelled
 * blocks.
 */
package com.zalvanex.plus.constants;

/**
 * Every member is a public static final String set from a literal, so each is a compile-time
 * constant. Java copies its value into any class that reads it, which means changing a value only
 * takes effect once those classes are recompiled too.
 */
public class TagConstants {

    /* Tags that hold the values required to play the stream. */
    public static final String TAG_URL_ENCODED_FMT_STREAM = "url_encoded_fmt_stream_map";
    public static final String TAG_ITAG = "itag";
    public static final String TAG_ENCODE = "encode";
    public static final String TAG_MD5 = "md5";
    public static final String TAG_HEADERS = "headers";
    /**
     * These three values are standard HTTP header names rather than snake_case keys. They keep the
     * capitalisation that headers are usually written with, unlike every other value here, which
     * is lower case.
     */
    public static final String TAG_USER_AGENT = "User-Agent";
    public static final String TAG_SET_COOKIE = "Set-Cookie";
    public static final String TAG_COOKIE = "Cookie";
    public static final String TAG_QUALITY = "quality";
    public static final String TAG_PACKAGE = "package";
    public static final String TAG_LINK = "link";

    /* Tags that hold the values to interact with the server. */
    public static final String TAG_ACCESS_KEY = "access_key";
    public static final String TAG_STATUS = "status";
    public static final String TAG_DEVICE_ID = "device_id";
    public static final String TAG_ACTIVE_DEVICE = "active_device";
    /**
     * The identifier starts with Tag_ rather than TAG_, so code must refer to it with exactly that
     * casing. Its value still follows the same lower-case snake_case pattern as its neighbours.
     */
    public static final String Tag_DOWNLOAD_CREDITS = "download_credits";
    public static final String TAG_MONTHLY_FEES = "monthly_fees";
    public static final String TAG_PRICE = "price";
    public static final String TAG_COINS = "coins";
    /**
     * Every value in this run ends in "_url", and each key is its constant's name with the TAG_
     * prefix removed and the rest in lower case.
     */
    public static final String TAG_VIDEO_LINK_URL = "video_link_url";
    public static final String TAG_ADD_TO_FAVORITES_URL = "add_to_favorites_url";
    public static final String TAG_REMOVE_FROM_FAVORITES_URL = "remove_from_favorites_url";
    public static final String TAG_GET_FAVORITES_URL = "get_favorites_url";
    public static final String TAG_RATE_ANIME_URL = "rate_anime_url";
    public static final String TAG_DOWNLOAD_VIDEO_URL = "download_video_url";
    public static final String TAG_ACTIVATE_MEMBERSHIP_URL = "activate_membership_url";
    public static final String TAG_PURCHASE_COINS_APP_URL = "purchase_coins_app_url";
    public static final String TAG_PURCHASE_VIDEO_URL = "purchase_video_url";
    public static final String TAG_ACCOUNT_DETAILS_URL = "account_details_url";
    public static final String TAG_REPORT_VIDEO_URL = "report_video_url";
    public static final String TAG_ANIME_DETAILS_URL = "anime_details_url";
    public static final String TAG_DOWNLOAD_URL = "download_url";
    public static final String TAG_EPISODE_LIST_URL = "episode_list_url";
    public static final String TAG_APP_UPDATE_URL = "app_update_url";
    public static final String TAG_APP_MAINTENANCE_URL = "app_maintenance_url";
    /**
     * The value here is only "signature", without the "app_" that the constant's name suggests.
     * Matching depends on the string, not on the identifier.
     */
    public static final String TAG_APP_SIGNATURE = "signature";
    public static final String TAG_ANIME_LIST = "anime_list";
    public static final String TAG_MOST_POPULAR = "most_popular";
    public static final String TAG_LATEST_UPDATE = "latest_update";
    public static final String TAG_VERSION = "version";
    public static final String TAG_URL = "url";
    public static final String TAG_APP_STATUS = "app_status";
    public static final String TAG_EXPIRY_DATE = "expiry_date";
    public static final String TAG_LOAD_REAL_VIEW = "load_real_view";
    /**
     * Each of these three keys is a list key from above with "_md5" appended. For example,
     * "anime_list" becomes "anime_list_md5".
     */
    public static final String TAG_ANIME_LIST_MD5 = "anime_list_md5";
    public static final String TAG_MOST_POPULAR_MD5 = "most_popular_md5";
    public static final String TAG_LATEST_UPDATE_MD5 = "latest_update_md5";
    public static final String TAG_CAPABILITY = "capability";
    /**
     * This key is abbreviated to "cap_md5" instead of following the pattern of "capability" plus
     * "_md5". Code should use the constant rather than build the key from TAG_CAPABILITY.
     */
    public static final String TAG_CAPABILITY_MD5 = "cap_md5";
    public static final String TAG_CAPABILITY_LOCATION = "cap_location";
    public static final String TAG_ANIME_LIST_LOCATION = "anime_list_location";
    public static final String TAG_MOST_POPULAR_LOCATION = "most_popular_location";
    public static final String TAG_LATEST_UPDATE_LOCATION = "latest_update_location";
    public static final String TAG_ANIME_LOCATION = "anime_location";
    public static final String TAG_EPISODE_LOCATION = "episode_location";
    public static final String TAG_ANIME_NAME = "anime_name";
    public static final String TAG_ANIME_STATUS = "anime_status";
    public static final String TAG_ANIME_OTHER_NAMES = "anime_other_names";
    public static final String TAG_ANIME_SUMMARY = "anime_summary";
    public static final String TAG_ANIME_GENRES = "anime_genres";
    public static final String TAG_EPISODE_NAME = "episode_name";
    public static final String TAG_EPISODE_ID = "episode_id";
    public static final String TAG_EMAIL = "email";

    /**
     * Every value in this block begins with "enable_".
     */
    public static final String TAG_ENABLE_PREMIUM_OPTION = "enable_premium_option";
    public static final String TAG_ENABLE_ANIME_LIST = "enable_anime_list";
    public static final String TAG_ENABLE_OFFLINE_VIDEO = "enable_offline_video";
    public static final String TAG_ENABLE_MOST_POPULAR = "enable_most_popular";
    public static final String TAG_ENABLE_QUALITY_SELECTOR = "enable_quality_selector";
    public static final String TAG_ENABLE_LATEST_UPDATE = "enable_latest_update";
    public static final String TAG_ENABLE_MY_DEVICE = "enable_my_device";
    public static final String TAG_ENABLE_BROADCAST = "enable_broadcast";
    public static final String TAG_ENABLE_DOWNLOAD_VIDEO_INTERNAL = "enable_download_video_internal";
    /**
     * The value contains "video" ("enable_download_video_external") even though the identifier
     * leaves it out. This matches the pattern of TAG_ENABLE_DOWNLOAD_VIDEO_INTERNAL on the line
     * above.
     */
    public static final String TAG_ENABLE_DOWNLOAD_EXTERNAL = "enable_download_video_external";

    /* Design */
    public static final String TAG_TEXT = "text";
    public static final String TAG_COUNT = "count";
    public static final String TAG_ID = "id";
    public static final String TAG_LENGTH_SECONDS = "length_seconds";
    public static final String TAG_COVER_URL = "cover_url";
    public static final String TAG_FAVORITES = "favorites";
    public static final String TAG_ADFREE = "ad_free";
    public static final String TAG_TOTAL_RATING = "total_rating";
    public static final String TAG_COMMENTS = "comments";
    public static final String TAG_RATING_COUNT = "rating_count";
    public static final String TAG_VIDEOS = "videos";
    public static final String TAG_DISPLAY_NAME = "display_name";

    /* Video Quality */
    public static final String TAG_360 = "360";
    public static final String TAG_480 = "480";
    public static final String TAG_720 = "720";
    public static final String TAG_1080 = "1080";
}

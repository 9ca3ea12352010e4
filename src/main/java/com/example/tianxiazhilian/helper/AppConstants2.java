/*
 * Declares string constants, most of them key names with a few other fixed values such as a
 * preferences file name. The class holds only static final String fields set from literals, so
 * they are compile-time constants: other classes get the text copied in when they compile, and any
 * class that uses a changed value must be recompiled to see it.
 */
package com.example.tianxiazhilian.helper;

public class AppConstants2 {


    public static final String CHUGUO_CHECK_UPDATE_KEY = "chuguoquancheckupdate";
    public static final String INSTITUTION_CHECK_UPDATE_KEY = "jigoucheckupdate";
    public static final String COUNTRY_CHECK_UPDATE_KEY = "countrycheckupdate";
    public static final String MAJOR_CHECK_UPDATE_KEY = "majorcheckupdate";
    public static final String ABROAD_PROGRAM_CHECK_UPDATE_KEY = "abroadprogramcheckupdate";
    public static final String MY_FOLLOW_GROUP_LIST_KEY = "myfollowfenzulist";

    public static final String IS_FIRST_KEY = "isFirst";
    public static final String COMPANY_KEY = "company";
    public static final String SERVICE_COUNTRY_KEY = "serviceCountry";
    public static final String SERVICE_KEY = "service";
    public static final String LEVEL_KEY = "lvli";
    public static final String BUSINESS_TYPE_KEY = "businessType";
    public static final String CASE_KEY = "anli";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String TOP_CHATTING_KEY = "TOP_CHATTING";
    public static final String NEW_NOTIFICATION_KEY = "NEW_NOTIFICATION";
    /**
     * Equals the PREFS_NAME literal in SharedPrefsHelper, which declares its own copy and does not
     * read this constant, so the two values must be kept equal by hand.
     */
    public static final String PREFS_NAME = "sp_djh";
    public static final String CHAT_SOUND_KEY = "chat_sound";
    public static final String CHAT_VIBRATION_KEY = "chat_vibration";
    public static final String CHAT_NOTIFICATION_KEY = "chat_notification";
    public static final String CHAT_NO_DISTURBING_KEY = "chat_nodisturbing";
    public static final String FIRST_USE_KEY = "first_use";
    /**
     * SharedPrefsHelper.isLoggedIn reads the keys "password" and "account" as literals, so this
     * value and ACCOUNT_KEY must keep matching them.
     */
    public static final String PASSWORD_KEY = "password";
    public static final String AUTH_KEY = "AUTH";
    public static final String PHOTO_KEY = "photo";
    public static final String NAME_KEY = "name";
    public static final String USER_ID_KEY = "userId";
    public static final String PHONE_NO_KEY = "phoneNo";
    public static final String ACCOUNT_KEY = "account";
    /**
     * The stored key is this string as spelled here, not the field name, so only the value matters
     * to anything that reads it.
     */
    public static final String USER_TYPE_KEY = "userTpye";
    public static final String USER_LOCATION_KEY = "userLocation";
    public static final String USER_PRIVILEGE_KEY = "userPrivence";
    public static final String USER_CITY_KEY = "userCity";
    public static final String USER_REAL_NAME_AUTH_KEY = "userREA";
    public static final String USER_SEX_KEY = "userSEX";
    public static final String USER_DESCRIPTION_KEY = "userDescription";
    public static final String RONG_TOKEN_KEY = "rongToken";
    public static final String APPLY_STATUS_KEY = "applystatus";
    public static final String CHECK_UPDATE_KEY = "checkupdate";
    public static final String HOME_CARD_CHECK_UPDATE_KEY = "homecardcheckupdate";
    public static final String SERVICE_CHECK_UPDATE_KEY = "servicecheckupdate";
    public static final String WENDA_CHECK_UPDATE_KEY = "wendacheckupdate";


}

/*
 * Holds app-wide values in static fields: request and error codes, small numeric enumerations,
 * paging and timing defaults, string keys, and mutable session and key fields. The final members
 * are compile-time constants that get inlined into the code that reads them. The others are plain
 * statics, so any code can reassign them at run time and every reader in the process sees the
 * change. Nothing is instantiated; callers read the fields directly.
 */
package com.example.tianxiazhilian.helper;

/**
 * 公共常量
 */
public class AppConstants {
    /**
     * Request codes differ from each other, so a result handler can tell the camera request from
     * the image-pick request by code alone.
     */
    public static final int REQUEST_CODE_CAMERA = 10001;
    public static final int REQUEST_CODE_PICK_IMAGE = 10003;
    /**
     * Error codes are negative and distinct, so a caller can switch on them.
     */
    public static final int ERROR_NETWORK = -10000;
    public static final int ERROR_PARSE = -10001;
    public static final int OPTION_TYPE_1 = 1;
    public static final int OPTION_TYPE_2 = 2;
    public static final int OPTION_TYPE_3 = 3;
    public static final int OPTION_TYPE_4 = 4;
    public static final int GENDER_ONE = 1;
    public static final int GENDER_TWO = 2;
    public static final int GENDER_THREE = 3;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    public static final int PAGE_SIZE = 10;

    /**
     * The ratio is a float fraction. The delay is in milliseconds, so 3000 means three seconds.
     */
    public static final float DEFAULT_RATIO = 0.3f;
    public static final int DEFAULT_DELAY_MS = 3000;

    public static final String CHAT_SERVICE_PACKAGE = "com.torralia.weixiaotong.org.service.chat";
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * Upper bound of 15 attempts.
     */
    public static final int MAX_RETRY_COUNT = 15;
 
    public static final String CMS_APP_SECRET = "YOUR_CMS_SECRET";

    /**
     * 27 characters: '#' sits at index 0 and A to Z at indexes 1 to 26, so a letter's index equals
     * its position in the alphabet. For example, 'C' is at index 3.
     */
    public static final String ALPHABET_INDEX_CHARS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static final int CODE_BASE = 10000;
    /**
     * Computed from CODE_BASE at compile time, so it is 10002 and follows any change to the base.
     */
    public static final int CODE_BASE_PLUS_TWO = CODE_BASE + 2;

    /**
     * Not final, so these flags can be switched at run time by any caller.
     */
    public static boolean debugEnabled = false;
    public static boolean releaseEnabled = false;

    /**
     * These start empty and are written at run time. Being static, they are shared across the
     * whole process and gone when it ends.
     */
    public static String sessionToken = "";
    public static String userId="";
    public static String userPhone="";

    /**
     * The app keys are not final, so code can replace them after startup.
     */
    public static String appKeyPrimary = "YOUR_APP_KEY_1";
    public static String appKeySecondary = "YOUR_APP_KEY_2";
 public static String appKeyTertiary = "YOUR_APP_KEY_3";
    public static String appKeyQuaternary = "YOUR_APP_KEY_4";
    public static String appKeyQuinary =   "YOUR_APP_KEY_5";
    public static String appKeySenary = "YOUR_APP_KEY_6";

    /**
     * String keys grouped by the prefixes liuxue, youxue and yimin. No two fields in the class
     * hold the same value.
     */
    public static String liuxueCountryListKey = "liuxue_country_list";
    public static String youxueCountryListKey = "youxue_country_list";
    public static String liuxueDegreeKey= "liuxue_degree";
    public static String liuxueGoOutTimeKey= "liuxue_go_out_time";
    public static String liuxueCurrentDegreeKey= "liuxue_current_degree";
    public static String liuxueCurrentSchoolKey= "liuxue_current_school";
    public static String liuxueGpaKey= "liuxue_gpa";
    public static String liuxueToeflKey= "liuxue_toefl";
    public static String liuxueToeflJuniorKey= "liuxue_toefl_junior";
    public static String liuxueIeltsKey= "liuxue_ielts";
    public static String liuxueSatKey= "liuxue_sat";
    public static String liuxueActKey= "liuxue_act";
    public static String liuxueGmatKey= "liuxue_gmat";
    public static String liuxueGreKey= "liuxue_gre";
    public static String liuxueSsatKey= "liuxue_ssat";
    public static String liuxueBudgetKey= "liuxue_budget";
    public static String liuxueRemarksKey= "liuxue_remarks";
    /**
     * Eight numbered text and edit key pairs, where the digit in each field name matches the digit
     * at the end of its value.
     */
    public static String liuxueKaoshiText1Key = "liuxue_kaoshi_text1";
    public static String liuxueKaoshiText2Key = "liuxue_kaoshi_text2";
    public static String liuxueKaoshiText3Key = "liuxue_kaoshi_text3";
    public static String liuxueKaoshiText4Key = "liuxue_kaoshi_text4";
    public static String liuxueKaoshiText5Key = "liuxue_kaoshi_text5";
    public static String liuxueKaoshiText6Key = "liuxue_kaoshi_text6";
    public static String liuxueKaoshiText7Key = "liuxue_kaoshi_text7";
    public static String liuxueKaoshiText8Key = "liuxue_kaoshi_text8";
    public static String liuxueKaoshiEdit1Key = "liuxue_kaoshi_edit1";
    public static String liuxueKaoshiEdit2Key = "liuxue_kaoshi_edit2";
    public static String liuxueKaoshiEdit3Key = "liuxue_kaoshi_edit3";
    public static String liuxueKaoshiEdit4Key = "liuxue_kaoshi_edit4";
    public static String liuxueKaoshiEdit5Key = "liuxue_kaoshi_edit5";
    public static String liuxueKaoshiEdit6Key = "liuxue_kaoshi_edit6";
    public static String liuxueKaoshiEdit7Key = "liuxue_kaoshi_edit7";
    public static String liuxueKaoshiEdit8Key = "liuxue_kaoshi_edit8";

    /**
     * Keys for the youxue group, each value prefixed with youxue_.
     */
    public static String youxueGuojiaKey= "youxue_guojia";
    public static String youxueGoOutTimeKey= "youxue_go_out_time";
    public static String youxueTourDaysKey= "youxue_tour_days";
    public static String youxueTourTypeKey= "youxue_tour_type";
    public static String youxueStartCityKey= "youxue_start_city";
    public static String youxueBudgetKey= "youxue_budget";
    public static String youxueRemarksKey= "youxue_remarks";

    /**
     * Values are not always the field name in snake case. For example, yiminShenfenKey holds
     * yimin_shenfenleixing.
     */
    public static String yiminGuojiaKey= "yimin_guojia";
    public static String yiminMudiKey= "yimin_mudi";
    public static String yiminShenfenKey= "yimin_shenfenleixing";
    public static String yiminSuixingKey= "yimin_suixing";
    public static String yiminJingzichanKey= "yimin_jingzichan";
    public static String yiminYusuanKey= "yimin_yusuan";
    public static String yiminZuigaoxueliKey= "yimin_zuigaoxueli";
    public static String yiminJuzhuyaoqiuKey= "yimin_juzhuyaoqiu";
    public static String yiminRemarksKey= "yimin_remarks";
    public static String yiminNianjiEdit1Key = "yimin_nianji_edit1";
    public static String yiminNianjiEdit2Key = "yimin_nianji_edit2";
    public static String yiminNianjiEdit3Key = "yimin_nianji_edit3";
    public static String yiminText1Key = "yimin_text1";
    public static String yiminText2Key = "yimin_text2";
    public static String yiminText3Key = "yimin_text3";
    public static String yiminKaoshiTextKey = "yimin_kaoshi_text";
    public static String yiminKaoshiEditKey = "yimin_kaoshi_edit";


    /**
     * Non-final service ID strings, reassignable at run time like the app keys.
     */
    public static String serviceUuidA = "YOUR_SERVICE_ID_A";
    public static String serviceUuidB = "YOUR_SERVICE_ID_B";
    public static String serviceUuidC = "YOUR_SERVICE_ID_C";
    public static String serviceUuidD = "YOUR_SERVICE_ID_D";

}

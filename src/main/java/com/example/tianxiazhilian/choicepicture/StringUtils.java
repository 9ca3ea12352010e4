package com.example.tianxiazhilian.choicepicture;

/**
 * 字符串判断（同 helper.StringUtils）。
 */
public class StringUtils {

    /**
     * True when str is neither null nor "".
     */
    public static boolean isNotEmpty(String str) {
        return !com.example.tianxiazhilian.helper.StringUtils.isEmpty(str);
    }
}

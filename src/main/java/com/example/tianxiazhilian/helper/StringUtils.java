package com.example.tianxiazhilian.helper;

import java.security.SecureRandom;

/**
 * 字符串工具。
 */
public class StringUtils {

    private static final String ALPHANUMERIC =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True only when there is at least one string and none of them is null, empty or whitespace.
     */
    public static boolean allNotBlank(String... strs) {
        if (strs == null || strs.length == 0) {
            return false;
        }
        for (String str : strs) {
            if (str == null || str.trim().length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * count random letters and digits, for example "a7Xq0B" for 6.
     */
    public static String randomAlphanumeric(int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }
}

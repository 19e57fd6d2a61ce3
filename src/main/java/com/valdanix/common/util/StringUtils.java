/*
 * Delegates blank checks to Apache Commons Lang, so null, empty and whitespace-only strings are
 * blank.
 */
package com.valdanix.common.util;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        return org.apache.commons.lang3.StringUtils.isBlank(str);
    }

}

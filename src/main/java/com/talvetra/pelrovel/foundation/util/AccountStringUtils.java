/*
 * Validates account input: phone numbers against three fixed regular expressions, passwords by
 * length and character set, and strings that are empty or only whitespace. Each method compiles
 * its pattern on every call and matches the whole string.
 */
package com.talvetra.pelrovel.foundation.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountStringUtils {

    /**
     * Each phone pattern accepts a 1, one of the listed two-digit prefixes and eight more digits
     * (eleven digits in all), or a fixed four-digit prefix followed by seven digits.
     */
    private static String phonePatternOne = "^1(3[4-9]|4[7]|5[0-27-9]|8[2-478]|7[8])\\d{8}$|(^1705\\d{7}$)";//校验手机的正则表达式
    private static String phonePatternTwo = "^1(3[0-2]|4[5]|5[56]|7[6]|8[56])\\d{8}$|(^1709\\d{7}$)";//校验手机的正则表达式
    private static String phonePatternThree = "^1(3[3]|5[3]|7[7]|8[019])\\d{8}$|(^1349\\d{7}$)|(^1700\\d{7}$)";//校验手机的正则表达式
    private static String passwordPattern = "[0-9a-zA-Z]{6,}";

    private static int minPasswordLength = 6;

    private static String whitespacePattern = "\\s+";

    /**
     * 验证手机格式
     */
    public static boolean isPhoneNumber(String number) {
        Pattern p1 = Pattern.compile(phonePatternOne);
        Pattern p2 = Pattern.compile(phonePatternTwo);
        Pattern p3 = Pattern.compile(phonePatternThree);
        // matches() needs the whole string to fit, so surrounding spaces make the check fail.
        return (p1.matcher(number).matches() || p2.matcher(number).matches() || p3.matcher(number).matches() );
    }

    public static enum ReturnType {
        OK, LENGTH_SHORT, CONTAINS_ILLEGAL
    }

    public static ReturnType checkPassword(String password) {

        // Length is checked first, so "ab!" reports LENGTH_SHORT rather than CONTAINS_ILLEGAL.
        if (password == null || TextUtils.isEmpty(password) || password.length() < minPasswordLength) {
            return ReturnType.LENGTH_SHORT;
        }

        Pattern p = Pattern.compile(passwordPattern);
        Matcher m = p.matcher(password);
        if (m.matches()) {
            return ReturnType.OK;
        }

        // Reached for six or more characters that include anything outside ASCII letters and
        // digits, e.g. "abc12!".
        return ReturnType.CONTAINS_ILLEGAL;
    }

    public static boolean isBlank(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        Pattern p = Pattern.compile(whitespacePattern);
        Matcher m = p.matcher(str);
        // Whitespace-only strings such as " \t" count as blank, while " a " does not.
        if (m.matches()) {
            return true;
        }

        return false;
    }

}

/*
 * Static helpers for showing values in a TextView without null text, checking form input against
 * fixed rules, and formatting today's date. Every validator treats null as invalid and trims
 * surrounding spaces before checking, so " 13912345678 " passes as a mobile number.
 */
package cn.raldaro.lib.utils;

import android.text.TextUtils;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 文本工具类：显示文本、输入校验、日期字符串
 */
public class TextUtil {

    /**
     * 手机号：1开头的11位数字
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 短信验证码：6位数字
     */
    private static final Pattern MOBILE_CODE_PATTERN = Pattern.compile("^\\d{6}$");
    /**
     * 整数或小数，例如 "12"、"12.5"、".5"
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)$");

    /**
     * 显示文本，null 显示为空
     */
    public static void showText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        // Null becomes an empty string, so the view never shows the word null.
        textView.setText(text == null ? "" : text);
    }

    public static void showText(TextView textView, int value) {
        // The int, long and double overloads format through String.valueOf, so 2.0 shows as "2.0"
        // and 1e7 as "1.0E7".
        showText(textView, String.valueOf(value));
    }

    public static void showText(TextView textView, long value) {
        showText(textView, String.valueOf(value));
    }

    public static void showText(TextView textView, double value) {
        showText(textView, String.valueOf(value));
    }

    /**
     * 是否为数字（整数或小数）
     */
    public static boolean isDoubleOrFloat(String str) {
        // Accepts an optional sign and forms such as "12", "12." and ".5", but not exponents like
        // "1e3" or a lone ".".
        return str != null && NUMBER_PATTERN.matcher(str.trim()).matches();
    }

    /**
     * 手机号校验
     */
    public static boolean validMobileValid(String mobile) {
        // Requires 11 digits, starting with 1 and with a second digit from 3 to 9, so
        // "12345678901" fails.
        return mobile != null && MOBILE_PATTERN.matcher(mobile.trim()).matches();
    }

    /**
     * 短信验证码校验（6位数字）
     */
    public static boolean validMobileCodeValid(String code) {
        return code != null && MOBILE_CODE_PATTERN.matcher(code.trim()).matches();
    }

    /**
     * 手机号码校验
     */
    public static boolean isPhoneNumber(String mobile) {
        // Applies the same rule as validMobileValid.
        return validMobileValid(mobile);
    }

    /**
     * 用户名（工号）校验：不能为空
     */
    public static boolean isUserNameValid(String username) {
        // Names made only of whitespace are rejected.
        return username != null && !username.trim().isEmpty();
    }

    /**
     * 密码校验：至少6位
     */
    public static boolean isPasswordValid(String password) {
        // Length is counted after trimming, so at least 6 characters are needed and spaces at
        // either end do not count.
        return password != null && password.trim().length() > 5;
    }

    /**
     * 当天日期，格式 yyyy-MM-dd
     */
    public static String getDate() {
        // Creates a new formatter on each call, since SimpleDateFormat instances are not
        // thread-safe to share; the device's default time zone is used.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 当天日期字符串，格式 yyyyMMdd
     */
    public static String getDateString() {
        // Gives the same date as eight digits with no separators.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}

/*
 * Small text helpers: one reads a TextView as trimmed text, and one tests a string against an
 * email pattern.
 */
package cn.dratalix.dajia.utils;

import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * 去掉首尾空白后的文字，为空时返回 null
     */
    public static String getTextViewString(TextView textView) {
        String text = textView.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }

    public static boolean isEmail(String email) {
        return EMAIL.matcher(email).matches();
    }
}

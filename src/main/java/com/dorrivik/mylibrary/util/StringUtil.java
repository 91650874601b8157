package com.dorrivik.mylibrary.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    /**
     * Numbers from 10000 up are shown in 万 with one decimal, e.g. "12345" -> "1.2万"; smaller ones
     * as given; null or empty -> "0".
     */
    public static String formatNumberWithUnit(String number) {
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        BigDecimal value = new BigDecimal(number);
        if (value.compareTo(BigDecimal.valueOf(10000)) < 0) {
            return number;
        }
        return value.divide(BigDecimal.valueOf(10000), 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "万";
    }

    /**
     * Masks the middle four digits of a phone number: 13812345678 -> 138****5678.
     */
    public static String settingphone(String phone) {
        if (phone == null) {
            return "";
        }
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
}

/*
 * Formats a length in meters as display text.
 */
package com.dorrivik.yidongda.map.util;

import java.text.DecimalFormat;

public class AMapUtil {

    /**
     * 距离的友好显示：不足 1000 米显示“xx米”，否则显示“x.x公里”
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter < 1000) {
            return lenMeter + "米";
        }
        // e.g. 1234 → 1.234 → "1.2公里".
        return new DecimalFormat("0.0").format(lenMeter / 1000.0) + "公里";
    }
}

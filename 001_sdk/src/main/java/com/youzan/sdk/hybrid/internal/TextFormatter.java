/*
 * Turns a duration in milliseconds into Chinese day, hour, minute and second text, and caps counts
 * shown to the user at "100+".
 */
package com.youzan.sdk.hybrid.internal;

final class TextFormatter {
    /**
     * DAY is 86,400,000, which still fits in an int.
     */
    private static final int DAY     = 1000 * 60 * 60 * 24;
    private static final int HOUR    = 1000 * 60 * 60;
    private static final int MINUTE  = 1000 * 60;
    private static final int SECOND  = 1000;

    /**
     * Leading zero units are dropped but zeros after them are kept: 90,061,000 gives "1天1小时1分1秒"
     * and 3,600,000 gives "1小时0分0秒". Milliseconds under a second are cut off.
     */
    public static String formatDuration(long timeDelta) {
        long days = timeDelta / DAY;
        timeDelta -= days * DAY;
        long hours = timeDelta / HOUR;
        timeDelta -= hours * HOUR;
        long minutes = timeDelta / MINUTE;
        timeDelta -= minutes * MINUTE;
        long seconds = timeDelta / SECOND;
        if (days == 0) {
            if (hours == 0) {
                if (minutes == 0){
                    return String.format("%d秒", seconds);
                } else {
                    return String.format("%d分%d秒", minutes, seconds);
                }
            } else {
                return String.format("%d小时%d分%d秒", hours, minutes, seconds);
            }
        } else {
            return String.format("%d天%d小时%d分%d秒", days, hours, minutes, seconds);
        }
    }

    public static String formatCount(int count) {
        // A count of 100 shows "100", and 101 or more shows "100+".
        return count > 100 ? "100+" : String.valueOf(count);
    }
}

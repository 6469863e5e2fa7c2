/*
 * Static helpers: package version lookup and comparison, time formatting, a double-click guard,
 * opening a URL, and text tools applied per UTF-16 char, which rewrite digits, drop adjacent
 * repeats, flag Latin letters or full-width digits, and score two strings by edit distance. Only
 * isDoubleClick keeps state, in lastClickTime.
 */
package com.quavidex.phoneticacquisition.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quavidex.phoneticacquisition.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /**
     * Indexed by digit value, so positions 0 to 9 give that digit's numeral; checkNum relies on
     * exactly ten characters.
     */
    private static final String CHINESE_NUMS = "零一二三四五六七八九";
    /**
     * Shared by every caller, so an accepted click anywhere blocks any other within 500 ms.
     */
    private static long lastClickTime;

    /**
     * Looks up this app's own package; returns null when the lookup fails, which getVersion and
     * getVersionCode turn into "" and 0.
     */
    private static PackageInfo getPackageInfo() {
        Context context = App.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The installed version name, e.g. "1.2.0"; "" when unknown.
     */
    public static String getVersion() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Compares dotted version names part by part as numbers, a missing part counting as 0:
     * -1 when version1 is older than version2, 1 when newer, 0 when equal ("1.2" equals "1.2.0").
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        // Walks the longer array, padding the shorter with 0: "1.10" against "1.9" compares 1 with
        // 1, then 10 with 9, and returns 1.
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int v1 = i < parts1.length ? parseVersionPart(parts1[i]) : 0;
            int v2 = i < parts2.length ? parseVersionPart(parts2[i]) : 0;
            if (v1 < v2) {
                return -1;
            } else if (v1 > v2) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * A part that is not a whole number, such as "beta" or the empty part in "1..2", counts as 0.
     */
    private static int parseVersionPart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @param time milliseconds since the epoch
     */
    public static String getTime(long time) {
        // A new formatter per call since SimpleDateFormat is not thread-safe; default time zone
        // and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * True when the previous accepted click was less than 500 ms ago; only an accepted click
     * restarts the interval.
     */
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        // Clicks at 0, 300 and 600 ms: 300 is rejected and leaves the stored time, so 600 is
        // accepted.
        if (Math.abs(time - lastClickTime) < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void openUrlWithBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * 1 minus the edit distance over the longer length: 1 for equal strings, 0.8 for "nihao"
     * against "nihau" (one change in five characters).
     */
    public static float getSimilarityRatio(String str, String target) {
        int max = Math.max(str.length(), target.length());
        // Two empty strings count as equal rather than dividing by zero; otherwise the distance
        // never exceeds the longer length, so the result stays in 0 to 1.
        if (max == 0) {
            return 1f;
        }
        return 1f - (float) editDistance(str, target) / max;
    }

    /**
     * Levenshtein distance on two rolling rows; the swap leaves previous holding the last finished
     * row, which for an empty str is the first row, giving m.
     */
    private static int editDistance(String str, String target) {
        int n = str.length();
        int m = target.length();
        int[] previous = new int[m + 1];
        int[] current = new int[m + 1];
        for (int j = 0; j <= m; j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= n; i++) {
            current[0] = i;
            for (int j = 1; j <= m; j++) {
                int cost = str.charAt(i - 1) == target.charAt(j - 1) ? 0 : 1;
                // Deletion, insertion or match/substitution, whichever is cheapest: "ab" against
                // "b" ends with row [2, 1], so the distance is 1.
                current[j] = Math.min(Math.min(previous[j] + 1, current[j - 1] + 1), previous[j - 1] + cost);
            }
            int[] tmp = previous;
            previous = current;
            current = tmp;
        }
        return previous[m];
    }

    /**
     * True when the text holds a Latin letter, half- or full-width.
     */
    public static boolean isENChar(String text) {
        for (char c : text.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                    || (c >= '\uFF41' && c <= '\uFF5A') || (c >= '\uFF21' && c <= '\uFF3A')) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the text holds a full-width digit (０ to ９), which pinyin cannot judge either.
     */
    public static boolean isHihtNum(String text) {
        for (char c : text.toCharArray()) {
            if (c >= '\uFF10' && c <= '\uFF19') {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops a character that repeats the one before it, as a slowly read sentence may come back
     * from the recogniser: "你你好" gives "你好".
     */
    public static String distinct(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Compares with the input's previous character, not the last kept one, so "好好好"
            // becomes "好" while "你好你" stays unchanged.
            if (i == 0 || c != text.charAt(i - 1)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Writes each digit (half- or full-width) as its Chinese numeral, one character for one, so
     * the recognised "3" compares by pinyin with the sentence's "三".
     */
    public static String checkNum(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= '0' && c <= '9') {
                builder.append(CHINESE_NUMS.charAt(c - '0'));
            } else if (c >= '\uFF10' && c <= '\uFF19') {
                builder.append(CHINESE_NUMS.charAt(c - '\uFF10'));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}

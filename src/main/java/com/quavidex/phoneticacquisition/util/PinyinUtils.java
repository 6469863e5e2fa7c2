/*
 * Static helpers that turn Chinese text into pinyin strings with pinyin4j, always taking a
 * character's first reading. getAlpha and converterToFirstSpell keep only the first letter of each
 * reading, in uppercase. getPingYin gives full lowercase readings with ü written as v. The change
 * methods delegate to PinyinSimilarity, and changeMulPinYin folds every reading combination with
 * pinyinFuzzy and returns a list without duplicates.
 */
package com.quavidex.phoneticacquisition.util;

import android.util.Log;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音合并相关工具方法
 */

public class PinyinUtils {

    private static final String TAG = "PinyinUtils";

    /**
     * 获取字母(拼音字母)
     *
     * @param str
     * @return
     */
    public static String getAlpha(String str) {
        char[] array = str.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder pinyinPart = new StringBuilder();
        // Characters at or below 128 are copied as they are; others contribute the first letter of
        // their first reading, or nothing if they have none, so 北京A gives BJA.
        for (char c : array) {
            if (c > 128) {
                try {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    if (pinyin != null && pinyin.length != 0) {
                        pinyinPart.append(pinyin[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinPart.append(c);
            }
        }
        return pinyinPart.toString();
    }

    /**
     * 获取拼音
     *
     * @param str
     * @return
     */
    public static String getPingYin(String str) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Null, empty or the literal text null all give a single asterisk instead of pinyin.
        if (str == null || str.length() <= 0 || "null".equals(str)) {
            return "*";
        }
        // Leading and trailing whitespace is trimmed before conversion.
        char[] nameChar = str.trim().toCharArray();
        StringBuilder pinyinPart = new StringBuilder();
        try {

            for (int i = 0; i < nameChar.length; i++) {
                // Only characters in U+4E00–U+9FA5 are looked up; everything else is copied
                // unchanged.
                boolean isChinese = Character.toString(nameChar[i]).matches("[\\u4E00-\\u9FA5]+");
                if (isChinese) {
                    String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], format);
                    // A character that has no reading is copied unchanged.
                    pinyinPart.append(pinyinArray != null && pinyinArray.length != 0 ? pinyinArray[0] : Character.toString(nameChar[i]));
                } else {
                    pinyinPart.append(Character.toString(nameChar[i]));
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return pinyinPart.toString();
    }

    /**
     * 获取每个汉字拼音的首字母
     */
    public static String converterToFirstSpell(String chines) {
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Same rule as getAlpha: code points above 128 give their reading's first letter or
        // nothing, others are copied.
        for (int i = 0; i < nameChar.length; i++) {
            if (nameChar[i] > 128) {
                try {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(nameChar[i],
                            defaultFormat);
                    if (pinyin != null && pinyin.length != 0) {
                        pinyinName += pinyin[0].charAt(0);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }

    /**
     * 相似音功能，基本功能
     *
     * @param str
     * @return
     */
    static String changeSimilarity(String str) {
        return PinyinSimilarity.changeWithSimilarity(str);
    }

    /**
     * 拼音
     *
     * @param str
     * @return
     */
    static String changePinYin(String str) {
        return PinyinSimilarity.changeWithPinyin(str);
    }

    /**
     * 多音字
     *
     * @param str
     * @return
     */
    public static ArrayList<String> changeMulPinYin(String str) {
        ArrayList<String> changeResult = new ArrayList<>();
        // Each array holds one reading per character; an empty list here gives an empty result.
        ArrayList<String[]> all = PinyinSimilarity.getAllChange(str);

        for (int i = 0; i < all.size(); i++) {
            StringBuffer result = new StringBuffer();
            for (int j = 0; j < all.get(i).length; j++) {
                // Each syllable is folded separately before joining, so the tail rule never sees
                // letters from a neighbouring syllable.
                String strResult = PinyinSimilarity.pinyinFuzzy(all.get(i)[j]);
                result.append(strResult);
            }
            // Skips a result that is already in the list, so tone-only and fuzzy variants collapse
            // into one entry.
            if (!changeResult.contains(result.toString())) {
                changeResult.add(result.toString());
            }
        }
        return changeResult;
    }

    private static void logShow(String msg) {
        Log.e(TAG, msg);
    }
}

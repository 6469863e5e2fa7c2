/*
 * Turns Chinese text into uppercase pinyin without tones for sound-alike matching, one character
 * at a time through pinyin4j. Each public entry first strips the punctuation and spaces handled by
 * changeWordProcessSignal. changeWithPinyin keeps each character's first reading;
 * changeWithSimilarity also reads the digits 0–9 as Chinese numerals and folds every syllable
 * through the head, tail and special rules. getAllChange builds every combination of the readings
 * of polyphonic characters, which callers fold with pinyinFuzzy. No state carries over between
 * calls.
 */
package com.quavidex.phoneticacquisition.util;

import android.util.Log;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字和拼音转换，支持相似拼音的转换
 */
public class PinyinSimilarity {
    private static final String TAG = PinyinSimilarity.class.getSimpleName();
    /**
     * Indexed by digit value, so '7' maps to the numeral at position 7.
     */
    private static String[] numberString = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private String[] changeNumber = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    PinyinSimilarity() {
    }

    /**
     * 获取所有可能的拼音组合
     *
     * @param text
     * @return
     */
    public static ArrayList<String[]> getAllChange(String text) {
        // One array of readings per character, in text order.
        ArrayList<String[]> readings = new ArrayList<>();
        ArrayList<String[]> combinations = new ArrayList<>();
        text = changeWordProcessSignal(text);

        try {
            // A character outside the CJK range gets an empty array, which makes size zero below,
            // so the text yields no combinations at all.
            for (int i = 0; i < text.length(); i++) {
                String pinyins[] = getAllPinYin(text.substring(i, i + 1));
                readings.add(pinyins);

            }

            // Total combinations is the product of the reading counts: readings of sizes 2, 1 and
            // 3 give 6.
            int size = 1;
            for (String[] sl : readings) {
                size *= sl.length;
            }

            int len = readings.size() - 1;
            int index[] = new int[readings.size()];
            // Positions form a mixed-radix number; the last position has weight 1.
            index[len] = 1;
            // Each weight is the product of the reading counts of all later positions: for counts
            // 2, 1, 3 the weights are 3, 3, 1.
            for (int i = len - 1; i >= 0; i--) {
                index[i] = readings.get(i + 1).length * index[i + 1];
            }
            for (int i = 0; i < size; i++) {
                String[] res = new String[readings.size()];
                int mod = i;
                // Splits counter i into one digit per position: with weights 3, 3, 1, i = 4 gives
                // digit 1 for position 0 (remainder 1), then digit 0 for position 1, and the last
                // position takes 4 % 3 = 1.
                for (int j = 0; j < len; j++) {
                    int digit = mod / index[j];
                    mod = mod % index[j];
                    res[j] = readings.get(j)[digit];
                }
                // For a single-character text the loop above is skipped and this line alone cycles
                // through its readings.
                res[len] = readings.get(len)[i % readings.get(len).length];
                combinations.add(res);

            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return combinations;
    }

    private ArrayList<String[]> getAll(ArrayList<String[]> strs) {
        ArrayList<String[]> tmp = new ArrayList<String[]>();
        return tmp;
    }

    private static String[] getAllPinYin(String str) {
        String[] readings = new String[0];
        // Only a single character in U+4E00–U+9FA5 is looked up; anything else returns an empty
        // array.
        if (str.matches("^[\\u4e00-\\u9fa5]{1}$")) {
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
            char c = str.charAt(0);

            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);

                for (int i = 0; i < readings.length; i++) {
                    // Removing tone digits can leave equal strings when readings differ only by
                    // tone, which repeats combinations in getAllChange.
                    readings[i] = readings[i].replaceAll("\\d+", "");
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        return readings;
    }

    /**
     * 所有字变相似拼音，包括平卷舌变化
     *
     * @param str
     * @return
     */
    public static String changeWithSimilarity(String str) {
        // If anything throws, the input is returned after punctuation stripping but without
        // conversion.
        try {
            str = changeWordProcessSignal(str);
            StringBuilder strResult = new StringBuilder();
            for (int i = 0; i < str.length(); i++) {
                // Characters with no reading append an empty string, so letters and punctuation
                // vanish from the result; for example 三 gives SAN, then SHAN, then SHANG, matching
                // 上.
                strResult.append(changeWord(str.substring(i, i + 1)));
            }
            return strResult.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String changeWithPinyin(String str) {
        try {
            // Plain conversion: first reading per character, no digit mapping and no fuzzy
            // folding.
            str = changeWordProcessSignal(str);
            StringBuilder strResult = new StringBuilder();
            for (int i = 0; i < str.length(); i++) {
                strResult.append(changePinYin(str.substring(i, i + 1)));
            }
            return strResult.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private static String changePinYin(String str) {
        String strResult;
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
        char c = str.charAt(0);
        String[] readings;
        try {
            readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // A character with no reading, or a failed lookup, contributes an empty string.
            if (readings == null || readings.length == 0) {
                strResult = "";
            } else {
                strResult = readings[0].replaceAll("\\d+", "");
            }

        } catch (BadHanyuPinyinOutputFormatCombination e) {
            strResult = "";
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * 解析汉字
     *
     * @param str
     * @return
     */
    private static String changeWord(String str) {
        String strResult = "";
        /**
         * 是否得到了拼音
         */
        boolean hasPinyin = false;
        // Only the first character is examined; callers pass one-character strings.
        String subString = str.substring(0, 1);

        try {
            String result;
            // A digit is first replaced by its numeral from numberString, then looked up like any
            // Chinese character.
            if (subString.matches("^[0-9]{1}$")) {
                String numeral = numberString["0123456789".indexOf(subString)];
                HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
                format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
                format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
                char c = numeral.charAt(0);
                String[] readings;
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (readings == null || readings.length == 0) {
                    result = "";
                    hasPinyin = false;
                } else {
                    result = readings[0].replaceAll("\\d+", "");
                    hasPinyin = true;
                }
            } else if (subString.matches("^[\\u4e00-\\u9fa5]{1}$")) {
                HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
                format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
                format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
                char c = subString.charAt(0);
                String[] readings;
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);

                if (readings == null || readings.length == 0) {
                    result = "";
                    hasPinyin = false;
                } else {
                    result = readings[0].replaceAll("\\d+", "");
                    hasPinyin = true;

                }
            } else {
                result = "";
                hasPinyin = false;
            }

            // The head rule runs first so the special rule can see its output: NU becomes LU, then
            // RU.
            if (hasPinyin) {
                // 处理变相似音
                result = replaceHeadString(result);
                result = replaceTailString(result);
                result = replaceSpeicalString(result);
                return result;
            } else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, giving an empty string.
        return strResult;
    }


    /**
     * Applies the same head, tail and special folding to a syllable that is already uppercase
     * pinyin, so the order matches changeWord.
     */
    public static String pinyinFuzzy(String result){
        result = replaceHeadString(result);
        result = replaceTailString(result);
        result = replaceSpeicalString(result);
        return result;
    }



    private static String replaceSpeicalString(String result) {
        String changeResult = result;
        // Matches only the whole syllable LU, ignoring case; after the head rule, NU, LU and RU
        // all end as RU.
        if (changeResult.equalsIgnoreCase("LU")) {
            changeResult = "RU";
        }

        return changeResult;
    }

    private static String replaceTailString(String str) {
        String changeStr = str;
        // Already-nasal finals are left alone, which also keeps ANG from becoming ANGG.
        if (changeStr.contains("ANG") || changeStr.contains("ENG") || changeStr.contains("ING")) {
            // 已是后鼻音，保持不变

        } else if (changeStr.contains("AN")) {
            changeStr = changeStr.replace("AN", "ANG");

        } else if (changeStr.contains("EN")) {
            changeStr = changeStr.replace("EN", "ENG");

        } else if (changeStr.contains("IN")) {

            changeStr = changeStr.replace("IN", "ING");
        } else if (changeStr.endsWith("YO")) {
            changeStr = changeStr.replace("YO", "YOU");
        }
        return changeStr;
    }

    /**
     * Folds flat initials onto retroflex ones, for example ZI to ZHI and SAN to SHAN. The ZH/CH/SH
     * check comes first so that ZHI does not turn into ZHHI. When a syllable starts with N, that N
     * is replaced by L, so NU becomes LU and NIAN becomes LIAN.
     */
    private static String replaceHeadString(String str) {
        String changeStr = str;
        if (changeStr.contains("ZH") || changeStr.contains("CH") || changeStr.contains("SH")) {
            // 已是翘舌音，保持不变

        } else if (changeStr.contains("Z")) {
            changeStr = changeStr.replace("Z", "ZH");

        } else if (changeStr.contains("C")) {
            changeStr = changeStr.replace("C", "CH");

        } else if (changeStr.contains("S")) {

            changeStr = changeStr.replace("S", "SH");
        } else if (changeStr.contains("L")) {
            changeStr = changeStr.replace("L", "L");
        } else if (changeStr.indexOf("N") == 0) {
            changeStr = changeStr.replaceFirst("N", "L");
        }
        return changeStr;

    }

    /**
     * 去除的语法符号
     *
     * @param text
     * @return
     */
    private static String changeWordProcessSignal(String text) {
        String str = text;
        // Removes only full-width comma and period, hyphen, full-width and ASCII question marks,
        // and ASCII spaces; other punctuation passes through and later produces no reading.
        str = str.replace("，", "");
        str = str.replace("。", "");
        str = str.replace("-", "");
        str = str.replace("？", "");
        str = str.replace("?", "");
        str = str.replace(" ", "");
        return str;
    }
}

/*
 * Spells each character with pinyin4j using one shared lowercase, toneless format, taking the
 * first reading of a character with several and keeping characters that have none.
 */
package com.ralvalor.eoa.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names for search and sorting (pinyin4j): full spelling and first letters, lowercase,
 * without tones; other characters are kept as they are.
 */
public final class PinYinUtil {

    /**
     * Shared by all calls; it is set up once in the static block before any call can use it.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as the letter v, e.g. 女 gives "nv".
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinYinUtil() {
    }

    public static String getFullSpell(String text) {
        return spell(text, false);
    }

    public static String getFirstSpell(String text) {
        return spell(text, true);
    }

    private static String spell(String text, boolean firstOnly) {
        // Null gives null; an empty text gives "".
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                // pinyin4j gives null or an empty array for characters without a reading, such as
                // Latin letters and digits.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format is fixed here, so this exception can only come from that setup and is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
            if (pinyins == null || pinyins.length == 0) {
                // Only in first-letter mode are kept characters lowercased: "A部" gives "ab" there
                // but "Abu" in full spelling.
                sb.append(firstOnly ? Character.toLowerCase(c) : c);
            } else {
                // For 总部 full spelling gives "zongbu" and first letters "zb".
                sb.append(firstOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
            }
        }
        return sb.toString();
    }
}

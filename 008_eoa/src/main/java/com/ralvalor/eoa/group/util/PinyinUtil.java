package com.ralvalor.eoa.group.util;

import com.ralvalor.eoa.util.PinYinUtil;

/**
 * Pinyin of group names for the clients' search and sorting: the upper-case first letters (as the
 * contact service gives on creation) and the full spelling; both over the shared PinYinUtil.
 */
public final class PinyinUtil {

    private PinyinUtil() {
    }

    public static String getCharactersPy(String text) {
        String py = PinYinUtil.getFirstSpell(text);
        return py == null ? null : py.toUpperCase();
    }

    public static String getCharactersPinyin(String text) {
        return PinYinUtil.getFullSpell(text);
    }
}

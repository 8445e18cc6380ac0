package com.ralvalor.eoa.business.util;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers.
 */
public final class ListUtil {

    private ListUtil() {
    }

    /**
     * Splits source into at most n sublists whose sizes differ by one at most, in order; no empty
     * sublist is returned. [1..5] in 3 gives [1,2] [3,4] [5].
     */
    public static List<List<Long>> averageAssign(List<Long> source, int n) {
        List<List<Long>> result = new ArrayList<>();
        if (source == null || source.isEmpty() || n <= 0) {
            return result;
        }
        int parts = Math.min(n, source.size());
        int size = source.size() / parts;
        int rest = source.size() % parts;
        int from = 0;
        for (int i = 0; i < parts; i++) {
            int to = from + size + (i < rest ? 1 : 0);
            result.add(new ArrayList<>(source.subList(from, to)));
            from = to;
        }
        return result;
    }
}

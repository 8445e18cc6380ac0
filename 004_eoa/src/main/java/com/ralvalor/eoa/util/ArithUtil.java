package com.ralvalor.eoa.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles (no binary rounding residue, e.g. 0.01 * 3 + 20170101).
 */
public final class ArithUtil {

    private ArithUtil() {
    }

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }
}

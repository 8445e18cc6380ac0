/*
 * Stand-in for the split-base library (com.ldy.splitbase, not served by any registry): wraps a
 * value of type T for sorting. Only used as a type argument (GetMainPageEvent); no member is called.
 */
package com.ldy.splitbase.base;

public class ComparableWrapper<T> {
}

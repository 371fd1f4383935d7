/*
 * Static integer identifiers for data-binding variables, one per variable name, with _all zero.
 */
package com.l.base;

public class BR {
    public static final int _all = 0;
    public static final int viewmodel = 4;
    public static final int vecoter = 2;
    public static final int vm = 5;
    public static final int listModel = 1;
    public static final int vectorlist = 3;
}

/*
 * Shared static state: a flag that starts false and a public g_2 slot that h reads and clears.
 */
package com.baidu.mobads.i;

public class a_2 {
    protected static Boolean b = false;
    public static com.baidu.mobads.g.g_2 a;
}

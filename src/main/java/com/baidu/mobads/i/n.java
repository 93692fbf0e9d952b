/*
 * Empty subclass that adds nothing to com.baidu.mobads.h.c.a_2.
 */
package com.baidu.mobads.i;

public class n extends com.baidu.mobads.h.c.a_2 {
}

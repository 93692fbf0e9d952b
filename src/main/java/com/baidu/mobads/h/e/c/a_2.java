/*
 * Declares only an empty nested listener interface, a_3, which g_2 implements.
 */
package com.baidu.mobads.h.e.c;

public interface a_2 {
	/**
	 * 渲染监听器接口
	 */
	public interface a_3 {
	}
}

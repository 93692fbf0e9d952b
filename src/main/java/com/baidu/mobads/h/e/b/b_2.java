/*
 * One-method callback contract that is handed an a_2 instance from this package.
 */
package com.baidu.mobads.h.e.b;

public interface b_2 {
	void a(a_2 data);
}

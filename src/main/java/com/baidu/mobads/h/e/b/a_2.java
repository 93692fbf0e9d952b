/*
 * Contract for an object that exposes a string, a map of named values, and a method accepting
 * arbitrary data.
 */
package com.baidu.mobads.h.e.b;

import java.util.Map;

public interface a_2 {
	String a();
	
	Map<String, Object> c();
	
	void a(Object data);
}

/*
 * Factory contract that builds an a_2 from a URL, an HTTP method, a content type and a gzip flag.
 */
package com.baidu.mobads.h.e.a;

import java.net.URL;

public interface b_2 {
	a_2 a(URL url, String method, String contentType, boolean isGzipped);
}

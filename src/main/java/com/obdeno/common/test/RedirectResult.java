package com.obdeno.common.test;

/**
 * A request URL rewritten by {@link HostRedirector}: the matched host, the URL as given and the
 * URL to use instead.
 */
public class RedirectResult {
    public String host;
    public String originalUrl;
    public String url;
}

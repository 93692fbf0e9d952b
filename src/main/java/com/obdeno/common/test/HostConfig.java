package com.obdeno.common.test;

/**
 * One entry of test_config.ini: requests to hosts matching {@link #host} (a "*" wildcard is
 * allowed) go to {@link #ip} instead, while {@link #enable} is on.
 */
public class HostConfig {
    public String host;
    public String ip;
    public boolean enable;

    /**
     * The text that replaces the original host in a redirected URL.
     */
    public String getIpHost() {
        return ip;
    }
}

/*
 * Records one HTTP call's timeline along with its type, url, response code, error text and params.
 * Each no-argument setter stamps the current time of day as an HH:mm:ss.SSS string into its phase
 * field, so it must be called at the moment that phase happens. setStart and setEnd also keep
 * epoch milliseconds, so getEndLong() minus getStartLong() gives the total duration.
 */
package com.obdeno.common.http;

import android.support.annotation.Nullable;

import com.obdeno.common.util.JsonInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class HttpTraceData implements JsonInterface {
    /**
     * Holds the time of day only, with no date part, so the string fields alone can't order events
     * across midnight; the long fields are the ones to use for spans.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA);

    String type;
    String url;
    /**
     * Defaults to 0 until setCode runs.
     */
    int code;
    String error;
    String z00Start;//开始时间
    String z01RealStart;//实际开始时间
    /**
     * Epoch milliseconds from System.currentTimeMillis(), set together with z00Start, and 0 until
     * setStart runs.
     */
    long z03StartLong;//开始时间
    long z04EndLong;//结束时间
    String z02End;
    String z10DnsStart;
    String z11DnsEnd;
    String z20TcpStart;
    String z21TcpEnd;
    String z30RequestStart;
    String z31RequestEnd;
    String z40ResponseStart;
    String z41ResponseEnd;
    String z50InputStart;
    String z51InputEnd;

    Map<String, String> params;

    private String current() {
        // SimpleDateFormat is not thread-safe, so the single shared instance is only used while
        // holding its own lock.
        synchronized (FORMAT) {
            return FORMAT.format(new Date());
        }
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public String getStart() {
        return z00Start;
    }

    public String getEnd() {
        return z02End;
    }

    public String getDnsStart() {
        return z10DnsStart;
    }

    public String getDnsEnd() {
        return z11DnsEnd;
    }

    public String getRealStart() {
        return z01RealStart;
    }

    public String getTcpStart() {
        return z20TcpStart;
    }

    public String getTcpEnd() {
        return z21TcpEnd;
    }

    public String getRequestStart() {
        return z30RequestStart;
    }

    public String getRequestEnd() {
        return z31RequestEnd;
    }

    public String getResponseStart() {
        return z40ResponseStart;
    }

    public String getResponseEnd() {
        return z41ResponseEnd;
    }

    public String getInputStart() {
        return z50InputStart;
    }

    public String getInputEnd() {
        return z51InputEnd;
    }

    public long getStartLong() {
        return z03StartLong;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public long getEndLong() {
        return z04EndLong;
    }

    //+++Setting

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setError(@Nullable Throwable e) {
        // Keeps only the throwable's toString text, and passing null clears any error stored
        // earlier.
        this.error = null == e ? null : e.toString();
    }

    public void setStart() {
        this.z00Start = current();
        // Example: setStart at 1000 and setEnd at 1350 give getEndLong() - getStartLong() = 350
        // ms; if setEnd never runs, the difference is negative.
        this.z03StartLong = System.currentTimeMillis();
    }

    public void setEnd() {
        this.z02End = current();
        this.z04EndLong = System.currentTimeMillis();
    }

    public void setRealStart() {
        this.z01RealStart = current();
    }

    public void setDnsStart() {
        this.z10DnsStart = current();
    }

    public void setDnsEnd() {
        this.z11DnsEnd = current();
    }

    public void setTcpStart() {
        this.z20TcpStart = current();
    }


    public void setTcpEnd() {
        this.z21TcpEnd = current();
    }

    public void setRequestStart() {
        this.z30RequestStart = current();
    }

    public void setRequestEnd() {
        this.z31RequestEnd = current();
    }

    public void setResponseStart() {
        this.z40ResponseStart = current();
    }

    public void setResponseEnd() {
        this.z41ResponseEnd = current();
    }

    public void setInputStart() {
        this.z50InputStart = current();
    }

    public void setInputEnd() {
        this.z51InputEnd = current();
    }

    public void setParams(Map<String, String> params) {
        // Stores the caller's map reference as given, so later changes to that map show through
        // getParams().
        this.params = params;
    }
}

/*
 * Carries custom parameters as three key-value maps plus a name and key. Only values is written by
 * put and of, while copy, duplicate and clone all produce a new Params with new maps holding the
 * same value objects.
 */
package com.talmetec.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom parameters
 * (shallow copy)
 */
public class Params {
    /**
     * Created once when the class loads; reachable through getInstance only from this package or
     * subclasses.
     */
    private static Params instance;
    static {
        instance = new Params();
    }
    protected static Params getInstance(){
        return instance;
    }
    /**
     * Builder for a one-entry Params; the pair goes into values.
     */
    public static Params of(String key, Object value) {
        Params params = new Params();
        params.put(key, value);
        return params;
    }

    protected Map<String,Object> sessionMap;
    protected Map<String,Object> userMap;
    protected Map<String,Object> values;
    protected String name;
    protected String key;

    public Params(){
        sessionMap = new HashMap<String, Object>();
        userMap = new HashMap<String, Object>();
        values = new HashMap<String, Object>();

        name = null;
        key = null;

    }

    /**
     * New maps receive the same entries, so later puts on either Params stay separate while
     * mutable values inside remain shared.
     */
    public Params copy(){
        Params params = new Params();
        params.key = this.key;
        params.name = this.name;

        params.sessionMap.putAll(this.sessionMap);
        params.userMap.putAll(this.userMap);
        params.values.putAll(this.values);

        return params;
    }

    public Params put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Params duplicate(){
        return copy();
    }

    /**
     * Returns a Params built by copy rather than calling Object.clone, so the class need not
     * implement Cloneable.
     */
    @Override
    public Object clone(){
        return duplicate();
    }
}

/*
 * Result of one page load: items, their count, status code, error message, end flag.
 */
package com.braretix.meite.adapter;

import com.obdeno.common.util.JsonInterface;

import java.util.Collection;

public class DataListResults<E> implements JsonInterface {
    public Collection<E> values;
    public int count;
    public int statusCode;
    public String errorMsg;
    public boolean noMoreItem;
}

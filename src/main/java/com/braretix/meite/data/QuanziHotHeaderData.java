/*
 * Holds a CircleData list for a header item. The no-argument constructor passes mask 1, so getList
 * on such an instance returns a new empty list, not null.
 */
package com.braretix.meite.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class QuanziHotHeaderData extends BaseData {
    private List<CircleData> list;

    public QuanziHotHeaderData() {
        this(null, 1, null);
    }

    public QuanziHotHeaderData(List<CircleData> list) {
        this.list = list;
    }

    // Uses a new empty list when bit 0 of the mask is set.
    public QuanziHotHeaderData(List list, int i, DefaultConstructorMarker marker) {
        // The parameter is a raw List, so any list is accepted through an unchecked conversion.
        this((i & 1) != 0 ? (List) new ArrayList() : list);
    }

    public final List<CircleData> getList() {
        return this.list;
    }

    public final void setList(List<CircleData> list) {
        this.list = list;
    }
}

/*
 * Holds a name, a unit string and an integer id with plain getters and setters; the strings start
 * null and the id starts at 0.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

public final class UnitData implements JsonInterface {

    private String Name;

    private String Unit;

    private int Id;

    public final int getId() {
        return this.Id;
    }

    public final void setId(int i) {
        this.Id = i;
    }

    public final String getName() {
        return this.Name;
    }

    public final void setName(String str) {
        this.Name = str;
    }

    public final String getUnit() {
        return this.Unit;
    }

    public final void setUnit(String str) {
        this.Unit = str;
    }

}

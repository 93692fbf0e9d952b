/*
 * Holds a version string, a unit number, a Bluetooth string and a list of UnitData, each with a
 * plain getter and setter.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

import java.util.ArrayList;

public class BindData implements JsonInterface{
    private String Version;
    private int Unit;
    private String Bluetooth;
    private ArrayList<UnitData> UnitList;

    public String getBluetooth() {
        return Bluetooth;
    }

    public int getUnit() {
        return Unit;
    }

    /**
     * Returns the stored list itself, so the caller's changes show up in this object; it is null
     * until set.
     */
    public ArrayList<UnitData> getUnitList() {
        return UnitList;
    }

    public String getVersion() {
        return Version;
    }

    public void setBluetooth(String bluetooth) {
        Bluetooth = bluetooth;
    }

    public void setUnit(int unit) {
        Unit = unit;
    }

    public void setUnitList(ArrayList<UnitData> unitList) {
        UnitList = unitList;
    }

    public void setVersion(String version) {
        Version = version;
    }
}

// Stand-in for the iLincar body-fat scale SDK (not served); the scale is a device that is not here.
// One analysed reading, as ScaleApi makes it from a scale frame and the member's profile.
package com.ilincar.mt.api.bean;

import java.io.Serializable;

public class BodyRecord implements Serializable {
    /** Weight in kg. */
    public float weight;
    /** Body fat in percent; 0 when body composition was not measured. */
    public float bodyFat;
    private final int unit;
    private final float bmi;
    private final float water;
    private final float muscle;
    private final float bone;
    private final float protein;
    private final float visceralFat;
    private final int bmr;

    public BodyRecord(float weightKg, int unit, float bmi, float bodyFat, float water, float muscle,
                      float bone, float protein, float visceralFat, int bmr) {
        this.weight = weightKg;
        this.unit = unit;
        this.bmi = bmi;
        this.bodyFat = bodyFat;
        this.water = water;
        this.muscle = muscle;
        this.bone = bone;
        this.protein = protein;
        this.visceralFat = visceralFat;
        this.bmr = bmr;
    }

    public float weightKg() {
        return weight;
    }

    /** Weight in jin (half kilograms). */
    public float weightJin() {
        return weight * 2;
    }

    /** Unit code the scale displayed. */
    public int unit() {
        return unit;
    }

    public float bmi() {
        return bmi;
    }

    /** Body water in percent. */
    public float water() {
        return water;
    }

    /** Muscle mass in kg. */
    public float muscle() {
        return muscle;
    }

    /** Bone mass in kg. */
    public float bone() {
        return bone;
    }

    /** Protein in percent. */
    public float protein() {
        return protein;
    }

    /** Visceral fat level. */
    public float visceralFat() {
        return visceralFat;
    }

    /** Basal metabolic rate in kcal per day. */
    public int bmr() {
        return bmr;
    }
}

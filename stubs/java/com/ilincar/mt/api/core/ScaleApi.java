// Stand-in for the iLincar body-fat scale SDK (not served); the scale is a device that is not here.
// It analyses a scale frame with textbook formulas.
//
// A frame is the locked reading as hex: bytes 0-1 the weight in 0.01 kg (big-endian), byte 2 the
// unit code the scale shows, bytes 3-4 the impedance in ohms (0 when it was not measured, e.g. with
// shoes on). Without impedance only weight and BMI are given; body composition stays 0.
package com.ilincar.mt.api.core;

import com.ilincar.mt.api.bean.BodyRecord;

public class ScaleApi {
    private static final ScaleApi INSTANCE = new ScaleApi();

    public static ScaleApi getInstance() {
        return INSTANCE;
    }

    public BodyRecord getBodyRecord(String lockData, int heightCm, int sex, int age, int userType) {
        return getBodyRecord(lockData, (float) heightCm, sex, age, userType);
    }

    /**
     * Analyses a frame for a person of the given height (cm), sex (1 male, else female) and age.
     * userType is not used.
     */
    public BodyRecord getBodyRecord(String lockData, float heightCm, int sex, int age, int userType) {
        if (lockData == null || lockData.length() < 10) {
            throw new IllegalArgumentException("not a scale frame: " + lockData);
        }
        float kg = Integer.parseInt(lockData.substring(0, 4), 16) / 100f;
        int unit = Integer.parseInt(lockData.substring(4, 6), 16);
        int impedance = Integer.parseInt(lockData.substring(6, 10), 16);

        float heightM = heightCm / 100f;
        float bmi = heightCm > 0 ? kg / (heightM * heightM) : 0f;
        if (impedance == 0 || bmi == 0f) {
            return new BodyRecord(kg, unit, round(bmi), 0f, 0f, 0f, 0f, 0f, 0f, 0);
        }
        int male = sex == 1 ? 1 : 0;
        // Deurenberg (1991): body fat from BMI, age and sex.
        float bodyFat = 1.2f * bmi + 0.23f * age - 10.8f * male - 5.4f;
        float leanKg = kg * (1 - bodyFat / 100f);
        // Lean mass is about 73 % water; bone is taken as 5 % of it, muscle as the rest of it, and
        // protein as what is neither water nor bone.
        float waterKg = 0.73f * leanKg;
        float boneKg = 0.05f * leanKg;
        float muscleKg = leanKg - boneKg;
        float protein = (leanKg - waterKg - boneKg) / kg * 100f;
        // Mifflin-St Jeor.
        int bmr = Math.round(10 * kg + 6.25f * heightCm - 5 * age + (male == 1 ? 5 : -161));
        // Level 1 up to BMI 14, one more per BMI point above it.
        float visceralFat = Math.max(1, Math.round(bmi - 13));
        return new BodyRecord(kg, unit, round(bmi), round(bodyFat), round(waterKg / kg * 100f),
                round(muscleKg), round(boneKg), round(protein), visceralFat, bmr);
    }

    private static float round(float value) {
        return Math.round(value * 10) / 10f;
    }
}

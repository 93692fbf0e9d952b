// Stand-in for the iLincar body-fat scale SDK (not served); the scale is a device that is not here.
// The same analysis as core.ScaleApi, under the name some callers use.
package com.ilincar.mt.api.scale;

import com.ilincar.mt.api.bean.BodyRecord;

public class ScaleApi {
    private static final ScaleApi INSTANCE = new ScaleApi();

    public static ScaleApi getInstance() {
        return INSTANCE;
    }

    public BodyRecord analyze(String lockData, int heightCm, int sex, int age, int userType) {
        return com.ilincar.mt.api.core.ScaleApi.getInstance().getBodyRecord(lockData, heightCm, sex, age, userType);
    }
}

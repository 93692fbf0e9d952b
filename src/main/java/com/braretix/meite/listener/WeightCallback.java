package com.braretix.meite.listener;

import com.braretix.meite.data.MemberInfoListData;
import com.ilincar.mt.api.bean.BodyRecord;

import org.json.JSONObject;

/**
 * Weighing screen as the scale and MemberWeighController drive it: live and locked readings, the
 * analysed record for the picked member (body fat 0: analysis failed), and the saved result.
 */
public interface WeightCallback {
    /** A live reading. */
    void onRecordsReceived(BodyRecord bodyRecord);

    /** The locked reading, raw. */
    void onLockDataReceived(String lockData);

    /** Analysis failed (no body fat): only the weight can be saved. */
    void onReportReady(BodyRecord bodyRecord, MemberInfoListData.MemberInfoBean memberInfo);

    /** Analysis succeeded: save the record for this member. */
    void onConfirmSave(BodyRecord bodyRecord, MemberInfoListData.MemberInfoBean memberInfo);

    /** Answer of Center/Scale/saveWeight. */
    void onUploadResult(JSONObject result, int status, float weight);
}

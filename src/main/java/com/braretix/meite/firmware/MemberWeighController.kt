/*
 * Matches a weight reading from the scale to one of the account's members, runs the body analysis
 * for that member and uploads the results. matchMemberByWeight loads the member list and either
 * picks the single close match or opens a grid picker. Either way, applyMemberRecords analyzes the
 * stored lock string and passes the result to the listener. The lock string is shared state:
 * matchMemberByWeight must set it before applyMemberRecords reads it. The dialog field holds the
 * picker so that a tap in it can close it. submitBinding and bindScaleVersion post to the bind
 * endpoint, and saveWeightRecord posts the measurements, then optionally sends the version bind.
 */
package com.braretix.meite.firmware

import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.TextView
import android.content.DialogInterface
import com.facebook.drawee.view.SimpleDraweeView
import com.ilincar.mt.api.scale.ScaleApi
import com.ilincar.mt.api.bean.BodyRecord
import com.obdeno.common.prefs.Logger
import com.obdeno.common.util.DateUtils
import com.obdeno.common.util.DebugLog
import com.obdeno.common.util.DialogUtil as DialogHelper
import com.obdeno.common.util.JsonUtil
import com.obdeno.common.widget.ViewFinder
import com.talmetec.tracker.EventTracker
import com.braretix.meite.AddMemberActivity
import com.braretix.meite.BaseActivity
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.ble.BleScaleManager
import com.braretix.meite.cache.DataCallback
import com.braretix.meite.cache.MemberListCache
import com.braretix.meite.data.BindData
import com.braretix.meite.data.MemberInfoListData
import com.braretix.meite.data.MemberInfoListData.MemberInfoBean
import com.braretix.meite.event.Toggle
import com.braretix.meite.listener.WeightCallback
import com.braretix.meite.utils.ToastUtils
import com.braretix.meite.utils.UserPrefs
import event.bus.core.EventBus
import org.json.JSONObject

/**
 * Uses activity for requests, dialogs and navigation. listener may be null, and then every result
 * callback is skipped.
 */
class MemberWeighController(val activity: BaseActivity, val listener: WeightCallback?) {

    /**
     * Holds the picker built by showMemberPicker. applyMemberRecords dismisses it only when called
     * from a picker tap.
     */
    private var dialog: DialogHelper.PopupDialog? = null
    /**
     * Null until matchMemberByWeight runs. An empty value makes applyMemberRecords show a toast
     * and return before analysis.
     */
    private var tempLockString: String? = null

    fun matchMemberByWeight(weight: Float, tempLockString: String) {
        this.tempLockString = tempLockString
        // The doubled value is what gets compared with members' stored weights; for example, 30.5
        // becomes 61.
        val tempWeight = weight * 2
        Logger.log("输入体重：" + tempWeight)

        // A failed load does nothing, so neither a picker nor a listener callback follows.
        MemberListCache.INSTANCE.loadMemberList(activity, 0, object : DataCallback<java.util.ArrayList<MemberInfoBean>> {
            override fun onFailure(code: Int, error: String) {
            }

            override fun onSuccess(t: java.util.ArrayList<MemberInfoBean>) {
                var count = 0
                var who: MemberInfoBean? = null
                for (item in t) {
                    Logger.log(item.nickName + "的体重是：" + item.weight)
                    // A member counts only when the difference is strictly inside ±4. With
                    // tempWeight 61, a stored 64.9 gives 3.9 and matches, while 65 gives 4 and
                    // does not.
                    val sub = item.weight - tempWeight
                    if (sub < 4 && sub > -4) {
                        // When several members match, who ends up as the last one in list order,
                        // but then the picker is used instead.
                        count++
                        who = item
                    }
                }
                // A count of 1 always has a non-null who, so it is applied directly. A count of 0
                // leaves who null and shows the picker with the "new member" title. Two or more
                // matches show the picker listing everyone.
                when (count) {
                    0, 1 -> if (who != null) {
                        applyMemberRecords(who, false)
                        return
                    } else {
                        showMemberPicker(t, count)
                        return
                    }
                    else -> showMemberPicker(t, count)
                }
            }
        }, true, true, true)
    }

    private fun applyMemberRecords(member: MemberInfoBean, dismissDialog: Boolean) {
        if (tempLockString == "") {
            ToastUtils.showToast("锁定数据出错")
            return
        }
        // The age comes from the member's birthday at the moment of analysis, and the last
        // argument is fixed at 0.
        val result = ScaleApi.getInstance().analyze(tempLockString, member.height, member.sex, DateUtils.getAge(member.birthDay), 0)
        // A zero body-fat result goes to onReportReady and closes the picker. Any other value goes to
        // onConfirmSave and leaves the picker open.
        if (result.bodyFat == 0f) {
            if (dismissDialog) {
                dialog?.dismiss()
            }
            listener?.onReportReady(result, member)
        } else {
            listener?.onConfirmSave(result, member)
        }
    }

    /**
     * An empty version falls back to "v1.0.0", and a display unit of -1 is sent as 0.
     */
    fun submitBinding(records: BodyRecord, member: MemberInfoBean, version: String) {
        val bltprogversion = if (TextUtils.isEmpty(version)) "v1.0.0" else version
        val bluetoothName = BleScaleManager.getBluetoothName()
        var unit = BleScaleManager.getDisplayUnit()
        if (unit == -1) {
            unit = 0
        }
        val map = MeiteApp.getInstance2().getBaseParams("post", "Center/Scale/bind")
        map.put("bltprogversion", bltprogversion)
        Log.i("hhh---", "bltprogversion2 = $bltprogversion")
        map.put("bltmac", bluetoothName)
        map.put("unit", "" + unit)
        // The URL is built from the map after the bind fields are added.
        val url = MeiteApp.getInstance2().getUrl(map)
        DebugLog.debug("hhh---,bltmac = $bluetoothName")
        activity.sendRequest(url, map, object : BaseActivity.ResultCallback {
            override fun onSuccess(result: JSONObject, error: Int) {
                // Only error code 200 counts as a bind. The bind data is stored, then an enabled
                // Toggle is posted, then the weight is saved and the scale is connected by the
                // Bluetooth name the server returned. saveWeightRecord gets an empty version, so
                // it sends no second bind request.
                if (error == 200) {
                    EventTracker.track(activity, "bind_success")
                    val data = JsonUtil.fromJson(result.optString("Bind").toString(), BindData::class.java)
                    UserPrefs.setBindData(data)
                    val event = Toggle()
                    event.enabled = true
                    EventBus.getDefault().post(event)
                    saveWeightRecord(records, member, "")
                    val btOrBleName = data.bluetooth
                    BleScaleManager.connectDevice(btOrBleName)
                    return
                }
                // Any other code shows the server's ErrorMsg. onError ignores failures.
                ToastUtils.showToast(result.optString("ErrorMsg"))
            }

            override fun onError(result: JSONObject, error: Int) {
            }
        })
    }

    /**
     * Hits the same bind endpoint, but takes unit from the stored bind unit rather than the
     * scale's display unit. The outcome is only logged.
     */
    fun bindScaleVersion(version: String) {
        val bltprogversion = if (TextUtils.isEmpty(version)) "v1.0.0" else version
        val bluetoothName = BleScaleManager.getBluetoothName()
        val unit = UserPrefs.getBindUnit()
        val map = MeiteApp.getInstance2().getBaseParams("post", "Center/Scale/bind")
        map.put("bltprogversion", bltprogversion)
        Log.i("hhh---", "bltprogversion1 = $bltprogversion")
        map.put("bltmac", bluetoothName)
        map.put("unit", "" + unit)
        activity.sendRequest(MeiteApp.getInstance2().getUrl(map), map, MemberWeighController.BindLogCallback(), false, false, true)
    }

    /**
     * Logs the response on both success and error. As a nested, non-inner class it holds no
     * reference to the controller.
     */
    class BindLogCallback : BaseActivity.ResultCallback {
        override fun onSuccess(result: JSONObject?, error: Int) {
            Log.i("hhh---onResult", result.toString())
        }

        override fun onError(result: JSONObject?, error: Int) {
            Log.i("hhh---onCancelled", result.toString())
        }
    }

    /**
     * Appends a placeholder with memberId -1 to the caller's own list when it has fewer than 12
     * entries. With 11 members, the grid shows 12 cells and the "add" cell is last. With 12 or
     * more, no add cell appears.
     */
    fun showMemberPicker(members: java.util.ArrayList<MemberInfoBean>, count: Int) {
        if (members.size < 12) {
            val newMember = MemberInfoBean()
            newMember.memberId = -1
            members.add(newMember)
        }

        // The adapter reads members directly, so it reflects the placeholder added above. Every
        // item id is 0.
        dialog = DialogHelper.createListDialog(activity, object : BaseAdapter() {
            override fun getCount(): Int {
                return members.size
            }

            override fun getItem(position: Int): Any {
                return members[position]
            }

            override fun getItemId(position: Int): Long {
                return 0
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val item = members[position]

                // Reuses a recycled row when one is given and looks up children through
                // ViewFinder's cache.
                val convertView = convertView ?: LayoutInflater.from(activity).inflate(R.layout.adapter_item_select_member, parent, false)
                val image = ViewFinder.findCachedView(convertView, R.id.head_view) as SimpleDraweeView
                val nick = ViewFinder.findCachedView(convertView, R.id.tv_name) as TextView
                // The placeholder shows a fixed icon and label instead of a head image and
                // nickname.
                if (item.memberId == -1) {
                    image.setImageResource(R.mipmap.xinzengchengyuan)
                    nick.text = "新增成员"
                } else {
                    image.setImageURI(item.headUrl)
                    nick.text = item.nickName
                }

                return convertView
            }

        }, null, R.style.AnimBottom, Gravity.BOTTOM)

        // The title depends only on count: one text for 0, another for any other value.
        val title = dialog?.findViewById(R.id.title) as TextView
        if (count == 0) {
            title.text = "需要新增成员？"
        } else {
            title.text = "这是哪一位成员的体重？"
        }
        // The cancel button is hidden and the grid is set to 4 columns. The !! throws if the
        // layout lacks these views.
        dialog?.findViewById(R.id.cancel)!!.visibility = View.GONE
        dialog?.gridView!!.numColumns = 4
        dialog?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = members[position]
                // Tapping the placeholder starts AddMemberActivity and leaves the picker open. Any
                // other tap analyzes for that member and asks for the picker to be dismissed.
                if (item.memberId == -1) {
                    AddMemberActivity.start(activity)
                } else {
                    applyMemberRecords(item, true)
                }
            }

        })
        dialog?.setCanceledOnTouchOutside(true)

        // Cancelling the picker, by touching outside it or pressing back, finishes the whole
        // activity.
        dialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialogInterface: DialogInterface) {
                activity.finish()
            }

        })

        dialog?.show()
    }

    /**
     * Collects the analysis values plus the member's age, height and sex. version only decides
     * whether a bind request follows the upload.
     */
    fun saveWeightRecord(records: BodyRecord, currentMember: MemberInfoBean, version: String): Unit {
        val memberId = currentMember.memberId
        val bmi = records.bmi()
        val bodyFat = records.bodyFat
        val water = records.water()
        val bmr = records.bmr()
        val visceralFat = records.visceralFat()
        val age = DateUtils.getAge(currentMember.birthDay)
        val height = currentMember.height
        val sex = currentMember.sex
        val unit = records.unit()
        // Under the JIN display unit, weightJin is sent as is. Otherwise weightKg is doubled, so
        // 60 becomes 120. Muscle and bone are always doubled.
        val weight = if (BleScaleManager.getDisplayUnit() == BleScaleManager.WeightUnit.JIN.code) records.weightJin() else records.weightKg() * 2
        val muscle = records.muscle() * 2
        val bone2 = records.bone() * 2
        val map = MeiteApp.getInstance2().getBaseParams("post", "Center/Scale/saveWeight")
        // The URL is built before the measurement fields below are put into the map.
        val url = MeiteApp.getInstance2().getUrl(map)
        map.put("unit", unit.toString())
        map.put("weight", weight.toString())        // 体重数
        map.put("memberid", memberId.toString())      // 成员id
        map.put("scaletype", 207.toString())     // 体脂秤型号
        map.put("bmi", bmi.toString())
        map.put("bodyfat", bodyFat.toString())
        map.put("muscle", muscle.toString())
        map.put("water", water.toString())
        map.put("bmr", bmr.toString())
        map.put("rvisceralfat", visceralFat.toString())
        map.put("bone", bone2.toString())
        map.put("age", age.toString())
        map.put("height", height.toString())
        map.put("sex", sex.toString())
        map.put("proteins", records.protein().toString())

        activity.sendRequest(url, map, object : BaseActivity.ResultCallback {
            override fun onSuccess(result: JSONObject, error: Int) {
                // The listener gets the server result, the code and the computed weight.
                // bindScaleVersion runs only when a listener exists and version is non-empty.
                // Errors are ignored.
                if (listener != null) {
                    listener.onUploadResult(result, error, weight)
                    Log.i("hhh---", "version = " + version)
                    if (!TextUtils.isEmpty(version)) {
                        bindScaleVersion(version)
                    }
                }
            }

            override fun onError(result: JSONObject, error: Int) {
            }
        })
    }
}

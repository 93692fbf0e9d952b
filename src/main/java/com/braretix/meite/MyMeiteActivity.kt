/*
 * Scale settings screen with two layouts: onCreate shows the unbound layout when no bind data is
 * stored, and the bound layout otherwise. In the unbound layout, one button opens a shop URL and
 * the other opens the bind scheme. The bound layout shows the scale's MAC and firmware version
 * with an update marker, a unit picker and an unbind button. Changing the unit goes from the unit
 * row to showWheelPicker and then to switchUnitByName. That posts the change to the server; on
 * code 200 it writes the unit to the scale over BleScaleManager and stores it in UserPrefs.
 * onEventMainThread re-runs refreshVersion for each EnabledFlag it receives.
 */
package com.braretix.meite

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import c.a.a.c_2
import com.ilincar.mt.api.service.BluetoothProvider
import com.obdeno.common.util.ActivityNavigator
import com.braretix.meite.ble.BleScaleManager
import com.braretix.meite.cache.InitCache
import com.braretix.meite.data.UnitData
import com.braretix.meite.event.EnabledFlag
import com.braretix.meite.event.NoopFinal
import com.braretix.meite.home.HomeDefaultItemLayout
import com.braretix.meite.utils.DialogHelper
import com.braretix.meite.utils.ToastUtils
import com.braretix.meite.utils.UpdateChecker
import com.braretix.meite.utils.UserPrefs
import com.braretix.meite.widget.WheelView

import org.c.a.f_2
import org.json.JSONObject

class MyMeiteActivity : BaseActivity() {

    /**
     * Id of the scale's current unit: -1 until initViews reads it from the bind data, then
     * compared in switchUnitByName so that choosing the same unit sends nothing.
     */
    var selectedUnit = -1
    private var unitItem: HomeDefaultItemLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        c_2.a().a(this)
        setContentView(R.layout.activity_mymeite)
        setToolbarTitle("星禾体脂秤")

        // initViews reads the bind data without a null check, so it is only reached on this
        // branch.
        if (UserPrefs.getBindData() == null) {
            initBindView()
            showUnbindLayout()
        } else {
            initViews()
            showBindLayout()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initBindView() {
        findViewById<TextView>(R.id.bt_bind).setOnClickListener {
            // Falls back to a fixed shop URL when the cached document or its meiTeUrl is missing.
            val meiTeUrl = InitCache.INSTANCE.getDocument()?.meiTeUrl ?: "http://m.scale-shop.example"
            WebSchemeRedirect.handleWebClick(this@MyMeiteActivity, Uri.parse(meiTeUrl), null, true, false)
        }
        // The bind scheme is opened only when Bluetooth is on; otherwise BleScaleManager is
        // closed.
        findViewById<TextView>(R.id.bt_bind2).setOnClickListener {
            val bluetoothProvider = BluetoothProvider(this@MyMeiteActivity)
            if (!bluetoothProvider.isBluetoothEnabled()) {
                BleScaleManager.closeManager()
            } else {
                WebSchemeRedirect.handleWebClick(this@MyMeiteActivity, Uri.parse("qbmeite://app/bind"), null, false, false)
            }
        }
        // A fixed first line, then the cached document's unBindTips on the next line.
        findViewById<TextView>(R.id.tv_unbind_tips).text = "还未绑定星禾体脂秤。\n${InitCache.INSTANCE.getDocument()!!.unBindTips}"
    }

    private fun initViews() {
        unitItem = findViewById(R.id.unitLayout)

        val bindData = UserPrefs.getBindData()
        // Without a stored address, the MAC view keeps its layout text.
        if (bindData.bluetooth != null) {
            findViewById<TextView>(R.id.tv_mac).text = bindData.bluetooth
        }

        refreshVersion()

        // Opens the upgrade screen only when a download is reported successful and
        // isVersionLower(remote, local) returns true; both other paths pass the same message to
        // f_2.a.
        findViewById<RelativeLayout>(R.id.rl_version).setOnClickListener {
            if (MeiteApp.dataManager.isScaleDownloadSuccess()) {
                if (UpdateChecker.isVersionLower(MeiteApp.dataManager.getScaleRemoteVersion(), MeiteApp.dataManager.getScaleVersion())) {
                    UpBleVersionActivity.Companion.start(this@MyMeiteActivity)
                } else {
                    f_2.a(this@MyMeiteActivity, "固件已是最新版本")
                }
            } else {
                f_2.a(this@MyMeiteActivity, "固件已是最新版本")
            }
        }

        // 初始化单位
        val unitList = UserPrefs.getBindData().unitList
        selectedUnit = UserPrefs.getBindData().unit
        // Labels the row with the unit whose id matches; if none matches, the row is left as laid
        // out, and if several match, the last one is shown.
        for (data in unitList.filter { it.id == selectedUnit }) {
            unitItem?.setItem(0, "单位", data.name)
        }

        // 单位
        unitItem?.setOnClickListener {
            // The picker only opens with a connected scale whose services are discovered, because
            // a unit change ends in a write to the scale.
            if (!BleScaleManager.isConnected() || !BleScaleManager.isServiceDiscovered()) {
                ToastUtils.showToast("蓝牙设备未连接")
                return@setOnClickListener
            }
            showWheelPicker()
        }

        findViewById<TextView>(R.id.bt_unbind).setOnClickListener {
            // Finishing here means back navigation from the unbind screen does not return to this
            // bound view.
            UnbindMemberActivity.companion.launch(this@MyMeiteActivity)
            this@MyMeiteActivity.finish()
        }
    }

    /**
     * The version row is hidden when no local version is stored. The red marker is shown only when
     * the download succeeded and isVersionLower(remote, local) returns true; INVISIBLE keeps its
     * space in the row.
     */
    private fun refreshVersion() {
        if (TextUtils.isEmpty(MeiteApp.dataManager.getScaleVersion())) {
            findViewById<RelativeLayout>(R.id.rl_version).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_version).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_version).text = MeiteApp.dataManager.getScaleVersion()

            if (MeiteApp.dataManager.isScaleDownloadSuccess()) {
                if (UpdateChecker.isVersionLower(MeiteApp.dataManager.getScaleRemoteVersion(), MeiteApp.dataManager.getScaleVersion())) {
                    findViewById<TextView>(R.id.tv_red_oval).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_red_oval).visibility = View.INVISIBLE
                }
            } else {
                findViewById<TextView>(R.id.tv_red_oval).visibility = View.INVISIBLE
            }
        }
    }

    private fun showWheelPicker() {
        val dialogHelper = DialogHelper.createUnitDialog(this)

        // Stays null when the wheel never reports a selection, and then switchUnitByName matches
        // no unit and does nothing.
        var currentSelectVal: String? = null
        (dialogHelper.findViewById(R.id.wheel_view_wv) as WheelView).setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: String) {
                currentSelectVal = item
            }
        })

        dialogHelper.getConfirmButton().setOnClickListener {
            dialogHelper.dismiss()
            switchUnitByName(currentSelectVal)
        }

        dialogHelper.show()
    }

    private fun showUnbindLayout() {
        findViewById<View>(R.id.layout_unbind).visibility = View.VISIBLE
        findViewById<View>(R.id.layout_bind).visibility = View.GONE
    }

    private fun showBindLayout() {
        findViewById<View>(R.id.layout_unbind).visibility = View.GONE
        findViewById<View>(R.id.layout_bind).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        c_2.a().c(this)
    }

    /**
     * Example: with units {1, "A"} and {2, "B"}, selectedUnit 1 and name "B", unitData is id 2,
     * which differs from 1. With the scale connected, the code posts unit "2", and on code 200
     * sets selectedUnit to 2, writes it, relabels the row and saves it. Choosing "A" sends
     * nothing.
     */
    private fun switchUnitByName(unitName: String?) {
        var unitData: UnitData? = null
        val unitList =
                UserPrefs.getBindData().unitList
                        .filter { it.name == unitName }
        // the last matching unit wins
        for (data in unitList) {
            unitData = data
        }
        if (unitData != null) {
            if (selectedUnit != unitData!!.id) {
                if (BleScaleManager.isConnected() && BleScaleManager.isServiceDiscovered()) {
                    val params = MeiteApp.getInstance2().getBaseParams("post", "Center/Scale/changeUnit")
                    val url = MeiteApp.getInstance2().getUrl(params)
                    params.put("unit", "${unitData!!.id}")
                    sendRequest(url, params, object : ResultCallback {

                        override fun onSuccess(result: JSONObject, code: Int) {
                            if (code == 200) {
                                // 修改当前设备的单位为最新的单位
                                this@MyMeiteActivity.selectedUnit = unitData!!.id
                                BleScaleManager.writeUnit(selectedUnit)

                                unitItem?.setItem(0, "单位", unitData!!.name)
                                // Stored in the bind data so that initViews shows the new unit the
                                // next time the screen opens.
                                UserPrefs.setBindData(UserPrefs.getBindData().apply { unit = selectedUnit })
                                c_2.a().e(NoopFinal())
                            } else {
                                ToastUtils.showToast("修改单位失败")
                            }
                        }

                        override fun onError(result: JSONObject, code: Int) {}
                    })
                } else {
                    ToastUtils.showToast("蓝牙设备未连接")
                }
            }
        }

    }

    fun onEventMainThread(enabledFlag: EnabledFlag) {
        refreshVersion()
    }

    companion object Launcher {

        /**
         * Passes an empty bundle; this screen reads no extras.
         */
        fun start(context: Context) {
            val bundle = Bundle()
            ActivityNavigator.startActivity(context, MyMeiteActivity::class.java, false, bundle)
        }
    }
}

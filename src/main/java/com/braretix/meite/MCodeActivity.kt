/*
 * Collects an activation code typed across four text fields, enables the submit button only once
 * every field holds enough characters, and posts the joined, upper-cased code to the
 * "Center/Scale/active" endpoint. The server's reply code chooses a success or failure dialog.
 * setupActionBar copies the launch extras into mode, buyUrl and activeStr. initData then shows
 * either the jihuoLayout text (mode 1) or the code-entry layout, and only the code-entry path
 * wires listeners through initViews. launch either starts the screen with those extras or, when no
 * scale is bound, sends the user to binding.
 */
package com.braretix.meite

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.ilincar.mt.api.service.BluetoothProvider
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.CodeTransformation
import com.obdeno.common.util.KeyboardUtils
import com.talmetec.tracker.EventTracker
import com.braretix.meite.ble.BleScaleManager
import com.braretix.meite.utils.DialogHelper
import com.braretix.meite.utils.ToastUtils
import com.braretix.meite.utils.UserPrefs
import kotlinx.android.synthetic.main.activity_mcode.*
import org.json.JSONObject

/**
 * func：M Code 功能
 */
class MCodeActivity : BaseActivity() {

    /**
     * Read from the "key" extra; 1 selects the jihuoLayout view, and any other value, including
     * the default 0 when no extras arrive, selects code entry.
     */
    private var mode: Int = 0
    /**
     * Page opened by bottomTv in code-entry mode.
     */
    private lateinit var buyUrl: String
    /**
     * Text placed into jihuoTv when mode is 1.
     */
    private lateinit var activeStr: String

    private fun initViews() {
        // Starts disabled; the text watchers below re-enable it through checkCodeInput.
        setSubmitEnabled(false)

        code1Et.transformationMethod = CodeTransformation(true)
        code1Et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                // Once a field holds 4 characters after trimming, focus jumps to the next field,
                // so typing "AB12" into code1Et moves the cursor to code2Et.
                if (str.trim().length >= 4) {
                    code2Et.requestFocus()
                }
                // Runs on every edit, including deletions, so the button follows the current state
                // of all four fields.
                checkCodeInput()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        code2Et.transformationMethod = CodeTransformation(true)
        code2Et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                if (str.trim().length >= 4) {
                    code3Et.requestFocus()
                }
                checkCodeInput()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        code3Et.transformationMethod = CodeTransformation(true)
        code3Et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                if (str.trim().length >= 4) {
                    code4Et.requestFocus()
                }
                checkCodeInput()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        code4Et.transformationMethod = CodeTransformation(true)
        code4Et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The last field has no next field to focus, so it only rechecks the input.
                checkCodeInput()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        code1Et.requestFocus()
        KeyboardUtils.showSoftKeyboard(this)
        submitTv.setOnClickListener { submitCode() }
        bottomTv.setOnClickListener { WebSchemeRedirect.handleWebClick(this@MCodeActivity, buyUrl, true) }
    }

    private fun submitCode() {
        // Each piece is trimmed before joining, e.g. "ab12", "CD34", "ef56", "G7" become
        // "ab12CD34ef56G7", sent as "AB12CD34EF56G7".
        val code = StringBuilder().append(code1Et.text.toString().trim())
                .append(code2Et.text.toString().trim())
                .append(code3Et.text.toString().trim())
                .append(code4Et.text.toString().trim())
                .toString()



        // The same params map supplies both the request URL and the body, so "code" is added
        // before sending.
        val baseParams = MeiteApp.getInstance2().getBaseParams("post", "Center/Scale/active")
        baseParams.put("code", code.toUpperCase())
        sendRequest(MeiteApp.getInstance2().getUrl(baseParams), baseParams, object : BaseActivity.ResultCallback {
            // This code parameter is the server status, not the local code string; only 200 is a
            // success, and any other status shows the failure dialog with the server's ErrorMsg.
            override fun onSuccess(result: JSONObject, code: Int) {
                if (code == 200) {
                    showResultDialog(true, result.optString("ErrorMsg"), code)
                } else {
                    showResultDialog(false, result.optString("ErrorMsg"), code)
                }
            }

            // On error no dialog appears and the fields keep their contents.
            override fun onError(result: JSONObject?, code: Int) {

            }
        }, true)
    }

    /**
     * Starts from the failure title, icon and retry label, swaps all three on success, and logs a
     * matching tracking event.
     */
    private fun showResultDialog(success: Boolean, msg: String, code: Int){
        var title = "激活失败"
        var icon = R.mipmap.shibai3x
        var btnName = "重新激活"
        if (success){
            title = "恭喜你，激活成功"
            icon = R.mipmap.fatiechenggong3x
            btnName = "确定"

            EventTracker.onEvent(this, "pop_active_success")
        }else{
            EventTracker.onEvent(this, "pop_active_failure")
        }

        // For statuses 202, 203 and 204 the button label becomes the confirm text, yet pressing it
        // still clears the fields because success is false.
        if (code == 203 || code == 202 || code == 204){
            btnName = "确定"
        }
        val popDialog = DialogHelper.createResultDialog(this, title, icon, msg, btnName)
        popDialog.show()
        // Success closes the screen; failure empties the fields for another try.
        popDialog.getConfirmButton().setOnClickListener {
            popDialog.dismiss()
            if (success){
                finish()
            }else{
                clearCodes()
            }
        }
    }

    /**
     * Each setText fires that field's watcher, so checkCodeInput disables the button again; focus
     * then returns to the first field.
     */
    private fun clearCodes() {
        code1Et.setText("")
        code2Et.setText("")
        code3Et.setText("")
        code4Et.setText("")
        code1Et.requestFocus()
    }

    /**
     * The first three fields need at least 4 trimmed characters and the last needs at least 2, so
     * "1234", "5678", "9ABC", "D" stays disabled while "DE" enables the button.
     */
    private fun checkCodeInput() {
        val code1 = code1Et.text.toString()
        if (code1.trim().length < 4) {
            setSubmitEnabled(false)
        } else {
            val code2 = code2Et.text.toString()
            if (code2.trim().length < 4) {
                setSubmitEnabled(false)
            } else {
                val code3 = code3Et.text.toString()
                if (code3.trim().length < 4) {
                    setSubmitEnabled(false)
                } else {
                    val code4 = code4Et.text.toString()
                    if (code4.trim().length < 2) {
                        setSubmitEnabled(false)
                    } else {
                        setSubmitEnabled(true)
                    }
                }
            }
        }
    }


    /**
     * Sets the enabled flag together with the matching background and text colour.
     */
    private fun setSubmitEnabled(enabled: Boolean) {
        if (enabled) {
            submitTv.isEnabled = true
            submitTv.setBackgroundResource(R.drawable.red_corners_circle_bg)
            submitTv.setTextColor(resources.getColor(R.color.common_white))
        } else {
            submitTv.isEnabled = false
            submitTv.setBackgroundResource(R.drawable.f5f5f5_circle_bg)
            submitTv.setTextColor(resources.getColor(R.color.vcccccc))
        }
    }


    override fun initData() {
        super.initData()

        setToolbarTitle("M码激活")
        if (mode == 1) {
            jihuoLayout.setVisibility(View.VISIBLE)
            inputCodeLayout.setVisibility(View.GONE)
            setupToolbar()
        } else {
            // The tracking event fires only when the code-entry layout is shown.
            EventTracker.onEvent(this, "pop_active_m_code")
            jihuoLayout.setVisibility(View.GONE)
            inputCodeLayout.setVisibility(View.VISIBLE)
            initViews()
        }

    }

    private fun setupToolbar() {
        jihuoTv.setText(activeStr)
    }

    override fun setupActionBar() {
        super.setupActionBar()
        val bundle = intent.extras
        // Without extras, mode keeps 0, so initData picks code entry.
        if (bundle != null) {
            mode = bundle.getInt("key")
            buyUrl = bundle.getString("buyUrl")
            activeStr = bundle.getString("activeStr")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mcode)
    }

    companion object {
        fun launch(context: Context, mode: Int, buyUrl: String, activeStr: String) {
            // The bound-scale check applies only when there is no bind data and the active flag is
            // 0.
            if (UserPrefs.getBindData() == null && UserPrefs.getIsActive() == 0) {
                ToastUtils.showToast("还未绑定体脂秤，请先绑定")
                // context must be an Activity here because it is cast. With Bluetooth off the
                // scale manager is closed; otherwise the bind scheme is opened.
                if (!BluetoothProvider(context as Activity).isEnabled()) {
                    BleScaleManager.closeManager()
                } else {
                    WebSchemeRedirect.handleWebClick(context as Activity, Uri.parse("qbmeite://app/bind"), null, false, false)
                }
            } else {
                val bundle = Bundle()
                // These keys must match the ones setupActionBar reads back.
                bundle.putInt("key", mode)
                bundle.putString("buyUrl", buyUrl)
                bundle.putString("activeStr", activeStr)
                ActivityNavigator.start(context, MCodeActivity::class.java, false, bundle)
            }
        }
    }
}

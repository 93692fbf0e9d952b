/*
 * Shows the signed-in user's profile rows (nickname, phone, WeChat, gender, birthday, height,
 * weight, avatar) and lets the user edit them. Each row is a HomeDefaultItemLayout that a refresh
 * method fills from UserPrefs. Taps open wheel dialogs, a date picker or other screens, and the
 * chosen value is sent to the server by updateUserField. Only on a 200 reply is the value written
 * to UserPrefs, after which onEvent(BaseEmpty) runs the refresh methods again, so rows always show
 * stored values rather than dialog values. WeChat binding starts from a KeyValueHint event
 * carrying an auth code and can need a second, forced-bind confirmation when the server answers
 * 201.
 */
package com.braretix.meite

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker
import com.obdeno.common.prefs.Logger
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.DateUtil
import com.obdeno.common.util.DialogUtil
import com.obdeno.common.util.NumberUtil
import com.braretix.meite.ble.BleScaleManager
import com.braretix.meite.event.BaseEmpty
import com.braretix.meite.event.KeyValueHint
import com.braretix.meite.home.HomeDefaultItemLayout
import com.braretix.meite.utils.DialogHelper
import com.braretix.meite.utils.ToastUtils
import com.braretix.meite.utils.UiUtils
import com.braretix.meite.utils.UserPrefs
import com.braretix.meite.utils.b.AuthManager
import com.braretix.meite.widget.WheelView
import com.talmetec.tracker.EventTracker

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_personinfo.*

import org.jetbrains.anko.toast
import org.json.JSONObject

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class PersonInfoActivity : ImagePickerActivity() {

    /**
     * Row views are assigned in initData by casting the synthetic layout views; every refresh
     * method checks its row for null, so calling one before initData changes nothing.
     */
    private var nickItem: HomeDefaultItemLayout? = null
    private var phoneItem: HomeDefaultItemLayout? = null
    private var genderItem: HomeDefaultItemLayout? = null
    private var birthdayItem: HomeDefaultItemLayout? = null
    /**
     * Also written to directly from the bind and unbind request callbacks, not only through
     * refreshWeChatItem.
     */
    var weChatItem: HomeDefaultItemLayout? = null
    private var heightItem: HomeDefaultItemLayout? = null
    private var weightItem: HomeDefaultItemLayout? = null
    /**
     * Birthday shown in the picker: parsed from prefs in refreshBirthdayItem or set by the picker
     * listener; while null, openBirthdayPicker falls back to maxBirthDate.
     */
    private var birthDate: Date? = null
    override fun isCropRequired(): Boolean = true

    // 两年前的今天
    private val minBirthDate: Date
        get() {
            // Recomputed from the current clock on every read. Despite its name this is the later
            // bound: openBirthdayPicker passes it to setMaxDate, so birthdays less than two years
            // before today cannot be picked.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.YEAR, -2)
            return calendar.time
        }

    // 二十五年前的今天
    private val maxBirthDate: Date
        get() {
            // Also recomputed on each read; used only as the picker's starting date when no
            // birthday is known yet.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.YEAR, -25)
            return calendar.time
        }

    private var datePickerDialog: SlideDateTimePicker.Builder? = null
    /**
     * The check is a reference comparison, so a new Date object from the picker passes even when
     * it holds the same day as birthDate.
     */
    private val dateSetListener = object : SlideDateTimeListener() {
        override fun onDateTimeSet(date: Date) {
            if (date !== this@PersonInfoActivity.birthDate) {
                // 保存生日时间
                UserPrefs.setBirthday(DateUtil.format(date, "yyyy/MM/dd"))
                this@PersonInfoActivity.birthDate = date
                // The prefs copy above uses the slash pattern, while the server receives
                // DateUtil.DATE_FORMAT_BASE; refreshBirthdayItem parses either form by looking for
                // a '/'.
                updateUserField("birthday", DateUtil.format(date, DateUtil.DATE_FORMAT_BASE))
            }
        }
    }

    /**
     * 打开体重选择器
     */
    private fun openWeightDialog() {
        // The weight is built from two wheels, an integer part and a decimal part, joined as
        // strings. If a wheel is never scrolled its default is kept, so confirming without
        // touching anything sends "160" + ".0". Example: left "65" and right ".5" give "65.5",
        // parsed to 65.5f and passed through BleScaleManager.formatWeight with the bound unit.
        val dialog = DialogHelper.createWeightDialog(this)
        dialog.show()
        var integerPart = "160"
        val leftWheel = dialog.findViewById(R.id.wheel_view_left) as WheelView
        leftWheel.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(index: Int, item: String) {
                integerPart = item
            }
        })

        var decimalPart = ".0"
        val rightWheel = dialog.findViewById(R.id.wheel_view_right) as WheelView
        rightWheel.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(index: Int, item: String) {
                decimalPart = item
            }
        })

        // The dialog is closed before the request is sent. Nothing is stored locally until the
        // server replies 200 inside updateUserField.
        dialog.getConfirmButton().setOnClickListener {
            dialog.dismiss()

            // 保存
            val weightStr = integerPart + decimalPart
            updateUserField("weight", BleScaleManager.formatWeight(UserPrefs.getBindUnit(), NumberUtil.toFloat(weightStr)).toString())
        }
    }

    /**
     * 打开身高选择器
     */
    private fun openHeightDialog() {
        val dialog = DialogHelper.createHeightDialog(this)
        dialog.show()

        // Kept as "160" unless the wheel reports a selection, so an untouched confirm sends 160;
        // on success refreshHeightItem then shows "160CM".
        var selectedHeight = "160"
        val wheelView = dialog.findViewById(R.id.wheel_view_wv) as WheelView
        wheelView.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(index: Int, item: String) {
                selectedHeight = item
            }
        })

        dialog.getConfirmButton().setOnClickListener {
            dialog.dismiss()

            // 保存
            updateUserField("height", selectedHeight)
        }
    }

    /**
     * 打开性别选择器
     */
    private fun openGenderDialog() {
        val dialog = DialogHelper.createGenderDialog(this)
        dialog.show()

        // Starts at the stored gender, matching the wheel's initial index. Only picking 男 or 女
        // changes it; any other item text keeps the previous value.
        var selectedGender = if (UserPrefs.getGender() == "1") 1 else 2
        val wheelView = dialog.findViewById(R.id.wheel_view_wv) as WheelView
        // Maps the stored gender to a wheel index, with 男 at index 0. "1" gives 0. "2", any other
        // value or an empty value gives 1. Example: an unset gender opens on index 1 with
        // selectedGender 2, so confirming without scrolling sends sex=2.
        val selection = if (!TextUtils.isEmpty(UserPrefs.getGender())) {
            when (UserPrefs.getGender()) {
                "2" -> 1
                "1" -> 0
                else -> 1
            }
        } else {
            1
        }

        wheelView.setSelection(selection)
        wheelView.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(index: Int, item: String) {
                Logger.log("openGenderSeletor item = " + item)
                selectedGender = when (item) {
                    "男" -> 1
                    "女" -> 2
                    else -> selectedGender
                }
            }
        })
        dialog.getConfirmButton().setOnClickListener {
            dialog.dismiss()
            Logger.log("openGenderSeletor selectItem = " + selectedGender)
            // Sent under the key "sex"; on success updateUserField stores the string under that
            // same key.
            updateUserField("sex", selectedGender.toString())
        }
    }

    /**
     * 刷新头像
     */
    private fun refreshAvatar() {
        if (TextUtils.isEmpty(UserPrefs.getAvatarUrl())) {
            userImg.setImageURI("res:///" + R.mipmap.userhead_img)
        } else {
            userImg.setImageURI(UserPrefs.getAvatarUrl())
        }
    }

    /**
     * 打开生日选择器
     */
    private fun openBirthdayPicker() {
        // Taps are ignored when UiUtils.allowClick returns false. The builder is created once and
        // reused, but the listener, initial date and bounds are set again on every open, so the
        // date limits follow the current day.
        if (UiUtils.allowClick()) {
            if (null == datePickerDialog) {
                datePickerDialog = SlideDateTimePicker.Builder(supportFragmentManager)
            }
            if (birthDate == null)
                birthDate = maxBirthDate
            datePickerDialog!!.setListener(dateSetListener).setInitialDate(birthDate).setMaxDate(minBirthDate).a("我的生日").build().show()
        }
    }

    /**
     * 解绑微信
     */
    private fun showUnbindWeChatDialog() {
        // The dialog closes right after the request is sent, without waiting for the reply. Only a
        // 200 result changes the row and prefs; other codes and errors leave everything as it was.
        val dialog = DialogUtil.createConfirmDialog(this, null, "解绑微信后，您将无法使用微信登录/提现，确定要解绑吗？", "解绑", "取消")
        dialog.setConfirmListener {
            val params = MeiteApp.getInstance2().getBaseParams("post", "Passport/Connect/unbindConnect")
            // Uses the same type value as bindWeChat and the value that onEventMainThread checks
            // for.
            params["type"] = "26"
            params["openid"] = UserPrefs.getWechatOpenId()

            val url = MeiteApp.getInstance2().getUrl(params)
            sendRequest(url, params, object : ResultCallback {
                override fun onSuccess(result: JSONObject, code: Int) {
                    if (code == 200) {
                        weChatItem?.setRightContent("未绑定")
                        weChatItem?.setRightContentColor(R.color.common_red)

                        // Clearing the stored name matters because the WeChat row's click handler
                        // reads it at click time, so the next tap starts a login instead of
                        // another unbind.
                        UserPrefs.setWechatName("")
                        UserPrefs.setWechatOpenId("")
                        ToastUtils.showToast("解绑成功")

                    }
                }

                override fun onError(result: JSONObject, code: Int) {
                }
            }, true, false)

            dialog.dismiss()
        }
        dialog.setCancelListener {
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

    }

    /**
     * 选择性别、体重、出生年月后调用接口，更新信息
     */
    private fun updateUserField(field: String, content: String) {
        // Sends exactly one field per request. On a 200 reply the same key and value are stored
        // with UserPrefs.setString, so the field name must match the prefs key that the refresh
        // methods read. onEvent is then called directly rather than through EventBus, so only this
        // screen refreshes.
        val params = MeiteApp.getInstance2().getBaseParams("post", "Center/User/updateUser")
        params[field] = content

        val url = MeiteApp.getInstance2().getUrl(params)
        sendRequest(url, params, object : ResultCallback {
            override fun onSuccess(result: JSONObject, code: Int) {
                if (code == 200) {
                    UserPrefs.setString(field, content)
                    ToastUtils.showToast("修改成功")
                    onEvent(BaseEmpty())

                }
            }

            override fun onError(result: JSONObject, code: Int) {
            }
        })

    }

    /**
     * 绑定微信二次确认
     */
    private fun showBindConfirm(result: JSONObject) {
        // Returns silently when the response has no Data object or no ErrorMsg. The message is
        // shown as the question, and Data's Type, Token, OpenId and UnionId are forwarded to the
        // force-bind call; org.json's optString gives "" for any missing key.
        val data = result.optJSONObject("Data") ?: return

        val msg = result.optString("ErrorMsg")
        if (TextUtils.isEmpty(msg)) return

        val dialog = DialogUtil.createConfirmDialog(this, null, msg, "确定", "取消")
        dialog.setConfirmListener {
            val params = MeiteApp.getInstance2().getBaseParams("post", "Passport/Connect/bindConnectForce")
            params["type"] = data.optString("Type")
            params["token"] = data.optString("Token")
            params["openid"] = data.optString("OpenId")
            params["unionid"] = data.optString("UnionId")

            val url = MeiteApp.getInstance2().getUrl(params)
            sendRequest(url, params, object : ResultCallback {
                override fun onSuccess(result: JSONObject, code: Int) {
                    if (code == 200) {
                        weChatItem?.setRightContentColor(R.color.gray)
                        // The nickname and openid are read from the top level of the force-bind
                        // response, the same way bindWeChat reads them.
                        weChatItem?.setRightContent(result.optString("NickName"))

                        UserPrefs.setWechatName(result.optString("NickName"))
                        UserPrefs.setWechatOpenId(result.optString("OpenId"))
                        ToastUtils.showToast("绑定成功")

                    } else {
                        toast("绑定失败")
                    }
                }

                override fun onError(result: JSONObject, code: Int) {
                }
            }, true, false)

            dialog.dismiss()
        }
        dialog.setCancelListener {
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * 绑定微信账号
     */
    private fun bindWeChat(code: String) {
        // The code comes from the auth event and is sent with the same type value used for
        // unbinding.
        val params = MeiteApp.getInstance2().getBaseParams("post", "Passport/Connect/bindConnect")
        params["type"] = "26"
        params["code"] = "" + code

        val url = MeiteApp.getInstance2().getUrl(params)
        sendRequest(url, params, object : ResultCallback {
            // Inside this callback, code is the result code from the request and hides the auth
            // code parameter of bindWeChat.
            override fun onSuccess(result: JSONObject, code: Int) {
                if (code == 200) {
                    weChatItem?.setRightContentColor(R.color.gray)
                    weChatItem?.setRightContent(result.optString("NickName"))

                    UserPrefs.setWechatName(result.optString("NickName"))
                    UserPrefs.setWechatOpenId(result.optString("OpenId"))

                    ToastUtils.showToast("绑定成功")

                } else if (code == 201)
                //已有账号，需要二次确认
                    showBindConfirm(result)
                else {
                    // Falls back to a fixed failure message when the server gives none.
                    val errorMsg = result.optString("ErrorMsg")
                    if (TextUtils.isEmpty(errorMsg)) {
                        toast("绑定失败")
                    } else {
                        toast(errorMsg)
                    }
                }
            }

            override fun onError(result: JSONObject, code: Int) {
            }
        }, true, false, true)

    }

    /**
     * With no mobile number the row is filled as unbound and then hidden, so in practice it is
     * visible only when a number exists; it then shows the number with the arrow hidden.
     */
    private fun refreshPhoneItem() {
        if (TextUtils.isEmpty(UserPrefs.getMobile())) {
            if (phoneItem != null)
                phoneItem!!.setRightContentColor(R.color.common_red)
            if (phoneItem != null)
                phoneItem!!.setItem(0, "手机账号", "未绑定手机")
            if (phoneItem != null)
                phoneItem!!.setRightArrowVisible(View.VISIBLE)
            if (phoneItem != null)
                phoneItem!!.visibility = View.GONE
        } else {
            if (phoneItem != null)
                phoneItem!!.setItem(0, "手机账号", UserPrefs.getMobile())
            if (phoneItem != null)
                phoneItem!!.setRightArrowVisible(View.INVISIBLE)
        }
    }

    /**
     * The click listener checks the stored WeChat name each time it runs, so the same listener
     * switches between unbind and login after a bind state change. A bind is started from
     * onEventMainThread when a KeyValueHint with value "26" arrives. The row is hidden whenever no
     * mobile number is stored.
     */
    private fun refreshWeChatItem() {
        if (TextUtils.isEmpty(UserPrefs.getWechatName())) {
            if (weChatItem != null)
                weChatItem!!.setRightContentColor(R.color.common_red)
            if (weChatItem != null)
                weChatItem!!.setItem(0, "微信账号", "未绑定")
        } else {
            if (weChatItem != null)
                weChatItem!!.setItem(0, "微信账号", UserPrefs.getWechatName())

        }

        if (weChatItem != null) {
            weChatItem!!.setOnClickListener {
                if (!TextUtils.isEmpty(UserPrefs.getWechatName())) {
                    showUnbindWeChatDialog()
                } else {
                    AuthManager.getInstance().login(this, "")
                }
            }
        }

        if (TextUtils.isEmpty(UserPrefs.getMobile())) {
            if (weChatItem != null)
                weChatItem!!.visibility = View.GONE
        }
    }

    private fun refreshNickItem() {

        if (TextUtils.isEmpty(UserPrefs.getNickname())) {
            if (nickItem != null)
                nickItem!!.setRightContentColor(R.color.common_red)
        } else {
            if (nickItem != null)
                nickItem!!.setRightContentColor(R.color.gray)
        }

        // An empty nickname shows the placeholder in red. Tapping opens ChangeNameActivity for the
        // "nickname" key with request code 96.
        val content = if (!TextUtils.isEmpty(UserPrefs.getNickname())) UserPrefs.getNickname() else "请填写"
        if (nickItem != null)
            nickItem!!.setItem(0, "昵称", content)
        if (nickItem != null) {
            nickItem!!.setOnClickListener {
                ChangeNameActivity.startChangeName(this, "昵称", getString(R.string.nick_subtitle), "nickname", UserPrefs.getNickname(), 96)
            }
        }
    }

    private fun refreshGenderItem() {
        // A gender that NumberUtil.toInt turns into 0 counts as unset. Any other value except "1"
        // shows 女, so "2" and "3" both display 女.
        if (NumberUtil.toInt(UserPrefs.getGender()) == 0) {
            if (genderItem != null)
                genderItem!!.setRightContentColor(R.color.common_red)
            if (genderItem != null)
                genderItem!!.setItem(0, "性别", "请选择")
        } else {
            if (genderItem != null)
                genderItem!!.setRightContentColor(R.color.gray)
            if (genderItem != null)
                genderItem!!.setItem(0, "性别", if (UserPrefs.getGender() == "1") "男" else "女")
        }
        if (genderItem != null) {
            genderItem!!.setOnClickListener {
                openGenderDialog()
            }
        }
    }

    private fun refreshBirthdayItem() {
        val content = UserPrefs.getBirthday()
        if (TextUtils.isEmpty(content)) {
            if (birthdayItem != null)
                birthdayItem!!.setRightContentColor(R.color.common_red)
            if (birthdayItem != null)
                birthdayItem!!.setItem(0, "出生年月", "请选择")
        } else {
            if (birthdayItem != null)
                birthdayItem!!.setRightContentColor(R.color.gray)
            // Keeps birthDate in step with prefs so the picker opens on the stored day. Strings
            // with a '/' are parsed as yyyy/MM/dd, all others as yyyy-MM-dd.
            birthDate = DateUtil.parseDate(content, if (content.contains("/")) "yyyy/MM/dd" else "yyyy-MM-dd")
            if (birthdayItem != null)
                birthdayItem!!.setItem(0, "出生年月", content)
        }

        if (birthdayItem != null) {
            birthdayItem!!.setOnClickListener {
                openBirthdayPicker()
            }
        }
    }

    private fun refreshHeightItem() {

        // A height whose integer value is 0 or less shows the red placeholder; otherwise the
        // stored string is shown with "CM" appended.
        if (NumberUtil.toInt(UserPrefs.getHeight()) <= 0) {
            if (heightItem != null)
                heightItem!!.setRightContentColor(R.color.common_red)
            if (heightItem != null)
                heightItem!!.setItem(0, "身高", "请选择")
        } else {
            if (heightItem != null)
                heightItem!!.setRightContentColor(R.color.gray)
            if (heightItem != null)
                heightItem!!.setItem(0, "身高", UserPrefs.getHeight() + "CM")
        }
        if (heightItem != null) {
            heightItem!!.setOnClickListener {
                openHeightDialog()
            }
        }
    }

    private fun refreshWeightItem() {
        // A missing, non-numeric or non-positive weight counts as unset, and only then is the row
        // clickable. Once a weight is stored the listener is removed, the arrow hidden and the
        // background set to white, so weight can be entered only once from this screen. The
        // removal matters because onEvent runs this again after a successful update, which would
        // otherwise keep the listener set by the first branch.
        if ((UserPrefs.getWeight()?.toFloatOrNull() ?: 0f) <= 0) {
            if (weightItem != null)
                weightItem!!.setRightContentColor(R.color.common_red)
            if (weightItem != null)
                weightItem!!.setItem(0, "体重", "请选择")

            if (weightItem != null) {
                weightItem!!.setOnClickListener {
                    openWeightDialog()
                }
            }
        } else {
            if (weightItem != null)
                weightItem!!.setRightContentColor(R.color.gray)

            // The stored value is converted by BleScaleManager.toDisplayWeight and followed by the
            // unit name from prefs.
            val displayValueKg = BleScaleManager.toDisplayWeight(NumberUtil.toFloat(UserPrefs.getWeight()))
            val content = displayValueKg.toString() + UserPrefs.getUnitName()
            if (weightItem != null) {
                weightItem!!.setItem(0, "体重", content)
            }
            if (weightItem != null) {
                weightItem!!.setOnClickListener(null)
            }

            if (weightItem != null) {
                weightItem!!.setBackgroundColor(resources.getColor(R.color.common_white))
            }
            if (weightItem != null) {
                weightItem!!.setRightArrowVisible(View.INVISIBLE)
            }
        }

    }

    /**
     * Every row is cast from its synthetic view, gets its right-hand text set to 16sp, and is then
     * filled by its refresh method. The phone and WeChat rows are made visible first, and their
     * refresh methods may hide them again.
     */
    override fun initData() {
        super.initData()
        setToolbarTitle("个人信息")

        nickItem = nickLayout as HomeDefaultItemLayout
        if (nickItem != null) {
            nickItem!!.rightTv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        refreshNickItem()

        phoneItem = phoneLayout as HomeDefaultItemLayout
        phoneLayout.visibility = View.VISIBLE

        if (phoneItem != null) {
            phoneItem!!.rightTv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        refreshPhoneItem()

        weChatItem = weChatLayout as HomeDefaultItemLayout
        weChatLayout.visibility = View.VISIBLE

        if (weChatItem != null) {
            weChatItem!!.rightTv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        refreshWeChatItem()

        genderItem = genderLayout as HomeDefaultItemLayout
        if (genderItem != null) {
            genderItem!!.rightTv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        refreshGenderItem()

        birthdayItem = birthdayLayout as HomeDefaultItemLayout
        if (birthdayItem != null) {
            birthdayItem!!.rightTv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        refreshBirthdayItem()

        heightItem = heightLayout as HomeDefaultItemLayout
        if (heightItem != null) {
            heightItem!!.rightTv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        refreshHeightItem()

        weightItem = weightLayout as HomeDefaultItemLayout
        if (weightItem != null) {
            weightItem!!.rightTv?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        refreshWeightItem()

        refreshAvatar()

        rlUserImg.setOnClickListener {
            this@PersonInfoActivity.setupToolbar()
        }
    }

    override fun onImageChosen(imgPath: String, croped: Boolean) {
        Logger.log("getImgPath = $imgPath")
        // The local file is shown right away. The URL returned by the server is only saved to
        // prefs; refreshAvatar is not called after the upload.
        userImg.setImageURI(Uri.parse("file:///$imgPath"))
        uploadAvatar(imgPath)
    }

    /**
     * 上传头像
     */
    private fun uploadAvatar(imgPath: String) {
        val params = MeiteApp.getInstance2().getBaseParams("post", "Center/User/updateUser")
        val url = MeiteApp.getInstance2().getUrl(params)
        val listPath = ArrayList<String>()
        listPath.add(imgPath)
        // The image goes to the same updateUser endpoint, under the multipart field name
        // "headimage".
        sendRequestFull(url, params, "headimage", listPath, null, object : ResultCallback {
            override fun onSuccess(result: JSONObject, code: Int) {
                if (code == 200) {
                    ToastUtils.showToast("修改成功")
                    UserPrefs.setAvatarUrl(result.optString("HeadUrl"))
                    val event = BaseEmpty()
                    // The event is posted on the default bus for other subscribers, and onEvent is
                    // also called here directly.
                    EventBus.getDefault().post(event)
                    onEvent(event)
                }
            }

            override fun onError(result: JSONObject, code: Int) {
            }
        }, true, true, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventTracker.track(this, "click_home_head_setting")
        setContentView(R.layout.activity_personinfo)
        // With greenrobot EventBus, registering subscribes onEvent and onEventMainThread by their
        // method names; onDestroy unregisters to match.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Refreshes only the rows that updateUserField can change. Phone, WeChat and avatar are not
     * refreshed here.
     */
    fun onEvent(event: BaseEmpty) {
        refreshNickItem()
        refreshGenderItem()
        refreshBirthdayItem()
        refreshHeightItem()
        refreshWeightItem()
    }

    /**
     * Handles only events whose value is "26". In that case AuthManager's authorizing flag is
     * reset, a count of 0 starts bindWeChat with the event key as the auth code, and any other
     * count shows the failure toast. The onEventMainThread name makes EventBus deliver this on the
     * UI thread.
     */
    fun onEventMainThread(event: KeyValueHint) {
        AuthManager.getInstance().dismissLoading()
        if (event.value == "26") {
            AuthManager.getInstance().authorizing = false
            when (event.count) {
                0 //成功
                -> bindWeChat(event.key)
                else
                //失败
                -> com.braretix.meite.utils.ToastUtils.showToast("微信授权登录失败")
            }
        }
    }

    companion object {

        fun start(context: Context) {
            ActivityNavigator.start(context, PersonInfoActivity::class.java, false, null)
        }
    }
}

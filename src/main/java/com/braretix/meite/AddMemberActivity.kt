/*
 * Collects a new member's profile (nickname, sex, birthday, height, optional weight and avatar)
 * and posts it to the server as one multipart request. Each show* method redraws one row, with red
 * placeholder text when the value is empty or "0" and gray text otherwise, and stores the value in
 * the shared params map. It also rebinds the row's click to that field's picker. Wheel dialogs,
 * the date picker, LabelValue events and the image chooser all send their results back through
 * these same show* methods. submit reads params to check the required fields, sends the request
 * and, on status 200, broadcasts a MemberRecord and clears the member list cache.
 */
package com.braretix.meite

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import de.greenrobot.event.EventBus
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker
import com.obdeno.common.prefs.Logger
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.DateUtils
import com.obdeno.common.util.JsonUtil
import com.obdeno.common.util.NumberUtils
import com.braretix.meite.ble.BleScaleManager
import com.braretix.meite.cache.MemberListCache
import com.braretix.meite.data.MemberInfoListData
import com.braretix.meite.event.LabelValue
import com.braretix.meite.event.MemberRecord
import com.braretix.meite.home.HomeDefaultItemLayout
import com.braretix.meite.utils.AppConfig
import com.braretix.meite.utils.DialogHelper
import com.braretix.meite.utils.ToastUtils
import com.braretix.meite.utils.UiUtils
import com.braretix.meite.utils.UserPrefs
import com.braretix.meite.widget.WheelView
import jf.popup.view.ActionPopup
import kotlinx.android.synthetic.main.activity_add_member.*
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

/**
 * Relies on ImagePickerActivity for permissions, camera and gallery, cropping and the network
 * call. Here it only wires the rows and checks the form.
 */
class AddMemberActivity : ImagePickerActivity() {

    private var nameItem: HomeDefaultItemLayout? = null

    private var sexItem: HomeDefaultItemLayout? = null
    private var birthItem: HomeDefaultItemLayout? = null

    private var heightItem: HomeDefaultItemLayout? = null
    private var weightItem: HomeDefaultItemLayout? = null

    /**
     * Built in initData from the base params for "Center/User/addMember". Every show* writes into
     * it and submit both checks and sends it. It is null until initData runs.
     */
    private var params: HashMap<String, String>? = null
    private var postUrl: String? = null

    /**
     * Read from the "rescode" launch extra in setupActionBar, and stays 0 when the activity starts
     * without extras. It is copied into MemberRecord.position after a successful save.
     */
    var rescode: Int = 0
        private set

    /**
     * Seeds the date picker. It is reset from the formatted yyyy-MM-dd string in showBirthday, so
     * it holds midnight of the chosen day.
     */
    private var birthDate: Date? = null
    private var datePicker: SlideDateTimePicker.Builder? = null

    /**
     * The !== check compares references, so any new Date object from the picker gets through. The
     * date is shown as yyyy-MM-dd text, which also goes into params as "birthday".
     */
    private val dateSetListener = object : SlideDateTimeListener() {
        override fun onDateTimeSet(date: Date) {
            if (date !== birthDate) {
                val birth = DateUtils.formatDate(date, "yyyy-MM-dd")
                birthDate = date
                showBirthday(birth)
            }
        }
    }


    /**
     * Confirming calls showHeight, which already stores "height" in params. The extra putParam
     * just writes the same value again.
     */
    private fun showHeightPicker() {

        val dialog = DialogHelper.createHeightDialog(this)
        dialog.show()

        val wv = dialog.findViewById(R.id.wheel_view_wv) as WheelView
        // Only onSelected changes this value, so confirming without scrolling the wheel gives
        // "160".
        var height = "160"
        wv.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(index: Int, item: String) {
                height = item
            }
        })

        dialog.getConfirmButton().setOnClickListener {
            dialog.dismiss()
            showHeight(height)

            putParam("height", height)
        }

    }

    //上传头像
    private val imagePaths = ArrayList<String>()


    /**
     * An empty path shows a bundled resource image and the camera hint. A real path hides the
     * hint.
     */
    private fun setUserImage(imgPath: String) {
        if (TextUtils.isEmpty(imgPath)) {
            add_member_userImg.setImageURI("res:///2131493005")
            camera_icon.visibility = View.VISIBLE
        } else {
            add_member_userImg.setImageURI(imgPath)
            camera_icon.visibility = View.GONE

        }

    }

    /**
     * Does nothing while params is null, that is, before initData has built it.
     */
    private fun putParam(key: String, value: String): Unit {
        params?.put(key, value)
    }


    /**
     * "" and "0" both count as unset. The value is stored either way, so submit's "" / "0" check
     * matches what the row shows.
     */
    private fun showHeight(height: String) {
        if (TextUtils.isEmpty(height) || height == "0") {
            heightItem?.setRightContentColor(R.color.common_red)
            heightItem?.setItem(0, "身高", "请选择")
        } else {
            heightItem?.setRightContentColor(R.color.gray)
            heightItem?.setItem(0, "身高", height + "CM")
        }

        putParam("height", height + "")


        heightItem?.setOnClickListener {
            showHeightPicker()
        }

    }

    /**
     * Unlike the other rows, an empty or "0" weight is not written to params. submit does not
     * require weight.
     */
    private fun showWeight(w: String) {

        if (TextUtils.isEmpty(w) || w == "0") {
            weightItem?.setRightContentColor(R.color.common_red)
            weightItem?.setItem(0, "体重", "请选择(${UserPrefs.getUnitName()})")
        } else {
            // params keeps w as given. toDisplayWeight converts it only for the label, followed by
            // UserPrefs.getUnitName().
            val displayWeight = BleScaleManager.toDisplayWeight(NumberUtils.toFloat(w))
            displayWeight.toString()
            val text = displayWeight.toString() + UserPrefs.getUnitName()
            weightItem?.setRightContentColor(R.color.gray)
            weightItem?.setItem(0, "体重", text)

            putParam("weight", w)
        }

        weightItem?.setOnClickListener {
            showWeightPicker()
        }
    }

    /**
     * An empty nickname shows "请填写" in red. The empty value is still stored, so submit's nickname
     * check fails until it is filled.
     */
    private fun showNickname(nickname: String) {
        nameItem?.setRightContentColor(R.color.common_red)

        var showName: String? = nickname
        if (TextUtils.isEmpty(showName)) {
            showName = "请填写"
        }
        if (TextUtils.isEmpty(nickname)) {
            nameItem?.setItem(0, "昵称", showName)
            nameItem?.setRightContentColor(R.color.common_red)

        } else {
            nameItem?.setItem(0, "昵称", showName)
            nameItem?.setRightContentColor(R.color.gray)
        }

        putParam("nickname", nickname + "")

        nameItem?.setOnClickListener {
            // Opens the name editor with the current value, 96 as the limit and the "nickname"
            // key. That key is the same label onEvent sends to showNickname.
            ChangeNameActivity.startChangeNameWithMax(this@AddMemberActivity, "昵称", getString(R.string.nick_subtitle), "nickname", nickname, 96, ChangeNameActivity.REQUEST_CODE)
        }
    }

    /**
     * "1" shows 男, and any other non-empty value except "0" shows 女. Clicking the row opens the
     * gender wheel in requestCameraThenCapture.
     */
    private fun showSex(sex: String) {
        if (TextUtils.isEmpty(sex) || sex == "0") {
            sexItem?.setRightContentColor(R.color.common_red)
            sexItem?.setItem(0, "性别", "请选择")
        } else {
            sexItem?.setRightContentColor(R.color.gray)
            sexItem?.setItem(0, "性别", if (sex == "1") "男" else "女")
        }

        putParam("sex", sex + "")


        sexItem?.setOnClickListener {

            requestCameraThenCapture()
        }
    }

    /**
     * An empty birthday is stored as "" in params, which submit rejects.
     */
    private fun showBirthday(birth: String) {
        if (TextUtils.isEmpty(birth)) {
            birthItem?.setRightContentColor(R.color.common_red)
            birthItem?.setItem(0, "出生年月", "请选择")
        } else {
            birthItem?.setRightContentColor(R.color.gray)
            birthDate = DateUtils.parseDate(birth, "yyyy-MM-dd")
            birthItem?.setItem(0, "出生年月", birth)
        }


        putParam("birthday", birth)
        birthItem?.setOnClickListener {
            showBirthdayPicker()
        }

    }


    /**
     * Popup positions map to 0 = camera permission and 1 = storage permission. Position 2 (取消)
     * matches no branch, so it only closes the popup.
     */
    private fun requestStorageThenPick() {
        val popup = ActionPopup(this)
        popup.setItems("拍照", "选择图片", "取消")
        popup.setOnItemClickListener(object : ActionPopup.OnItemClickListener {
            override fun onItemClick(position: Int) {
                when (position) {

                    0 -> requestCameraPermission()
                    1 -> requestStoragePermission()
                }
            }
        })
        popup.show()
    }


    private fun requestCameraThenCapture() {
        val dialog = DialogHelper.createGenderDialog(this)
        dialog.show()

        val wv = dialog.findViewById(R.id.wheel_view_wv) as WheelView
        // The wheel starts on DEFAULT_VALUE (1, 男, at index 0), so confirming without scrolling
        // gives "1" (男). Items other than 女/男 leave selectItem unchanged.
        var selectItem = DEFAULT_VALUE
        wv.setSelection(selectItem - 1)
        wv.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(index: Int, item: String) {
                Logger.log("openGenderSeletor item = " + item)
                when (item) {
                    "女" -> selectItem = 2
                    "男" -> selectItem = 1
                }
            }
        })

        // selectItem is only ever 1 or 2 here, so showSex receives "1" or "2" and never the "0"
        // that submit rejects.
        dialog.getConfirmButton().setOnClickListener {
            dialog.dismiss()
            Logger.log("openGenderSeletor selectItem = " + selectItem)
            showSex(selectItem.toString() + "")
        }
    }

    /**
     * Without scrolling, the wheels give "160" + ".0", so the raw value is "160.0" before
     * conversion.
     */
    private fun showWeightPicker() {

        val dialog = DialogHelper.createWeightDialog(this)
        dialog.show()
        val wvLeft = dialog.findViewById(R.id.wheel_view_left) as WheelView
        var integerPart: String = "160"
        wvLeft.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(index: Int, item: String) {
                integerPart = item
            }
        })

        val wvRight = dialog.findViewById(R.id.wheel_view_right) as WheelView
        var decimalPart: String = ".0"
        wvRight.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(index: Int, item: String) {
                decimalPart = item
            }
        })

        dialog.getConfirmButton().setOnClickListener {
            dialog.dismiss()
            // The two wheels are joined and read in UserPrefs.getBindUnit(). For example, "62" + ".5"
            // gives "62.5", and it is the converted value that goes to showWeight.
            val weight = integerPart + decimalPart
            val w = BleScaleManager.convertWeight(UserPrefs.getBindUnit(), NumberUtils.toFloat(weight)).toString()
            showWeight(w)

        }

    }

    private fun showBirthdayPicker() {

        // UiUtils.allowClick gates repeat taps. The builder is created once and reused, and gets
        // the listener and the title on every call.
        if (UiUtils.allowClick()) {
            if (datePicker == null) {
                datePicker = SlideDateTimePicker.Builder(supportFragmentManager);
            }

            if (birthDate == null) {
                // With no earlier choice, the picker opens at defaultBirthDate, 25 years before
                // today.
                birthDate = defaultBirthDate()
            }

            datePicker?.setListener(dateSetListener)
                    ?.a(birthDate)
                    ?.b(defaultMinDate())
                    ?.a("出生年月")
                    ?.build()
                    ?.show()


        }
    }

    /**
     * Today minus two years, counted from the moment of the call. It is passed to the picker
     * builder together with birthDate.
     */
    private fun defaultMinDate(): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -2)
        return calendar.time
    }

    /**
     * Today minus 25 years. It is used only as the first position of the birthday picker.
     */
    private fun defaultBirthDate(): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -25)
        return calendar.time
    }

    /**
     * Uses request code 100, the same as requestCameraPermission. If granted, the gallery opens;
     * if denied, a toast shows the storage rationale.
     */
    private fun requestStoragePermission() {
        requestPermission(this, AppConfig.PermissionType.EXTRA_STORAGE.permission, "", 100, object : PermissionCallback {
            override fun onGranted() {
                openGallery()
            }

            override fun onDenied() {
                showToast(AppConfig.PermissionType.EXTRA_STORAGE.rationale)
            }
        })
    }

    private fun requestCameraPermission() {
        requestPermission(this, AppConfig.PermissionType.CAMERA.permission, "", 100, object : PermissionCallback {
            override fun onGranted() {
                openCamera()
            }

            override fun onDenied() {
                showToast(AppConfig.PermissionType.CAMERA.rationale)
            }
        })
    }

    override fun onImageChosen(imgPath: String, isAlbum: Boolean) {
        Logger.log("getImgPath = " + imgPath)
        val filePath = "file:///" + imgPath
        add_member_userImg.setImageURI(Uri.parse(filePath))

        imagePaths.clear()
        imagePaths.add(imgPath)

    }

    /**
     * Returning true makes the picker crop each image before it reaches onImageChosen.
     */
    override fun isCropRequired(): Boolean {
        return true
    }

    override fun setupActionBar() {
        super.setupActionBar()
        if (intent.extras != null) {
            rescode = intent.extras.getInt("rescode")
        }
    }

    /**
     * params must exist before the show*("") calls below, otherwise putParam would drop the
     * initial empty values.
     */
    override fun initData() {
        super.initData()
        setToolbarTitle("成员信息")

        params = MeiteApp.getInstance2().getBaseParams("post", "Center/User/addMember")
        postUrl = MeiteApp.getInstance2().getUrl(params)


        saveMemberTv.setOnClickListener {
            submit()
        }

        rlUserImg?.setOnClickListener {
            if (UserPrefs.isLoggedIn()) {
                val popup = ActionPopup(this)
                popup.setItems("拍照", "选择图片", "取消")
                popup.setOnItemClickListener(object : ActionPopup.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        when (position) {
                            0 -> requestCameraPermission()
                            1 -> requestStoragePermission()
                        }
                    }
                })
                popup.show()
            }
        }
        rlUserImg.setOnClickListener {
            requestStorageThenPick()
        }

        // The rows must be assigned before the show* calls, because those calls use ?. and would
        // do nothing on null rows.
        nameItem = nameLayout as HomeDefaultItemLayout
        sexItem = sexLayout as HomeDefaultItemLayout
        birthItem = birthLayout as HomeDefaultItemLayout

        heightItem = heightLayout as HomeDefaultItemLayout
        weightItem = weightLayout as HomeDefaultItemLayout

        setUserImage("")
        showNickname("")
        showSex("")
        showBirthday("")
        showHeight("")
        showWeight("")

    }

    /**
     * Checks nickname, sex, birthday and height in that order. The first empty or "0" value shows
     * its toast and stops the submit.
     */
    fun submit() {
        if (TextUtils.isEmpty(params?.get("nickname"))) {
            ToastUtils.showToast("请先完善昵称")
            return
        }
        if (TextUtils.isEmpty(params?.get("sex")) || "0" == params?.get("sex")) {
            ToastUtils.showToast("请先完善性别")
            return
        }
        if (TextUtils.isEmpty(params?.get("birthday"))) {
            ToastUtils.showToast("请先完善生日")
            return
        }
        if (TextUtils.isEmpty(params?.get("height")) || "0" == params?.get("height")) {
            ToastUtils.showToast("请先完善身高")
            return
        }

        // The image list is sent under the "headimage" field. The request uses the params map
        // exactly as the show* methods left it.
        sendRequestFull(postUrl, params, "headimage", imagePaths, null, object : ResultCallback {
            override fun onSuccess(result: JSONObject, statusCode: Int) {
                if (statusCode == 200) {
                    // The created member is read from the "Member" object of the response and
                    // wrapped in a MemberRecord. That record is marked with addMemberAction and
                    // rescode as its position.
                    val member = JsonUtil.jsonStringToObj(result.optString("Member").toString(), MemberInfoListData.MemberInfoBean::class.java) as MemberInfoListData.MemberInfoBean
                    ToastUtils.showToast("添加成员成功")

                    val record = MemberRecord(member)
                    record.memberName = MemberRecord.addMemberAction
                    record.position = rescode!!

                    EventBus.getDefault().post(record)
                    // The record is posted before the cache is cleared and the screen closes, so
                    // subscribers receive the new member right away.
                    MemberListCache.INSTANCE.clearCache()

                    finish()
                } else {
                    // getString throws JSONException if the response has no "ErrorMsg".
                    ToastUtils.showToast(result.getString("ErrorMsg"))
                }


            }

            override fun onError(error: JSONObject, statusCode: Int) {

            }
        }, true, true, true)
    }


    /**
     * Registering here lets onEvent receive LabelValue posts until onDestroy unregisters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_member)
        EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Sends each label to its show* method. Labels other than height, nickname and weight are
     * ignored.
     */
    fun onEvent(event: LabelValue) {
        if ("height" == event.label) {
            showHeight(event.value)
        } else if ("nickname" == event.label) {
            showNickname(event.value)
        } else if ("weight" == event.label) {
            showWeight(event.value)
        }
    }

    /**
     * start(context) passes no bundle, so rescode stays 0. start(context, rescode) passes rescode
     * in the "rescode" extra that setupActionBar reads.
     */
    companion object Launcher {
        private val DEFAULT_VALUE = 1
        @JvmStatic
        fun start(context: Context) {
            ActivityNavigator.start(context, AddMemberActivity::class.java, false, null)
        }

        fun start(context: Context, rescode: Int) {
            val bundle = Bundle()
            bundle.putInt("rescode", rescode)
            ActivityNavigator.start(context, AddMemberActivity::class.java, false, bundle)
        }
    }
}

/*
 * Collects a user's profile (avatar, nickname, gender, birth date, height, weight), uploads it,
 * and then opens the weighing screen. Each field row is drawn by its own update method, which
 * writes the value into the shared formData map and then refreshes the save button. Values come
 * from pickers, from results posted on EventBus as LabelValue, and from UserPrefs when the screen
 * starts. formData must be built in initData before any update method runs, because putFormValue
 * silently drops writes while the map is null. A successful upload copies formData back into
 * UserPrefs and closes the screen.
 */
package com.braretix.meite

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker
import com.obdeno.common.prefs.Logger
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.DateUtils
import com.obdeno.common.util.NumberUtils
import com.talmetec.tracker.EventTracker
import com.braretix.meite.ble.BleScaleManager
import com.braretix.meite.data.MemberInfoListData
import com.braretix.meite.event.LabelValue
import com.braretix.meite.event.MemberRecord
import com.braretix.meite.home.HomeDefaultItemLayout
import com.braretix.meite.utils.DialogHelper
import com.braretix.meite.utils.AppConfig.PermissionType
import com.braretix.meite.utils.ToastUtils
import com.braretix.meite.utils.UiUtils
import com.braretix.meite.utils.UserPrefs
import com.braretix.meite.widget.WheelView
import de.greenrobot.event.EventBus
import jf.popup.view.ActionSheet
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

class AddBindMemberActivity : ImagePickerActivity() {

    companion object {

        // Opens the weighing screen when the member profile is complete, otherwise this form
        @JvmStatic
        fun openLauncher(activity: Activity) {
            // Does nothing when no user is logged in, or when bind data exists with a non-empty
            // bluetooth value, so neither this screen nor the weighing screen opens in those
            // cases.
            val bindData = UserPrefs.getBindData()
            if (!UserPrefs.isLoggedIn() || (bindData != null && !bindData.bluetooth.isEmpty())) {
                return
            }

            val height = UserPrefs.getHeight()
            val nickName = UserPrefs.getNickname()
            val sex = UserPrefs.getGender()
            val birthDay = UserPrefs.getBirthday()
            val weight = UserPrefs.getWeight()

            // Any missing field, or a gender, height or weight stored as "0", counts as an
            // incomplete profile and opens this form with an empty bundle.
            if (TextUtils.isEmpty(height) || TextUtils.isEmpty(nickName) || TextUtils.isEmpty(sex) || sex == "0" || TextUtils.isEmpty(height) || height == "0" ||
                    TextUtils.isEmpty(weight) || weight == "0" || TextUtils.isEmpty(birthDay)) {
                val bundle = Bundle()
                ActivityNavigator.open(activity, AddBindMemberActivity::class.java, false, bundle)
                return
            }

            // Reached only when every profile value in UserPrefs is present and non-zero.
            WeightActivity.start(activity, true, null)
        }
    }

    /**
     * Row views assigned in initData; they stay null before then, so each use goes through a safe
     * call.
     */
    private var nicknameItem: HomeDefaultItemLayout? = null
    private var sexItem: HomeDefaultItemLayout? = null
    private var birthItem: HomeDefaultItemLayout? = null
    private var heightItem: HomeDefaultItemLayout? = null
    private var weightItem: HomeDefaultItemLayout? = null
    /**
     * Request parameters built in initData; the update methods add the profile fields to it, and
     * the whole map is sent as the upload body.
     */
    private var formData: HashMap<String, String?>? = null

    /**
     * Derived from formData in initData and used as the target of the upload in submit.
     */
    private var uploadUrl: String? = null

    /**
     * Holds at most one path, because onImageChosen clears the list before adding; it is sent
     * under the "headimage" field.
     */
    private val imagePaths = ArrayList<String>()

    /**
     * Date shown by the birth picker; it is reset from the formatted string each time
     * updateBirthday gets a non-empty value.
     */
    private var birthDate: Date? = null
    private var pickerBuilder: SlideDateTimePicker.Builder? = null

    private val dateListener = object : SlideDateTimeListener() {
        override fun onDateTimeSet(date: Date) {
            // This is an identity check, so an equal date in a new object still updates the row;
            // the date is formatted as yyyy-MM-dd before it reaches updateBirthday.
            if (date !== birthDate) {
                val birthDay = DateUtils.formatDate(date, "yyyy-MM-dd")
                birthDate = date
                updateBirthday(birthDay)
            }
        }
    }

    /**
     * Lets the upload callback read the map through the activity, since inside that callback the
     * name formData refers to a local.
     */
    fun getFormData(): HashMap<String, String?>? {
        return formData
    }

    /**
     * Used both to refresh the button and as the gate in submit; it returns whether all five
     * fields hold usable values.
     */
    private fun updateSaveButton(): Boolean {
        val saveMemberButton = findViewById<TextView>(R.id.saveMemberTv)
        // Starts disabled and grey on every call, so the button becomes active only when the check
        // below passes; a field cleared later turns it off again.
        saveMemberButton.isClickable = false
        saveMemberButton.setTextColor(Color.parseColor("#C6C6C6"))

        val nickname = if (formData == null) null else formData!!["nickname"]
        val sex = if (formData == null) null else formData!!["sex"]
        val birthday = if (formData == null) null else formData!!["birthday"]
        val weight = if (formData == null) null else formData!!["weight"]
        val height = if (formData == null) null else formData!!["height"]
        // Example: nickname "Ann", sex "2", birthday "1999-01-01", height "170" and weight "0"
        // fail because the weight is "0", so the button stays grey.
        val checked = !(TextUtils.isEmpty(nickname) || TextUtils.isEmpty(sex) || sex == "0" || TextUtils.isEmpty(birthday) ||
                TextUtils.isEmpty(weight) || weight == "0" || TextUtils.isEmpty(height) || height == "0")
        if (checked) {
            saveMemberButton.setTextColor(resources.getColor(R.color.common_red))
            saveMemberButton.isClickable = true
        }
        return checked
    }

    /**
     * Re-runs the completeness check, so a call from initData or from the button does nothing
     * while any field is missing.
     */
    private fun submit() {
        if (!updateSaveButton()) {
            return
        }

        // Uploads formData together with any chosen avatar file; the three trailing flags are
        // passed through unchanged.
        sendRequestFull(uploadUrl, formData, "headimage", this.imagePaths, null, object : ResultCallback {
            override fun onSuccess(result: JSONObject, code: Int) {
                // Only code 200 counts as success; any other code shows the server's ErrorMsg
                // text.
                if (code == 200) {
                    val formData = getFormData()
                    // Stores the submitted values locally, so openLauncher finds a complete
                    // profile next time and goes straight to the weighing screen.
                    UserPrefs.setHeight(formData!!["height"])
                    UserPrefs.setNickname(formData["nickname"])
                    UserPrefs.setGender(formData["sex"])
                    UserPrefs.setBirthday(formData["birthday"])
                    UserPrefs.setWeight(formData["weight"])

                    // Opens the weighing screen, posts MemberRecord for other subscribers, and
                    // then finishes this screen.
                    WeightActivity.start(this@AddBindMemberActivity, true, null)
                    EventBus.getDefault().post(MemberRecord())
                    finish()
                } else {
                    ToastUtils.showToast(result.getString("ErrorMsg"))
                }
            }

            override fun onError(result: JSONObject, code: Int) {

            }
        }, true, true, true)
    }

    private fun showHeightPicker() {
        // Starts at "160", so confirming without scrolling the wheel sets the height to 160.
        var height = "160"
        val heightDialog = DialogHelper.createHeightDialog(this)
        heightDialog.show()

        // Each wheel selection overwrites the local value, and only the confirm button applies it.
        val wheelView = heightDialog.findViewById(R.id.wheel_view_wv) as WheelView
        wheelView.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: String) {
                height = item
            }
        })
        heightDialog.getConfirmButton().setOnClickListener {
            heightDialog.dismiss()
            updateHeight(height)
        }
    }

    /**
     * An empty path shows a bundled placeholder image with the camera icon; any other value is
     * loaded as a URI and hides the icon.
     */
    private fun updateAvatar(imagePath: String?) {
        if (TextUtils.isEmpty(imagePath)) {
            val draweeViw = findViewById<SimpleDraweeView>(R.id.add_member_userImg)
            draweeViw.setImageURI("res:///2131493005")
            (findViewById<ImageView>(R.id.camera_icon)).visibility = View.VISIBLE
        } else {
            findViewById<SimpleDraweeView>(R.id.add_member_userImg).setImageURI(imagePath)
            (findViewById<ImageView>(R.id.camera_icon)).visibility = View.GONE
        }
    }

    /**
     * Has no effect while formData is null, which is the case before initData builds it.
     */
    private fun putFormValue(key: String, value: String?) {
        formData?.put(key, value)
    }

    /**
     * Example: "170" shows "170CM" in grey and stores "170"; "0" or an empty value shows the red
     * placeholder and leaves any stored height unchanged.
     */
    private fun updateHeight(height: String?) {
        if (!(TextUtils.isEmpty(height) || height == "0")) {
            heightItem?.setRightContentColor(R.color.gray)
            heightItem?.setItem(0, "身高", "$height" + "CM")
            putFormValue("height", "$height")
        } else {
            heightItem?.setRightContentColor(R.color.common_red)
            heightItem?.setItem(0, "身高", "请选择")
        }
        // The click handler is set again on every update, so the row stays tappable whatever the
        // value.
        heightItem?.setOnClickListener { showHeightPicker() }

        updateSaveButton()
    }

    /**
     * The row turns red when empty and grey otherwise; tapping it opens ChangeNameActivity with a
     * 96 limit, and the result is expected back through onEvent with the label "nickname".
     */
    private fun updateNickname(nickname: String?) {
        nicknameItem?.setRightContentColor(R.color.common_red)
        if (TextUtils.isEmpty(nickname)) {
            nicknameItem?.setRightContentColor(R.color.common_red)
            nicknameItem?.setItem(0, "昵称", "请填写")
        } else {
            nicknameItem?.setRightContentColor(R.color.gray)
            nicknameItem?.setItem(0, "昵称", nickname)
        }
        // Written through a string template, so a null nickname is stored as the text "null".
        putFormValue("nickname", "$nickname")
        nicknameItem?.setOnClickListener {
            ChangeNameActivity.startChangeNameWithMax(this@AddBindMemberActivity, "昵称", getString(R.string.nick_subtitle), "nickname", nickname, 96, ChangeNameActivity.REQUEST_CODE)
        }
    }

    private fun updateGender(gender: String?) {
        // Any non-empty value other than "0" counts as chosen; "1" shows the male label and every
        // other chosen value shows the female label.
        if (!(TextUtils.isEmpty(gender) || gender == "0")) {
            sexItem?.setRightContentColor(R.color.gray)
            sexItem?.setItem(0, "性别", if (gender == "1") "男" else "女")
        } else {
            sexItem?.setRightContentColor(R.color.common_red)
            sexItem?.setItem(0, "性别", "请选择")
        }

        // Only "1" and "2" are written to the form, so other values leave the stored sex
        // unchanged.
        if (gender == "1") {
            putFormValue("sex", "1")
        } else if (gender == "2") {
            putFormValue("sex", "2")
        }

        // Tapping the gender row opens the gender wheel dialog.
        sexItem?.setOnClickListener { requestCameraThenCapture() }

        updateSaveButton()
    }

    /**
     * Stores the string as given, even when empty, so an empty birthday keeps the save button
     * disabled.
     */
    private fun updateBirthday(birthday: String) {
        if (TextUtils.isEmpty(birthday)) {
            birthItem?.setRightContentColor(R.color.common_red)
            birthItem?.setItem(0, "出生年月", "请选择")
        } else {
            birthItem?.setRightContentColor(R.color.gray)
            // Parsed back so the picker opens on the date now shown in the row.
            birthDate = DateUtils.parseDate(birthday, "yyyy-MM-dd")
            birthItem?.setItem(0, "出生年月", birthday)
        }

        putFormValue("birthday", birthday)
        birthItem?.setOnClickListener { showBirthPicker() }

        updateSaveButton()
    }

    /**
     * An empty value or one equal to 0 shows a red prompt with the unit name and a picker click
     * handler; a value that does not parse as a number throws here.
     */
    private fun updateWeight(weight: String) {
        if (TextUtils.isEmpty(weight) || weight.toFloat() == 0.0f) {
            weightItem?.setRightContentColor(R.color.common_red)
            weightItem?.setItem(0, "体重", "请选择(" + UserPrefs.getUnitName() + ")")
            weightItem?.setOnClickListener { showWeightPicker() }
        } else {
            // Stored weights are converted for display with the bound unit and shown with its unit
            // name, while the form keeps the unconverted string.
            val value = BleScaleManager.convertWeightFromUnit(UserPrefs.getBindUnit(), NumberUtils.parseFloat(weight)).toString() + UserPrefs.getUnitName()
            weightItem?.setRightContentColor(R.color.gray)
            weightItem?.setItem(0, "体重", value)
            putFormValue("weight", weight)
        }

        updateSaveButton()
    }

    /**
     * Shows an action sheet with three choices: index 0 asks for camera permission, index 1 asks
     * for storage permission, and the cancel entry does nothing.
     */
    private fun requestStorageThenPick() {
        val actionSheet = ActionSheet(this)
        actionSheet.setItems("拍照", "选择图片", "取消")
        actionSheet.setOnItemClickListener(object : jf.popup.view.ActionSheet.OnItemClickListener {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> requestCameraPermission()
                    1 -> requestStoragePermission()
                }
            }
        })
        actionSheet.show()
    }

    /**
     * Shows the gender wheel dialog; selectItem holds the gender code, 1 or 2, and defaults to 2.
     */
    private fun requestCameraThenCapture() {
        var selectItem = 2
        val genderSeletorDialog = DialogHelper.createGenderDialog(this)
        genderSeletorDialog.show()

        val wheelView = genderSeletorDialog.findViewById(R.id.wheel_view_wv) as WheelView
        // A stored numeric gender is read first; the branch that follows maps "1" to 1 and any
        // other non-empty value to 2.
        selectItem = UserPrefs.getGender()?.toIntOrNull() ?: selectItem
        // The wheel lists the genders by index: 0 for "1", 1 for "2"
        if (!TextUtils.isEmpty(UserPrefs.getGender())) {
            when (UserPrefs.getGender()) {
                "1" -> selectItem = 1
                "2" -> selectItem = 2
                else -> selectItem = 2
            }
        }
        // selectItem holds the gender code (1 or 2); with no stored gender, the wheel starts at index 1 (女).
        wheelView.setSelection(selectItem - 1)
        wheelView.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            // Only the two gender labels change the choice; any other item keeps the previous
            // code.
            override fun onSelected(selectedIndex: Int, item: String) {
                Logger.log("openGenderSeletor item = $item")
                if (item == "男") {
                    selectItem = 1
                } else if (item == "女") {
                    selectItem = 2
                }
            }
        })
        // Confirming passes the current code as a string, for example 1 becomes "1", and
        // updateGender then stores it.
        genderSeletorDialog.getConfirmButton().setOnClickListener { v ->
            genderSeletorDialog.dismiss()
            Logger.log("openGenderSeletor selectItem = $selectItem")
            updateGender(selectItem.toString())
        }
    }

    private fun showWeightPicker() {
        // The weight is built from two wheels, a whole part and a decimal part, with defaults
        // "160" and ".0".
        var one = "160"
        var two = ".0"
        val weightSelectDialog = DialogHelper.createWeightDialog(this)
        weightSelectDialog.show()

        val wheelView1 = weightSelectDialog.findViewById(R.id.wheel_view_left) as WheelView
        wheelView1.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: String) {
                one = item
            }
        })

        val wheelView2 = weightSelectDialog.findViewById(R.id.wheel_view_right) as WheelView
        wheelView2.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: String) {
                two = item
            }
        })

        weightSelectDialog.getConfirmButton().setOnClickListener {
            weightSelectDialog.dismiss()
            // Example: "60" and ".5" join to "60.5", which is parsed, passed through convertWeight
            // with the bound unit, and applied through updateWeight.
            val kgWeight = one + two
            updateWeight(BleScaleManager.convertWeight(UserPrefs.getBindUnit(), NumberUtils.parseFloat(kgWeight)).toString())
        }
    }

    private fun showBirthPicker() {
        // Does nothing when UiUtils.allowClick returns false.
        if (!UiUtils.allowClick()) {
            return
        }

        // The builder is created once and reused on later taps.
        if (pickerBuilder == null) {
            pickerBuilder = SlideDateTimePicker.Builder(supportFragmentManager)
        }

        // With no birth date set, the picker starts at the date from getDefaultBirthDate.
        if (birthDate == null) {
            birthDate = getDefaultBirthDate()
        }

        pickerBuilder?.setListener(dateListener)?.a(birthDate)?.b(getEarliestBirthDate())?.a("出生年月")?.build()?.show()
    }

    /**
     * Returns the current date and time shifted back two years; for example, a call on 15 June
     * 2024 returns 15 June 2022.
     */
    private fun getEarliestBirthDate(): Date {
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.YEAR, -2)

        return startDate.time
    }

    /**
     * Returns the current date and time shifted back 25 years.
     */
    private fun getDefaultBirthDate(): Date {
        val defaultDate = Calendar.getInstance()
        defaultDate.add(Calendar.YEAR, -25)

        return defaultDate.time
    }

    private fun requestStoragePermission() {
        // Both permission requests use request code 100 and an empty message; denial shows the
        // permission type's rationale as a toast.
        requestPermission(this, PermissionType.EXTRA_STORAGE.permission, "", 100, object : PermissionCallback {
            override fun onGranted() {
                openGallery()
            }

            override fun onDenied() {
                showToast(PermissionType.EXTRA_STORAGE.rationale)
            }
        })
    }

    private fun requestCameraPermission() {
        requestPermission(this, PermissionType.CAMERA.permission, "", 100, object : PermissionCallback {
            override fun onGranted() {
                openCamera()
            }

            override fun onDenied() {
                showToast(PermissionType.CAMERA.rationale)
            }
        })
    }

    /**
     * Shows the chosen file as a file URI and replaces any earlier path, so only the latest image
     * is uploaded.
     */
    override fun onImageChosen(imgPath: String, cropped: Boolean) {
        updateAvatar("file:///$imgPath")
        this.imagePaths.clear()
        this.imagePaths.add(imgPath)
        updateSaveButton()
    }

    /**
     * Builds formData and the upload URL first, then finds the rows, then fills each row from
     * UserPrefs; the update calls depend on that order to write into the map.
     */
    override fun initData() {
        super.initData()
        hideLine()

        formData = MeiteApp.getInstance2().getBaseParams("post", "Center/User/updateUser")
        uploadUrl = MeiteApp.getInstance2().getUrl(formData)

        findViewById<TextView>(R.id.saveMemberTv).setOnClickListener { submit() }
        findViewById<LinearLayout>(R.id.rlUserImg).setOnClickListener { requestStorageThenPick() }

        nicknameItem = findViewById<View>(R.id.nameLayout) as HomeDefaultItemLayout
        sexItem = findViewById<View>(R.id.sexLayout) as HomeDefaultItemLayout
        birthItem = findViewById<View>(R.id.birthLayout) as HomeDefaultItemLayout
        heightItem = findViewById<View>(R.id.heightLayout) as HomeDefaultItemLayout
        weightItem = findViewById<View>(R.id.weightLayout) as HomeDefaultItemLayout

        // Gathers the saved profile values into one object; a saved weight that does not parse
        // becomes 0.
        val memberInfo = MemberInfoListData.MemberInfoBean()
        memberInfo.headUrl = UserPrefs.getAvatarUrl()
        memberInfo.height = NumberUtils.parseInt(UserPrefs.getHeight())
        memberInfo.birthDay = UserPrefs.getBirthday()
        memberInfo.nickName = UserPrefs.getNickname()
        memberInfo.weight = UserPrefs.getWeight()?.toFloatOrNull() ?: 0f

        updateAvatar(memberInfo.headUrl)
        updateNickname(memberInfo.nickName)
        // Gender is read directly from UserPrefs because the member object is given no gender
        // here.
        updateGender(UserPrefs.getGender())
        updateBirthday(memberInfo.birthDay)
        // A height of 0 gives "0", which updateHeight shows as unselected.
        updateHeight(memberInfo.height.toString())

        // A weight already on record cannot be changed here
        val weight = memberInfo.weight.toString()
        // A weight of 0 becomes "0.0", which parses to zero, so the row stays editable; any
        // non-zero weight makes it plain and removes its click handler and arrow.
        if (!(TextUtils.isEmpty(weight) || weight.toFloat() == 0.0f)) {
            weightItem?.setBackgroundColor(resources.getColor(R.color.common_white))
            weightItem?.setOnClickListener(null)
            weightItem?.setRightArrowVisible(View.INVISIBLE)
        }
        // For a non-zero weight, updateWeight adds no click handler, so the row stays locked.
        updateWeight(memberInfo.weight.toString())

        // When every saved value is already complete, the form is submitted at once without
        // waiting for the user.
        if (updateSaveButton()) {
            submit()
        }
    }

    /**
     * Always returns true, so the cropped flag can be set on images passed to onImageChosen.
     */
    override fun isCropRequired(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_bind_member)
        // Registers for EventBus here and unregisters in onDestroy, so onEvent receives events
        // only while the activity exists.
        EventBus.getDefault().register(this)
        EventTracker.track(this, "pop_write_information")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives values posted as LabelValue and sends each one to its row by label; other labels
     * only refresh the save button.
     */
    fun onEvent(event: LabelValue) {
        when (event.label) {
            "height" -> updateHeight(event.value)
            "weight" -> updateWeight(event.value)
            "nickname" -> updateNickname(event.value)
        }
        // Repeats the save button refresh that the update methods already perform, so an event
        // with an unknown label still triggers one.
        updateSaveButton()
    }
}

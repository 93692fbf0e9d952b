/*
 * Edits one existing member: the screen is filled from a member bean passed in the start intent,
 * lets the user change nickname, sex, birthday, height and avatar, and then posts an update or a
 * delete request. The row setters (setNickname, setGender, setBirthday, setHeight, setWeight) both
 * redraw their row and write the value into the shared params map. Pickers, dialogs and incoming
 * LabelValue events all pass through those setters. saveMember validates that map, adds the member
 * id and sends it with any chosen avatar file, while deleteMember builds a request of its own.
 * initData reads memberInfo, so it depends on setupActionBar having read the bean from the extras
 * first.
 */
package com.braretix.meite

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import c.a.a.EventBus
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker
import com.obdeno.common.frescolib.FrescoPlusView
import com.obdeno.common.prefs.Logger
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.DateUtils
import com.obdeno.common.util.DialogUtil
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
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

class UpdateMemberActivity : ImagePickerActivity() {
    private var nicknameLayout: HomeDefaultItemLayout? = null

    private var sexLayout: HomeDefaultItemLayout? = null

    private var birthLayout: HomeDefaultItemLayout? = null

    private var heightLayout: HomeDefaultItemLayout? = null

    private var weightLayout: HomeDefaultItemLayout? = null

    private var memberInfo: MemberInfoListData.MemberInfoBean? = null

    /**
     * Request body for the update call, built in initData. Every row setter writes its field here,
     * and saveMember and showGenderPicker read it back, so it holds the form's current values
     * rather than the views.
     */
    private var params: HashMap<String, String>? = null

    /**
     * Assigned once in initData from the update endpoint's base params. saveMember posts to it, so
     * saving before initData would hit the uninitialized lateinit.
     */
    lateinit var mUrl : String

    /**
     * Shared by setBirthday, showBirthPicker and DateSetListener: it seeds the picker and is
     * compared against the date the picker returns.
     */
    private var birthDate: Date? = null

    /**
     * Built lazily on the first birthday click and reused on later clicks.
     */
    private var datePicker: SlideDateTimePicker.Builder? = null

    private val dateSetListener = DateSetListener()

    /**
     * Holds at most one path, the latest avatar from onImageChosen. saveMember sends this list as
     * the headimage file field, so it is empty when no new avatar was picked.
     */
    private val imagePaths = ArrayList<String>()

    companion object {
        // The bundle key must match the one setupActionBar reads back into memberInfo.
        fun start(context: Context, memberInfoBean: MemberInfoListData.MemberInfoBean) {
            val bundle = Bundle()
            bundle.putSerializable("memberInfoBean", memberInfoBean)
            ActivityNavigator.start(context, UpdateMemberActivity::class.java, false, bundle)
        }
    }

    override fun isCropRequired(): Boolean {
        return true
    }

    /**
     * Both permission requests use request code 100 and an empty rationale argument. A grant goes
     * straight to the gallery (or to the camera in the method below), while a denial only toasts
     * the permission type's rationale.
     */
    private fun requestStoragePermission() {
        requestPermission(this, AppConfig.PermissionType.EXTRA_STORAGE.permission, "", 100, object : BaseActivity.PermissionCallback {
            override fun onGranted() {
                openGallery()
            }

            override fun onDenied() {
                showToast(AppConfig.PermissionType.EXTRA_STORAGE.rationale)
            }
        })
    }

    private fun requestCameraPermission() {
        requestPermission(this, AppConfig.PermissionType.CAMERA.permission, "", 100, object : BaseActivity.PermissionCallback {
            override fun onGranted() {
                openCamera()
            }

            override fun onDenied() {
                showToast(AppConfig.PermissionType.CAMERA.rationale)
            }
        })
    }

    /**
     * Confirming without scrolling keeps the listener's default, so an untouched wheel saves 160.
     * The chosen string goes through setHeight, which redraws the row and stores the value in
     * params.
     */
    private fun showHeightPicker() {
        val dialog = DialogHelper.createHeightDialog(this)
        dialog.show()
        val wheelView = dialog.findViewById(R.id.wheel_view_wv) as WheelView
        val listener = HeightWheelListener("160")
        wheelView.setOnWheelViewListener(listener)
        dialog.primaryButton.setOnClickListener {
            dialog.dismiss()
            setHeight(listener.value)
            putParam("height", listener.value)
        }
    }

    /**
     * Does nothing while params is still null, that is, before initData has built it.
     */
    private fun putParam(key: String, value: String) {
        params?.put(key, value)
    }

    /**
     * An empty or null URL falls back to the placeholder head image.
     */
    private fun setHeadImage(headUrl: String?) {
        if (TextUtils.isEmpty(headUrl)) {
            findViewById<FrescoPlusView>(AppResources.Id.add_member_userImg).loadResource(R.mipmap.placeholder_head, true)
        } else {
            findViewById<FrescoPlusView>(AppResources.Id.add_member_userImg).loadUrlSimple(headUrl, true)
        }
    }

    /**
     * Empty or "0" counts as unset, and the row turns red with a prompt. The value is written to
     * params either way, and saveMember's height check later rejects the unset forms. For "172"
     * the row reads "172CM". Each call sets the row's click listener to the height wheel again.
     */
    private fun setHeight(height: String?) {
        if (TextUtils.isEmpty(height) || "0" == height) {
            heightLayout?.setRightContentColor(R.color.common_red)
            heightLayout?.setItem(0, "身高", "请选择")
        } else {
            heightLayout?.setRightContentColor(R.color.gray)
            heightLayout?.setItem(0, "身高", height + "CM")
        }
        putParam("height", height + "")
        heightLayout?.setOnClickListener(View.OnClickListener {
            showHeightPicker()
        })
    }

    /**
     * Weight has no picker here. Its row only gets values from initData and from weight LabelValue
     * events, and its arrow stays hidden. An empty or "0" weight shows a red "0" and writes
     * nothing to params, and saveMember does not require a weight.
     */
    private fun setWeight(weight: String) {
        if (TextUtils.isEmpty(weight) || "0" == weight) {
            weightLayout?.setRightContentColor(R.color.common_red)
            weightLayout?.setItem(0, "体重", "0")
        } else {
            // The stored value is converted by BleScaleManager into the user's display unit. The
            // raw number, not the converted one, is what goes into params.
            val displayWeight = BleScaleManager.toDisplayWeight(NumberUtils.parseFloat(weight))
            val displayText = displayWeight.toString() + UserPrefs.getUnitName()
            weightLayout?.setRightContentColor(R.color.gray)
            weightLayout?.setItem(0, "体重", displayText)
            weightLayout?.setRightArrowVisible(View.INVISIBLE)
            putParam("weight", weight)
        }
    }

    /**
     * The placeholder text only appears for an empty nickname. The row is first coloured red and
     * then recoloured by the branch below. A null nickname is stored in params as an empty string,
     * which saveMember treats as missing.
     */
    private fun setNickname(nickname: String?) {
        nicknameLayout?.setRightContentColor(R.color.common_red)
        var displayedNickname: String? = "请填写"
        if (!TextUtils.isEmpty(nickname)) {
            displayedNickname = nickname
        }
        if (!TextUtils.isEmpty(nickname)) {
            nicknameLayout?.setItem(0, "昵称", displayedNickname)
            nicknameLayout?.setRightContentColor(R.color.gray)
        } else {
            nicknameLayout?.setItem(0, "昵称", displayedNickname)
            nicknameLayout?.setRightContentColor(R.color.common_red)
        }
        putParam("nickname", nickname ?: "")
        nicknameLayout?.setOnClickListener(View.OnClickListener {
            // The row opens the name editor with key "nickname" and a limit of 96. onEvent handles
            // a LabelValue labelled "nickname" by calling this method again.
            ChangeNameActivity.startChangeNameWithMax(this@UpdateMemberActivity, "昵称", getString(R.string.nick_subtitle), "nickname", nickname, 96, ChangeNameActivity.REQUEST_CODE)
        })
    }

    /**
     * Empty or "0" means unset, "1" is shown as 男, and any other code is shown as 女. The code is
     * stored in params as a string, and the gender picker later reads it from there.
     */
    private fun setGender(sex: String?) {
        if (TextUtils.isEmpty(sex) || "0" == sex) {
            sexLayout?.setRightContentColor(R.color.common_red)
            sexLayout?.setItem(0, "性别", "请选择")
        } else {
            sexLayout?.setRightContentColor(R.color.gray)
            sexLayout?.setItem(0, "性别", if (sex == "1") "男" else "女")
        }
        putParam("sex", sex + "")
        sexLayout?.setOnClickListener(View.OnClickListener {
            showGenderPicker()
        })
    }

    /**
     * Expects the yyyy-MM-dd format. A non-empty value also refreshes birthDate, so the picker
     * opens on it. An empty string is still written to params, and saveMember rejects it.
     */
    private fun setBirthday(birthday: String) {
        if (TextUtils.isEmpty(birthday)) {
            birthLayout?.setRightContentColor(R.color.common_red)
            birthLayout?.setItem(0, "出生年月", "请选择")
        } else {
            birthLayout?.setRightContentColor(R.color.gray)
            birthDate = DateUtils.parseDate(birthday, "yyyy-MM-dd")
            birthLayout?.setItem(0, "出生年月", birthday)
        }
        putParam("birthday", birthday)
        birthLayout?.setOnClickListener(View.OnClickListener {
            showBirthPicker()
        })
    }

    /**
     * Index 0 asks for the camera permission and index 1 for storage. The third button, and any
     * other index, does nothing.
     */
    private fun showAvatarPicker() {
        val popup = ActionPopup(this)
        popup.setButtons("拍照", "选择图片", "取消")
        popup.setOnItemClickListener(object : ActionPopup.OnItemClickListener {
            override fun onItemClick(index: Int) {
                when (index) {
                    0 -> requestCameraPermission()
                    1 -> requestStoragePermission()
                }
            }

        })
        popup.show()
    }

    private fun showGenderPicker() {
        val dialog = DialogHelper.createGenderDialog(this)
        dialog.show()
        val wheelView = dialog.findViewById(R.id.wheel_view_wv) as WheelView
        // The listener starts with the code currently in params, so confirming without scrolling
        // keeps the current sex.
        val sexCode = params?.get("sex")?.toIntOrNull() ?: 0
        // the wheel is positioned by index (0 = male, 1 = female), the listener holds the sex code
        var defaultGender = sexCode
        if (!TextUtils.isEmpty(defaultGender.toString())) {
            when (defaultGender.toString()) {
                "1" -> defaultGender = 0
                "2" -> defaultGender = 1
            }
        }
        wheelView.setSelection(defaultGender)
        // Example: a params sex of "2" puts the wheel on index 1 (女) and starts the listener at 2,
        // so confirming without scrolling saves "2". With "0", the wheel shows index 0 (男) and the
        // listener starts at 1, so the saved default matches what the wheel shows.
        val listener = GenderWheelListener(if (sexCode == 0) 1 else sexCode)
        wheelView.setOnWheelViewListener(listener)
        dialog.primaryButton.setOnClickListener {
            dialog.dismiss()
            Logger.log("openGenderSeletor selectItem = " + listener.value)
            setGender(listener.value.toString())
        }
    }

    /**
     * The builder is kept across clicks. Before each show it is given the listener again, the
     * current birthDate and getMinBirthDate's value; birthDate falls back to 25 years ago when
     * none is set.
     */
    private fun showBirthPicker() {
        if (UiUtils.allowClick()) {
            if (datePicker == null) {
                datePicker = SlideDateTimePicker.Builder(supportFragmentManager)
            }

            if (birthDate == null) {
                birthDate = getDefaultBirthDate()
            }

            datePicker?.setListener(dateSetListener)
                    ?.a(birthDate)
                    ?.b(getMinBirthDate())
                    ?.a("出生年月")
                    ?.build()
                    ?.show()
        }
    }

    /**
     * Today moved back two calendar years, keeping the month, day and time of day.
     */
    private fun getMinBirthDate(): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -2)
        return calendar.time
    }

    /**
     * Today moved back 25 years; used only when the member has no birthday yet.
     */
    private fun getDefaultBirthDate(): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -25)
        return calendar.time
    }

    /**
     * params is built before any setter runs, because putParam ignores writes while it is null.
     * The URL is derived from the base params before any member fields are added. The setters at
     * the end fill the rows and also seed params with the member's stored values, so saving
     * without edits sends those values again. birthDay is force-unwrapped, so memberInfo and its
     * birthday must be present.
     */
    override fun initData() {
        super.initData()
        setToolbarTitle("成员信息")
        params = MeiteApp.getInstance().getBaseParams("post", "Center/User/updateMember")
        mUrl = MeiteApp.getInstance().getUrl(params)
        findViewById<TextView>(AppResources.Id.saveMemberTv).setOnClickListener(View.OnClickListener {
            saveMember()
        })
        findViewById<TextView>(AppResources.Id.delMemberTv).setOnClickListener(View.OnClickListener {
            val dialog = DialogUtil.confirm(this, "", "是否删除成员？", "取消", "删除")
            dialog.show()
            // The primary button only closes the dialog. The secondary button closes it and then
            // sends the delete request.
            dialog.primaryButton.setOnClickListener(DialogDismissListener(dialog))
            dialog.secondaryButton.setOnClickListener {
                dialog.dismiss()
                deleteMember()
            }
        })
        val rlUserImg = findViewById<RelativeLayout>(AppResources.Id.rlUserImg)
        if (rlUserImg != null) {
            rlUserImg.setOnClickListener(View.OnClickListener {
                if (UserPrefs.isLoggedIn()) {
                    val popup = ActionPopup(this)
                    popup.setButtons("拍照", "选择图片", "取消")
                    popup.setOnItemClickListener(object : ActionPopup.OnItemClickListener {
                        override fun onItemClick(index: Int) {
                            when (index) {
                                0 -> requestCameraPermission()
                                1 -> requestStoragePermission()
                            }
                        }

                    })
                    popup.show()
                }
            })
        }
        findViewById<RelativeLayout>(AppResources.Id.rlUserImg).setOnClickListener(View.OnClickListener {
            showAvatarPicker()
        })
        nicknameLayout = findViewById<View>(AppResources.Id.nameLayout) as HomeDefaultItemLayout
        sexLayout = findViewById<View>(AppResources.Id.sexLayout) as HomeDefaultItemLayout
        birthLayout = findViewById<View>(AppResources.Id.birthLayout) as HomeDefaultItemLayout
        heightLayout = findViewById<View>(AppResources.Id.heightLayout) as HomeDefaultItemLayout
        weightLayout = findViewById<View>(AppResources.Id.weightLayout) as HomeDefaultItemLayout
        weightLayout?.setRightArrowVisible(View.INVISIBLE)
        setHeadImage(memberInfo?.headUrl)
        setNickname(memberInfo?.nickName)
        // sex, height and weight are turned into strings here, so a numeric 0 in the bean becomes
        // "0", which the setters treat as unset.
        setGender(memberInfo?.sex.toString())
        setBirthday(memberInfo?.birthDay!!)
        setHeight(memberInfo?.height.toString())
        setWeight(memberInfo?.weight.toString())
    }

    override fun onImageChosen(imgPath: String, success: Boolean) {
        Logger.log("getImgPath = " + imgPath)
        val uri = "file:///" + imgPath
        findViewById<FrescoPlusView>(AppResources.Id.add_member_userImg).loadUriSimple(Uri.parse(uri), true)
        imagePaths.clear()
        imagePaths.add(imgPath)
    }

    override fun setupActionBar() {
        super.setupActionBar()
        val extras = intent.extras
        // Reads the bean that start stored under "memberInfoBean"; initData relies on this having
        // run.
        memberInfo = extras?.getSerializable("memberInfoBean") as MemberInfoListData.MemberInfoBean?
    }

    fun getMemberInfo(): MemberInfoListData.MemberInfoBean? {
        return memberInfo
    }

    /**
     * Checks params in the order nickname, sex, birthday, height and toasts only the first missing
     * field. Sex and height also count "0" as missing, and weight is not checked.
     */
    fun saveMember() {
        val nickName = params?.get("nickname")
        val sex = params?.get("sex")
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showToast("请先完善昵称")
        } else if (TextUtils.isEmpty(sex) || "0" == sex) {
            ToastUtils.showToast("请先完善性别")
        } else if (TextUtils.isEmpty(params?.get("birthday"))) {
            ToastUtils.showToast("请先完善生日")
        } else if (TextUtils.isEmpty(params?.get("height")) || "0" == params?.get("height")) {
            ToastUtils.showToast("请先完善身高")
        } else {
            // memberid is added only after validation passes. The request sends params with
            // imagePaths as the headimage file field.
            params?.put("memberid", memberInfo?.memberId.toString())
            sendRequestFull(mUrl, params, "headimage", imagePaths, null, object : BaseActivity.ResultCallback{
                override fun onError(result: JSONObject, code: Int) {

                }

                // Only code 200 counts as success: a MemberRecord is posted, the cached member
                // list is cleared, and the screen closes. Any other code shows the server's
                // ErrorMsg.
                override fun onSuccess(result: JSONObject, code: Int) {
                    if (code == 200) {
                        ToastUtils.showToast("更新成员成功")
                        EventBus.getDefault().e(MemberRecord())
                        MemberListCache.INSTANCE.clearCache()
                        finish()
                    } else {
                        ToastUtils.showToast(result.getString("ErrorMsg"))
                    }
                }
            }, true, true, true)
        }
    }

    /**
     * Uses a local params map for the delete endpoint, so the update form's params stay untouched;
     * only memberid is added to it.
     */
    fun deleteMember() {
        val params = MeiteApp.getInstance().getBaseParams("post", "Center/User/deleteMember")
        val baseUrl = MeiteApp.getInstance().getUrl(params)
        params.put("memberid", memberInfo?.memberId.toString())
        sendRequest(baseUrl, params, object : BaseActivity.ResultCallback{
            override fun onError(result: JSONObject, code: Int) {

            }

            override fun onSuccess(result: JSONObject, code: Int) {
                if(code == 200){
                    ToastUtils.showToast("删除成功")
                    val memberInfo = getMemberInfo()
                    // The id returned as MemberId is written into the same bean. That bean is then
                    // posted in a MemberRecord set with deleteMemberAction, before the cache is
                    // cleared.
                    memberInfo?.memberId = result.getInt("MemberId")
                    val record = MemberRecord(getMemberInfo())
                    record.setMemberName(MemberRecord.deleteMemberAction)
                    EventBus.getDefault().e(record)
                    MemberListCache.INSTANCE.clearCache()
                    finish()
                } else {
                    ToastUtils.showToast(result.getString("ErrorMsg"))
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_member)
        EventBus.getDefault().a(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().c(this)
    }

    /**
     * Routes LabelValue events by label to the matching setter and ignores any other label. Values
     * arrive as strings, so label "height" with "170" redraws the row as "170CM".
     */
    fun onEvent(event: LabelValue) {
        if ("height" == event.label) {
            setHeight(event.value)
        } else if ("nickname" == event.label) {
            setNickname(event.value)
        } else if ("weight" == event.label) {
            val weight = event.value
            setWeight(weight)
        }
    }

    /**
     * Dismisses the given dialog on click; the dialog must not be null.
     */
    class DialogDismissListener(private val dialog: DialogUtil.PopupDialog?) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog!!.dismiss()
        }
    }

    /**
     * Compares by reference, so only a different Date object is applied. The date is formatted as
     * yyyy-MM-dd and passed to setBirthday, which parses it back into birthDate.
     */
    inner class DateSetListener : SlideDateTimeListener() {
        override fun onDateTimeSet(date: Date) {
            if (date !== birthDate) {
                val dateString = DateUtils.formatDate(date, "yyyy-MM-dd")
                birthDate = date
                setBirthday(dateString)
            }
        }
    }

    /**
     * Maps the wheel's item text to a sex code, 男 to 1 and 女 to 2. Any other text keeps the
     * previous value, and selectedIndex is ignored.
     */
    class GenderWheelListener(defVal: Int) : WheelView.OnWheelViewListener() {
        var value: Int = 0
            private set

        init {
            value = defVal
        }

        override fun onSelected(selectedIndex: Int, item: String) {
            Logger.log("openGenderSeletor item = " + item)
            when (item) {
                "男" -> value = 1
                "女" -> value = 2
            }
        }

    }

    /**
     * Stores the selected item text unchanged, so the saved height is exactly the wheel label,
     * which setHeight shows with "CM" appended.
     */
    class HeightWheelListener(defaultValue: String) : WheelView.OnWheelViewListener() {
        var value: String = ""
            private set

        init {
            value = defaultValue
        }

        override fun onSelected(selectedIndex: Int, item: String) {
            value = item
        }

    }
}

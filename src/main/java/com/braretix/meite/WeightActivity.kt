/*
 * Runs one weighing session on a scale, either binding the scale or saving a check-in weight,
 * chosen by the isBindPage extra. Live readings arrive through onRecordsReceived and refresh the
 * weight text until lock data starts. lockCount then moves the screen from weighing (0) to
 * analyzing (1) to matching (2), where the second lock string becomes a BodyRecord handed to the
 * presenter. The presenter answers through onReportReady, onConfirmSave and onUploadResult, which
 * lead to submitRecords or to finishing. A per-second timer task closes the screen when readings
 * stop for more than 8 seconds before matching starts.
 */
package com.braretix.meite

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import c.a.a.c_2
import com.ilincar.mt.api.core.ScaleApi
import com.ilincar.mt.api.bean.BodyRecord
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.DateUtils
import com.l.b.b_2
import com.braretix.meite.ble.BleScaleManager
import com.braretix.meite.data.MemberInfoListData
import com.braretix.meite.cache.InitCache
import com.braretix.meite.event.BooleanValue
import com.braretix.meite.event.EnabledFlag
import com.braretix.meite.event.JsonPayload
import com.braretix.meite.event.MemberRecord
import com.braretix.meite.firmware.MemberWeighController
import com.braretix.meite.listener.WeightCallback
import com.braretix.meite.utils.ToastUtils
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

class WeightActivity : BaseActivity(), WeightCallback {

    /**
     * Read once from the intent in onCreate; the three UI methods and submitRecords all branch on
     * it.
     */
    private var isBindPage: Boolean = false

    /**
     * Counts lock-data callbacks accepted after a reading: 0 while weighing, 1 once analyzing
     * starts, 2 once matching is requested. It never passes 2 because onLockDataReceived returns
     * early at 2.
     */
    var lockCount: Int = 0
        private set

    /**
     * Set by the first live reading; lock data that arrives before any reading is ignored.
     */
    private var hasWeightRecord = false

    /**
     * Created only on the first accepted reading. run cancels it without clearing it, so later
     * readings never schedule a second task.
     */
    var timeoutTask: TimerTask? = null
        private set
    /**
     * Time of the latest accepted reading, which the timeout task compares against the current
     * time.
     */
    var lastWeightTime: Long? = null
        private set
    private var timer: Timer? = null

    /**
     * 体重数字颜色闪烁
     */
    private val animationHandler = object : Handler() {
        // Message 1 advances colorIndex and re-posts itself after 500 ms, so once started the text
        // keeps toggling until removeCallbacksAndMessages(null) runs in showReportFailedUi or
        // onDestroy.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    colorIndex++
                    if (colorIndex == colors.size) {
                        colorIndex = 0
                    }
                    findViewById<TextView>(R.id.tv_weight).setTextColor(colors[colorIndex])
                    sendEmptyMessageDelayed(1, 500)
                }
            }
        }
    }

    var colorIndex = 0
    val colors = intArrayOf(0, 0xFFFF7BA4.toInt())
    private val presenter = MemberWeighController(this, this)
    /**
     * Stays empty until onEventMainThread(EnabledFlag) copies it from MeiteApp.dataManager;
     * submitRecords sends whatever value is current.
     */
    private var scaleVersion = ""
    /**
     * Second lock string, kept so onEvent(MemberRecord) can rebuild the BodyRecord with the chosen
     * member's height, sex and age.
     */
    private var lockData: String = ""

    /**
     * 提交数据
     */
    private fun submitRecords(bodyRecord: BodyRecord, memberInfo: MemberInfoListData.MemberInfoBean) {
        // Binding goes to submitBinding and saving to saveWeightRecord; both receive the same
        // record, member and scaleVersion.
        if (isBindPage) {
            b_2.a(this, "click_bind_yet")
            presenter.submitBinding(bodyRecord, memberInfo, scaleVersion)
        } else {
            b_2.a(this, "click_save_weight")
            presenter.saveWeightRecord(bodyRecord, memberInfo, scaleVersion)
        }
    }

    /**
     * 初始化界面
     */
    private fun initViews() {
        /**
         * 放弃绑定
         */
        findViewById<TextView>(R.id.tv_giveup).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_help).setOnClickListener {
            b_2.a(this, "click_lookup_help")
            AppWebActivity.start(this, InitCache.INSTANCE.getDocument()?.lookHelpUrl)
        }

        /**
         * 圆圈转动动画
         */
        val rotate = AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate)
        // The loaded animation is null-checked; the linear interpolator keeps the ring turning at
        // a constant speed.
        if (rotate != null) {
            val lin = LinearInterpolator()
            rotate.interpolator = lin
            findViewById<ImageView>(R.id.iv_round).startAnimation(rotate)
        }
        /**
         * 取消称重
         */
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            b_2.a(this, "click_cancel_weight")
            finish() }
    }


    private fun showWeighingUi() {
        if (isBindPage) {
            findViewById<TextView>(R.id.tv_title).text = "请站到秤上"
            findViewById<TextView>(R.id.tv_hint).text = "将秤放在平整的地面上，并站上去进行绑定\n" + "光脚可测量脂肪率"

            findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE

            findViewById<ConstraintLayout>(R.id.layout_bottom).visibility = View.INVISIBLE
        } else {
            b_2.a(this, "pop_weight")

            /**
             * 取消称重
             */
            findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_hint).visibility = View.INVISIBLE

            findViewById<ConstraintLayout>(R.id.layout_bottom).visibility = View.INVISIBLE

            findViewById<TextView>(R.id.tv_title).text = "打卡，称重中..."
        }
    }

    /**
     * 分析体重
     */
    private fun showAnalyzingUi() {
        b_2.a(this,"pop_checking")

        BleScaleManager.queryFirmwareVersion(false)

        // Both branches start the color loop and replace the spinning ring with a still image.
        // Binding keeps the stand-on-scale title and puts the analyzing text in the hint, while
        // saving puts it in the title.
        if (isBindPage) {
            animationHandler.sendEmptyMessage(1)

            findViewById<ImageView>(R.id.iv_round).clearAnimation()
            findViewById<ImageView>(R.id.iv_round).setImageResource(R.mipmap.jinduyuan3x)
            findViewById<TextView>(R.id.tv_title).text = "请继续站到秤上"
            findViewById<TextView>(R.id.tv_hint).text = "身体成分测量分析中..."
            findViewById<TextView>(R.id.tv_cancel).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.layout_bottom).visibility = View.INVISIBLE
        } else {
            animationHandler.sendEmptyMessage(1)
            findViewById<ImageView>(R.id.iv_round).clearAnimation()
            findViewById<ImageView>(R.id.iv_round).setImageResource(R.mipmap.jinduyuan3x)
            findViewById<TextView>(R.id.tv_title).text = "身体成分测量分析中..."
            findViewById<TextView>(R.id.tv_cancel).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.layout_bottom).visibility = View.INVISIBLE
        }
    }

    /**
     * 分析失败
     */
    private fun showReportFailedUi() {
        b_2.a(this,"pop_report_fail")
        if (isBindPage) {
            findViewById<TextView>(R.id.bt_save).text = "继续绑定体脂秤"
            findViewById<TextView>(R.id.tv_title).text = "请继续站到秤上"
            findViewById<TextView>(R.id.tv_hint).text = "身体成分测量分析失败，但仍可以继续绑定"
            findViewById<TextView>(R.id.tv_cancel).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.layout_bottom).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.bt_save).text = "保存体重"
            findViewById<TextView>(R.id.tv_title).text = "身体成分测量分析失败"
            findViewById<TextView>(R.id.tv_cancel).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.layout_bottom).visibility = View.VISIBLE
        }
        // Stops the color loop before fixing the weight text to common_red; otherwise the next
        // queued message would overwrite that color.
        animationHandler.removeCallbacksAndMessages(null)
        findViewById<TextView>(R.id.tv_weight).setTextColor(resources.getColor(R.color.common_red))
    }

    override fun onFinished() {
    }
    /**
     * 收到体重（实时）
     */
    override fun onRecordsReceived(bodyRecord: BodyRecord) {
        // Once any lock data has been counted, live readings no longer change the display or
        // lastWeightTime.
        if (lockCount > 0) {
            return
        }
        hasWeightRecord = true
        findViewById<TextView>(R.id.tv_weight).text = BleScaleManager.formatRecord(bodyRecord)
        lastWeightTime = System.currentTimeMillis();
        // Schedules at most one checker, which runs immediately and then every 1000 ms.
        if (timeoutTask == null) {
            timeoutTask = object : TimerTask() {
                override fun run() {
                    var now = System.currentTimeMillis();
                    // Example: a last reading at 10000 ms and a check at 18001 ms give 8001 >
                    // 8000, so the task stops, and the screen also closes unless lockCount is 2.
                    // Since readings stop updating lastWeightTime after the first lock, a session
                    // stuck at lockCount 1 closes about 8 seconds after its last reading.
                    if (now - lastWeightTime!! > 8000) {
                        if (lockCount == 2) {
                            timeoutTask?.cancel()
                        } else {
                            timeoutTask?.cancel()
                            finish()
                        }
                    }
                }

            }
            if (timer == null) {
                timer = Timer()
            }
            timer?.scheduleAtFixedRate(timeoutTask, 0L, 1000L);
        }
    }

    /**
     * 成员匹配结果
     */
    override fun onReportReady(bodyRecord: BodyRecord, memberInfo: MemberInfoListData.MemberInfoBean) {
        // Shows the layout that has the save button, then binds that button to this record and
        // member; a later call replaces the listener with the newer pair.
        showReportFailedUi()

        findViewById<TextView>(R.id.bt_save).setOnClickListener { submitRecords(bodyRecord, memberInfo) }
    }

    /**
     * 匹配用户
     */
    override fun onLockDataReceived(lockData: String) {
        // Lock data counts only after a reading has arrived, and only until two have been counted.
        if (lockCount == 2 || !hasWeightRecord) return

        lockCount++

        if(lockCount == 1) {
            showAnalyzingUi()
        }

        if (lockCount == 2) {
            // Matching starts with the fixed body arguments shown here; onEvent(MemberRecord)
            // later recomputes the record from the same lockData with the member's own values.
            val bodyRecord = ScaleApi.getInstance().getBodyRecord(lockData, 170f, 1, 26, 0)

            this@WeightActivity.lockData = lockData
            presenter.matchMemberByWeight(bodyRecord.weight, this@WeightActivity.lockData)
        }
    }

    override fun onUploadResult(result: JSONObject, status: Int, weight: Float) {
        // On 200 the result is wrapped in a JsonPayload and passed to c_2.a().e, main tab 0 opens,
        // and the weight goes as a string to WeightAnimationActivity before this screen closes
        // with a custom transition. Any other status shows the ErrorMsg field and closes.
        if (status == 200) {
            val payload = JsonPayload()
            payload.json = result
            c_2.a().e(payload)

            MeiteApp.getInstance().openMainTab(0,null)

            WeightAnimationActivity.Companion.launch(this, weight.toString())

            overridePendingTransition(R.anim.activity_stay, R.anim.alpha_anim_gone)

            finish()
        } else {
            ToastUtils.showToast(result.optString("ErrorMsg"))
            finish()
        }
    }

    override fun onConfirmSave(bodyRecord: BodyRecord, memberInfo: MemberInfoListData.MemberInfoBean) {
        submitRecords(bodyRecord, memberInfo)
    }

    override fun applySlideTransition() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        supportFinishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the screen on while waiting for the scale.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContentView(R.layout.activity_weight)

        hideActionBar()

        initViews()

        // Must be read before showWeighingUi, which branches on it.
        isBindPage = intent.getBooleanExtra("isBindPage", false)
        if (isBindPage) {
            BleScaleManager.checkLocationService(this)
            b_2.a(this, "pop_bind")
            BleScaleManager.setReady(true)
        } else {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(1000)
        }

        findViewById<TextView>(R.id.tv_weight).typeface = Typeface.createFromAsset(assets, "fonts.ttf")

        showWeighingUi()

        c_2.a().a(this)

        // A reading passed in through start is replayed after the views are set up, so it shows at
        // once and starts the timeout checker.
        val tempData = intent.getSerializableExtra("tempData")
        if (tempData != null) {
            onRecordsReceived(tempData as BodyRecord)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the color loop; the timer and task are cancelled and cleared below so no scheduled
        // check runs after destruction.
        animationHandler.removeCallbacksAndMessages(null)

        c_2.a().c(this)

        BleScaleManager.setReady(false)

        timer?.cancel()
        timer = null

        timeoutTask?.cancel()
        timeoutTask = null

    }

    fun onEvent(event: BooleanValue) {
        finish()
    }

    fun onEvent(record: MemberRecord) {
        val member = record.memberInfo
        // DateUtils.getAge turns birthDay into the age argument; lockData is the string stored by
        // the second onLockDataReceived call.
        val bodyRecord = ScaleApi.getInstance().getBodyRecord(lockData, member.height, member.sex, DateUtils.getAge(member.birthDay), 0)
        submitRecords(bodyRecord, member)
    }

    /**
     * 更新秤版本号
     */
    fun onEventMainThread(event: EnabledFlag) {
        scaleVersion = MeiteApp.dataManager.scaleVersion
    }

    companion object {

        /**
         * Packs isBindPage and an optional reading as tempData; onCreate reads both extras.
         */
        fun start(context: Context, isBindPage: Boolean, bodyRecord: BodyRecord?) {
            Log.i("hhh---","weightActivityShow")
            val args = Bundle()
            args.putBoolean("isBindPage", isBindPage)
            args.putSerializable("tempData", bodyRecord)
            ActivityNavigator.startActivity(context, WeightActivity::class.java, false, args)
        }
    }
}

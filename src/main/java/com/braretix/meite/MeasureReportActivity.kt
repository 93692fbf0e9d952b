/*
 * Displays a body-measurement report for one feed and member. The ids arrive as intent extras,
 * initData requests the report, and the success callback parses it into measureReportData. The
 * callback then converts the weight and bone figures, fills in metric labels and placeholder text,
 * and either binds each item view or hides it. measureReportData is the shared state: the share
 * button, the explain row and showExplain all read it, so they have nothing to act on until the
 * request has filled it. Sharing adjusts the views, waits one second, captures the report layout
 * as a bitmap and passes it to ShareUtil; a ShareIndexHolder event over EventBus restores the
 * explain row.
 */
package com.braretix.meite

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obdeno.common.frescolib.FrescoPlusView
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.JsonUtil
import com.obdeno.common.widget.LoadingLayout
import com.braretix.meite.ble.BleScaleManager
import com.braretix.meite.data.MeasureReportData
import com.braretix.meite.utils.AppConfig as Constant
import com.braretix.meite.utils.UserPrefs as UserInfoModel
import com.braretix.meite.utils.ViewShot
import com.braretix.meite.utils.share.ShareChannel
import com.braretix.meite.utils.share.ShareIndexHolder
import com.braretix.meite.utils.share.ShareUtil
import com.braretix.meite.widget.MeasureHeadView
import com.braretix.meite.widget.MeasureItemView
import com.braretix.meite.widget.NothingDataItemView
import com.talmetec.tracker.EventTracker
import de.greenrobot.event.EventBus
import org.json.JSONObject
import java.math.RoundingMode
import java.text.DecimalFormat

class MeasureReportActivity : BaseActivity() {

    /**
     * Filled by setupActionBar from the "feedid" extra and sent with the report request in
     * initData, so it is still null there if setupActionBar has not run first.
     */
    private var feedId: String? = null

    private var memberId: String? = null
    var loadingLayout: LoadingLayout? = null
    var measureHeadView: MeasureHeadView? = null

    var measureReportData: MeasureReportData? = null
    var weightView: MeasureItemView? = null
    var bmiView: MeasureItemView? = null
    var bodyFatView: MeasureItemView? = null
    var muscleView: MeasureItemView? = null
    var waterView: MeasureItemView? = null
    var bmrView: MeasureItemView? = null
    var visceralFatView: MeasureItemView? = null
    var boneView: MeasureItemView? = null

    var proteinView: MeasureItemView? = null
    var nothingDataView: NothingDataItemView? = null
    private var frescoPlusView: FrescoPlusView? = null
    var shareUtil: ShareUtil? = null

    /**
     * Pattern "0.#" keeps at most one decimal and drops a trailing zero, so 13.0 prints as "13".
     * Its rounding mode becomes CEILING only in initData; any format call made before that uses
     * the DecimalFormat default.
     */
    val decimalFormat: DecimalFormat = DecimalFormat("0.#")

    companion object {
        @JvmStatic
        fun start(context: Context, feedid: String, memberid: String) {
            val bundle = Bundle()
            bundle.putString("feedid", feedid)
            bundle.putString("memberid", memberid)
            ActivityNavigator.startActivity(context, MeasureReportActivity::class.java, false, bundle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_measure_report)
    }

    override fun initData() {
        super.initData()
        // CEILING rounds toward positive infinity, so 13.31 and 13.39 both format as "13.4";
        // formatted masses and bone values therefore never come out below the computed number.
        decimalFormat.roundingMode = RoundingMode.CEILING
        setToolbarTitle("测量报告")
        setRightImage(R.mipmap.fenxiang_daohanglan)
        hideLine()
        // Does nothing until a successful response has set measureReportData. ShareUtil is created
        // on the first tap and reused on later taps.
        getRightImage().setOnClickListener {
            if (measureReportData != null) {
                showExplain(true)
                if (shareUtil == null) {
                    shareUtil = ShareUtil(this@MeasureReportActivity)
                }
                hideFadeViews()
                // The one-second delay gives the view changes from showExplain and hideFadeViews
                // time to reach the screen before the layout is captured. The explain row is
                // switched back only after the share call has been made.
                measureHeadView?.postDelayed({
                    EventTracker.onEvent(this@MeasureReportActivity, "click_share_report")
                    val shareItem = ShareUtil.ShareItem()
                    val layout = findViewById<LinearLayout>(R.id.activity_measure_report_rl)
                    // Captures the same LinearLayout that stays GONE until a 200 response, so the
                    // bitmap holds whatever the report currently shows, including the foot image
                    // swapped in by showExplain(true).
                    shareItem.bitmap = ViewShot.INSTANCE.captureView(layout)
                    shareUtil?.setShareItem(shareItem)
                    shareUtil?.shareWithSdk(ShareChannel.ALL, Constant.ShareSource.MYSELF)
                    showExplain(false)
                }, 1000)
            }
        }
        measureHeadView = findViewById<View>(R.id.measure_head_view) as MeasureHeadView
        loadingLayout = findViewById<View>(R.id.loading_frame) as LoadingLayout
        frescoPlusView = findViewById<View>(R.id.measure_report_code_fpv) as FrescoPlusView
        weightView = findViewById<View>(R.id.weight_layout) as MeasureItemView
        bmiView = findViewById<View>(R.id.bmi_layout) as MeasureItemView
        bodyFatView = findViewById<View>(R.id.zhifang_layout) as MeasureItemView
        muscleView = findViewById<View>(R.id.muscle_layout) as MeasureItemView
        waterView = findViewById<View>(R.id.water_layout) as MeasureItemView
        bmrView = findViewById<View>(R.id.bmr_layout) as MeasureItemView
        visceralFatView = findViewById<View>(R.id.visceral_fat_layout) as MeasureItemView
        boneView = findViewById<View>(R.id.bone_layout) as MeasureItemView
        proteinView = findViewById<View>(R.id.danbaizhi_layout) as MeasureItemView
        nothingDataView = findViewById<View>(R.id.measure_report_nothing_layout) as NothingDataItemView
        findViewById<TextView>(R.id.measure_explain_tv).setOnClickListener {
            AppWebActivity.start(this, measureReportData?.detailUrl)
        }
        // feedid and memberid are put into baseParams after getUrl has already been called on that
        // map, so they travel with the parameters given to createRequestTask.
        val path = "Center/Scale/report"
        val baseParams = MeiteApp.getInstance2().getBaseParams("get", path)
        val url = MeiteApp.getInstance2().getUrl(baseParams)
        baseParams["feedid"] = feedId
        baseParams["memberid"] = memberId
        // The report body stays hidden while loading, and after an error, because it is made
        // visible again only on a 200 response.
        findViewById<LinearLayout>(R.id.activity_measure_report_rl)?.visibility = View.GONE
        createRequestTask(url, baseParams, object : ResultCallback {
            override fun onSuccess(result: JSONObject, respCode: Int) {
                // A callback that reaches onSuccess with any code other than 200 is handled like
                // onError, by showing the response's ErrorMsg through loadingLayout.
                if (respCode == 200) {
                    loadingLayout?.showContent()
                    findViewById<LinearLayout>(R.id.activity_measure_report_rl)?.visibility = View.VISIBLE
                    measureReportData = JsonUtil.parseObject(result.toString(), MeasureReportData::class.java)
                    measureHeadView?.initUi(measureReportData)
                    // Every bound of the weight range goes through the same toDisplayWeight
                    // conversion as the value, so the value and its range end up in one unit;
                    // rangeList replaces the original range further down.
                    val rangeList = ArrayList<Float>()
                    val range = measureReportData?.scaleInfo?.weight?.range
                    val rangeCount = range!!.size
                    for (i in 0 until rangeCount) {
                        rangeList.add(BleScaleManager.toDisplayWeight(range!![i]))
                    }
                    var v = measureReportData?.scaleInfo?.weight?.value ?: 0f
                    // Keep only the first decimal digit of the converted weight
                    val split = BleScaleManager.toDisplayWeight(v).toString().split(".")
                    // Truncates rather than rounds: a converted weight of 65.37 gives "65.3", and
                    // a string with no decimal part gets ".0" appended.
                    val weight = if (split.size > 1)
                        split[0] + "." + split[1][0]
                    else
                        split[0] + ".0"
                    // The stored weight is overwritten with the truncated display value. The fat
                    // and muscle masses below read it back, so they are computed from this shown
                    // figure and not from the raw response value.
                    measureReportData?.scaleInfo?.weight?.value = weight.toFloat()
                    measureReportData?.scaleInfo?.weight?.range = rangeList
                    measureReportData?.scaleInfo?.weight?.unit = UserInfoModel.getUnitName()
                    measureReportData?.scaleInfo?.weight?.typeStr = Constant.BodyMetric.Weight.label
                    measureReportData?.scaleInfo?.bmi?.typeStr = Constant.BodyMetric.BMI.label
                    measureReportData?.scaleInfo?.fat?.typeStr = Constant.BodyMetric.Fat.label
                    measureReportData?.scaleInfo?.muscle?.typeStr = Constant.BodyMetric.Muscle.label
                    measureReportData?.scaleInfo?.water?.typeStr = Constant.BodyMetric.Water.label
                    measureReportData?.scaleInfo?.bmr?.typeStr = Constant.BodyMetric.BMR.label
                    measureReportData?.scaleInfo?.visceralFat?.typeStr = Constant.BodyMetric.VisceralFat.label
                    measureReportData?.scaleInfo?.bone?.typeStr = Constant.BodyMetric.Bone.label
                    measureReportData?.scaleInfo?.proteins?.typeStr = Constant.BodyMetric.Proteins.label
                    weightView?.initUi(measureReportData?.scaleInfo?.weight)
                    bmiView?.initUi(measureReportData?.scaleInfo?.bmi)
                    // Any scaleData other than 1 fills every optional metric that is present and
                    // hides the absent ones. A value of 1 shows only weight and BMI, plus the
                    // nothing-data view built from the foot text.
                    if (measureReportData?.scaleData != 1) {
                        EventTracker.onEvent(this@MeasureReportActivity, "click_report_share_12")
                        nothingDataView?.visibility = View.GONE
                        if (measureReportData?.scaleInfo?.fat != null) {
                            v = measureReportData?.scaleInfo?.weight?.value ?: 0f
                            // fat.value is treated as a percentage of the displayed weight. For
                            // example, 65.3 with 20.5 gives 13.3865, which formats under CEILING
                            // as "13.4", and that text plus the unit name replaces "##VALUE1##" in
                            // the description.
                            val fatRatio = v * (measureReportData?.scaleInfo?.fat?.value ?: 0f) / 100
                            measureReportData?.scaleInfo?.fat?.desc = measureReportData?.scaleInfo?.fat?.desc!!.replace("##VALUE1##", decimalFormat.format(fatRatio) + UserInfoModel.getUnitName())
                            bodyFatView?.initUi(measureReportData?.scaleInfo?.fat)
                        } else {
                            bodyFatView?.visibility = View.GONE
                        }

                        if (measureReportData?.scaleInfo?.muscle != null) {
                            v = measureReportData?.scaleInfo?.weight?.value ?: 0f
                            // Same calculation as for fat: the muscle percentage times the
                            // displayed weight, divided by 100, is written into the muscle
                            // description's "##VALUE1##" placeholder.
                            val muscleRatio = v * (measureReportData?.scaleInfo?.muscle?.value ?: 0f) / 100
                            measureReportData?.scaleInfo?.muscle?.desc = measureReportData?.scaleInfo?.muscle?.desc!!.replace("##VALUE1##", decimalFormat.format(muscleRatio) + UserInfoModel.getUnitName())
                            muscleView?.initUi(measureReportData?.scaleInfo?.muscle)
                        } else {
                            muscleView?.visibility = View.GONE
                        }

                        if (measureReportData?.scaleInfo?.water != null) {
                            waterView?.initUi(measureReportData?.scaleInfo?.water)
                        } else {
                            waterView?.visibility = View.GONE
                        }

                        if (measureReportData?.scaleInfo?.bmr != null) {
                            bmrView?.initUi(measureReportData?.scaleInfo?.bmr)
                        } else {
                            bmrView?.visibility = View.GONE
                        }

                        if (measureReportData?.scaleInfo?.visceralFat != null) {
                            visceralFatView?.initUi(measureReportData?.scaleInfo?.visceralFat)
                        } else {
                            visceralFatView?.visibility = View.GONE
                        }

                        if (measureReportData?.scaleInfo?.bone != null) {
                            val list = ArrayList<Float>()
                            val ranges = measureReportData?.scaleInfo?.bone?.range
                            val rangeSize = ranges!!.size
                            for (i in 0 until rangeSize) {
                                val normalizeWeight = BleScaleManager.normalizeWeight(ranges!![i])
                                // Each bound is normalized, formatted to one decimal with CEILING
                                // and parsed back into a Float, so 2.81 becomes 2.9. The bone
                                // value below gets the same treatment, which keeps it comparable
                                // with its range.
                                list.add(decimalFormat.parse(decimalFormat.format(normalizeWeight)).toFloat())
                            }
                            var value = measureReportData?.scaleInfo?.bone?.value ?: 0f
                            val normalizeWeight = BleScaleManager.normalizeWeight(value)
                            measureReportData?.scaleInfo?.bone?.value = decimalFormat.parse(decimalFormat.format(normalizeWeight)).toFloat()
                            measureReportData?.scaleInfo?.bone?.range = list
                            // Bone uses the user's weight unit name, the same one set on the
                            // weight metric.
                            measureReportData?.scaleInfo?.bone?.unit = UserInfoModel.getUnitName()
                            boneView?.initUi(measureReportData?.scaleInfo?.bone)
                        } else {
                            boneView?.visibility = View.GONE
                        }

                        if (measureReportData?.scaleInfo?.proteins != null) {
                            proteinView?.initUi(measureReportData?.scaleInfo?.proteins)
                        } else {
                            proteinView?.visibility = View.GONE
                        }
                        // Called whether or not the protein metric is present. In the other branch
                        // bmiView gets the same call.
                        proteinView?.hideXuXianLine()
                        val imgUrl = measureReportData?.footText?.imgUrl
                        // Fetches the foot image up front; showExplain(true) later loads this same
                        // URL into frescoPlusView before a share.
                        FrescoPlusView.fetchBitmap(imgUrl, null)
                    } else {
                        // In this branch every optional item view is hidden explicitly, since none
                        // of them is bound.
                        EventTracker.onEvent(this@MeasureReportActivity, "click_report_share_2")
                        bodyFatView?.visibility = View.GONE
                        muscleView?.visibility = View.GONE
                        waterView?.visibility = View.GONE
                        bmrView?.visibility = View.GONE
                        visceralFatView?.visibility = View.GONE
                        boneView?.visibility = View.GONE
                        proteinView?.visibility = View.GONE
                        nothingDataView?.initUi(measureReportData?.footText?.text1, measureReportData?.footText?.text2, measureReportData?.footText?.imgUrl)
                        bmiView?.hideXuXianLine()
                    }
                } else {
                    // optString returns an empty string when the response has no ErrorMsg field,
                    // so the error view is still shown with the response code.
                    loadingLayout?.showError(result.optString("ErrorMsg"), respCode)
                }
            }

            // Uses the same ErrorMsg lookup and error display as the non-200 path in onSuccess.
            override fun onError(result: JSONObject, respCode: Int) {
                loadingLayout?.showError(result.optString("ErrorMsg"), respCode)
            }
        })
    }


    override fun setupActionBar() {
        super.setupActionBar()
        // Reads back the extras written by start. A missing bundle leaves both ids null, and the
        // request is still sent.
        val extras = intent.extras
        feedId = extras?.getString("feedid")
        memberId = extras?.getString("memberid")
    }

    /**
     * Applied to all nine metric views, including hidden ones, just before the screenshot. Nothing
     * in this class reverses it, so the change remains after sharing.
     */
    fun hideFadeViews() {
        weightView?.hideFegeView()
        bmiView?.hideFegeView()
        bodyFatView?.hideFegeView()
        muscleView?.hideFegeView()
        waterView?.hideFegeView()
        bmrView?.hideFegeView()
        visceralFatView?.hideFegeView()
        boneView?.hideFegeView()
        proteinView?.hideFegeView()
    }


    override fun onDestroy() {
        // Pairs with the registration in onStart; afterwards no ShareIndexHolder events reach this
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    override fun onStart() {
        super.onStart()
        // The isRegistered check stops a second register call when onStart runs again after the
        // activity returns to the foreground.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * EventBus delivers posted ShareIndexHolder events here by method name and parameter type.
     * Every index leads to showExplain(false), which puts the explain row back after sharing.
     */
    fun onEvent(shareIndexHolder: ShareIndexHolder) {
        when (shareIndexHolder.index) {
            0 -> {
                showExplain(false)
            }
            else -> {
                showExplain(false)
            }
        }
    }

    /**
     * Showing swaps the explain row to the foot image and text3, but only when scaleData is not 1.
     * Hiding always restores the default label and icon and hides the image, whatever scaleData
     * is.
     */
    fun showExplain(show: Boolean) {
        if (show) {
            if (measureReportData?.scaleData != 1) {
                frescoPlusView?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.measure_explain_tv).text = measureReportData?.footText?.text3
                frescoPlusView?.loadUrl(measureReportData?.footText?.imgUrl)
                findViewById<ImageView>(R.id.measure_explain_iv).visibility = View.GONE
            }
        } else {
            frescoPlusView?.visibility = View.GONE
            // This is the row's default label, written back every time the explain row is
            // restored.
            findViewById<TextView>(R.id.measure_explain_tv).text = "身体指标说明"
            findViewById<ImageView>(R.id.measure_explain_iv).visibility = View.VISIBLE
        }

    }


}

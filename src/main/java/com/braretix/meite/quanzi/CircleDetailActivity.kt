/*
 * Shows one circle's details, lets the user follow or unfollow it, and toggles whether follow
 * pushes are sent for it. The circle id comes from the launch extras. CircleLoader fetches the
 * circle, and its listener switches the loading layout to content and binds the data through
 * showCircle, which stores it in the circle field. The follow button, the push switch and the
 * FollowPresenter callbacks all read and update that shared field in place, so the displayed count
 * and switch states track local changes without a reload.
 */
package com.braretix.meite.quanzi

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.obdeno.common.prefs.Logger
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.widget.LoadingLayout
import com.braretix.meite.BaseActivity
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.TopicDetailActivity
import com.braretix.meite.data.CircleData
import com.braretix.meite.firmware.CircleLoader
import com.braretix.meite.firmware.FollowPresenter
import com.braretix.meite.view.CircleInfoListener
import com.braretix.meite.view.FollowListener
import com.braretix.meite.utils.ToastUtils
import jf.popup.view.ConfirmPopup
import kotlinx.android.synthetic.main.activity_circle_detail.*
import org.json.JSONObject

class CircleDetailActivity : BaseActivity() {
    /**
     * Null until the first successful load; the click handlers read isFollow, sendFollowPush and
     * followCount from it.
     */
    private var circle: CircleData? = null
    private var loadingLayout: LoadingLayout? = null
    private var circleId: String? = null
    private var presenter: CircleLoader? = null
    /**
     * Values are nullable because circleId, which is put in here, can be null when no extras were
     * supplied.
     */
    private var params: HashMap<String, String?>? = null
    private var signedUrl: String? = null
    private var followPresenter: FollowPresenter? = null

    override fun initData() {
        super.initData()
        setToolbarTitle("圈子详情")
        loadingLayout = findViewById(R.id.circle_detail_loading_layout) as LoadingLayout
        params = MeiteApp.getInstance2().getBaseParams("get", "Circle/Circle/getCircleInfo")
        signedUrl = MeiteApp.getInstance2().getUrl(params)
        params?.put("circleid", circleId)
        // When the user already follows the circle, a confirmation popup appears and only option
        // position 1 sends the request; otherwise the request goes out immediately. Both paths
        // pass the current isFollow value to toggleFollowCircle.
        circle_detail_attention.setOnClickListener {
            if (null != circle && circle!!.isFollow == 1) {
                var unfollowPopup = ConfirmPopup(this@CircleDetailActivity)
                unfollowPopup.setContent("确定不再关注本圈？", "确定", "取消")
                unfollowPopup.setOnOptionClickListener(object : ConfirmPopup.OnOptionClickListener {
                    override fun onOptionClick(position: Int) {
                        when (position) {
                            1 -> {
                                followPresenter?.toggleFollowCircle(circle?.isFollow!!, circleId.toString())
                            }
                        }
                    }
                })
                unfollowPopup.show()
            } else followPresenter?.toggleFollowCircle(circle?.isFollow!!, circleId.toString())
        }
        loadingLayout?.showLoading()
        // Tapping the failed view retries with the same params and URL through the loader created
        // in loadCircleInfo.
        loadingLayout?.failedView?.setOnClickListener {
            presenter?.loadCircle(params, signedUrl)
        }
        loadCircleInfo()

        followPresenter = FollowPresenter(this, object : FollowListener {
            override fun onFollowed() {
                // Following also marks pushes as on locally and shows the push switch selected.
                circle?.isFollow = 1
                circle?.sendFollowPush = 1
                setFollowState(true, circle_detail_attention)
                setRadioState(true, circle_detail_sub_radio)
                // followCount is held as a string, so it is parsed, incremented and written back,
                // for example "12" becomes "13"; a non-numeric value would throw here.
                val followCount = circle?.followCount!!.toInt() + 1
                circle?.followCount = "$followCount"
                circle_detail_attention_num.text = "关注：${circle?.followCount}"
            }

            override fun onUnfollowed() {
                // Unfollowing leaves sendFollowPush as it was; setFollowState(false) only grays
                // the switch icon.
                circle?.isFollow = 0
                setFollowState(false, circle_detail_attention)
                val followCount = circle?.followCount!!.toInt() - 1
                circle?.followCount = "$followCount"
                circle_detail_attention_num.text = "关注：${circle?.followCount}"
            }
        })
    }

    private fun loadCircleInfo() {
        val listener = object : CircleInfoListener {
            // Errors go to the loading layout with both message and code, and a successful load
            // reveals the content before binding it.
            override fun onError(err: Int, errorMsg: String) {
                loadingLayout?.showError(errorMsg, err)
            }

            override fun onLoaded(data: CircleData) {
                loadingLayout?.showContent()
                showCircle(data)
            }
        }

        presenter = CircleLoader(this@CircleDetailActivity, listener)
        presenter?.loadCircle(params, signedUrl)
    }

    fun showCircle(data: CircleData) {
        this@CircleDetailActivity.circle = data
        circle_detail_img.loadUrlSized(data.headUrl, 15, R.mipmap.temaidianshangmorentu3x)
        circle_detail_name.text = data.circleName
        circle_detail_attention_num.text = "关注：" + data.followCount
        circle_detail_day_num.text = "帖子：" + data.topicCount
        circle_detail_intro.text = data.description
        circle_detail_sub_radio.setOnClickListener {
            // The push switch refuses while the user does not follow the circle; when circle is
            // still null the check is skipped and the request is sent anyway.
            if (null != circle && circle!!.isFollow == 0) {
                ToastUtils.showToast("请先关注")
                return@setOnClickListener
            }
            val params = MeiteApp.getInstance2().getBaseParams("post", "Circle/FollowCircle/setSendFollowPush")
            params.put("circle_id", circleId)
            // Sends the inverse of the current flag: "0" when sendFollowPush is 1, "1" for any
            // other value, and "1" when no circle is loaded.
            params.put("set", if (circle == null) (1.toString()) else (if (circle!!.sendFollowPush == 1) 0 else 1).toString())
            val url = MeiteApp.getInstance2().getUrl(params)
            sendRequest(url, params, object : BaseActivity.ResultCallback {
                override fun onSuccess(result: JSONObject, code: Int) {
                    // Only code 200 changes local state, flipping it from the flag as it stood
                    // before the request: 0 becomes 1 with the switch on, anything else becomes 0
                    // with the switch off. Errors are only logged, so the switch stays unchanged.
                    if (code == 200) if (circle?.sendFollowPush == 0) {
                        setRadioState(true, circle_detail_sub_radio)
                        circle?.sendFollowPush = 1
                    } else {
                        setRadioState(false, circle_detail_sub_radio)
                        circle?.sendFollowPush = 0
                    }
                }

                override fun onError(result: JSONObject, code: Int) {
                    Logger.log("init json = " + result.toString())
                }
            }, true, false)
        }

        circle_detail_rule.setOnClickListener {
            TopicDetailActivity.start(this@CircleDetailActivity,
                    data.ruleTopicId.toString())
        }

        // The switch is set before the follow state because setFollowState(false) replaces its
        // image with the gray off icon, so an unfollowed circle shows a gray switch whatever
        // sendFollowPush says.
        if (data.sendFollowPush == 1) {
            setRadioState(true, circle_detail_sub_radio)
        } else {
            setRadioState(false, circle_detail_sub_radio)
        }

        if (data.isFollow == 1) {
            setFollowState(true, circle_detail_attention)
        } else {
            setFollowState(false, circle_detail_attention)
        }

    }

    protected fun setRadioState(isSelect: Boolean, imageView: ImageView) {
        if (isSelect) imageView.setImageResource(R.mipmap.on)
        else imageView.setImageResource(R.mipmap.off)
    }

    /**
     * Besides restyling the button, the unfollowed branch also sets the push switch to its gray
     * off image, overriding whatever setRadioState showed.
     */
    protected fun setFollowState(isSelect: Boolean, textView: TextView) {
        if (isSelect) {
            textView.text = "已关注"
            textView.setTextColor(resources.getColor(R.color.vcccccc))
            textView.setBackgroundResource(R.drawable.white_corners_circle_bg)
        } else {
            textView.text = "+关注"
            textView.setTextColor(resources.getColor(R.color.common_white))
            textView.setBackgroundResource(R.drawable.red_corners_circle_bg)
            circle_detail_sub_radio.setImageResource(R.mipmap.off_gray)
        }
    }

    override fun setupActionBar() {
        super.setupActionBar()
        val bundle = intent.extras
        if (null != bundle) {
            // circleId stays null when the activity has no extras.
            circleId = bundle.getString("key")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_detail)
    }

    /**
     * Read-only accessors to the current state; each may return null before setupActionBar,
     * initData or the first load has filled it.
     */
    fun loadingLayout() = loadingLayout
    fun circleId() = circleId
    fun params() = params
    fun signedUrl() = signedUrl
    fun circle() = circle
    fun followPresenter() = followPresenter

    companion object {

        /**
         * The id is stored under "key", which setupActionBar reads back as circleId.
         */
        fun start(context: Context, circleId: String) {
            val bundle = Bundle()
            bundle.putString("key", circleId)
            ActivityNavigator.startActivity(context, CircleDetailActivity::class.java, false, bundle)
        }
    }
}

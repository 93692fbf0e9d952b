/*
 * Shows one user's home page: a header with that user's profile and follow controls above a paged
 * list of their topics. setupActionBar reads the viewed user's id from the intent, and initData
 * must run after it, because initData puts that id into the request params. UserHomeDataAdapter
 * loads the page and, while parsing the head response, hands a UserInfoData back through
 * setUserInfo. It then calls bindUserInfo to fill the header. FollowPresenter callbacks change the
 * stored follow flag and the fans label, and EventBus events registered in onCreate and dropped in
 * onDestroy reload the list.
 */
package com.braretix.meite

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import de.greenrobot.event.EventBus
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.obdeno.common.frescolib.FrescoPlusView
import com.obdeno.common.prefs.Logger
import com.obdeno.common.util.JsonUtil
import com.obdeno.common.util.ListUtil
import com.obdeno.common.util.SystemInfo
import com.obdeno.common.widget.LoadingLayout
import com.braretix.meite.adapter.DataListResults
import com.braretix.meite.adapter.UserHomeAdapter
import com.braretix.meite.data.BaseData
import com.braretix.meite.data.TopicItemData
import com.braretix.meite.data.UserInfoData
import com.braretix.meite.event.Dimensions
import com.braretix.meite.event.Position
import com.braretix.meite.firmware.FollowPresenter
import com.braretix.meite.view.FollowListener
import com.braretix.meite.listener.RequestStateListener
import com.braretix.meite.view.decoration.DividerDecoration
import com.braretix.meite.utils.UiUtils
import com.braretix.meite.utils.UserPrefs
import com.braretix.meite.widget.DataListLayoutExt
import org.json.JSONObject

class UserHomeActivity : BaseActivity() {

    /**
     * Stays 0 when the intent has no extras, and Bundle.getInt also gives 0 for a missing "uid"
     * key, so the request then asks for user 0.
     */
    private var userId: Int = 0

    private var followPresenter: FollowPresenter? = null

    /**
     * Null until the adapter parses a head response. bindUserInfo and both follow callbacks read
     * this same object, so a follow-flag change here is what the next click sees.
     */
    private var userInfo: UserInfoData? = null

    private var loadingLayout: LoadingLayout? = null
    /**
     * Built once in initData and passed to the adapter, which keeps its own references.
     */
    private var requestUrl: String? = null
    private var params: HashMap<String, String>? = null

    /**
     * Assigned in initData; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: UserHomeAdapter

    override fun setupActionBar() {
        super.setupActionBar()
        val bundle = getIntent().getExtras()
        if (bundle != null) {
            userId = bundle!!.getInt("uid")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus finds the onEventMainThread handlers below by name and calls them on the main
        // thread. Registration here is paired with unregister in onDestroy, so a finished activity
        // receives no more events.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_user_home)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The event's contents are not read; any Dimensions post just reloads the list when the layout
     * holds the list view.
     */
    fun onEventMainThread(event: Dimensions) {
        if (findViewById<DataListLayoutExt>(R.id.data_list_layout_ext) != null) {
            findViewById<DataListLayoutExt>(R.id.data_list_layout_ext).reload()
        }
    }

    /**
     * Same as the Dimensions handler: any Position event triggers a reload.
     */
    fun onEventMainThread(event: Position) {
        if (findViewById<DataListLayoutExt>(R.id.data_list_layout_ext) != null) {
            findViewById<DataListLayoutExt>(R.id.data_list_layout_ext).reload()
        }
    }

    override fun initData() {
        super.initData()
        hideActionBar()

        // On Lollipop and later the coordinator is pulled up by the status bar height so the
        // header draws behind the status bar. The container and toolbar are padded by the same
        // amount to keep their content below it. Example: a 24px status bar and dp2px(50) of 150px
        // give a 174px toolbar. The cast requires the coordinator's parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val statusBarHeight = UiUtils.getStatusBarHeight(this)
            val params = findViewById<CoordinatorLayout>(R.id.collspingLayout).layoutParams as RelativeLayout.LayoutParams
            params.topMargin = -statusBarHeight
            findViewById<CoordinatorLayout>(R.id.collspingLayout).layoutParams = params
            findViewById<LinearLayout>(R.id.ll_container).setPadding(0, statusBarHeight, 0, 0)
            findViewById<Toolbar>(R.id.specialToolbar).setPadding(0, statusBarHeight, 0, 0)
            findViewById<Toolbar>(R.id.specialToolbar).layoutParams.height = statusBarHeight + SystemInfo.dp2px(this, 50f)
        }

        val userInfoSdv = findViewById<SimpleDraweeView>(R.id.user_home_blur_sdv)
        // Shows a blurred default background until bindUserInfo swaps in the user's avatar.
        loadBlurImage(userInfoSdv, R.mipmap.bg_user_home, 7, 2)

        loadingLayout = findViewById<LoadingLayout>(R.id.user_home_loading_layout)

        findViewById<ImageView>(R.id.back_img).setOnClickListener {
            _ -> finish()
        }

        // ratio runs from 0 when fully expanded to 1 when fully collapsed. Header alpha is 1 -
        // 2*ratio, so it reaches 0 at half collapse. The title and top follow label use (1.2*ratio
        // - 0.5)*2, which starts rising above 0 only past ratio ≈ 0.42. Example: at ratio 0.25 the
        // header is 0.5, the second header 0.4, and the title -0.4.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            private var ratio = 0f
            private var alpha = 0f
            private val factor = 2.0f

            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                ratio = Math.abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange
                alpha = 1.0f - ratio * factor
                findViewById<LinearLayout>(R.id.ll_header_container).alpha = alpha
                findViewById<LinearLayout>(R.id.ll_header_container1).alpha = alpha * 0.8f
                findViewById<LinearLayout>(R.id.llTitle).alpha = (ratio * 1.2f - 1 / factor) * factor
                findViewById<TextView>(R.id.userHomeAttentionTopTv).alpha = (ratio * 1.2f - 1 / factor) * factor
            }
        })

        loadingLayout?.visibility = View.VISIBLE
        loadingLayout?.showLoading()
        findViewById<DataListLayoutExt>(R.id.data_list_layout_ext).setBackgroundColor(resources.getColor(R.color.main_bg))
        // The userid entry is added before getUrl runs, so the derived URL carries it. 20 is the
        // page size handed to the adapter.
        params = MeiteApp.getInstance2().getBaseParams("get", "Center/User/getUserHome")
        params?.put("userid", userId.toString())
        requestUrl = MeiteApp.getInstance2().getUrl(params)
        adapter = UserHomeDataAdapter(this, requestUrl, params, 20)
        findViewById<DataListLayoutExt>(R.id.data_list_layout_ext).getmPullRefreshLayout().setPullDownEnable(false)
        findViewById<DataListLayoutExt>(R.id.data_list_layout_ext).setAdapter(adapter)
        findViewById<DataListLayoutExt>(R.id.data_list_layout_ext).start()
        // The divider between rows is 20 units of the page background colour, and the adapter acts
        // as its provider.
        findViewById<DataListLayoutExt>(R.id.data_list_layout_ext).setItemDecoration(DividerDecoration.DecorationBuilder(this).color(resources.getColor(R.color.main_bg)).size(20).provider(adapter).build())
        findViewById<DataListLayoutExt>(R.id.data_list_layout_ext).setRequestStateListener(object : RequestStateListener {
            // Completion hides the loading overlay whether the request succeeded or failed.
            override fun onRequestComplete() {
                getLoadingLayout()?.showContent()
                getLoadingLayout()?.visibility = View.GONE
            }

            override fun onRequestFailed(result: DataListResults<*>?, isHeadRequest: Boolean) {
                // With a null result the template yields the text "null". The error container is
                // made visible after it is filled.
                showEmptyView(R.drawable.error_default, "${result?.errorMsg}")
                findViewById<FrameLayout>(R.id.user_home_empty_view_layout).visibility = View.VISIBLE
            }

            override fun onRequestSuccess(result: DataListResults<*>?, isHeadRequest: Boolean) {
                findViewById<FrameLayout>(R.id.user_home_empty_view_layout).visibility = View.GONE
            }

        })
        // Tapping the error container retries the whole list load.
        findViewById<FrameLayout>(R.id.user_home_empty_view_layout).setOnClickListener { _ -> findViewById<DataListLayoutExt>(R.id.data_list_layout_ext).reload() }
        findViewById<DataListLayoutExt>(R.id.data_list_layout_ext).getRecycleView().addOnItemTouchListener(EmptyChildClickListener())

        // The stored follow count in userInfo is never changed here. The label is stepped up or
        // down by one from the value it currently shows. The !!
        // calls require userInfo to have been set by a header load first.
        followPresenter = FollowPresenter(this, object : FollowListener {
            // The flag is set before the button refresh, since updateFollowButton reads it back
            // from userInfo. The fans label is parsed from its current text and raised by one.
            override fun onFollowed() {
                getUserInfo()?.setIsFollow(1)
                val userInfoData = getUserInfo()
                val fansNum = findViewById<TextView>(R.id.activity_user_home_fans_num).text.toString().toIntOrNull()
                // A label that is not a number makes it read "null", since toString is called
                // on a nullable Int.
                findViewById<TextView>(R.id.activity_user_home_fans_num).setText((fansNum?.plus(1)).toString())
                updateFollowButton(getUserInfo()?.getIsFollow()!!)
            }

            // Mirrors onFollowed: the flag is cleared and the parsed fans label is lowered by one.
            override fun onUnfollowed() {
                getUserInfo()?.setIsFollow(0)
                val userInfoData = getUserInfo()
                val fansNum = findViewById<TextView>(R.id.activity_user_home_fans_num).text.toString().toIntOrNull()
                findViewById<TextView>(R.id.activity_user_home_fans_num).setText((fansNum?.minus(1)).toString())
                updateFollowButton(getUserInfo()?.getIsFollow()!!)
            }
        })
    }

    /**
     * Only 1 counts as followed; every other value gets the unfollowed text, the normal background
     * and white text. The top label only changes its text.
     */
    fun updateFollowButton(followState: Int) {
        if (followState == 1) {
            findViewById<TextView>(R.id.userHomeAttentionTopTv).text = "已关注"
            findViewById<TextView>(R.id.userHomeAttentionTv).text = "已关注"
            findViewById<TextView>(R.id.userHomeAttentionTv).setBackgroundResource(R.drawable.user_home_attention_bg_50)
            findViewById<TextView>(R.id.userHomeAttentionTv).setTextColor(resources.getColor(R.color.half_alpha_common_white))

        } else {
            findViewById<TextView>(R.id.userHomeAttentionTopTv).text = "+关注"
            findViewById<TextView>(R.id.userHomeAttentionTv).text = "+关注"
            findViewById<TextView>(R.id.userHomeAttentionTv).setBackgroundResource(R.drawable.user_home_attention_bg)
            findViewById<TextView>(R.id.userHomeAttentionTv).setTextColor(resources.getColor(R.color.white))
        }
    }

    /**
     * Old children are removed first so repeated failures don't stack several fail layouts. A
     * resId of 0 hides the image instead of loading a resource.
     */
    fun showEmptyView(resId: Int, resText: String) {
        val container = findViewById<FrameLayout>(R.id.user_home_empty_view_layout)
        container.removeAllViews()

        val view = LayoutInflater.from(this).inflate(R.layout.common_fail_layout, container, false)
        container.addView(view)
        val txt = view.findViewById<TextView>(R.id.fail_text)
        val img = view.findViewById<ImageView>(R.id.fail_img)
        if (resId != 0) {
            img.setImageResource(resId)
            img.visibility = View.VISIBLE
        } else {
            img.visibility = View.GONE
        }
        txt.text = resText
        txt.visibility = View.VISIBLE

        view.setBackgroundColor(resources.getColor(R.color.white))
    }

    /**
     * Fresco runs IterativeBoxBlurPostProcessor on the decoded bitmap, applying a box blur of
     * blurRadius the given number of times. Every call site passes 7 and 2. setOldController lets
     * the view reuse its existing controller. Any exception is printed and swallowed, so the view
     * keeps its previous image.
     */
    fun loadBlurImage(draweeView: SimpleDraweeView, resId: Int, iterations: Int, blurRadius: Int) {
        try {
            val controller1 = ImageRequestBuilder.newBuilderWithResourceId(resId)
                    .setPostprocessor(IterativeBoxBlurPostProcessor(iterations, blurRadius))
                    .build()
            val controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeView.controller)
                    .setImageRequest(controller1)
                    .build()
            draweeView.setController(controller)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same pipeline as the resource overload, but the source is the parsed url string.
     */
    fun loadBlurImage(draweeView: SimpleDraweeView, url: String, iterations: Int, blurRadius: Int) {
        try {
            val uri = Uri.parse(url)
            val controller1 = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(IterativeBoxBlurPostProcessor(iterations, blurRadius))
                    .build()
            val controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeView.controller)
                    .setImageRequest(controller1)
                    .build()
            draweeView.setController(controller)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * When isSelf is 1, the lower button is made INVISIBLE, which keeps its space, and the top one
     * GONE. The click handlers pass item.getIsFollow() at click time. item is the stored userInfo
     * that the follow callbacks update, so each toggle sees the current flag.
     */
    fun bindUserInfo(item: UserInfoData) {
        //用户信息
        if(item.getIsSelf() == 1)
        {
            findViewById<TextView>(R.id.userHomeAttentionTv).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.userHomeAttentionTopTv).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.userHomeAttentionTv).setOnClickListener {
                getFollowPresenter()?.toggleFollowUser(item.getIsFollow(), getHomeUserId().toString())
            }
            findViewById<TextView>(R.id.userHomeAttentionTopTv).setOnClickListener {
                getFollowPresenter()?.toggleFollowUser(item.getIsFollow(), getHomeUserId().toString())
            }
            updateFollowButton(item.getIsFollow())
        }
        findViewById<LinearLayout>(R.id.activity_user_home_attention_num_lt).setOnClickListener {
            MyAttentionActivity.start(this@UserHomeActivity, MyAttentionActivity.TabIndexes.FIRST_TAB, getHomeUserId())
        }
        findViewById<LinearLayout>(R.id.activity_user_home_fans_num_lt).setOnClickListener {
            UserFansActivity.start8(this@UserHomeActivity, getHomeUserId())
        }

        // These counts are the baseline that the follow callbacks later step up or down by parsing
        // the label text.
        findViewById<TextView>(R.id.activity_user_home_attention_num).text = "" + item.getFocusCount()
        findViewById<TextView>(R.id.activity_user_home_fans_num).text = "" + item.getFollowCount()
        findViewById<TextView>(R.id.userNameTv).setText(item.getUserNick())
        findViewById<FrescoPlusView>(R.id.user_home_top_avator_fpv).loadUrlWithFlag(item.getAvatarUrl(), R.mipmap.placeholder_head, true)
        findViewById<FrescoPlusView>(R.id.avator).loadUrlWithFlag(item.getAvatarUrl(), R.mipmap.placeholder_head, true)
        // The local userId shadows the field. The avatar opens PersonInfoActivity only when the
        // viewed id equals the stored user id, and does nothing otherwise.
        findViewById<FrescoPlusView>(R.id.avator).setOnClickListener {
            val userId = UserPrefs.getUserId()
            if (getHomeUserId() == userId)
                PersonInfoActivity.start(this@UserHomeActivity)
        }
        // A non-empty avatar URL, as ListUtil judges it, replaces the default blurred background;
        // otherwise the default resource is loaded again.
        if (ListUtil.isNotEmpty(item.getAvatarUrl())) {
            loadBlurImage(findViewById<SimpleDraweeView>(R.id.user_home_blur_sdv), item.getAvatarUrl(), 7, 2)
        } else {
            loadBlurImage(findViewById<SimpleDraweeView>(R.id.user_home_blur_sdv), R.mipmap.bg_user_home, 7, 2)
        }


        findViewById<TextView>(R.id.tvTitle).text = item.getUserNick()
    }

    /**
     * Only stores the data; the header is filled later by bindUserInfo from the adapter.
     */
    fun setUserInfo(userInfo: UserInfoData) {
        this.userInfo = userInfo

    }

    /**
     * Holds the activity so its parsing hooks can store user info, read the viewed id and trigger
     * header binding.
     */
    class UserHomeDataAdapter(private val host: UserHomeActivity, url: String?, params: HashMap<String, String>?, pageSize: Int) : UserHomeAdapter(url, params, pageSize) {

        /**
         * Returns null rather than header items. The parsed profile goes to the activity through
         * setUserInfo, and a failed parse leaves the previous userInfo in place.
         */
        override fun parseHeaderItems(jsonResult: JSONObject): Collection<BaseData>? {
            val userInfoData = JsonUtil.parseObject(jsonResult.toString(), UserInfoData::class.java)
            if (userInfoData != null) {
                host.setUserInfo(userInfoData)
            }
            return null
        }

        /**
         * A non-empty array under getListKey() becomes type-19 items tagged with the viewed user's
         * id. When the array is missing or empty and noItem is true, the result is a single
         * type-20 placeholder. Example: an empty array with noItem false returns null.
         */
        override fun parseItems(jsonResult: JSONObject, noItem: Boolean): Collection<TopicItemData>? {
            var userHomeTopicItems: Collection<TopicItemData>? = null
            val voiceArray = jsonResult.optJSONArray(getListKey())
            if (voiceArray != null && voiceArray.length() != 0) {
                userHomeTopicItems = JsonUtil.parseArray(voiceArray.toString(), TopicItemData::class.java)

                if (userHomeTopicItems != null) {
                    for (topicItem in userHomeTopicItems) {
                        topicItem.setItemType(19)
                        topicItem.setUserId(host.getHomeUserId())
                    }
                }
            } else if (noItem) {
                Logger.log("UserHome getListDataFromResult add no data")
                userHomeTopicItems = ArrayList<TopicItemData>()
                val noUserHome = TopicItemData()
                noUserHome.setItemType(20)
                (userHomeTopicItems as ArrayList<TopicItemData>).add(noUserHome)
            }

            return userHomeTopicItems
        }

        /**
         * super runs first. The header is bound only on head requests and only once
         * parseHeaderItems has stored a UserInfoData.
         */
        override fun onDataLoaded(result: DataListResults<BaseData>?, isHeadRequest: Boolean) {
            super.onDataLoaded(result, isHeadRequest)

            if (isHeadRequest && host.getUserInfo() != null) {
                host.bindUserInfo(host.getUserInfo()!!)
            }
        }
    }

    fun getHomeUserId(): Int {
        return userId
    }

    /**
     * Null until initData creates it; the header click handlers call it with ?. and do nothing
     * while it is null.
     */
    fun getFollowPresenter(): FollowPresenter? {
        return followPresenter
    }

    fun getUserInfo(): UserInfoData? {
        return userInfo
    }

    fun getLoadingLayout(): LoadingLayout? {
        return loadingLayout
    }

    // Child clicks in the list are consumed without any action.
    class EmptyChildClickListener : com.b.a.a.a.c.b_2() {

        override fun e(adapter: com.b.a.a.a.b_2<*>, view: View, position: Int) {

        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, uid: Int) {
            val bundle = Bundle()
            // Uses the same "uid" key that setupActionBar reads back.
            bundle.putInt("uid", uid)
            com.obdeno.common.util.ActivityNavigator.startActivity(context, UserHomeActivity::class.java, false, bundle)
        }
    }
}

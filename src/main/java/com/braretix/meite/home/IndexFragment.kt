/*
 * Drives the home feed screen: a RecyclerView whose header shows the chosen member's data and
 * whose rows are feed, goods, tip and share cards. onViewCreated runs initViews, which builds an
 * IndexView callback object, hands it to IndexPresenter, links the adapter's paging and load
 * states to a LoadingLayout, and sends each row click, by item view type, to a login, bind, web,
 * delete or share action. Most onEvent handlers end in refreshData, which reloads the first page
 * for the member id held in MemberListCache. Sharing spreads its state over dialog, sharing,
 * memberId and shareFeedId, from the share dialog to the ShareCounter or ShareIndexHolder event
 * that ends it.
 */
package com.braretix.meite.home

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import c.a.a.c_2
import com.b.a.a.a.b_2
import com.b.a.a.a.c.a_2
import com.google.gson.Gson
import com.ilincar.mt.api.service.d_2
import com.obdeno.common.util.DialogUtil as CommonDialog
import com.obdeno.common.util.DebugLog
import com.obdeno.common.util.DensityUtil
import com.obdeno.common.util.JsonUtil
import com.obdeno.common.widget.LoadingLayout
import com.braretix.meite.AddBindMemberActivity
import com.braretix.meite.AddMemberActivity
import com.braretix.meite.AppWebActivity
import com.braretix.meite.MainActivity
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.BaseActivity as RootActivity
import com.braretix.meite.WebSchemeRedirect
import com.braretix.meite.ble.BleScaleManager
import com.braretix.meite.adapter.IndexFeedAdapter
import com.braretix.meite.data.FeedData
import com.braretix.meite.data.IndexAdData
import com.braretix.meite.data.IndexHeaderData
import com.braretix.meite.data.MemberInfoListData
import com.braretix.meite.data.ShareData
import com.braretix.meite.cache.InitCache
import com.braretix.meite.cache.MemberListCache
import com.braretix.meite.event.ActiveFlag
import com.braretix.meite.event.BaseEmpty
import com.braretix.meite.event.BooleanValue
import com.braretix.meite.event.ImageUrlHolder
import com.braretix.meite.event.IndexHolder
import com.braretix.meite.event.JsonPayload
import com.braretix.meite.event.MemberRecord
import com.braretix.meite.event.NoopFinal
import com.braretix.meite.event.PlaceholderModel
import com.braretix.meite.event.Toggle
import com.braretix.meite.firmware.IndexPresenter
import com.braretix.meite.view.IndexView
import com.braretix.meite.utils.AppConfig
import com.braretix.meite.utils.DialogHelper
import com.braretix.meite.utils.ToastUtils
import com.braretix.meite.utils.UserPrefs as UserInfoModel
import com.braretix.meite.utils.ViewShot
import com.braretix.meite.utils.share.ShareChannel
import com.braretix.meite.utils.share.ShareCounter
import com.braretix.meite.utils.share.ShareIndexHolder
import com.braretix.meite.utils.share.ShareUtil
import com.braretix.meite.widget.MemberPopupWindow
import kotlinx.android.synthetic.main.index_fragment.*
import org.json.JSONObject

class IndexFragment : HomeKeyFragment() {

    /**
     * Assigned in initViews. Being lateinit, refreshData and every handler that calls it must run
     * only after initViews, or the access throws.
     */
    private lateinit var adapter: IndexFeedAdapter

    private lateinit var indexView: IndexView

    private lateinit var presenter: IndexPresenter

    /**
     * Takes the loading view from the layout. It switches between loading, error and content as
     * the adapter reports each page load.
     */
    private lateinit var loadingLayout:LoadingLayout

    /**
     * Created on the first share confirm and then reused. onActivityResult forwards results to it
     * only once it exists.
     */
    private var shareUtil: ShareUtil? = null

    /**
     * Member id from the last JSON payload. signIn gets it after a successful share.
     */
    private var memberId = 0

    private var shareFeedId = 0

    /**
     * Share dialog currently on screen. Both onShare branches return early while it is showing, so
     * a second dialog never stacks on the first.
     */
    private var dialog: CommonDialog.PopupDialog?= null

    /**
     * Set true only when a platform is picked in the type "1" share. The next ShareCounter or
     * ShareIndexHolder event reads it and clears it.
     */
    private var sharing = false

    /**
     * Ad that arrived while this screen was not in front. loadData shows it once and then clears
     * it.
     */
    private var adData: com.braretix.meite.data.IndexAdData? = null


    /**
     * Sent to AddMemberActivity and matched against MemberRecord.position, so only members added
     * from this screen switch the feed.
     */
    private val requestCode = 1024

    /**
     * Opens a feed or goods link. Links carrying the login redirect parameter need a logged-in
     * user; otherwise the same url goes to the login dialog instead.
     */
    private fun handleScheme(url: String) {

        if (url.contains(AppWebActivity.LOGIN_REDIRECT_PARAM)) {

            if (UserInfoModel.isLoggedIn()) {
                WebSchemeRedirect.handleWebClick(activity, url, true)
            } else {
                (activity as MainActivity).showLoginDialog(url)
            }

        } else {
            WebSchemeRedirect.handleWebClick(activity, url, true)
        }

    }

    //处理json

    private fun handleUserInfo(obj: JSONObject) {
        //用户基本数据
        val userInfo = Gson().fromJson(obj.getJSONObject("UserInfo").toString(), IndexHeaderData::class.java)
        // Fills the header part of a share payload. The weight is stored in UserPrefs only for
        // memberId 0, while the weight count and the cached member id are always updated before
        // the feed reloads.
        if (userInfo!= null) {
            if (userInfo.memberId === 0) {
                UserInfoModel.setWeight(userInfo.weight)
            }
            UserInfoModel.setWeightCount(userInfo.weightCount)
            MemberListCache.INSTANCE.setMemberId(userInfo.memberId)
            refreshData()
        }

        //分享数据
        val shareData = JsonUtil.fromJson(obj.getJSONObject("ShareData").toString(), ShareData::class.java)
        // A share block reuses the header's memberId and shareFeedId for the later signIn. It
        // opens the type "1" dialog after a 2000 ms delay posted on the list.
        if (shareData != null) {
            memberId = userInfo.memberId
            shareFeedId = userInfo.shareFeedId
            recyclerView.postDelayed({
                indexView.onShare(shareData, "1")
            }, 2000)

        }

    }

    private fun initViews() {
        // Callbacks handed to IndexPresenter. onError and onRetry both just reload the first page,
        // and onIdle does nothing.
        indexView = object : IndexView {

            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN) override fun onRefresh() {
                refreshData()
            }

            // Reloads only when the picked id differs from the cached one, so picking the member
            // already shown costs no request.
            fun onMemberSelected(id: Int) {
                if(MemberListCache.INSTANCE.getMemberId() != id){
                    //设置缓存
                    MemberListCache.INSTANCE.setMemberId(id)
                    onRefresh()
                }
            }

            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN) override fun onError(code: Int, error: String) {
                onRefresh()
            }

            // Member picker popup. Adding is allowed while the list is shorter than maxMemberCount
            // minus one; with a max of 13, a list of 11 may add and a list of 12 gets the toast.
            // The !! requires the cached document and its count to be non-null.
            override fun showMemberPopup(view: View, members: ArrayList<MemberInfoListData.MemberInfoBean>) {
                MemberPopupWindow(context,members, object : MemberPopupWindow.MemberListener {
                    //直接添加
                    override fun onAddClick() {
                        if (members.size < InitCache.INSTANCE.getDocument()?.maxMemberCount!! -1){
                        onAddMember()
                        }else{
                            ToastUtils.showToast("最多添加12位称重成员，你可以删除一位成员后继续添加")
                        }
                    }

                    override fun onSelected(i: Int) {
                        onMemberSelected(i)
                    }
                }).showPopup(view)
            }

            override fun onHeaderLoaded(indexHeaderData: IndexHeaderData) {
                adapter.setHeader(indexHeaderData)
            }

            //分享数据返回值
            override fun onShare(data: ShareData, type: String) {


                // Type "1" counts picks of the two WeChat channels and marks sharing, so its
                // result event can lead to signIn. Type "2" clears sharing on pick, so its result
                // only dismisses the dialog.
                when (type) {
                    "1" -> {

                        if (dialog!=null && dialog!!.isShowing)return

                        dialog = DialogHelper.createShareDialog(context, data,
                        object : DialogHelper.ShareDialogListener {
                            override fun onCancel() {
                                // Cancelling goes through onError, which reloads the feed.
                                indexView.onError(0, "")

                            }

                            override fun onConfirm(contentView: View) {
                                if (shareUtil == null) {
                                    shareUtil = ShareUtil(context)
                                }

                                //分享的图片
                                val item = ShareUtil.ShareItem()
                                // The shared image is a bitmap captured from the dialog's own
                                // content view at the moment of confirm.
                                item.setBitmap(ViewShot.INSTANCE.captureView(contentView))
                                shareUtil?.setShareItem(item)

                                shareUtil?.shareWithCallback(ShareChannel.ALL, AppConfig.ShareSource.MYSELF, object : ShareUtil.ShareCallback {
                                    override fun onPlatformPicked(channel: ShareChannel) {
                                        if (channel == ShareChannel.WEIXIN) {
                                            com.l.b.b_2.a(context, "click_share_weixin_timeline")
                                        } else if (channel == ShareChannel.WEIXIN_FRIEND) {
                                            com.l.b.b_2.a(context, "click_share_weixin_friend")
                                        }
                                        sharing = true
                                    }
                                })

                            }
                        })
                        dialog?.show()
                        // Called once each time the type "1" dialog is shown, with a fixed event
                        // name.
                        com.l.b.b_2.a(context, "pop_sign_share")

                    }
                    "2" -> {
                        if (dialog!=null && dialog!!.isShowing)return

                        dialog = DialogHelper.createRankShareDialog(context, data,
                        object : DialogHelper.ShareDialogListener {
                            override fun onCancel() {
                                indexView.onError(0, "")
                            }

                            override fun onConfirm(contentView: View) {
                                if (shareUtil == null) {
                                    shareUtil = ShareUtil(context)
                                }

                                //分享的图片
                                val item = ShareUtil.ShareItem()
                                item.setBitmap(ViewShot.INSTANCE.captureView(contentView))
                                shareUtil?.setShareItem(item)

                                shareUtil?.shareWithCallback(ShareChannel.ALL, AppConfig.ShareSource.MYSELF, object : ShareUtil.ShareCallback {
                                    override fun onPlatformPicked(channel: ShareChannel) {
                                        sharing = false
                                    }
                                })

                            }
                        })
                        dialog?.show()

                    }
                }


            }

            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN) override fun onRetry() {
                onRefresh()
            }

            fun onAddMember() {
                AddMemberActivity.start(activity, requestCode)
            }

            override fun onIdle() {
            }
        }
        // The presenter must exist before the click and title-bar listeners below can call it.
        presenter = IndexPresenter(indexView)

        //滚动改变透明度
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Drives the title bar's fade. While row 0 is laid out, its negative top is how far it
            // has scrolled up; once it is off screen, the bar is fully opaque.
            override fun onScrolled(view: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(view, dx, dy)

                val linearLayoutManager = view?.getLayoutManager() as LinearLayoutManager
                val view0 = linearLayoutManager.findViewByPosition(0)
                if (view0 != null) {
                    setTitleAlpha(-view0.top)
                } else {
                    setTitleAlpha(255)
                }
            }

        })

        // The title avatar shows only for a logged-in user. The IndexHolder and PlaceholderModel
        // events later toggle it.
        if (UserInfoModel.isLoggedIn()) {
            ivTitbarHeader.visibility = View.VISIBLE
        } else {
            ivTitbarHeader.visibility = View.GONE
        }

        ivTitbarHeader.setOnClickListener { view: View? -> presenter.loadMemberList(activity as RootActivity, rootview) }


        adapter = IndexFeedAdapter(activity, 5)

        adapter.setLoadViewRes(R.layout.list_more_item)// 自定义加载更多布局
        // Reaching the list end loads the next page. loadPage(true) is used only for first loads
        // and refreshes.
        adapter.setOnLoadMoreListener(object : b_2.a_2 {//上拉滚动监听事件
            override fun a() {
                adapter.loadPage(false)
            }
        })
        loadingLayout = loading as LoadingLayout
        adapter.setListener(object : IndexFeedAdapter.LoadListener {
            override fun onLoadError(code: Int, msg: String?) {
                loadingLayout.showError(msg,code )
                // On an error, tapping the failed view retries the same load through
                // adapter.reload.
                loadingLayout.failedView.setOnClickListener { adapter.reload() }
            }

            override fun onLoadStart() {
                loadingLayout.showLoading()
            }

            override fun onLoadEnd() {
                loadingLayout.showContent()
            }


        })


        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter


        recyclerView.addOnItemTouchListener(object : a_2() {

            // Only logs the view type for this callback.
            override fun e(adapter: b_2<*>?, view: View?, position: Int) {
                DebugLog.d(adapter?.getItemViewType(position).toString())
            }

            // Dispatches child-view clicks by the row's view type. The header, feed and goods
            // branches also check which child view was tapped.
            override fun c(adapter: b_2<*>, view: View, position: Int) {
                DebugLog.d(adapter.getItemViewType(position).toString())
                val itemViewType = adapter.getItemViewType(position)
                if (itemViewType == IndexFeedAdapter.headerType) {

                    if (view.id == R.id.llHead) {

                        presenter.loadMemberList(activity as RootActivity, rootview)

                    }else{

                        // Header tap outside llHead. The order of checks is: no bind data, then
                        // logged out, then an available report, then the d_2(activity).d() result.
                        // For example, a logged-in user with bind data and an empty reportUrl
                        // reaches the last two branches.
                        val data = adapter.data.get(position) as IndexHeaderData

                        if (UserInfoModel.getBindData() == null) {

                            // Logged out with no bind data: the login dialog gets either the
                            // openBluetooth or the bind scheme, chosen by the d_2(activity).d()
                            // result.
                            if (!UserInfoModel.isLoggedIn()) {
                                if (!d_2(activity).d()){
                                    (activity as MainActivity).showLoginDialog("qbmeite://app/openBluetooth")
                                }else{
                                    (activity as MainActivity).showLoginDialog("qbmeite://app/bind")
                                }


                            } else {
                                //未绑定
                                if (!d_2(activity).d()){
                                    BleScaleManager.closeManager()
                                }else{
                                    WebSchemeRedirect.handleWebClick(activity, Uri.parse("qbmeite://app/bind"), null, false, false)
                                }


                            }

                        } else if (!UserInfoModel.isLoggedIn()) {

                            (activity as MainActivity).showLoginDialog("qbmeite://app/bind")

                        } else if (data.reportUrl.isNotEmpty()) {

                            WebSchemeRedirect.handleWebClick(activity, data.reportUrl, true)

                        } else if (!d_2(activity).d()){
                            BleScaleManager.closeManager()

                        }else{
                            WebSchemeRedirect.handleWebClick(activity, "qbmeite://app/signNotice", false)
                        }

                    }

                } else if (itemViewType == 1 || itemViewType == 3 || itemViewType == 4
                        || itemViewType == 5 || itemViewType == 6 || itemViewType == 7 || itemViewType == 8) {

                    if (view.id == R.id.ivDel) {

                        // The feed is removed on the server through the presenter and from the
                        // adapter's list. Both feedIds are read from the same position before the
                        // row is removed.
                        presenter.deleteFeed(activity as RootActivity, (adapter.data.get(position) as FeedData).feedId)
                        (adapter as IndexFeedAdapter).removeFeed((adapter.data.get(position) as FeedData).feedId)

                    } else {
                        val feedData = adapter.data.get(position) as FeedData
                        // A null data block or url becomes an empty string before it reaches
                        // handleScheme.
                        val url = feedData.data?.url ?: ""
                        handleScheme(url)
                    }

                } else if (itemViewType == IndexFeedAdapter.goodsType) {

                    when (view.id) {
                        R.id.ivProductLeft -> {

                            // The left and right product images map to goods[0] and goods[1], each
                            // guarded by the list size. For example, a one-item list ignores a tap
                            // on the right image.
                            val goods = (adapter.data.get(position) as FeedData).data?.goods

                            if (goods != null && goods.size > 0) {
                                WebSchemeRedirect.handleWebClick(activity, goods[0].url ?: "", true)
                            }
                        }

                        R.id.ivProductRight -> {

                            val goods1 = (adapter.data.get(position) as FeedData).data?.goods

                            if (goods1 != null && goods1.size > 1) {
                                WebSchemeRedirect.handleWebClick(activity, goods1[1].url ?: "", true)
                            }
                        }

                        R.id.tvTitle -> {

                            val url = (adapter.data.get(position) as FeedData).data?.url ?: ""
                            handleScheme(url)
                        }
                    }

                } else if (itemViewType == IndexFeedAdapter.tipType) {

                    BleScaleManager.closeManager()

                    //未绑定成员
                } else if (itemViewType == IndexFeedAdapter.actType) {
                    AddBindMemberActivity.openLauncher(activity as RootActivity)
                } else if (itemViewType == IndexFeedAdapter.todoEType) {
                    val feedData = adapter.data.get(position) as FeedData

                    // Stores the tapped feed's id, so a later signIn after the share uses this
                    // feed.
                    shareFeedId = feedData.feedId

                    presenter.loadShareData(activity as RootActivity)
                } else if (itemViewType == IndexFeedAdapter.tipType2) {

                    WebSchemeRedirect.handleWebClick(activity, "qbmeite://app/signNotice", false)

                } else if (itemViewType == IndexFeedAdapter.tipType4) {
                    //链接

                    val url = (adapter.data.get(position) as FeedData).data?.url ?: ""

                    // A card with a url opens it; an empty url asks the presenter for second share
                    // data instead.
                    if (url.isNotEmpty()) {
                        val urlf = (adapter.data.get(position) as FeedData).data?.url ?: ""
                        handleScheme(urlf)
                    } else {
                        presenter.loadSecondShareData(activity as RootActivity)
                    }

                }
            }
        })

        // First page load when the view is built.
        adapter.loadPage(true)//首次加载
    }

    /**
     * Only inflates the layout. Synthetic view access then works from onViewCreated onward, which
     * is why initViews runs there.
     */
    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View? =
            inflater?.inflate(R.layout.index_fragment, container, false)

    /**
     * Switches, rather than fades, the bar background and avatar alpha at 12 dp. At density 3,
     * px12 is 36, so moveY 40 gives 255 and moveY 20 gives 0.
     */
    fun setTitleAlpha(moveY: Int) {

        val px12 = DensityUtil.dip2px(activity,12f)

        val alpha = if (moveY > px12) 255 else 0
        titbar.background.alpha = alpha

        val imageAlpha = if (moveY <= px12) 0 else 255;
        ivTitbarHeader.imageAlpha = imageAlpha
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun refreshData() {
        adapter.loadPage(true)
    }

    /**
     * Shows any ad held back by the IndexAdData handler and clears it, so each held ad appears
     * once.
     */
    public override fun loadData() {

        if (adData != null) {
            activity.runOnUiThread { DialogHelper.createAdvertDialog(activity, adData!!.imgUrl, adData!!.url) }
            adData = null
        }
    }

    override fun initListeners() {
        super.initListeners()

    }

    override fun initData() {
        super.initData()
    }

    /**
     * Lets ShareUtil receive QQ share results. Nothing is forwarded before the first share confirm
     * creates it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (shareUtil != null) {
            shareUtil?.onQqActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // Undoes the call made in onStart before the adapter's wave helper is cleared.
        c_2.a().c(this)
        adapter.clearWaveHelper()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun onEvent(toggle: Toggle) {
        refreshData()
    }

    fun onEvent(value: BooleanValue) {
        refreshData()
    }

    fun onEvent(event: ImageUrlHolder) {
        // Posted on the list, so the title avatar changes on the list's message queue.
        recyclerView.post { ivTitbarHeader.setImageURI(event.imageUrl) }
    }

    fun onEvent(indexHolder: IndexHolder) {
        refreshData()
        ivTitbarHeader.visibility = View.VISIBLE
        // Shows the avatar icon and passes the stored avatar url on as an ImageUrlHolder.
        // PlaceholderModel does the reverse, with an empty url.
        c_2.a().e(ImageUrlHolder(UserInfoModel.getAvatarUrl()))
    }

    fun onEvent(placeholderModel: PlaceholderModel) {
        refreshData()
        ivTitbarHeader.visibility = View.GONE
        c_2.a().e(ImageUrlHolder(""))
    }

    fun onEvent(record: MemberRecord) {
        // Only a member added through this screen's requestCode switches the feed to that member.
        if (record.position == requestCode && record.memberName == MemberRecord.addMemberToIndexAction) {
            MemberListCache.INSTANCE.setMemberId(record.memberInfo.memberId)
            refreshData()
        }
        //删除成员指定展示的memberId（处理APP人为设置的）
        if (record.memberName == MemberRecord.deleteMemberAction && record.memberInfo.memberId == MemberListCache.INSTANCE.getMemberId()) {
            MemberListCache.INSTANCE.setMemberId(0)
            refreshData()
        }
    }

    fun onEvent(final: NoopFinal) {
        refreshData()
    }

    fun onEvent(empty: BaseEmpty) {
        // Reloads only while the cached member id is 0.
        if (MemberListCache.INSTANCE.getMemberId() == 0) {
            refreshData()
        }
    }

    fun onEvent(event: ActiveFlag) {
        // Hides the header's two weight texts while active is true and shows them again when it is
        // false. This acts only if row 0 is laid out, and only on the views it contains.
        if (event.active) {

            val linearLayoutManager2 = recyclerView?.getLayoutManager() as LinearLayoutManager
            val view0 = linearLayoutManager2.findViewByPosition(0)

            if (view0 != null) {

                if (view0.findViewById<View?>(R.id.tvMainWeight) != null) {
                    view0.findViewById<View?>(R.id.tvMainWeight)?.visibility = View.INVISIBLE
                }

                if (view0.findViewById<View?>(R.id.tvSmollWeight) != null) {
                    view0.findViewById<View?>(R.id.tvSmollWeight)?.visibility = View.INVISIBLE
                }
            }

        } else {

            val linearLayoutManager = recyclerView?.getLayoutManager() as LinearLayoutManager
            val view = linearLayoutManager.findViewByPosition(0)

            if (view != null) {


                if (view.findViewById<View?>(R.id.tvMainWeight) != null) {
                    view.findViewById<View?>(R.id.tvMainWeight)?.visibility = View.VISIBLE
                }

                if (view.findViewById<View?>(R.id.tvSmollWeight) != null) {
                    view.findViewById<View?>(R.id.tvSmollWeight)?.visibility = View.VISIBLE
                }
            }


        }
    }

    //分享刷新
    fun onEvent(data: JsonPayload) {
        // Scrolls to the top first, so the header that handleUserInfo refreshes is in view when
        // the share dialog opens.
        recyclerView.scrollToPosition(0)

        val jsonObject = data.json
        if (jsonObject != null) {
            handleUserInfo(jsonObject)
        }
    }

    //获取广告数据

    fun onEvent(data: com.braretix.meite.data.IndexAdData) {


        if(activity != null){


            // The ad shows at once only if this fragment is MainActivity's current one and
            // MainActivity is the app's top activity. In every other case it is held in adData
            // until loadData runs.
            if ((activity as MainActivity).currentFragment is IndexFragment) {

                if (MeiteApp.getInstance().topActivity is MainActivity){

                    activity.runOnUiThread { DialogHelper.createAdvertDialog(activity, data.imgUrl, data.url) }
                    adData = null

                }else{
                    adData = data
                }

            } else {
                adData = data
            }

        }

    }

    //分享数据
    fun onEvent(data: ShareCounter) {
        // A result that arrives without a picked type "1" share only closes the dialog.
        if (!sharing) {
            dialog?.dismiss()
            return
        }
        sharing = false

        // Count 0 closes the dialog and signs in with the stored memberId and shareFeedId. Any
        // other count reloads the feed through onError.
        when (data.count) {
            0 -> {
                dialog?.dismiss()
                presenter.signIn(activity as RootActivity, memberId, shareFeedId)
            }
            else -> indexView.onError(0, "")
        }
    }

    //分享数据
    fun onEvent(data: ShareIndexHolder) {
        // Same handling as ShareCounter, keyed on index instead of count: index 0 signs in, and
        // anything else reloads.
        if (!sharing) {
            dialog?.dismiss()
            return
        }
        sharing = false

        when (data.index) {
            0 -> {
                dialog?.dismiss()
                presenter.signIn(activity as RootActivity, memberId, shareFeedId)

            }
            else -> indexView.onError(0, "")
        }
    }

    override fun onStart() {
        super.onStart()
        // c_2.a().a(this) runs only while c_2.a().b(this) is false, so repeated onStart calls skip
        // it.
        if (!c_2.a().b(this)) {
            c_2.a().a(this)
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views from the synthetic layout exist only from here on, so initViews cannot move
        // earlier.
        initViews()
    }
}

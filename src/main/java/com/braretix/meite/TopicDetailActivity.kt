/*
 * Shows one article with its header, optional video, web content and a comment list, and handles
 * like, follow, share, report and commenting on it. setupActionBar builds the presenters and asks
 * TopicDetailPresenter for the article; its callbacks all arrive in topicV. The first callback
 * with content binds the whole page through onTopicLoaded, bindTopicDetail and showComments. Later
 * callbacks, such as after a sort or type change, only rebuild the comment list. Click and scroll
 * listeners are attached only when an EmptyHolder event arrives, and the inner and outer
 * selectors, followState and likeState are kept in step by the callbacks and event handlers.
 */
package com.braretix.meite

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.obdeno.common.util.ActivityNavigator
import com.l.b.b_2
import com.braretix.meite.view.CommentView
import com.braretix.meite.view.FollowListener
import com.braretix.meite.view.LikeCallback
import com.braretix.meite.view.SelectorListener
import com.braretix.meite.view.TopicDetailView
import com.braretix.meite.data.TopicDetailData
import com.braretix.meite.detail.adapter.DetailCommentAdapter
import com.braretix.meite.detail.view.DetailListView
import com.braretix.meite.detail.view.DetailScrollView
import com.braretix.meite.event.CountLabel
import com.braretix.meite.event.EmptyHolder
import com.braretix.meite.event.Position
import com.braretix.meite.event.TextBundle
import com.braretix.meite.event.TextState
import com.braretix.meite.firmware.CommentPoster
import com.braretix.meite.firmware.FollowPresenter
import com.braretix.meite.firmware.TopicDetailPresenter
import com.braretix.meite.firmware.TopicLikePresenter
import com.braretix.meite.layout.TopicSelectorItemLayout
import com.braretix.meite.layout.TopicTopFromItemLayout
import com.braretix.meite.utils.AppConfig
import com.braretix.meite.utils.DialogHelper
import com.braretix.meite.utils.UiUtils
import com.braretix.meite.utils.share.ShareChannel
import com.braretix.meite.utils.share.ShareUtil
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_topic_detail.*
import kotlin.concurrent.thread

/**
 * 文章详情页面
 */

class TopicDetailActivity : BaseActivity(), View.OnClickListener,
        DetailListView.OnLastItemVisibleListener, DetailScrollView.OnScrollListener,
        SelectorListener {

    // 分享所需数据
    private lateinit var shareItem: ShareUtil.ShareItem
    // 用户的举报信息
    private lateinit var report: List<TopicDetailData.ReportBean>
    // 动态详情页的主要数据对象
    private var topicDetailData: TopicDetailData? = null
    // 动态的ID
    private lateinit var articleId: String
    // 头部选中标记TopicSelectorItemLayout
    private lateinit var selector_inner: TopicSelectorItemLayout
    // 滚动条上选中标记
    private lateinit var selector_outer: TopicSelectorItemLayout

    // 添加评论成功之后回调到当前页面的显示
    private lateinit var commentPresenter: CommentPoster
    // 如果 needToComment=true,则在进入详情之后自动将滚动条自动滚动到评论输入的位置
    private var needToComment = false
    // 喜欢状态的回调和运行数据
    private lateinit var likePresenter: TopicLikePresenter
    // 用户关注状态的操作和运行数据
    private lateinit var followPresenter: FollowPresenter
    // 评论items排序内容
    private var commentAdapter: DetailCommentAdapter? = null
    // 记录“加载更多”的布局
    private lateinit var loadMoreView: View
    // 详情页数据展现的回调，和界面显示逻辑处理
    private lateinit var topicV: TopicDetailView
    /**
     * Holds the launcher and the two constants that also serve as like states: 0 means not liked
     * and 1 means liked, compared against likeState and detail.isLike.
     */
    companion object {
        /**
         * 启动文章详情
         * @param context
         * *
         * @param articleId 文章ID
         * *
         * @param needTopView 是否需要顶部带有标签的标题信息
         * *
         * @param needToComment 进入时是否自动到评论输入界面
         */
        @JvmStatic
        fun start(context: Context, articleId: String, needTopView: Boolean = false, needToComment: Boolean = false, needDesc: Boolean = false) {
            // These keys are read back through intent.extras in setupActionBar, bindTopicDetail
            // and onScrolled, so a renamed key must change on both sides.
            val bundle = Bundle()
            bundle.putString("articleId", articleId)
            bundle.putBoolean("needTopView", needTopView)
            bundle.putBoolean("needToComment", needToComment)
            bundle.putBoolean("needDesc", needDesc)
            ActivityNavigator.startActivity(context, TopicDetailActivity::class.java, false, bundle)
        }
        /**
         * defaultSortKey doubles as the not-liked value of likeState and defaultTypeKey as the
         * liked value.
         */
        val defaultSortKey: Int = 0
        val defaultTypeKey: Int = 1
    }

    /**
     * 是否已经加载了文章内容
     * @see TopicDetailView
     */
    private var dataLoaded = false

    /**
     * AUDIO_SERVICE 改从 Application 上下文获取
     */
    private class TopicContextWrapper(val activity: Context, base: Context) : ContextWrapper(base) {
        /**
         * Only AUDIO_SERVICE is taken from the application context; every other service name goes
         * to the wrapped base context.
         */
        override fun getSystemService(name: String): Any? {
            if (Context.AUDIO_SERVICE == name) {
                return applicationContext.getSystemService(name)
            }
            return super.getSystemService(name)
        }
    }
    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context here means every getSystemService call made through this
        // activity passes the override above.
        super.attachBaseContext(TopicContextWrapper(newBase, newBase))
    }
    private fun initPresenters() {

        // topicV receives the presenter's results and is also handed to topic_top_layout.bindData,
        // so follow changes made in the top layout land in onFollowed and onUnfollowed below.
        topicV = object : TopicDetailView {
            override fun onTopicDetailReceived(data: TopicDetailData) {
                // dataLoaded tells the first load from later reloads; a first result without
                // content shows an error with code 200 instead of binding the page.
                if (!dataLoaded) {
                    if (data.content != null) {
                        onTopicLoaded(data)
                    } else {
                        loading_frame.showError("哎呀，文章内容不存在了", 200)
                    }
                } else {
                    // On a reload only the comment list is rebuilt; the article body stays as it
                    // was bound the first time.
                    showComments(data)
                    // 根据需要滚动滚动条
                    recommend_list.post {
                        // Target scroll is recommend_list.top + recommend_list.height - scroll
                        // view height, clamped to 0..selector_inner.top. Example: top 1200, height
                        // 600, viewport 1000 gives 800; if selector_inner.top is 700 it becomes
                        // 700. Posting waits until the list is laid out with its new adapter.
                        var dest = recommend_list.top - detail_scroll_view.height
                        dest += recommend_list.height
                        if (dest < 0) {
                            dest = 0
                        } else if (dest > selector_inner.top) {
                            dest = selector_inner.top
                        }
                        detail_scroll_view.scrollTo(0, dest)
                    }

                    topic_info.setCommentNum(data.commentCount.toString())
                }
            }

            override fun onCommentsLoaded(data: TopicDetailData) {
                // Passes only this page's comments to setData, without section headers, each
                // marked as item type 1 and given the report list.
                val items = java.util.ArrayList<TopicDetailData.CommentListBean>()
                val listComment = data.commentList
                if (listComment != null && listComment.size > 0) {
                    listComment.forEach {
                        it.itemType = 1
                        it.report = report
                    }
                    items.addAll(listComment)
                }
                // When offset has reached total there are no more pages, so the footer is removed
                // and no further load-more is offered.
                if (topicP.offset >= data.total) {
                    if (recommend_list.footerViewsCount != 0) {
                        recommend_list.removeFooterView(loadMoreView)
                    }
                }
                // commentAdapter is created in showComments, so this callback needs a first load
                // to have finished.
                commentAdapter!!.setData(items)
            }

            override fun onTopicFailed(code: Int, result: String) {
                loading_frame.showError(result, code)
            }

            // Failures while loading more comments are ignored; the footer and list stay as they
            // are.
            override fun onCommentsFailed(code: Int, result: String) {

            }

            // followState uses 0 for not followed and 1 for followed; updateFollowButton treats
            // any other value as the author's own article.
            override fun onFollowed() {
                followState = 1
                updateFollowButton()
            }

            override fun onUnfollowed() {
                followState = 0
                updateFollowButton()
            }
        }

        // Each like callback stores the new likeState before updateLikeView, because
        // updateLikeView picks the text color from likeState.
        likePresenter = TopicLikePresenter(this,object :LikeCallback{
            override fun onCountLabel(label: CountLabel) {
            }

            override fun onLiked(t1: TextState) {
                likeState = defaultTypeKey
                updateLikeView(t1)
            }

            override fun onUnliked(t1: TextState) {
                likeState = defaultSortKey
                updateLikeView(t1)
            }

        })


        followPresenter = FollowPresenter(this,object :FollowListener{
            override fun onUnfollowed() {
                followState = 0
                updateFollowButton()
            }

            override fun onFollowed() {
                followState = 1
                updateFollowButton()
            }
        })

        // After a successful first-level comment the selection is reset to all types in descending
        // order and reloaded with refresh=true, that is after a one-second delay.
        commentPresenter = CommentPoster(this, object : CommentView {
            override fun onCommentSuccess(itemId: String, type: String) {
                if (type == CommentPoster.TYPE_ONE) {
                    selector_inner.updateSelection(TopicSelectorItemLayout.constants.getTypeAll(), TopicSelectorItemLayout.constants.getOrderDesc())
                    this@TopicDetailActivity.onSelectionChanged(TopicSelectorItemLayout.constants.getTypeAll(), TopicSelectorItemLayout.constants.getOrderDesc(), true)
                }
            }
        })

    }

     /**
      * Both branches set the same text and selected state from the TextState; only the text color
      * depends on likeState. The count is mirrored into topic_info as well.
      */
     private fun updateLikeView(topicLikeEvent: TextState?){
        if(likeState == defaultTypeKey)
        {//点赞了
            tv_topic_like_num.setText(topicLikeEvent!!.text);
            tv_topic_like_num.setTextColor(resources.getColor(R.color.common_red));
            iv_topic_like.setSelected(topicLikeEvent.isEnabled());
        }
        else
        {//取消赞了
            tv_topic_like_num.setText(topicLikeEvent!!.text);
            tv_topic_like_num.setTextColor(resources.getColor(R.color.gray));
            iv_topic_like.setSelected(topicLikeEvent.isEnabled());
        }
        topic_info.setLikeNum(topicLikeEvent!!.text);
    }


    //当前喜欢状态
    private var  likeState:Int = 0
    // 当前关注状态
    private var followState = 0
    /**
     * 作者用户id
     */
    private var authorUserId: Int = 0

    /**
     * Runs on the UI thread because it touches views. shareItem and report are lateinit and first
     * set here, and showComments and the share and more clicks read them, so they need this to run
     * first. dataLoaded is set only after binding succeeds.
     */
    private fun onTopicLoaded(data: TopicDetailData){
        runOnUiThread {
            topicDetailData = data
            if (topicDetailData != null) {
                // 设置Share内容
                shareItem = ShareUtil.ShareItem()
                shareItem.title = topicDetailData!!.share.title
                shareItem.description = topicDetailData!!.share.desc
                shareItem.imageUrl = topicDetailData!!.share.imgUrl
                shareItem.shareUrl = topicDetailData!!.share.url
                // 用户的举报信息
                report = topicDetailData!!.report
                bindTopicDetail() //绑定好对象
                dataLoaded = true//数据加载完成
            }
        }
    }

    /**
     * 滚动内部是热门回复和全部回复的内容了
     * @param data
     */
    private fun showComments(data: TopicDetailData) {
        // A fresh adapter is built on each call. Example: 2 hot and 3 regular comments give 7
        // rows: the hot header (type 0), 2 comments (type 1), the all header and 3 comments. With
        // none, a single type-2 empty row is shown.
        if(null != commentAdapter)
        {
            commentAdapter!!.clear()//清空所有消息
        }
        val items = java.util.ArrayList<TopicDetailData.CommentListBean>()
        val hotComment = data.hotComment
        if (hotComment != null && hotComment.size > 0) {
            val hotItemHeader = TopicDetailData.CommentListBean()
            hotItemHeader.itemType = 0
            hotItemHeader.nickName = "热门回复"
            items.add(hotItemHeader)

            hotComment!!.forEach {
                it.itemType = 1
                it.report = report
            }
            items.addAll(hotComment)
        }

        val listComment = data.commentList
        if (listComment != null && listComment.size > 0) {
            val hotItemHeader = TopicDetailData.CommentListBean()
            hotItemHeader.itemType = 0
            hotItemHeader.nickName = "全部回复"
            items.add(hotItemHeader)

            listComment.forEach {
                it.itemType = 1
                it.report = report
            }
            items.addAll(listComment)
        }
        val items_size= items.size;
        if (items_size == 0) {
            val empty = TopicDetailData.CommentListBean()
            empty.itemType = 2
            items.add(empty)
        }

        commentAdapter = DetailCommentAdapter(this, items)
        recommend_list.adapter = commentAdapter

        // The footer is added only when more pages remain and none is attached yet. loadMoreView
        // must be inflated first, which bindTopicDetail does before its first call here.
        if (topicP.offset < data.total) {
            if (recommend_list.footerViewsCount == 0) {
                recommend_list.addFooterView(loadMoreView)
            }
        } else {
            if (recommend_list.footerViewsCount != 0) {
                recommend_list.removeFooterView(loadMoreView)
            }
        }
        //将遮罩隐藏
        dismissLoading()
    }
    /**
     * First loading of the topic.
     *
     * 绑定文章评论点炭关注和更多时等数据对象
     */
    private fun bindTopicDetail(){
        // Needs topicDetailData to be set; onTopicLoaded assigns it just before calling this.
        // needTopView switches both the inner and the pinned outer header together.
        val detail = this@TopicDetailActivity.topicDetailData
        if (intent.extras!!.getBoolean("needTopView")) {
            (item_topic_detail_top_from_inner as TopicTopFromItemLayout).setData(detail!!)
            (item_topic_detail_top_from_outer as TopicTopFromItemLayout).setData(detail!!)
            item_topic_detail_top_from_inner.visibility = android.view.View.VISIBLE
            item_topic_detail_top_from_outer.visibility = android.view.View.VISIBLE
        } else {
            item_topic_detail_top_from_inner.visibility = android.view.View.GONE
            item_topic_detail_top_from_outer.visibility = android.view.View.GONE
        }

        user_avator.setImageURI(detail!!.headUrl)
        tv_user_name.text=detail.nickName

        // Seeds followState and the author id from the article, so the follow button and the
        // avatar click have values before any user action.
        followState = detail.isFollow
        authorUserId = detail.userId
        updateFollowButton()

        // The top layout gets a TopBean copy of the author fields plus topicV as its callback.
        val top = TopicDetailData.TopBean()
        top.headUrl = detail.headUrl
        top.isFollow = detail.isFollow
        top.userId = detail.userId
        top.nickName = detail.nickName
        topic_top_layout.bindData(this, top, topicV) //绑定

        if (TextUtils.isEmpty(detail.videoUrl)) {
            topic_video_layout.visibility = android.view.View.GONE
        } else {
            topic_video_layout.visibility = android.view.View.VISIBLE
            topic_video_layout.bindVideo(this, detail.videoUrl, detail.videoCover)
        }

        webView.bindData(this, detail.content, detail.share)
        topic_circle.setData(detail.circleList)
        //补充值
        val info = TopicDetailData.InfoBean()
        info.commentCount = detail.commentCount
        info.likeCount = detail.likeCount
        info.topicTime = detail.topicTime

        topic_info.setData(info)

        // 天花板复制确保数据一致
        selector_inner = this.topic_selector_inner as TopicSelectorItemLayout
        selector_inner.updateSelection(selectorType, selectorSort)
        selector_outer = this.topic_selector_outer as TopicSelectorItemLayout
        selector_outer.updateSelection(selectorType, selectorSort)

        // Inflates the footer view before showComments decides whether to attach it.
        startLoadMoreAnimation()
        showComments(detail)

        //设置初始喜欢状态（在第一次请求时，进行初始化）
        if(detail.isLike == defaultTypeKey)
        {
            //已经是喜欢的状态了
            iv_topic_like.setSelected (true);
            tv_topic_like_num.setTextColor(resources.getColor(R.color.common_red));
        }
        else
        {
            //未喜欢
            iv_topic_like.setSelected(false);
            tv_topic_like_num.setTextColor(resources.getColor(R.color.gray));
        }
        // The first like count comes from likeCount; later changes come from TextState in
        // updateLikeView.
        tv_topic_like_num.text= detail.likeCount.toString()
    }
    /**
     * 开始加载更多界面
     */
    private fun startLoadMoreAnimation() {
        // Inflated without attaching (attachToRoot false) so showComments can add it as a list
        // footer; each call makes a new view, and its frame animation starts immediately.
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // 设置listview翻页时的显示内容
        loadMoreView = inflater.inflate(R.layout.list_more_item, recommend_list, false)
        val loadingIcon = loadMoreView.findViewById(R.id.refreshing_icon) as ImageView
        if (loadingIcon != null) {
            (loadingIcon.drawable as AnimationDrawable).start()
        }
    }
    //==============刷新详情回复数据=====================>>>>

    /**
     * 当前类型指标
     */
    private var selectorType = 0
    /**
     * 当前排序指标
     */
    private var selectorSort = 0

    /**
     * t is the scroll offset. The outer selector appears once t reaches selector_inner.top, so it
     * looks pinned in place of the inner one.
     */
    override fun onScrolled(t: Int) {
        if (t >= selector_inner.top) {
            this.topic_selector_outer.visibility = android.view.View.VISIBLE
        } else {
            this.topic_selector_outer.visibility = android.view.View.INVISIBLE
        }
        if(intent.extras!!.getBoolean("needTopView"))
        {// 外层tag&歌单标题
            if (t >= selector_inner.top) {
                item_topic_detail_top_from_outer.visibility = View.GONE
            } else {
                item_topic_detail_top_from_outer.visibility = View.VISIBLE
            }
            // Inside the band of one header height above the selector, the outer header is
            // scrolled by h + t - top. Example: h 100, top 1000, t 950 gives scrollTo(0, 50). At t
            // 900 it is 0, and at t 1000 or more the header is hidden.
            if (t >= selector_inner.top - item_topic_detail_top_from_outer.height) {
                val destOut =  -item_topic_detail_top_from_outer.height - (t - selector_inner.top)
                item_topic_detail_top_from_outer.scrollTo(0, -destOut)
            } else if (t < selector_inner.top - item_topic_detail_top_from_outer.height) {
                item_topic_detail_top_from_outer.scrollTo(0, 0)
            }
        }

        //隐藏顶部标签栏
        val topTop = this.topic_top_layout
        // Below that threshold alpha works out to t / height. Example: height 400 and t 100 give
        // 0.25, and t 0 gives 0; past the threshold it is fully opaque.
        if (t > topTop.bottom - item_topic_detail_top_from_inner.height) {
            head_container.visibility = View.VISIBLE
            head_container.alpha = 1f
        } else {
            head_container.visibility = View.VISIBLE
            head_container.alpha = 1+ (t.toFloat() - topTop.height.toFloat()) / topTop.height.toFloat()
        }

        val topicVideoItemLayout = this.topic_video_layout
        // 滚动到不可见区域自动暂停视频
        if (t > topicVideoItemLayout.bottom) {
            topicVideoItemLayout!!.pause()
        }
    }

    /**
     * Stores the new selection in both selectors and shows loading. With refresh, a background
     * thread sleeps one second and then loads on the UI thread. The result comes back through
     * onTopicDetailReceived as a reload, since dataLoaded is already true.
     */
    override fun onSelectionChanged(type: Int, sort: Int, refresh: Boolean) {
        selectorType = type
        selectorSort = sort

        selector_outer.updateSelection(selectorType, selectorSort)
        selector_inner.updateSelection(selectorType, selectorSort)
        //显示动画
        showLoading("");
        if (refresh) { // 延迟 1 秒后再加载
            thread {
                SystemClock.sleep(1000)
                this.runOnUiThread {
                    topicP.loadTopicDetail(articleId, selectorType, selectorSort)
                }
            }
        } else {
            /**
             * 正在载入数据的逻辑
             */
            topicP.loadTopicDetail(articleId, selectorType, selectorSort)
        }
    }
    // 文章详情数据的加载
    private lateinit var topicP: TopicDetailPresenter
    /**
     * initPresenters must run before TopicDetailPresenter is created, because topicV is passed to
     * it. The extras are read before the first load, which uses them. needDesc picks descending,
     * otherwise ascending, always with type all.
     */
    override fun setupActionBar() {
        super.setupActionBar()
        //初始化管理
        initPresenters()

        // 获取文章ID
        needToComment = intent.extras!!.getBoolean("needToComment")
        articleId = intent.extras!!.getString("articleId")
        selectorSort = if(intent.extras!!.getBoolean("needDesc")) TopicSelectorItemLayout.constants.getOrderDesc() else TopicSelectorItemLayout.constants.getOrderAsc()
        selectorType = TopicSelectorItemLayout.constants.getTypeAll()
        // 显示加载页，等数据准备完成后再隐藏

        loading_frame.visibility = android.view.View.VISIBLE

        //启动拉取数据
        topicP = TopicDetailPresenter(this,topicV)
        topicP.loadTopicDetail(articleId, selectorType, selectorSort)


        // 返回按钮单击事件
        iv_back.setOnClickListener(this)
        // Retrying from the error view reloads with the current type and sort.
        loading_frame.getFailedView().setOnClickListener({
            //重新拉取数据
            loading_frame.showLoading();
            topicP.loadTopicDetail(articleId, selectorType, selectorSort)
        })

    }

    /**
     * 页面各按钮的点击事件
     */
    override fun onClick(view: View?) {
        // Apart from iv_back, these views get this listener only in bindListeners, so clicks are
        // handled only after the EmptyHolder event.
        when (view!!.id) {
            R.id.head_container -> {// 作者用户头像
                //作者id
                UserHomeActivity.start(this, authorUserId)
            }
            R.id.comment_input_tv -> {
                //防抖动处理，防止连续两次点击
                UiUtils.disableForDelay(this,comment_input_tv,false,500)
                // Passes contentCache, the draft that onEventMainThread(TextBundle) stores, so an
                // unfinished comment is restored in the input screen.
                CommentInputActivity.startCommentInput(this, articleId, CommentPoster.TYPE_ONE, "",  topicDetailData!!.contentCache)
            }
            R.id.iv_back -> // 返回页面
                finish()
            R.id.iv_more -> // 展示更多选项
            {
                var dialog = DialogHelper.createFeedbackDialog(this@TopicDetailActivity, report, articleId.toString(), "1");
                dialog.show()
            }
            R.id.iv_share -> {
                b_2.a(this,"click_share_topic")

                // Needs shareItem, which onTopicLoaded sets.
                val shareUtil = ShareUtil(this,shareItem)
                shareUtil.shareWithSdk(ShareChannel.ALL, AppConfig.ShareSource.MYSELF)
            }
            R.id.iv_topic_like -> {

                b_2.a(this, "click_topic_praise");
                //防抖动处理，防止连续两次点击
                UiUtils.disableForDelay(this,iv_topic_like,false,500)
                //点击喜欢时进行判定
                //判断当前的状态，此时和按钮保持一致
                if(iv_topic_like.isSelected())
                {//喜欢状态
                    likePresenter.unlikeTopic(articleId.toString())
                }
                else
                {
                    likePresenter.likeTopic(articleId.toString())
                }

            }
            R.id.tv_dingyue -> {
                //防抖动处理，防止连续两次点击
                UiUtils.disableForDelay(this,tv_dingyue,false,500)
                // State 2 is the author viewing their own article, so no follow toggle is sent.
                if (followState != 2) {
                    followPresenter.toggleFollowUser(followState, authorUserId.toString())
                }
            }
        }
    }
    //-------标签点击------------
    /**
     * 更新关注按钮状态
     */
    private fun updateFollowButton(){
        // 0 shows the red follow label and 1 the white followed label; any other value hides the
        // button. The state is also passed to the top layout so both buttons match.
        val followBtn = tv_dingyue

        if(0 == followState){//未关注
            followBtn.setTextColor(resources.getColor(R.color.common_red))
            followBtn.background = resources.getDrawable(R.drawable.white_circle_empty_bg_blod2_tran2)
            followBtn.text = "+ 关注"
        }else if(1 == followState){//已关注
            followBtn.setTextColor(resources.getColor(R.color.alpha_common_white_80))
            followBtn.background = resources.getDrawable(R.drawable.white_circle_empty_bg_blod2_tran3)
            followBtn.text = "已关注"
        }else{//是自己
            followBtn.visibility = View.INVISIBLE
        }
        topic_top_layout.updateFollowButton(followState)
    }
    //-------------生命周期-------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b_2.a(this,"enter_topic")
        setContentView(R.layout.activity_topic_detail)
        // 隐藏标题栏
        hideActionBar()
        // greenrobot EventBus finds the onEventMainThread methods below by name and calls them on
        // the main thread; onDestroy unregisters.
        EventBus.getDefault().register(this)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Releases the video player and web view before unregistering from EventBus.
        topic_video_layout!!.release()
        webView.destroyWebView()
        EventBus.getDefault().unregister(this)
    }
    /*
     * Occurs when a comment input has been commit.
     *
     * @param textBundle
     */
    fun onEventMainThread(textBundle: TextBundle) {
        // first holds the comment type, second the item id and third the draft text; only a
        // first-level draft for this article with loaded data is cached.
        if (TextUtils.equals(textBundle.first, CommentPoster.TYPE_ONE)) {
            // 是一级回复
            if (TextUtils.equals(textBundle.second, articleId) && topicDetailData != null) {
                topicDetailData!!.contentCache = textBundle.third
            }
        }
    }



    //-------------动态页面返回的关注状态更新到本界面------------------------
    /**
     * Occurs when a user follow state has been updated.
     *
     * @param topicPos
     */
    fun onEventMainThread(topicPos: Position) {
        // 当其他的页面中的关注状态更新时，通知当前页面进行更新
        val userId = topicPos.x
        // x carries the user id and y the new follow state; this assumes the article is already
        // loaded.
        if (userId == topicDetailData!!.userId) {
            followState = topicPos.y
            updateFollowButton()
        }
    }

    /**
     * Occurs when Bind listeners is prepared(is executed in handler).
     *
     * @param e
     */
    fun onEventMainThread(e: EmptyHolder) {
        // Treated as the signal that content is ready: starts the video if there is one and does
        // the one-time scroll to the comments. needToComment is cleared so the scroll happens only
        // once.
        val detail = topicDetailData
        if (!TextUtils.isEmpty(detail!!.videoUrl)) {
            topic_video_layout!!.startPlay()
        }
        if (needToComment) {
            needToComment = false
            recommend_list.post {
                var dest = recommend_list.top - detail_scroll_view.height
                dest += recommend_list.height
                if (dest < 0) {
                    dest = 0
                } else if (dest > selector_inner.top) {
                    dest = selector_inner.top
                }
                detail_scroll_view.scrollTo(0, dest)
            }
        }
        // Listeners are attached only now, so onScrolled and the clicks cannot run before the
        // selectors and data are set.
        bindListeners()
        // Hides the loading frame after the next layout pass, so the pending scroll is already
        // applied.
        recommend_list.post { loading_frame.visibility = android.view.View.GONE }
    }

    /*
     * 绑定内容中的点击事件
     */
    private fun bindListeners() {
        iv_more.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        iv_topic_like.setOnClickListener(this)
        comment_input_tv.setOnClickListener(this)
        tv_dingyue.setOnClickListener(this)
        head_container.setOnClickListener(this)
        // listview下拉加载
        recommend_list.setOnLastItemVisibleListener(this)
        //数据绑定完毕，绑定选择器的听听器
        selector_inner.bindSelector(this,topicDetailData!!.userId)
        // Registering the scroll listener after both selectors are bound keeps onScrolled from
        // reading an unset selector_inner.
        detail_scroll_view.setOnScrollListener(this)
        selector_outer.bindSelector(this,topicDetailData!!.userId)
    }

    //-------------------显示复杂视图-------------------
    /*
     * 当页面滚动到最下面时回调
     */


    override fun onLastItemVisible() {
        // The next page arrives in topicV.onCommentsLoaded.
        topicP.loadMoreDetails()//动态加载更多
    }

    override fun onPause() {
        super.onPause()
        topic_video_layout.pause()
    }

    override fun onResume() {
        super.onResume()
        topic_video_layout.resume()
    }

    /**
     * The activity closes only when video_player.onBackPressed() returns true; otherwise the press
     * is consumed.
     */
    override fun onBackPressed() {
        // 由视频播放器先处理返回事件
        if (video_player!!.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // filterResultIntent yields the result intent or null. Its itemId, commentType and key
        // extras are posted, and success then comes back through onCommentSuccess.
        val topicDetailResult = CommentInputActivity.filterResultIntent(data, requestCode, resultCode)
        if (topicDetailResult != null && topicDetailResult.extras != null) {
            val itemId = topicDetailResult.extras!!.getString("itemId")
            val commentType = topicDetailResult.extras!!.getString("commentType")
            val inputText = topicDetailResult.extras!!.getString("key")

            commentPresenter.postComment(itemId, commentType, inputText)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}

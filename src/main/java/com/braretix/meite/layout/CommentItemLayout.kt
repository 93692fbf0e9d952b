/*
 * Renders one comment row in a topic detail list. bind() stores the comment bean and host
 * activity, builds a like presenter whose callback updates the count and icon, fills the views,
 * then wires the click handlers. Nested replies are rebuilt into a container as span-styled text
 * views, collapsed to the first two behind a "more" button until the bean is marked extended.
 * While attached to a window the view is registered on the default EventBus, where text bundles
 * either cache draft text on the matching comment or prepend the current user's reply and rebuild
 * the reply list. The event handlers read the lateinit comment and activity fields, so bind() must
 * have run before an event is delivered.
 */
package com.braretix.meite.layout

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import de.greenrobot.event.EventBus

import com.talmetec.tracker.EventTracker
import com.braretix.meite.BaseActivity
import com.braretix.meite.R
import com.braretix.meite.UserHomeActivity
import com.braretix.meite.view.LikeCallback
import com.braretix.meite.data.TopicDetailData
import com.braretix.meite.event.CountLabel
import com.braretix.meite.event.ReversedTextBundle
import com.braretix.meite.event.TextBundle
import com.braretix.meite.event.TextState
import com.braretix.meite.firmware.CommentPoster
import com.braretix.meite.firmware.TopicLikePresenter
import com.braretix.meite.utils.DialogHelper
import com.braretix.meite.utils.ToastUtils
import com.braretix.meite.utils.UiUtils
import com.braretix.meite.utils.UserPrefs
import com.obdeno.common.util.DebugLog
import kotlinx.android.synthetic.main.comment_item_layout.view.*

/**
 * 回复列表视图
 */
class CommentItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    private lateinit var comment: TopicDetailData.CommentListBean
    // 1 means the current user already liked this comment and 0 means not; it picks the icon in
    // updateLikeIcon and blocks a second like request.
    private var likeState: Int = 0
    // Set on every bind; when true the divider line is GONE.
    private var hideDivider : Boolean = false
    // Recreated on every bind, so its callback writes into the bean of the latest bind.
    private lateinit var likePresenter: TopicLikePresenter
    private lateinit var activity: BaseActivity
    private val noOpClickListener = View.OnClickListener { }

    /**
     * 绑定点击监听
     */
    private fun bindClicks(activity: BaseActivity, bean: TopicDetailData.CommentListBean) {
        like_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                EventTracker.track(activity, "click_comment_praise")
                UiUtils.disableForDelay(context, like_tv, false, 500L)
                // When the comment is already liked, only a toast is shown and no request goes
                // out; a successful like comes back through onCountLabel.
                if (likeState == 1) {
                    ToastUtils.showToast("这条回复已经赞过啦~")
                } else {
                    likePresenter.likeComment(bean.commentId.toString())
                }
            }
        })
        userImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                UserHomeActivity.start(context, bean.userId)
            }
        })

        userName_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                UserHomeActivity.start(context, bean.userId)
            }
        })

        // The dialog receives contentCache, the draft text that TextBundle events store on this
        // bean.
        comment_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                DialogHelper.createCommentDialog(activity, bean.commentId.toString(), true,bean.report,
                        bean.nickName,bean.contentCache).show()
            }
        })

        comment_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                DialogHelper.createCommentDialog(activity, bean.commentId.toString(), true,bean.report,
                        bean.nickName,bean.contentCache).show()
            }
        })
    }

    /**
     * 绑定数据
     */
    private fun bindData(activity: BaseActivity, bean: TopicDetailData.CommentListBean) {
        if (hideDivider) {
            line.visibility = View.GONE
        } else {
            line.visibility = View.VISIBLE
        }
        userImg.setImageURI(bean.headUrl)
        userName_tv.text = bean.nickName
        time_tv.text = bean.commentTime
        content_tv.text = bean.content
        tv_position.text = bean.floorNum
        like_tv.text = bean.likeCount.toString()
        // Any nonzero isLike counts as liked, so isLike 2 gives likeState 1.
        if (bean.isLike == 0) {
            likeState = 0
        } else {
            likeState =1
        }
        updateLikeIcon()
        bindReplies(activity, bean)
    }

    private fun initLikePresenter(activity: BaseActivity, bean: TopicDetailData.CommentListBean) {
        likePresenter = TopicLikePresenter(activity, object : LikeCallback {
            override fun onCountLabel(countLabel: CountLabel?) {
                // The label text becomes the new like count, so it must parse as a decimal integer
                // or parseInt throws.
                bean.likeCount = Integer.parseInt(countLabel!!.label)
                like_tv.text = countLabel.label
                bean.isLike = countLabel.count
                // Any count callback marks the row liked, whatever the numbers say.
                likeState = 1
                updateLikeIcon()
            }
            // Liked and unliked callbacks change nothing in this row.
            override fun onLiked(state: TextState) {

            }
            override fun onUnliked(state: TextState) {

            }

        })
    }

    /**
     * 绑定回复数据
     */
    private fun bindReplies(activity: BaseActivity, bean: TopicDetailData.CommentListBean) {
        // Clearing first lets this method run again, after an expand tap or a new-reply event,
        // without duplicating rows.
        ll_comment_container.removeAllViews()
        // A null or empty reply list hides the whole container.
        if(null!=bean.replyList && 0!=bean.replyList.size){
            ll_comment_container.visibility=View.VISIBLE
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            var i = 0
            while (i < bean.replyList.size) {
                val nickname = bean.replyList.get(i).nickName
                val content = bean.replyList.get(i).content
                val replyUserId = bean.replyList.get(i).userId
                val subCommentTv = inflater.inflate(R.layout.item_reply_bean, null) as TextView
                // A transparent highlight keeps a tapped nickname from showing a selection color.
                val highlightColor = resources.getColor(android.R.color.transparent)
                subCommentTv.setHighlightColor(highlightColor)
                // The span runs from 0 to nickname length plus one, covering the name and the
                // full-width colon. For "Amy" it covers indices 0 to 4, "Amy：".
                val spannableString = SpannableString(nickname+"："+content)
                spannableString.setSpan(NicknameSpan(object : View.OnClickListener{
                    override fun onClick(view: View) {
                        UserHomeActivity.start(context, replyUserId)
                    }
                }), 0, nickname.length+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                subCommentTv.setText(spannableString)
                // LinkMovementMethod is what dispatches taps to the ClickableSpan.
                subCommentTv.setMovementMethod(LinkMovementMethod.getInstance())

                ll_comment_container.addView(subCommentTv)
                // Collapsed trace with 5 replies: indices 0 and 1 are added visible. At i=2 the
                // third view is added as GONE and i jumps to 5, then i++ makes 6 and the loop
                // ends, so replies 3 and 4 are never inflated.
                if(!bean.isExtend){
                    if(i<2){
                        subCommentTv.visibility=View.VISIBLE
                    }else{
                        //未展开时只显示前两条，其余不再添加
                        i = bean.replyList.size
                        subCommentTv.visibility=View.GONE
                    }
                }else{
                    subCommentTv.visibility=View.VISIBLE
                }
                // A tap on a reply row opens the dialog for the parent comment, not for the reply.
                subCommentTv.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View) {
                        DialogHelper.createCommentDialog(activity, bean.commentId.toString(), true,bean.report,
                                bean.nickName,bean.contentCache).show()
                    }

                })

                i++
            }
            // The "more" row appears only with more than two replies and shows the total count.
            // When already extended it is still added but kept GONE.
            if(bean.replyList.size>2){
                val subCommentTvbt = inflater.inflate(R.layout.item_reply_bean_more,null) as TextView
                subCommentTvbt.text = "共"+bean.replyList.size.toString() + "条回复＞"
                ll_comment_container.addView(subCommentTvbt)
                if(bean.isExtend){
                    subCommentTvbt.visibility=View.GONE
                }else{
                    subCommentTvbt.visibility=View.VISIBLE
                }
                subCommentTvbt.setOnClickListener(object : OnClickListener{
                    override fun onClick(view: View) {
                        subCommentTvbt.visibility=View.GONE
                        // The flag lives on the bean, so a later rebind of the same data stays
                        // expanded.
                        bean.isExtend=true
                        bindReplies(activity, bean)
                    }

                })
            }
        }else{
            ll_comment_container.visibility=View.GONE
        }
    }

    /**
     * 更新点赞图标
     */
    fun updateLikeIcon() {
        // Only 0 draws the gray icon; any other value draws the red one.
        if (likeState == 0) {
            val drawable = resources.getDrawable(R.mipmap.dianzan);
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first; the
            // icon sits to the right of the text.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
            like_tv.setCompoundDrawables(null, null, drawable, null)
            like_tv.setTextColor(resources.getColor(R.color.gray))
        } else {
            val drawable = resources.getDrawable(R.mipmap.dianzan_red);
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
            like_tv.setCompoundDrawables(null, null, drawable, null)
            like_tv.setTextColor(resources.getColor(R.color.common_red))
        }
    }

    // The presenter is created before the click handlers that call it. The bean and activity are
    // kept in fields for the EventBus handlers.
    fun bind(mActivity: BaseActivity, data: TopicDetailData.CommentListBean, hideDivider : Boolean) {
        comment = data
        activity = mActivity
        this.hideDivider = hideDivider
        // The raw isLike is copied here; bindData then collapses any nonzero value to 1.
        likeState = data.isLike
        initLikePresenter(mActivity, data)
        bindData(mActivity, data)
        bindClicks(mActivity, data)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // EventBus throws on registering an already registered subscriber, so the check guards a
        // repeated attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    public fun onEventMainThread(event: TextBundle) {
        DebugLog.log("hhh---,CommentCacheEvent // receive comment item")
        // Only TYPE_TWO bundles whose second field equals this comment's id matter; the third
        // field becomes the cached draft passed to later dialogs.
        if (TextUtils.equals(event.first, CommentPoster.TYPE_TWO)) {
            if (comment != null) {
                var seq = event.second
                if (TextUtils.equals(seq, comment.commentId.toString())) {
                    comment.contentCache = event.third
                }
            }
        }
    }


    public fun onEventMainThread(event: ReversedTextBundle) {
        // Here the type is in the second field and the comment id is in the first.
        if (TextUtils.equals(event.second, CommentPoster.TYPE_TWO)) {
            if (comment != null) {
                var seq = event.first
                if (TextUtils.equals(seq, comment.commentId.toString())) {
                    // The new reply is built from the current user's stored id and nickname.
                    var rlb=TopicDetailData.CommentListBean.ReplyListBeanX()
                    rlb.userId=UserPrefs.getUserId()
                    rlb.content=event.third
                    rlb.nickName=UserPrefs.getNickname()
                    if (comment.replyList == null) {
                        comment.replyList = ArrayList()
                    }
                    // Inserting at index 0 puts the new reply first. When the row is collapsed,
                    // this pushes the former second reply out of view.
                    comment.replyList.add(0,rlb)
                    bindReplies(activity, comment)
                }
            }
        }
    }

    //子评论点击监听
    inner class NicknameSpan(private val listener: View.OnClickListener) : ClickableSpan() {

        override fun onClick(v: View) {
            listener.onClick(v)
        }

        /**
         * super is not called, so the nickname keeps this color and gets no underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = resources.getColor(R.color.c406599)
        }
    }
}

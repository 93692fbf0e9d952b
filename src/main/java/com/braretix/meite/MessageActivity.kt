/*
 * Shows a paged list of messages and posts comments returned from the comment input screen.
 * setupActionBar builds request params for "Circle/Message/getList", takes their "url" entry and
 * gives a MessageAdapter with a limit of 10 to the DataListLayoutExt. It then sets the list's
 * empty view and starts it. onActivityResult filters the result through CommentInputActivity and,
 * when extras exist, posts a comment with CommentPoster. Launcher.start2 opens the screen.
 */
package com.braretix.meite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder as c
import com.obdeno.common.util.ActivityNavigator
import com.l.b.b
import com.braretix.meite.adapter.LimitOffsetDataListAdapter
import com.braretix.meite.data.MsgData
import com.braretix.meite.firmware.CommentPoster
import com.braretix.meite.view.CommentView
import com.braretix.meite.layout.MsgItemLayout
import com.braretix.meite.widget.DataListLayoutExt
import org.c.a.f

class MessageActivity : BaseActivity() {
    /**
     * Created lazily by findViewCached and maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    //传递参数
    private lateinit var params: HashMap<String, String>
    private lateinit var url: String

    /**
     * A stored null counts as a miss, so an id not found is searched again on the next call.
     */
    fun findViewCached(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view: View? = viewCache!![resId]
        if (null == view) {
            view = findViewById<View>(resId)
            viewCache!![resId] = view
        }
        return view
    }

    override fun initData() {
        super.initData()
    }

    override fun setupActionBar() {
        super.setupActionBar()
        params = MeiteApp.getInstance().getBaseParams("get", "Circle/Message/getList")
        // A missing "url" entry becomes the text "null", because toString on a null value gives
        // that string.
        url = params["url"].toString()
        // The whole params map and the limit of 10 go to LimitOffsetDataListAdapter, which pages
        // through the list.
        val adapter = MessageAdapter(url, params, 10)
        //传递空数据类型.
        (findViewCached(R.id.data_list_layout_ext) as DataListLayoutExt).let {
            // The list shows this image and text when it has no items.
            it.setEmptyView(R.mipmap.wulian, R.string.empty_msg)
            it.setAdapter(adapter)
            it.start()
        }
    }


    override fun initListeners() {
        super.initListeners()
    }

    override fun initViews2() {
        super.initViews2()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an intent with extras goes on. itemId, key and commentType are read from it and
        // passed to postComment in the order itemId, commentType, key. On success the callback
        // passes a text to f.a.
        val resultIntent = CommentInputActivity.filterResultIntent(data, requestCode, resultCode)
        if (resultIntent != null && resultIntent.extras != null) {
            //发表评论
            val extras = resultIntent.extras
            val itemId = extras!!.getString("itemId")
            val key = extras.getString("key")
            val commentType = extras.getString("commentType")
            val commentPoster = CommentPoster(this, object : CommentView {
                override fun onCommentSuccess(itemId: String, type: String) {
                    f.a(this@MessageActivity, "评论成功")
                }
            })
            commentPoster.postComment(itemId, commentType, key)
        }
        // Called for every result, after any comment has been posted.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before the layout is set.
        b.a(this,"click_message")
        setContentView(R.layout.activity_message)
        setToolbarTitle("消息")
    }

    class MessageAdapter(
        url: String,
        params: Map<String, String>,
        limit1: Int
    ) : LimitOffsetDataListAdapter<MsgData>(url, params, limit1) {

        init {
            // Every message item uses msg_item_layout.
            setDefaultLayoutId(R.layout.msg_item_layout)
        }

        /**
         * Binds each MsgData into the item's MsgItemLayout, with false as the second argument.
         */
        override fun convertItem(helper: c, item: MsgData) {
            (helper.a as MsgItemLayout).bind(item, false)
        }
    }

    companion object Launcher {
        fun start2(context: Context) {
            // Passes false and null to ActivityNavigator along with the class.
            ActivityNavigator.startActivity(context, MessageActivity::class.java, false, null)
        }
    }


}

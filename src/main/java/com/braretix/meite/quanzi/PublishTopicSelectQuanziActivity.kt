/*
 * Lets the user pick a circle for topic posts that arrive as JSON in the launch bundle, then
 * publishes them there. setupActionBar decodes the posts into mDataList. initData sets up the list
 * and calls loadCircles, which fills mCircleList with header rows (type 1) and circle rows (type
 * 0) before setupAdapter builds the adapter. Tapping a circle row stores its id in the adapter,
 * and the adapter's listener turns the submit button red. Submitting with a positive id goes to
 * submitTopic, which hands any video path to h.a().a(...) and publishes only from its b()
 * callback. A finished publish shows a dialog that either closes the screen or opens the topic
 * detail.
 */
package com.braretix.meite.quanzi

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.b.a.a.a.a_2
import com.b.a.a.a.b.b_2
import com.b.a.a.a.c_2
import com.facebook.drawee.view.SimpleDraweeView
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.DebugLog
import com.obdeno.common.util.JsonUtil
import com.braretix.meite.AppResources
import com.braretix.meite.BaseActivity
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.TopicDetailActivity
import com.braretix.meite.data.CircleData
import com.braretix.meite.data.TopicPublishData
import com.braretix.meite.event.UrlPosition
import com.braretix.meite.utils.AppConfig as Constant
import com.braretix.meite.utils.DialogHelper
import com.vincent.videocompressor.h
import kotlinx.android.synthetic.main.activity_publish_topic_select_quanzi.*
import org.c.a.f_2
import org.json.JSONObject
import java.io.File

class PublishTopicSelectQuanziActivity : BaseActivity() {

  companion object {
    /**
     * Serializes the list to JSON under "key", which setupActionBar reads back into mDataList.
     */
    fun start(context: Context, datalist: List<TopicPublishData>) {
      val bundle = Bundle()
      bundle.putString("key", JsonUtil.toJson(datalist, TopicPublishData::class.java))
      ActivityNavigator.startActivity(context, PublishTopicSelectQuanziActivity::class.java, false, bundle)
    }
  }

  private lateinit var mAdapter: CircleSelectAdapter
  /**
   * Assigned only in setupActionBar, and read by submitTopic and by the compression callback.
   */
  lateinit var mDataList: List<TopicPublishData>
  /**
   * Created once in initData. loadCircles appends each non-empty group as a header row followed by
   * its circles.
   */
  lateinit var mCircleList: MutableList<CircleData>

  /**
   * Both buttons dismiss the dialog and finish the screen; confirm first opens TopicDetailActivity
   * with the id from onPublished.
   */
  private fun showSuccessDialog(id : String) {
    val dialog = DialogHelper.createPublishSuccessDialog(this)
    dialog.show()
    dialog.getCancelButton().setOnClickListener {
      dialog.dismiss()
      finish()
    }

    dialog.getConfirmButton().setOnClickListener {
      dialog.dismiss()
      TopicDetailActivity.start(this, id)
      finish()
    }
  }

  /**
   * Registers one layout per item type: 0 is a selectable circle row and 1 is a group header.
   */
  class CircleSelectAdapter(list : List<CircleData>) : a_2<CircleData>(list){

    /**
     * Holds -1 until a row is tapped. selectedPosition is the row showing the check mark, kept so
     * that row can be redrawn when the choice moves.
     */
    private var selectedCircleId = -1
    private var selectedPosition = -1
    private var listener: OnCircleSelectedListener? = null

    init {
      addItemType(0, R.layout.list_item_publish_select)
      addItemType(1, R.layout.normal_text)
    }

    /**
     * The cast holds because the adapter is built only from a List<CircleData>.
     */
    override fun convert(helper: c_2, item: b_2) {
      bindItem(helper, item as CircleData)
    }

    protected fun bindItem(helper : c_2 , item : CircleData){
      when(item.itemType){
        0 -> {
          val rightArrow = helper.b<ImageView>(R.id.right_arrow)
          // Only the row matching the selected id shows the arrow, so rebinding any other row
          // hides a stale check mark.
          if(item.circleId == selectedCircleId){
            rightArrow?.visibility = View.VISIBLE
            rightArrow?.setImageResource(R.mipmap.xuanze3x)
          }else{
            rightArrow?.visibility = View.GONE
          }
          helper.a(R.id.list_item_circle_name, item.circleName)
          helper.a(R.id.list_item_circle_info, item.description)
          helper.b<SimpleDraweeView>(R.id.list_item_circle_img).setImageURI(item.headUrl)
          val rootLayout: RelativeLayout? = helper.b(R.id.root_layout)
          rootLayout?.let {
            it.setOnClickListener {
              // Taps on the circle already chosen do nothing. Example: row 3 is selected and row 5
              // is tapped. The id is updated first, row 3 is redrawn without its arrow,
              // selectedPosition becomes 5, row 5 is redrawn with the arrow, and then the listener
              // fires.
              if(selectedCircleId != item.circleId){
                selectedCircleId = item.circleId
                if(selectedPosition != -1){
                  notifyItemChanged(selectedPosition)
                }
                selectedPosition = helper.adapterPosition
                notifyItemChanged(selectedPosition)
                listener?.onCircleSelected()
              }
            }
          }
        }
        // Header rows only show the group title and have no click handler.
        1 -> {
          helper.a(R.id.tv, item.circleName)
        }
      }
    }

    /**
     * Returns -1 until a row is tapped; callers treat only values above 0 as a choice.
     */
    fun getSelectCircleId() : Int{
      return selectedCircleId
    }

    fun setOnCircleSelectedListener(listener: OnCircleSelectedListener){
      this.listener = listener
    }

  }

  interface OnCircleSelectedListener {
    fun onCircleSelected()
  }

  /**
   * If several posts are videos, the last one's src wins. An empty path skips straight to
   * publishTopic.
   */
  private fun submitTopic(circleId : Int) {
    var videoPath = ""
    for (data in mDataList) {
      if (data.type == TopicPublishData.TYPE_VIDEO) {
        videoPath = data.src
      }
    }

    if (!TextUtils.isEmpty(videoPath)) {
      // 说明包含视频帖子 先压缩上传
      val file = File(videoPath)
      // When the file is missing, the message goes to f_2.a and the screen finishes without
      // publishing.
      if (!file.exists()) {
        f_2.a(this, "选择上传的视频开小差去了，另外选个吧~")
        finish()
      } else {
        val dialog = DialogHelper.createProgressDialog(this)
        dialog.show()
        dialog.getCancelView().setOnClickListener(CompressCancelListener(dialog))
        // Callbacks: a() sets the dialog text, a(Float) moves the progress bar, b() publishes, and
        // c() shows a failure text while leaving the dialog open.
        h.a().a(videoPath, Constant.videoCachePath, object : h.a_2 {
          override fun a() {
            (dialog.findViewById(AppResources.Id.contentTv) as TextView).text = "视频处理中..."
            DebugLog.log("hhh---" + ",onStart")
          }

          override fun a(f: Float) {
            // toInt truncates, so 42.9 shows as 42.
            dialog.getProgressBar().progress = f.toInt()
            DebugLog.log("hhh---" + ",onProgress = $f")
          }

          override fun b() {
            dialog.dismiss()
            for (data in mDataList) {
              if (data.type == TopicPublishData.TYPE_VIDEO) {
                // Every video post is pointed at the one cache path before publishing, so the
                // upload reads that file instead of the picked one.
                data.src = Constant.videoCachePath
              }
            }
            //  使用本地compress
            publishTopic(circleId)

            DebugLog.log("hhh---" + ",onSuccess")
          }

          override fun c() {
            (dialog.findViewById(AppResources.Id.contentTv) as TextView).text = "视频处理失败，请重试..."
            DebugLog.log("hhh---" + ",onFail")
          }
        })
      }
    } else {
      publishTopic(circleId)
    }
  }

  /**
   * The circle id is sent as a string. onItemSuccess packs each item's position and url into a
   * UrlPosition and passes it to c.a.a.c_2.a().e.
   */
  private fun publishTopic(circleId: Int) {
    CirclePublisher.INSTANCE.publish(this, circleId.toString(), mDataList, object : CirclePublisher.PublishListener {
      override fun onItemProgress(position: Int, progress: Long) {}

      override fun onItemSuccess(position: Int, url: String) {
        val urlPosition = UrlPosition()
        urlPosition.position = position
        urlPosition.url = url
        c.a.a.c_2.a().e(urlPosition)
      }

      override fun onPublished(circleId: String) {
        // The string received here is what the confirm button later passes to TopicDetailActivity.
        CirclePublisher.INSTANCE.cancel()
        showSuccessDialog(circleId)
      }

      override fun onFailure(silent: Boolean) {
        // Silent failures show nothing; the others post the error toast through runOnUiThread.
        if (!silent) {
          // Failed
          runOnUiThread(PublishErrorRunnable)
        }
      }
    })
  }

  private fun loadCircles() {
    loading_frame.showLoading()
    val params = MeiteApp.getInstance().getBaseParams("get", "Circle/Circle/getTopicCircle")
    createRequestTask(MeiteApp.getInstance().getUrl(params), params, object : BaseActivity.ResultCallback {
      override fun onSuccess(result: JSONObject, code: Int) {
        loading_frame.showContent()

        // Any code other than 200 shows the response's ErrorMsg and leaves the list untouched.
        if (code == 200) {
          var array = result.optJSONArray("MyCircle")
          // A group is added only when its array exists and is non-empty. Example: MyCircle is
          // empty, RecommendCircle has 2 items and DefaultCircle has 1, giving 5 rows: a header, 2
          // circles, a header, 1 circle.
          if (array != null && array.length() > 0) {
            val titleBean = CircleData()
            titleBean.itemType = 1
            titleBean.circleName = "我关注的"
            mCircleList.add(titleBean)
            mCircleList.addAll(JsonUtil.jsonArrayStringToList(array.toString(), CircleData::class.java))
          }
          array = result.optJSONArray("RecommendCircle")
          if (array != null && array.length() > 0) {
            val titleBean = CircleData()
            titleBean.itemType = 1
            titleBean.circleName = "推荐圈子"
            mCircleList.add(titleBean)
            mCircleList.addAll(JsonUtil.jsonArrayStringToList(array.toString(), CircleData::class.java))
          }
          array = result.optJSONArray("DefaultCircle")
          if (array != null && array.length() > 0) {
            val titleBean = CircleData()
            titleBean.itemType = 1
            titleBean.circleName = "随便聊聊"
            mCircleList.add(titleBean)
            mCircleList.addAll(JsonUtil.jsonArrayStringToList(array.toString(), CircleData::class.java))
          }
          // The adapter is built only after a 200 response, so before that mAdapter stays
          // uninitialized.
          setupAdapter()
        } else {
          loading_frame.showError(result.optString("ErrorMsg"), code)
        }
      }

      override fun onError(response: JSONObject, code: Int) {
        loading_frame.showError(response.optString("ErrorMsg"), code)
      }
    })
  }

  private fun setupAdapter() {
    mAdapter = CircleSelectAdapter(mCircleList)
    recyclerView.adapter = mAdapter
    // Selection changes reach the submit button only through this listener.
    mAdapter.setOnCircleSelectedListener(object : OnCircleSelectedListener{
      override fun onCircleSelected() {
        updateSubmitButton()
      }
    })
  }

  private fun updateSubmitButton() {
    // No branch resets the background; a selection can move to another circle but is never
    // cleared.
    if (this.mAdapter.getSelectCircleId() > 0) {
      this.findViewById<TextView>(AppResources.Id.submitTv).setBackgroundResource(R.drawable.red_corners_circle_bg)
    }
  }

  override fun initData() {
    super.initData()
    setToolbarTitle("选择圈子")
    recyclerView.layoutManager = LinearLayoutManager(this)
    // Zero durations and no change animations make the notifyItemChanged calls on selection redraw
    // rows instantly.
    recyclerView.itemAnimator.addDuration = 0
    recyclerView.itemAnimator.changeDuration = 0
    recyclerView.itemAnimator.moveDuration = 0
    recyclerView.itemAnimator.removeDuration = 0
    (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

    // The list must exist before loadCircles, because its success path appends to it.
    mCircleList = ArrayList()
    // Retrying after an error runs the same request again.
    loading_frame.failedView.setOnClickListener {
      loadCircles()
    }
    loadCircles()

    submitTv.setOnClickListener {
      // Both checks are needed: mAdapter exists only after a successful load, and an id of 0 or
      // below counts as no choice.
      if (::mAdapter.isInitialized && mAdapter.getSelectCircleId() > 0) {
        submitTopic(mAdapter.getSelectCircleId())
      }
    }
  }

  override fun setupActionBar() {
    super.setupActionBar()
    // Launch through start so the extras carry "key"; without extras mDataList is never assigned.
    intent.extras?.let {
      mDataList = JsonUtil.jsonArrayStringToList(it.getString("key"), TopicPublishData::class.java)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Passes this and "pop_choose_circle" to com.l.b.b_2.a before the layout is set.
    com.l.b.b_2.a(this, "pop_choose_circle")
    setContentView(R.layout.activity_publish_topic_select_quanzi)
  }

  override fun onDestroy() {
    super.onDestroy()
    // The publisher is cancelled here as well as after onPublished, so leaving the screen
    // mid-publish also cancels it.
    CirclePublisher.INSTANCE.cancel()
  }

}

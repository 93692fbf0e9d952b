/*
 * Builds a topic from the rich text editor's items plus an optional video, and hands the list to
 * CirclePublisher or the circle selection screen. Toolbar buttons set editMode and then call
 * updateToolbarState, which decides which button is highlighted and whether the video panel shows.
 * The post button checks that the chosen video file still exists and asks before using mobile
 * data. It then goes through compressSelectedVideo or straight to publishTopic, which validates
 * text length and appends cover and video items. The draft is saved on back press and cleared on
 * success or a TopicHolder event; topicSaved keeps it from being saved again afterwards.
 */
package com.braretix.meite.quanzi

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.obdeno.common.prefs.Logger
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.DebugLog
import com.obdeno.common.util.DialogUtil
import com.obdeno.common.util.JsonUtil
import com.obdeno.common.util.KeyboardUtil
import com.obdeno.common.util.NetworkUtil
import com.braretix.meite.ImagePickerActivity
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.data.TopicPublishData
import com.braretix.meite.event.TopicHolder
import com.braretix.meite.event.UrlPosition
import com.braretix.meite.layout.PublishVideoItemLayout
import com.braretix.meite.utils.AppConfig as Constant
import com.braretix.meite.utils.DialogHelper
import com.braretix.meite.utils.ToastUtils
import com.braretix.meite.widget.RichTextEditor
import com.vincent.videocompressor.h
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_publish_topic.*
import org.jetbrains.anko.toast
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

/**
 * Screen for writing a topic from rich text, images and at most one video. The draft lives in
 * MeiteApp.dataManager. Without a circle id, the finished item list goes to the circle selection screen
 * instead of being published here.
 */
class PublishTopicActivity : ImagePickerActivity() {

    /**
     * Set only in setupActionBar from the "key" extra written by launch; an empty value routes
     * publishTopic to the circle selection screen.
     */
    private lateinit var mCircleId: String
    /**
     * Becomes true in clearDraft so that a later saveDraft, for example from onBackPressed after
     * finishing, does not write the published content back as a draft.
     */
    private var topicSaved = false

    companion object {
        val tag = "PublishTopicActivity"
        private val thumbSize = 144

        /**
         * Caps the images in the editor; pickImages uses it to limit how many more images the
         * picker may return.
         */
        private var maxImageCount = 12
        /**
         * Inclusive bounds on the summed length of all text items, checked by validateTextLength.
         */
        private var minTextCount = 5
        private var maxTextCount = 2000

        /**
         * Passes the circle id under "key", the same key setupActionBar reads; the boolean passed
         * to ActivityNavigator.open is used as it stands.
         */
        fun launch(context: Context, circleId: String) {
            val bundle = Bundle()
            bundle.putString("key", circleId)
            ActivityNavigator.open(context, PublishTopicActivity::class.java, false, bundle)
        }
    }

    /**
     * Picked images go into the editor without a cropping step.
     */
    override fun isCropRequired(): Boolean {
        return false
    }

    override fun setupActionBar() {
        super.setupActionBar()
        // mCircleId is assigned only when extras exist, so a start without extras leaves the
        // lateinit field unset.
        val bundle = intent.extras
        if (bundle != null) {
            mCircleId = bundle.getString("key")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_topic)
    }


    override fun initData() {
        super.initData()
        setToolbarTitle("发布话题")
        setRightTitle("发帖")

        h.a().a(Constant.videoCachePath)
        // Post flow: a video whose file has vanished is cleared from both the panel and the stored
        // draft, and nothing is sent. Otherwise, on Wi-Fi it proceeds at once. Off Wi-Fi the same
        // branch runs only after the right button of the confirm dialog is pressed. Without a
        // video it goes directly to publishTopic.
        rightTitle.setOnClickListener {
            if (rl_video_select.hasVideo()) {
                if (!File(rl_video_select.getVideoPath()).exists()) {
                    toast("选择上传的视频开小差去了，另外选个吧~")
                    rl_video_select.setData("")
                    MeiteApp.dataManager.setTopicSaveVideoInfo("")
                    return@setOnClickListener
                }

                if (NetworkUtil.isWifi(baseContext)) {
                    // An empty circle id skips compression and goes to publishTopic, which then
                    // opens the circle selection screen instead of uploading.
                    if (TextUtils.isEmpty(mCircleId)) {
                        publishTopic()
                    } else {
                        compressSelectedVideo()
                    }
                } else {
                    val dialog = DialogUtil.createDialog(this@PublishTopicActivity,
                            "", "当前非wifi环境，上传视频将消耗你的流量", "取消", "发送")
                    dialog.setLeftClickListener(View.OnClickListener { dialog.dismiss() })
                    dialog.setRightClickListener(View.OnClickListener {
                        if (TextUtils.isEmpty(mCircleId)) {
                            publishTopic()
                        } else {
                            compressSelectedVideo()
                        }
                        dialog.dismiss()
                    })
                    dialog.show()
                }
            } else {
                publishTopic()
            }
        }
        // Each toolbar button sets editMode before calling updateToolbarState, because the refresh
        // reads the mode to decide highlighting and video panel visibility.
        insertText.setOnClickListener {
            setEditMode(requestStorageThenPick())
            updateToolbarState()
            KeyboardUtil.showKeyboard(this)
        }
        // The keyboard is hidden before the image picker opens; pickImages may refuse if the image
        // limit is already reached.
        insertImg.setOnClickListener {
            KeyboardUtil.hideKeyboard(this)
            setEditMode(requestCameraThenCapture())
            updateToolbarState()
            pickImages()
        }
        insertVideo.setOnClickListener {
            KeyboardUtil.hideKeyboard(this)
            setEditMode(getModeVideo())
            // The mode is set at once, but the toolbar refresh that shows the video panel runs 300
            // ms later on the panel's queue.
            rl_video_select.postDelayed(object : Runnable {
                override fun run() {
                    updateToolbarState()
                }
            }, 300)
            pickVideoIfAbsent()
        }
        // The editor reports its current image count on insert and delete so the picture badge
        // matches it; focusing the editor switches back to text mode.
        content.setRichListener(object : RichTextEditor.RichListener {
            override fun addImg(imgCount: Int) {
                setPicBadgeCount(imgCount)
            }

            override fun deleteImg(imgCount: Int) {
                setPicBadgeCount(imgCount)
            }

            override fun onFocus() {
                setEditMode(requestStorageThenPick())
                updateToolbarState()
            }
        })
        rl_video_select.setOnSelectVideoClickListener(object : PublishVideoItemLayout.OnSelectVideoListener {
            override fun onSelectVideo() {
                pickVideoIfAbsent()
            }

            // Removing the video refreshes the toolbar so the video badge disappears.
            override fun onDeleteVideo() {
                updateToolbarState()
                h.a().a(Constant.videoCachePath)
            }
        })
        //恢复草稿
        content.post(object : Runnable {
            // Posted to the editor view so the draft is loaded after initData has finished, rather
            // than inline during setup.
            override fun run() {
                restoreDraft()
            }
        })

        // A stored video path is restored only if its file still exists; otherwise both the panel
        // and the stored path are cleared.
        if (!File(MeiteApp.dataManager.topicSaveVideoInfo).exists()) {
            rl_video_select.setData("")
            MeiteApp.dataManager.setTopicSaveVideoInfo("")
        } else {
            rl_video_select.setData(MeiteApp.dataManager.topicSaveVideoInfo)
        }

        CirclePublisher.INSTANCE.ensureToken()
        updateToolbarState()
    }

    /**
     * Clears both stored draft parts and blocks any later saveDraft for this screen.
     */
    private fun clearDraft() {
        MeiteApp.dataManager.setTopicSaveInfo("")
        MeiteApp.dataManager.setTopicSaveVideoInfo("")
        topicSaved = true
    }

    /**
     * Stores the editor's serialized content and the video path when at least one is non-empty.
     * Nothing is written once clearDraft has run.
     */
    private fun saveDraft() {
        if (topicSaved)
            return
        val content = content.saveRichContent()
        val videoPath = rl_video_select.getVideoPath()
        if (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(videoPath)) {
            MeiteApp.dataManager.setTopicSaveInfo(content)
            MeiteApp.dataManager.setTopicSaveVideoInfo(videoPath)
            Logger.log("saveTopic content = $content")
            Logger.log("saveTopic video = $videoPath")
            ToastUtils.showToast("已保存")
        }
    }

    /**
     * Reverses saveDraft: parses the stored JSON into TopicPublishData items and replaces the
     * editor layout only when at least one item is found.
     */
    private fun restoreDraft() {
        val content = MeiteApp.dataManager.topicSaveInfo
        if (!TextUtils.isEmpty(content)) {
            val topicData = JsonUtil.parseList(content, TopicPublishData::class.java)
            if (topicData.size > 0) {
                this.content.clearAllLayout()
                this.content.loadRichSyn(topicData as ArrayList<TopicPublishData>)
            }
        }
    }

    /**
     * Mode constants used by editMode, updateToolbarState and onResume; the three getters below
     * return them under the names they have.
     */
    private val MODE_TEXT = 1
    private val MODE_IMAGE = 2
    private val MODE_VIDEO = 3

    private var editMode = MODE_TEXT

    fun setEditMode(editMode: Int) {
        this.editMode = editMode
    }

    fun requestStorageThenPick(): Int {
        return MODE_TEXT
    }

    fun requestCameraThenCapture(): Int {
        return MODE_IMAGE
    }

    fun getModeVideo(): Int {
        return MODE_VIDEO
    }

    /**
     * Always clears all three highlights first, so exactly one button ends up selected. Mode 1 or
     * 2 hides the video panel; any other value shows it. The video badge depends on whether a
     * video is set, not on the mode.
     */
    private fun updateToolbarState() {
        insertText.setSelected(false)
        insertImg.setSelected(false)
        insertVideo.setSelected(false)
        if (editMode == MODE_TEXT) {
            insertText.setSelected(true)
            rl_video_select.visibility = View.GONE
        } else if (editMode == MODE_IMAGE) {
            insertImg.setSelected(true)
            rl_video_select.visibility = View.GONE
        } else {
            insertVideo.setSelected(true)
            rl_video_select.visibility = View.VISIBLE
        }

        if (rl_video_select.hasVideo()) {
            videoNum.setBadgeCount(1)
            videoNum.visibility = View.VISIBLE
        } else {
            videoNum.visibility = View.GONE
        }
    }

    /**
     * Limits the picker to the remaining slots: with 9 images in the editor and a limit of 12, the
     * picker may return 3 more. At 12 or more it shows a toast and opens nothing.
     */
    private fun pickImages() {
        if (content.imgCount >= maxImageCount) {
            ToastUtils.showToast("最多可选取" + maxImageCount + "张图片")
            return
        } else {
            setMaxSelectCount(maxImageCount - content.imgCount)
            initViews()
        }
    }

    /**
     * Only one video is allowed, so the picker opens only while the panel has none.
     */
    private fun pickVideoIfAbsent() {
        if (!rl_video_select.hasVideo()) {
            openMultiImagePicker()
        }
    }

    /**
     * Picker callback: images are inserted into the editor at its current position, while a video
     * replaces the panel's data and refreshes the toolbar badge.
     */
    public override fun onImageChosen(imgPath: String, isVideo: Boolean) {
        if (!isVideo) {
            Logger.log(PublishTopicActivity.tag + "-- getImgPath = " + imgPath)
            content.insertImage(imgPath)
        } else {
            Logger.log(PublishTopicActivity.tag + "-- getVideoPath = " + imgPath)
            rl_video_select.setData(imgPath)
            updateToolbarState()
        }
    }

    /**
     * Unregisters from EventBus, balancing onStart, and cancels any upload in progress before the
     * activity is torn down.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        CirclePublisher.INSTANCE.cancel()
        super.onDestroy()
    }

    /**
     * EventBus delivers to public onEvent methods by event type; this one replaces the image at
     * the given editor position with its uploaded URL.
     */
    public fun onEvent(event: UrlPosition) {
        content.resetImgUrl(event.getPosition(), event.getUrl())
    }

    /**
     * A TopicHolder event counts as a finished publish: the draft is cleared and the screen
     * closes.
     */
    public fun onEvent(event: TopicHolder) {
        clearDraft()
        finish()
    }

    /**
     * When returning to the screen in image or video mode, the keyboard is kept hidden.
     */
    override fun onResume() {
        super.onResume()
        if (editMode != MODE_TEXT) {
            KeyboardUtil.hideKeyboard(this)
        }
    }

    /**
     * The isRegistered check avoids registering twice when onStart runs again after a stop.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * A count of zero or less hides the picture badge instead of showing zero.
     */
    private fun setPicBadgeCount(count: Int) {
        if (count <= 0) {
            picNum.visibility = View.GONE
        } else {
            picNum.visibility = View.VISIBLE
            picNum.setBadgeCount(count)
        }
    }

    /**
     * 抽取视频缩略图
     */
    fun extractCoverPath(): String {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        mediaMetadataRetriever.setDataSource(rl_video_select.getVideoPath())
        // Always writes to the same cover path, deleting any earlier cover first so a failed
        // extraction cannot leave a stale image there.
        val f = File(Constant.videoCoverCachePath)

        if (f.exists()) {
            f.delete()
        }
        // A null frame is turned into an IOException, so both a missing frame and a write error
        // return an empty path; the retriever is released in every case.
        try {
            FileOutputStream(f).use { fOut ->
                val frame = mediaMetadataRetriever.frameAtTime ?: throw IOException()
                frame.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                fOut.flush()
            }
        } catch (e: IOException) {
            return ""
        } finally {
            mediaMetadataRetriever.release()
        }
        return f.absolutePath
    }

    /**
     * 获取视频时长
     */
    fun getVideoDuration(): String {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        mediaMetadataRetriever.setDataSource(rl_video_select.getVideoPath())
        val duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        mediaMetadataRetriever.release()
        // Metadata duration is in milliseconds and is cut down to whole seconds: "12500" becomes
        // "12". A missing or non-numeric value gives "0".
        return ((duration?.toIntOrNull() ?: 0) / 1000).toString()
    }

    /**
     * Without a video this falls through to a plain publishTopic. With one, the progress dialog's
     * cancel button dismisses the dialog and passes true to the same object that receives the
     * compression request.
     */
    private fun compressSelectedVideo() {
        if (rl_video_select.hasVideo()) {
            val dialog = DialogHelper.createProgressDialog(this)
            dialog.show()
            dialog.getCancelButton().setOnClickListener {
                dialog.dismiss()
                h.a().a(true)
            }

            val desPath = Constant.videoCachePath
            // Output always goes to Constant.videoCachePath, which publishTopic(true) then uses as
            // the video source.
            h.a().a(rl_video_select.getVideoPath(), desPath, object : h.a {
                override fun a() {

                    (dialog.findViewById(R.id.contentTv) as TextView).text = "视频处理中..."
                    DebugLog.debug("hhh---,onStart")
                }

                // The float progress is truncated to an int for the progress bar.
                override fun a(progress: Float) {
                    dialog.getProgressBar().progress = progress.toInt()
                    DebugLog.debug("hhh---,onProgress = $progress")
                }

                // On success the dialog closes and publishing continues with isCompress set, so
                // the compressed file is uploaded.
                override fun b() {
                    dialog.dismiss()
                    DebugLog.debug("hhh---,onSuccess")
                    publishTopic(true)
                }

                // On failure the dialog stays open with an error text; nothing is published.
                override fun c() {
                    (dialog.findViewById(R.id.contentTv) as TextView).text = "视频处理失败，请重试..."
                    DebugLog.debug("hhh---,onFail")
                }
            })
        } else {
            publishTopic()
        }
    }

    /**
     * 发布话题
     */
    private fun publishTopic(isCompress: Boolean = false) {
        // Text validation runs before any video items are added; invalid text stops the whole
        // publish, including cover extraction.
        val dataList = content.buildEditData()
        if (!validateTextLength(dataList)) {
            return
        }
        //创建封面图
        if (rl_video_select.hasVideo()) {
            // The cover item is appended before the video item, so the list ends cover, then
            // video. Its src may be empty if no frame could be extracted.
            val coverCache = TopicPublishData()
            coverCache.type = TopicPublishData.TYPE_VIDEO_COVER
            coverCache.src = extractCoverPath()
            dataList.add(coverCache)
        }
        //创建视频
        if (rl_video_select.hasVideo()) {
            val video = TopicPublishData()
            video.type = TopicPublishData.TYPE_VIDEO
            // isCompress is true only when called from the compression success callback; otherwise
            // the original file is sent.
            video.src = if (isCompress) Constant.videoCachePath else rl_video_select.getVideoPath()
            val ext = TopicPublishData.Extra()
            ext.duration = getVideoDuration()
            video.extra = ext
            dataList.add(video)
        }

        // Without a circle id the full list, cover and video included, goes to the selection
        // screen, and nothing is uploaded here.
        if (TextUtils.isEmpty(mCircleId)) {
            PublishTopicSelectQuanziActivity.start(this, dataList)
            return
        }
        CirclePublisher.INSTANCE.publish(this, mCircleId, dataList, object : CirclePublisher.PublishListener {
            override fun onItemProgress(position: Int, progress: Long) {

            }

            // Each uploaded item's URL is written back into the editor at its position.
            override fun onItemSuccess(position: Int, url: String) {
                Logger.log("onSuccessOneImg position = " + position)
                Logger.log("onSuccessOneImg url = " + url)
                content.resetImgUrl(position, url)
            }

            // The draft is cleared first; the toast and finish are posted to the UI thread through
            // runOnUiThread.
            override fun onPublished(circleId: String) {
                Logger.log("onSuccessTopic ")
                clearDraft()
                runOnUiThread(object : Runnable {
                    override fun run() {
                        com.l.b.b.a(this@PublishTopicActivity, "publish_topic_success")
                        ToastUtils.showToast("发帖成功")
                        finish()
                    }
                })
            }

            // A cancelled upload fails silently; only other failures show the error toast.
            override fun onFailure(cancel: Boolean) {
                if (cancel == false) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            ToastUtils.showResToast(R.string.publish_error)
                        }
                    })
                }
            }
        })
    }

    /**
     * Only TYPE_TEXT items count, summed by src length: items of 3 and 4 characters give 7, which
     * passes. A total of 4, or 2001, fails with a toast.
     */
    private fun validateTextLength(data: List<TopicPublishData>): Boolean {
        var length = 0
        for (d in data) {
            if (d.type == TopicPublishData.TYPE_TEXT) {
                length = length + d.src.length
            }
        }
        if (length < minTextCount) {
            ToastUtils.showToast("输入文字数量至少" + minTextCount + "个字符")
            return false
        } else if (length > maxTextCount) {
            ToastUtils.showToast("输入文字总数量至多" + maxTextCount + "个字符")
            return false
        }
        return true
    }

    /**
     * The draft is saved after the default back handling; it is skipped when topicSaved is already
     * set.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        saveDraft()
    }
}

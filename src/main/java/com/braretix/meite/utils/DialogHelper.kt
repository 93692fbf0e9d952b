/*
 * Builds the app's popup dialogs on top of DialogUtils.PopupDialog: an image card, two share
 * cards, an advert, progress and result prompts, bottom-sheet pickers for gender, weight, height
 * and unit, and action menus for images and comments. Each factory inflates a layout, looks up its
 * views, fills them from its arguments or from UserPrefs and wires click handlers. Every factory
 * but createAdvertDialog returns the dialog unshown, so the caller must call show(). The pickers
 * register their WheelView and buttons on the dialog and read no selection here. The comment menu
 * can open the feedback menu, which reports through ReportPresenter, and ShareDialogListener
 * carries cancel and confirm out of the share cards.
 */
package com.braretix.meite.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.obdeno.common.prefs.Logger
import com.obdeno.common.util.DateUtils
import com.obdeno.common.util.DebugLog
import com.obdeno.common.util.DialogUtil as DialogUtils
import com.obdeno.common.util.ScreenUtil
import com.obdeno.common.util.SystemInfo
import com.braretix.meite.BaseActivity
import com.braretix.meite.CommentInputActivity
import com.braretix.meite.R
import com.braretix.meite.WebSchemeRedirect
import com.braretix.meite.ble.BleScaleManager
import com.braretix.meite.data.ShareData
import com.braretix.meite.data.TopicDetailData
import com.braretix.meite.firmware.CommentPoster
import com.braretix.meite.firmware.ReportPresenter
import com.braretix.meite.listener.ImageActionListener
import com.braretix.meite.utils.share.ShareChannel
import com.braretix.meite.utils.share.ShareUtil
import com.braretix.meite.widget.WheelView
import java.util.ArrayList
import java.util.Date

class DialogHelper {

    /**
     * Naming the companion INSTANCE lets Java callers reach these factories as
     * DialogHelper.INSTANCE.createX(...), while Kotlin callers use DialogHelper.createX(...).
     */
    companion object INSTANCE {
        /**
         * Can be dismissed by the cancel view, the back key or a touch outside. A long press on
         * the loaded image goes to the caller's listener, which is the only action this dialog
         * exposes beyond closing.
         */
        fun createWalletDialog(context: Context, imagePath: String, listener:View.OnLongClickListener):DialogUtils.PopupDialog {
            return DialogUtils.PopupDialog(context, R.style.DialogCommonStyle).apply {
                setContentView(R.layout.dialog_wallet)
                setCanceledOnTouchOutside(true)
                setCancelable(true)
                findViewById(R.id.cancel).setOnClickListener { cancel() }
                val bgImg=findViewById(R.id.bgImg) as SimpleDraweeView
                bgImg.setImageURI(imagePath)
                bgImg.setOnLongClickListener(listener)
            }
        }

        /**
         * Fills the share card from ShareData: today's date in brackets, three images and three
         * texts. Outside touches are ignored, so the dialog closes only through the cancel view,
         * which also calls listener.onCancel(). Tapping the tips text does not dismiss; it only
         * hands the content layout to listener.onConfirm.
         */
        fun createShareDialog(context: Context, shareData: ShareData, listener: ShareDialogListener):DialogUtils.PopupDialog{
            return DialogUtils.PopupDialog(context,R.style.DialogCommonStyle, Gravity.CENTER,true).apply {
                setContentView(R.layout.dialog_share)
                setCanceledOnTouchOutside(false)

                findViewById(R.id.cancel).setOnClickListener {
                    cancel()
                    listener.onCancel()
                }

                val timeTv=findViewById(R.id.timeTv) as TextView
                // Uses the date at build time, not at show time, so a dialog built before midnight
                // and shown after it keeps the earlier date.
                timeTv.text="【"+DateUtils.formatDate(Date(),"yyyy年M月dd日")+"】"
                val bgImg=findViewById(R.id.bgImg) as SimpleDraweeView
                bgImg.setImageURI(shareData.bgUrl)
                val avatarImg=findViewById(R.id.avatorImg) as SimpleDraweeView
                avatarImg.setImageURI(shareData.headUrl)
                val codeImg=findViewById(R.id.codeImg) as SimpleDraweeView
                codeImg.setImageURI(shareData.actUrl)

                val countTv=findViewById(R.id.countTv) as TextView
                countTv.text=shareData.text1
                val bottomTv=findViewById(R.id.bottomTv) as TextView
                bottomTv.text=shareData.text2

                // Width is 320dp in pixels. On a density of 2.0 that is 640px, and 640 / 0.69
                // gives about 927.5, truncated to a 927px height cap.
                val screenWidth = SystemInfo.dp2px(context, 320.0f)
                val defaultScale = (screenWidth / 0.69)
                val  contentRelaLayout = findViewById(R.id.contentLayout) as RelativeLayout

                // Built before the post so the runnable only has to assign it; it is applied only
                // when the measured height is over the cap, so shorter content keeps its own size.
                var layoutParams=LinearLayout.LayoutParams(screenWidth, defaultScale.toInt())

                // limit the content to a 0.69 width/height ratio once it has been measured taller
                contentRelaLayout.post {
                    // Runs after layout, when measuredHeight is known. Comparing right after
                    // setContentView would see 0 and never apply the cap.
                    if(contentRelaLayout.measuredHeight>defaultScale)contentRelaLayout.layoutParams=layoutParams
                }

                val shareTv=findViewById(R.id.shareTv) as TextView
                shareTv.text=shareData.tips

                // The view passed is the same layout whose height may be capped above.
                shareTv.setOnClickListener { listener.onConfirm(contentRelaLayout) }

                val wallectTv=findViewById(R.id.wallectNoticeTv) as TextView
                // The notice shows only for a logged-in user whose type is 1; a logged-out user
                // never sees it, whatever the type.
                if(UserPrefs.isLoggedIn()&&UserPrefs.getUserType()==1){
                    wallectTv.visibility=View.VISIBLE
                }else{
                    wallectTv.visibility=View.GONE
                }
            }
        }

        /**
         * Same card as createShareDialog, but with the rank layout and without the logged-in
         * notice. The height cap is posted before the texts are filled; the runnable still runs
         * after layout, so the order does not change the measurement.
         */
        fun createRankShareDialog(context: Context, shareData: ShareData, listener: ShareDialogListener):DialogUtils.PopupDialog{
            return DialogUtils.PopupDialog(context, R.style.DialogCommonStyle,Gravity.CENTER,true).apply {
                setContentView(R.layout.dialog_rank_share)
                setCanceledOnTouchOutside(false)
                findViewById(R.id.cancel).setOnClickListener {
                    cancel()
                    listener.onCancel()
                }

                val screenWidth = SystemInfo.dp2px(context, 320.0f)
                val defaultScale = (screenWidth / 0.69)
                val  contentRelaLayout = findViewById(R.id.contentLayout) as RelativeLayout
                var layoutParams=LinearLayout.LayoutParams(screenWidth, defaultScale.toInt())

                // limit the content to a 0.69 width/height ratio once it has been measured taller
                contentRelaLayout.post {
                    if(contentRelaLayout.measuredHeight>defaultScale)contentRelaLayout.layoutParams=layoutParams
                }
                val timeTv=findViewById(R.id.timeTv) as TextView
                timeTv.text="【${DateUtils.formatDate(Date(),"yyyy年M月dd日")}】"
                val bgImg=findViewById(R.id.bgImg) as SimpleDraweeView
                bgImg.setImageURI(shareData.bgUrl)
                val avatarImg=findViewById(R.id.avatorImg) as SimpleDraweeView
                avatarImg.setImageURI(shareData.headUrl)
                val codeImg=findViewById(R.id.codeImg) as SimpleDraweeView
                codeImg.setImageURI(shareData.actUrl)

                val countTv=findViewById(R.id.countTv) as TextView
                countTv.text=shareData.text1
                val bottomTv=findViewById(R.id.bottomTv) as TextView
                bottomTv.text=shareData.text2

                val shareTv=findViewById(R.id.shareTv) as TextView
                shareTv.text=shareData.tips

                shareTv.setOnClickListener { listener.onConfirm(contentRelaLayout) }
            }
        }

        /**
         * Builds and shows the advert at once and returns nothing, so the caller cannot dismiss it
         * later. The context must be an Activity, because the image click casts it before
         * redirecting to the scheme URI.
         */
        fun createAdvertDialog(context: Context, imageUrl: String, scheme:String) {
            Logger.d("createAdvertDialog")
            val dialog = DialogUtils.PopupDialog(context, R.style.DialogCommonStyle, Gravity.CENTER, true)
            dialog.setContentView(R.layout.dialog_advert)
            dialog.setCanceledOnTouchOutside(false)
            dialog.findViewById(R.id.cancel).setOnClickListener { dialog.dismiss() }
            val dialogImg = dialog.findViewById(R.id.dialog_img) as SimpleDraweeView
            dialogImg.setImageURI(imageUrl)
            dialogImg.setOnClickListener {
                // Dismisses before redirecting, so the dialog is already closing when the scheme
                // handler starts a new screen.
                dialog.dismiss()
                WebSchemeRedirect.handleWebClick(context as Activity, Uri.parse(scheme), null, true, false)
            }
            // Exceptions from show() are caught and printed, so a failed show leaves the caller
            // running with no dialog on screen.
            if (!dialog.isShowing) {
                try {
                    dialog.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Cannot be cancelled by the back key or an outside touch, so the caller must dismiss it.
         * The text, bar and cancel view are registered on the dialog for the caller to update. The
         * progress reset to 0 is the only step that createLoadingDialog lacks.
         */
        fun createProgressDialog(context: Context): DialogUtils.PopupDialog{
            return DialogUtils.PopupDialog(context, R.style.CustomConfirmDialog,Gravity.CENTER,true,true).apply {
                setContentView(R.layout.publish_topic_progress)
                setCancelable(false)
                val contentTV = findViewById(R.id.contentTv) as TextView
                setContentTextView(contentTV)

                val progressBar = findViewById(R.id.progressBar) as ProgressBar
                setProgressBar(progressBar)
                progressBar.progress=0
                val cancelTV = findViewById(R.id.cancelTv) as TextView
                setCancelTextView(cancelTV)
            }
        }

        /**
         * Centres the window through its existing attributes object and blocks back-key cancel.
         * The confirm and cancel buttons are registered on the dialog, and no listener is set on
         * them here.
         */
        fun createPublishSuccessDialog(context: Context):DialogUtils.PopupDialog{
            return DialogUtils.PopupDialog(context, R.style.CustomConfirmDialog).apply {
                setContentView(R.layout.dialog_publish_topic_success)
                val params = window!!.attributes
                params.gravity = Gravity.CENTER
                setCancelable(false)
                setConfirmButton(findViewById(R.id.btnConfirm) as Button)
                setCancelButton(findViewById(R.id.btnCancelConfirm) as Button)
            }
        }

        /**
         * Same layout and setup as createProgressDialog, but the bar keeps the value it gets from
         * the layout instead of being reset to 0.
         */
        fun createLoadingDialog(context: Context): DialogUtils.PopupDialog{
            return DialogUtils.PopupDialog(context, R.style.CustomConfirmDialog,Gravity.CENTER,true,true).apply {
                setContentView(R.layout.publish_topic_progress)
                setCancelable(false)
                val contentTV = findViewById(R.id.contentTv) as TextView
                setContentTextView(contentTV)

                val progressBar = findViewById(R.id.progressBar) as ProgressBar
                setProgressBar(progressBar)
                val cancelTV = findViewById(R.id.cancelTv) as TextView
                setCancelTextView(cancelTV)
            }
        }

        /**
         * Bottom picker with two fixed entries. The cancel button dismisses directly, and the
         * confirm button is only registered on the dialog.
         */
        fun createGenderDialog(context:Context):DialogUtils.PopupDialog{
            return DialogUtils.PopupDialog(context, R.style.CustomConfirmDialog).apply {
                val dialogView=LayoutInflater.from(context).inflate(R.layout.qbb_dialog_bottom,null)
                setContentView(dialogView)
                val wlSex=dialogView.findViewById(R.id.wheel_view_wv) as WheelView
                wlSex.setOffset(2)
                val list = ArrayList<String>()
                list.add("男")
                list.add("女")
                wlSex.items = list
                setWheelView(wlSex)
                val title = findViewById(R.id.confirm_title) as TextView
                title.text = "选择性别"
                val confirmTv = findViewById(R.id.btnConfirm) as Button
                val cancelTv = findViewById(R.id.btnCancelConfirm) as Button
                cancelTv.setOnClickListener { _ -> this.dismiss() }
                setConfirmButton(confirmTv)
                setCancelButton(cancelTv)
                val window = window!!
                // The bottom-sheet window setup is the same in every picker and menu below.
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.bottomAnim)

                // A transparent background removes the default window frame, so only the inflated
                // layout is drawn.
                window.setBackgroundDrawableResource(android.R.color.transparent)


                val dm = window.windowManager.defaultDisplay
                val lp = window.attributes

                // Sizes the window to the full display width. Changing lp alone is not enough;
                // assigning window.attributes back is what applies it.
                lp.width = dm.width
                lp.gravity = Gravity.BOTTOM
                lp.y = 0
                window.attributes = lp
            }
        }

        /**
         * Two wheels side by side, each half the screen width: the whole part on the left and one
         * decimal digit on the right. The title shows the bound unit name.
         */
        fun createWeightDialog(context: Context):DialogUtils.PopupDialog{
            return DialogUtils.PopupDialog(context, R.style.CustomConfirmDialog).apply {
                val dialogView=LayoutInflater.from(context).inflate(R.layout.qbb_dialog_weight,null)
                setContentView(dialogView)

                val leftWeight=dialogView.findViewById(R.id.wheel_view_left) as WheelView
                leftWeight.setOffset(2)
                val leftWeightList = ArrayList<String>()


                // Both ends of the range go through toDisplayWeight and are truncated to Int, so
                // the list always starts at the converted value for 20 and ends at the converted
                // value for 400, one entry per whole number.
                for(i in BleScaleManager.toDisplayWeight(20.0f).toInt()..BleScaleManager.toDisplayWeight(400.0f).toInt()){
                    leftWeightList.add(i.toString())
                }
                // The index counts from the first list entry, not from a weight value. When
                // getBindUnit() is 0 it selects entry 35, otherwise entry 70.
                leftWeight.setSelection(if(UserPrefs.getBindUnit()==0) 35 else 70)
                leftWeight.items = leftWeightList
                leftWeight.layoutParams= LinearLayout.LayoutParams(ScreenUtil.getInstance(context).getScreenWidth()/2, LinearLayout.LayoutParams.WRAP_CONTENT)
                setWheelView(leftWeight)


                val rightWeight=dialogView.findViewById(R.id.wheel_view_right) as WheelView
                rightWeight.setOffset(2)
                // Ten fixed suffixes from ".0" to ".9", so index 0 below selects ".0".
                val rightWeightList =listOf(".0",".1",".2",".3",".4",".5",".6",".7",".8",".9")



                rightWeight.setSelection(0)
                rightWeight.items = rightWeightList
                rightWeight.layoutParams= LinearLayout.LayoutParams(ScreenUtil.getInstance(context).getScreenWidth()/2, LinearLayout.LayoutParams.WRAP_CONTENT)
                setRightWheelView(rightWeight)

                val title = findViewById(R.id.confirm_title) as TextView
                title.text = "选择体重 单位(${UserPrefs.getUnitName()})"
                val confirmTv = findViewById(R.id.btnConfirm) as Button
                val cancelTv = findViewById(R.id.btnCancelConfirm) as Button
                cancelTv.setOnClickListener { _ -> this.dismiss() }
                setConfirmButton(confirmTv)
                setCancelButton(cancelTv)


                val window = window!!
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.bottomAnim)

                window.setBackgroundDrawableResource(android.R.color.transparent)

                val dm = window.windowManager.defaultDisplay
                val lp = window.attributes
                lp.width = dm.width
                lp.gravity = Gravity.BOTTOM
                lp.y = 0
                window.attributes = lp
            }
        }

        /**
         * Heights from 78 to 242 inclusive give 165 entries. Index 82 selects "160", because 78 +
         * 82 = 160.
         */
        fun createHeightDialog(context: Context):DialogUtils.PopupDialog{
            return DialogUtils.PopupDialog(context, R.style.CustomConfirmDialog).apply {
                val dialogView=LayoutInflater.from(context).inflate(R.layout.qbb_dialog_bottom,null)
                setContentView(dialogView)
                val heightWv=dialogView.findViewById(R.id.wheel_view_wv) as WheelView
                heightWv.setOffset(2)
                val list = ArrayList<String>()
                for(i in 78..242){
                    list.add(i.toString())
                }
                heightWv.setSelection(82)
                heightWv.items = list
                setWheelView(heightWv)

                val title = findViewById(R.id.confirm_title) as TextView
                title.text = "选择身高"
                val confirmTv = findViewById(R.id.btnConfirm) as Button
                val cancelTv = findViewById(R.id.btnCancelConfirm) as Button
                cancelTv.setOnClickListener { this.dismiss() }
                setConfirmButton(confirmTv)
                setCancelButton(cancelTv)


                val window = window!!
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.bottomAnim)
                window.setBackgroundDrawableResource(android.R.color.transparent)


                val dm = window.windowManager.defaultDisplay
                val lp = window.attributes

                lp.width = dm.width
                lp.gravity = Gravity.BOTTOM
                lp.y = 0
                window.attributes = lp
            }
        }

        /**
         * Builds the wheel from the bound unit list and preselects the bound unit.
         */
        fun createUnitDialog(context: Context):DialogUtils.PopupDialog{
            return DialogUtils.PopupDialog(context, R.style.CustomConfirmDialog).apply {
                val dialogView=LayoutInflater.from(context).inflate(R.layout.qbb_dialog_bottom,null)
                setContentView(dialogView)
                val unitWv=dialogView.findViewById(R.id.wheel_view_wv) as WheelView
                unitWv.setOffset(2)
                val unitList = UserPrefs.getBindData().unitList
                val unitId = UserPrefs.getBindData().unit
                DebugLog.d("unitId:$unitId")
                var unitIndex=0
                // Every match overwrites unitIndex, so with duplicate ids the last match wins. If
                // nothing matches, the index stays 0 and the first unit is selected.
                unitList.forEachIndexed { index, unitData ->
                    if(unitId==unitData.id){
                        unitIndex=index

                    }
                }

                // The names come from the same list that was scanned for unitIndex, so the index
                // lines up with the wheel entries.
                unitWv.items=unitList.map { it.name!! } as ArrayList<String>
                unitWv.setSelection(unitIndex)

                setWheelView(unitWv)

                val title = findViewById(R.id.confirm_title) as TextView
                title.text = "选择单位"
                val confirmTv = findViewById(R.id.btnConfirm) as Button
                val cancelTv = findViewById(R.id.btnCancelConfirm) as Button
                cancelTv.setOnClickListener   { this.dismiss() }
                setConfirmButton(confirmTv)
                setCancelButton(cancelTv)
                val window = window
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.bottomAnim)
                window.setBackgroundDrawableResource(android.R.color.transparent)


                val dm = window.windowManager.defaultDisplay
                val lp = window.attributes

                lp.width = dm.width
                lp.gravity = Gravity.BOTTOM
                lp.y = 0
                window.attributes = lp
            }
        }



        /**
         * Bottom menu for an image. The share row appears only when hasShareBtn is true and bean
         * is non-null. The save row is always wired and hands the action back through
         * v.initViews() after dismissing.
         */
        fun createImageShareDialog(context: BaseActivity, hasShareBtn:Boolean, bean: TopicDetailData.ShareBean?, v: ImageActionListener):DialogUtils.PopupDialog{
            return DialogUtils.PopupDialog(context, R.style.CustomConfirmDialog).apply {
                setContentView(LayoutInflater.from(context).inflate(R.layout.qbb_dialog_image_show,null))
                val cancelBtn = findViewById(R.id.btnCancelConfirm) as Button
                cancelBtn.setOnClickListener { this.dismiss() }
                setCancelButton(cancelBtn)
                val window = window
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.bottomAnim)
                window.setBackgroundDrawableResource(android.R.color.transparent)


                val dm = window.windowManager.defaultDisplay
                val lp = window.attributes

                lp.width = dm.width
                lp.gravity = Gravity.BOTTOM
                lp.y = 0
                window.attributes = lp

                val shareTv = findViewById(R.id.tv_share) as TextView
                val saveTv = findViewById(R.id.tv_save) as TextView
               if(hasShareBtn&&bean!=null) {  //为真,为分享帖子
                   shareTv.visibility=View.VISIBLE
                   shareTv.setOnClickListener {
                       dismiss()

                       // Copies title, description, image URL and link from the post's share data
                       // into a new ShareItem, then shares to all channels with the MYSELF source.
                       ShareUtil(context, ShareUtil.ShareItem().apply {
                           title = bean.title
                           description = bean.desc
                           imageUrl = bean.imgUrl
                           shareUrl=bean.url
                       }).shareWithSdk(ShareChannel.ALL, AppConfig.ShareSource.MYSELF)

                   }
               }else{
                   shareTv.visibility=View.GONE
               }
                saveTv.setOnClickListener {
                    this.dismiss()
                    v.initViews()
                }
            }
        }


        /**
         * Bottom menu for a comment. Reply always opens comment input for commentId with TYPE_TWO,
         * the nickname and the previous content. The report row is visible only when isAuthor is
         * true.
         */
        fun createCommentDialog(context: BaseActivity, commentId: String, isAuthor: Boolean, report: List<TopicDetailData.ReportBean>?, nickName: String, lastContent: String):DialogUtils.PopupDialog{
            return DialogUtils.PopupDialog(context, R.style.CustomConfirmDialog).apply {
                setContentView(LayoutInflater.from(context).inflate(R.layout.qbb_dialog_comment,null))
                val cancelTv = findViewById(R.id.btnCancelConfirm) as Button
                cancelTv.setOnClickListener   { this.dismiss() }
                setCancelButton(cancelTv)
                val window = window
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.bottomAnim)
                window.setBackgroundDrawableResource(android.R.color.transparent)


                val dm = window.windowManager.defaultDisplay
                val lp = window.attributes

                lp.width = dm.width
                lp.gravity = Gravity.BOTTOM
                lp.y = 0
                window.attributes = lp

                var feedBackTv = findViewById(R.id.tv_feedback) as TextView  //举报按钮
                var commentTv = findViewById(R.id.tv_comment) as TextView   //回复按钮
                if(isAuthor){
                    feedBackTv.visibility=View.VISIBLE
                }else{
                    feedBackTv.visibility=View.GONE
                }
                commentTv.setOnClickListener{
                    dismiss()
                    CommentInputActivity.startCommentInput(context,commentId,CommentPoster.TYPE_TWO,nickName,lastContent)
                }

                feedBackTv.setOnClickListener {
                    dismiss()
                    // The menu dismisses even when report is null, but the feedback dialog opens
                    // only when there is a list. Reports made from here use type "2".
                    if(report==null)return@setOnClickListener
                    createFeedbackDialog(context,report,commentId,"2").show()
                }
            }
        }
        /**
         * Adds one clickable row per report reason to ll_feedback, so an empty list leaves only
         * the cancel button. All rows share one presenter.
         */
        fun createFeedbackDialog(context: BaseActivity, report: List<TopicDetailData.ReportBean>, itemId: String, type: String):DialogUtils.PopupDialog{
            return DialogUtils.PopupDialog(context, R.style.CustomConfirmDialog).apply {
                setContentView(LayoutInflater.from(context).inflate(R.layout.qbb_dialog_topic_feedback,null))
                val cancelTv = findViewById(R.id.btnCancelConfirm) as Button
                cancelTv.setOnClickListener   { this.dismiss() }
                setCancelButton(cancelTv)
                val window = window
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.bottomAnim)
                window.setBackgroundDrawableResource(android.R.color.transparent)


                val dm = window.windowManager.defaultDisplay
                val lp = window.attributes

                lp.width = dm.width
                lp.gravity = Gravity.BOTTOM
                lp.y = 0
                window.attributes = lp

                var presenter=ReportPresenter(context)
                var linearLayout = findViewById(R.id.ll_feedback) as LinearLayout
                val inflator=context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                for (bean in report) {
                    val child=inflator.inflate(R.layout.item_clickable_textview,null)
                    val itemTv=child.findViewById(R.id.tv) as TextView
                    itemTv.text = bean.name
                    linearLayout.addView(child)
                    itemTv.setOnClickListener {
                        // Sends the item id, the type, an empty string and the chosen reason id,
                        // then dismisses. Unlike the comment menu, the request is issued before
                        // the dialog closes.
                        presenter.reportItem(itemId,type,"",bean.id)
                        dismiss()
                    }
                }
            }
        }

        /**
         * Centred, non-cancellable result prompt with a title, an icon, a message and a single
         * button. The button label comes from btnStr.
         */
        fun createResultDialog(context: Context,title:String,iconId:Int,msg:String,btnStr:String):DialogUtils.PopupDialog{

            return DialogUtils.PopupDialog(context, R.style.CustomConfirmDialog).apply {
                setContentView(R.layout.dialog_mcode_result)
                val params = window!!.attributes
                params.gravity = Gravity.CENTER
                setCancelable(false)
                val titleTv=findViewById(R.id.confirmTitleTv) as TextView
                titleTv.text=title
                val drawable = context.resources.getDrawable(iconId)
                // setCompoundDrawables draws by the drawable's bounds, so the bounds are set to
                // its minimum size first; without this the icon would have empty bounds and not
                // show.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                // Places the icon at the end (right side) of the title text.
                titleTv.setCompoundDrawables(null, null, drawable, null)
                val msgTv=findViewById(R.id.msgTv) as TextView
                msgTv.text = msg
                val btnSubmit=findViewById(R.id.btnConfirm) as Button
                btnSubmit.text=btnStr
                setConfirmButton(btnSubmit)
            }
        }
    }

    /**
     * Used only by the two share cards. onCancel comes after the dialog has been cancelled.
     * onConfirm gets the card's content layout and leaves the dialog open, so the implementer
     * decides whether to dismiss it.
     */
    interface ShareDialogListener{
        fun onCancel()
        fun onConfirm(view: View)
    }
}

/*
 * Handles lifecycle and toolbar callbacks from the external news reader: it styles the reader's
 * toolbar and turns share clicks into a share through ShareUtil. The activity received in onStart
 * is kept as the context and cleared in onDestroy, so sharing works only between those two calls;
 * every other callback is left empty.
 */
package com.braretix.meite.home

import ai.talbevan.ttcloud.api.ReadNewsActivityListener
import ai.talbevan.ttcloud.api.ReadNewsView
import android.app.Activity
import android.content.Context
import android.view.MenuItem
import com.braretix.meite.R
import com.braretix.meite.utils.AppConfig
import com.braretix.meite.utils.share.ShareChannel
import com.braretix.meite.utils.share.ShareUtil
import org.json.JSONObject

class ReadNewsCallback : ReadNewsActivityListener {
    /**
     * Set in onStart and reset to null in onDestroy; onClickShare does nothing while it is null.
     */
    private var context: Context? = null
    override fun onCreate(activity: Activity?) {}
    override fun onStart(activity: Activity?) {
        context = activity
    }

    override fun onResume(activity: Activity?) {}
    override fun onPause(activity: Activity?) {}
    override fun onStop(activity: Activity?) {}
    override fun onDestroy(activity: Activity?) {
        context = null
    }

    override fun onClickLike(newsId: String?) {}
    override fun onComment(newsId: String?) {}
    /**
     * Gives the toolbar a red background, a white title, a back navigation icon and the search
     * menu.
     */
    override fun getReadNewsView(activity: Activity, view: ReadNewsView) {
        view.setToolBarBackgroundColor(activity.resources.getColor(R.color.common_red))
        view.setToolBarNavigationIcon(R.mipmap.fanhui)
        view.setToolBarInflateMenu(R.menu.tsd_menu_search)
        view.setToolBarTitleColor(activity.resources.getColor(R.color.common_white))
    }

    override fun onMultipleClick(activity: Activity?, readNewsView: ReadNewsView?) {

    }

    /**
     * The payload must parse as a JSON object, or the JSONObject constructor throws JSONException.
     * Missing thumb, title, summary or url keys become empty strings through optString. The share
     * goes to all channels with the MYSELF source.
     */
    override fun onClickShare(json: String) {
        if (context != null) {
            val jsonObject = JSONObject(json)
            val shareUtil = ShareUtil(context as Context)
            val shareItem = ShareUtil.ShareItem().apply {
                imageUrl = jsonObject.optString("thumb")
                title = jsonObject.optString("title")
                description = jsonObject.optString("summary")
                shareUrl = jsonObject.optString("url")
            }
            shareUtil.shareItem = shareItem
            shareUtil.shareWithSdk(ShareChannel.ALL, AppConfig.ShareSource.MYSELF)
        }
    }

    override fun onClickMenuItem(item: MenuItem?, newsId: String?) {}
}

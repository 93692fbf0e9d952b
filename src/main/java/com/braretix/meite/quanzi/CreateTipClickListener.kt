/*
 * Answers clicks on the category block's create action with one fixed toast.
 */
package com.braretix.meite.quanzi

import android.view.View
import com.braretix.meite.utils.ToastUtils

object CreateTipClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        ToastUtils.showToast("增加你的活跃度才可以创建圈子哦~\n积极发帖和回复有助于快速提高活跃~")
    }
}

/*
 * Singleton Runnable that shows the publish_error string as a toast, posted by the activity on
 * non-silent publish failures.
 */
package com.braretix.meite.quanzi

import com.braretix.meite.R
import com.braretix.meite.utils.ToastUtils

object PublishErrorRunnable : Runnable {
  override fun run() {
    ToastUtils.showResToast(R.string.publish_error)
  }
}

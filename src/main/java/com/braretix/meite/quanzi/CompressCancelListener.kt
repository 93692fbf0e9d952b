/*
 * Click handler that dismisses the given popup dialog, then passes true to a() on the object that
 * h.a() returns.
 */
package com.braretix.meite.quanzi

import android.view.View
import com.obdeno.common.util.DialogUtil.PopupDialog
import com.vincent.videocompressor.h

class CompressCancelListener(private val dialog: PopupDialog) : View.OnClickListener {

  override fun onClick(view: View?) {
    dialog.dismiss()
    h.a().a(true)
  }
}

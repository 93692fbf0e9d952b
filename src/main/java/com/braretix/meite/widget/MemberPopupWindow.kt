/*
 * Shows a full-screen popup that lists members plus one add entry at the end, and reports taps
 * through MemberListener. The constructor tags each member with an item type, appends the add
 * entry, then builds the view and adapter in initUI. showPopup must come after construction
 * because it moves the list that initUI already created. MemberAdapter picks a layout for each
 * item type and binds avatar and nickname for members. On a tap with a listener set, it calls back
 * and dismisses the popup.
 */
package com.braretix.meite.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.b.a.a.a.a_2
import com.b.a.a.a.b.b_2
import com.b.a.a.a.c_2
import com.facebook.drawee.view.SimpleDraweeView
import com.braretix.meite.R
import com.braretix.meite.data.MemberInfoListData
import com.braretix.meite.utils.UiUtils

class MemberPopupWindow(ctx: Context?, datas: java.util.ArrayList<MemberInfoListData.MemberInfoBean>, listener: MemberListener?) : PopupWindow(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT) {
    private var baseView: View? = null
    private lateinit var mpv: RecyclerView

    private var datas = ArrayList<b_2>()
    private val ctx: Context?

    init {
        this.ctx = ctx
        // Here datas is the constructor parameter, which shadows the property. The first member
        // gets type 102 (top layout) and every later one gets 100, so three members become 102,
        // 100, 100.
        datas.forEachIndexed { _index: Int, ktbean: MemberInfoListData.MemberInfoBean ->

            if (_index == 0) {
                ktbean.mItemType = 102
            } else {
                ktbean.mItemType = 100
            }
            this.datas.add(ktbean)
        }

        // An empty member list shows only the type 103 add entry; otherwise type 101 is appended,
        // so three members end up as 102, 100, 100, 101.
        when (this.datas.size) {
            0 -> this.datas.add(AddItem2())
            else -> this.datas.add(AddItem())
        }


        initUI(ctx, listener)
    }

    private fun initUI(context: Context?, listener: MemberListener?) {

        baseView = LayoutInflater.from(context).inflate(R.layout.popup_member_select, null)
        contentView = baseView

        // 点击空白处关闭popupwindow
        baseView?.setOnClickListener(View.OnClickListener { dismiss() })

        // The popup covers the whole screen, so any tap outside the list lands on baseView and
        // dismisses it.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true

        val adapter = MemberAdapter(datas)
        adapter.setMemeberListener(listener)
        mpv = baseView?.findViewById(R.id.mpv) as RecyclerView
        mpv.layoutManager = (LinearLayoutManager(context)) as RecyclerView.LayoutManager?
        mpv.adapter = adapter
    }

    fun showPopup(view: View?) {
        val location = IntArray(2)
        view?.getLocationOnScreen(location)
        // The cast requires mpv's layout params to be LinearLayout.LayoutParams. The top margin is
        // the anchor's screen y plus status bar height plus 10, so y 200 with a 60 bar gives 270.
        // A null view leaves location at 0, which gives bar height plus 10.
        val lp = mpv.layoutParams as LinearLayout.LayoutParams
        lp.topMargin = location[1] + UiUtils.getStatusBarHeight(ctx) + 10
        mpv.layoutParams = lp

        showAtLocation(view, Gravity.CENTER, 0, UiUtils.getStatusBarHeight(ctx))
    }

    interface MemberListener {
        fun onSelected(id:Int)
        fun onAddClick()
    }

    inner class MemberAdapter(list: List<b_2>?) : a_2<b_2>(list) {

        var listener:MemberListener? = null
        init {
            //初始化Type
            addItemType(102, R.layout.popup_top_item_member)
            addItemType(100, R.layout.popup_item_member)
            addItemType(101, R.layout.popup_item_add)
            addItemType(103, R.layout.popup_item_add2)
        }

        /**
         * Types 101 and 103 share the add behaviour and differ only in layout. Types 100 and 102
         * are cast to MemberInfoBean, which holds because only the init loop assigns those types.
         * Taps do nothing when no listener is set; otherwise the callback runs before dismiss().
         */
        override fun convert(holder: c_2?, item: b_2?) {
            val type = item?.itemType;
            when(type){
                101,103 -> {
                    holder?.c()?.setOnClickListener {
                        if (listener != null) {
                            listener?.onAddClick()
                            dismiss()
                        }
                    }
                }
                100,102->{
                    holder?.apply {
                    b<SimpleDraweeView>(R.id.ivHeader)?.apply{
                        setImageURI((item as MemberInfoListData.MemberInfoBean)?.headUrl)
                     }
                   }
                    holder?.apply{
                        a(R.id.tvTxt, (item as MemberInfoListData.MemberInfoBean)?.nickName)
                    }

                    holder?.c()?.setOnClickListener {
                        if (listener != null) {
                            listener?.onSelected((item as MemberInfoListData.MemberInfoBean).memberId)
                            dismiss()
                        }
                    }
                }
            }
        }

        fun setMemeberListener(listener: MemberListener?) {
            this.listener =  listener;
        }
    }

    class AddItem : b_2 {
        override fun getItemType(): Int {
            return 101;
        }
    }

    class AddItem2 : b_2 {
        override fun getItemType(): Int {
            return 103;
        }

    }
}

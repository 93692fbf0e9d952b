/*
 * Shows the circles linked to a topic as tags in a FlowLayout capped at two lines, and hides the
 * layout when the list is empty. setData builds an anonymous TagAdapter whose getView reuses or
 * inflates a tag view. It styles the first tag differently from the rest and opens that circle's
 * home screen on tap.
 */
package com.braretix.meite.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.obdeno.common.adapter.TagAdapter
import com.obdeno.common.widget.FlowLayout
import com.braretix.meite.R
import com.braretix.meite.data.TopicDetailData
import com.braretix.meite.quanzi.CircleHomeActivity
import kotlinx.android.synthetic.main.topic_circle_item_layout.view.*

/**
 * 关联圈子
 */
class TopicCircleItemLayout @JvmOverloads  constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {


    /**
     * 创建关联标签的适配器
     */
    private fun createTagAdapter(list : List<TopicDetailData.CircleListBean>) : TagAdapter<TopicDetailData.CircleListBean>{

        var tagAdapter = object : TagAdapter<TopicDetailData.CircleListBean>(list){

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var item : TopicDetailData.CircleListBean = items.get(position)
                var tagView: View ? = convertView
                if (tagView == null) {
                    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    // Inflating against the parent without attaching gives the tag the parent's
                    // layout params.
                    tagView = inflater.inflate(R.layout.tag_item_layout, parent, false)
                }
                var tagTv = tagView!!.findViewById<View>(R.id.tv_tag) as TextView
                tagTv.text = item.circleName

                // Only position 0 gets the first background and black text; every later tag uses
                // the second style.
                if(position==0){
                    tagTv.setBackgroundResource(R.drawable.selector_circle_bg1)
                    tagTv.setTextColor(resources.getColor(R.color.common_black))
                }else{
                    tagTv.setBackgroundResource(R.drawable.selector_circle_bg2)
                    tagTv.setTextColor(resources.getColor(R.color.c915d6e))
                }

                // The listener is set again on each call, so a reused view opens the circle of its
                // current item.
                tagView!!.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View) {
                        CircleHomeActivity.start(context, item.circleId.toString(), item.circleName)
                    }

                })
                return tagView
            }
        }
        return tagAdapter
    }

    /**
     * 绑定数据
     */
    fun setData(list : List<TopicDetailData.CircleListBean>) {
        if(list.size>0){
            circleLayout.visibility=View.VISIBLE
            // The two-line cap is set before the adapter, so tags are laid out under it.
            circleLayout.setMaxLines(2)
            circleLayout.setAdapter(createTagAdapter(list))
        }else{
            circleLayout.visibility=View.GONE
        }
    }
}

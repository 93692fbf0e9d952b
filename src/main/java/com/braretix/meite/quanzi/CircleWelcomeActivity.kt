/*
 * Shows the circles from a JSON list passed in the launch bundle, five to a row, and lets the user
 * tap circles to select or deselect them. The inner adapter keeps the selected ids in one set.
 * Each tap updates that set, refreshes the start button through updateStartButton and redraws the
 * list. When five or more ids are selected, the button posts them as one comma-joined parameter. A
 * 200 reply clears the stored circle info and opens the main screen.
 */
package com.braretix.meite.quanzi

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.DebugLog
import com.obdeno.common.util.JsonUtil
import com.braretix.meite.AppResources
import com.braretix.meite.BaseActivity
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.data.CircleData
import org.json.JSONObject

class CircleWelcomeActivity : BaseActivity() {

    /**
     * Parsed from listJson in onCreate. It stays null when the activity starts without extras, and
     * then no adapter is set.
     */
    private var circles: List<CircleData>? = null
    private var listJson: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_welcome)
        hideActionBar()

        val bundle = intent.extras
        if (bundle != null) {
            listJson = bundle.getString("List")
            circles = JsonUtil.parseList(listJson, CircleData::class.java)
            val lv = findViewById(AppResources.Id.lv) as ListView
            // The adapter owns its own selection set, so the selection lasts only as long as this
            // adapter.
            lv.adapter = CircleAdapter(circles!!)
        }
    }

    override fun onBackPressed() {}

    override fun onFinished() {
        // This exit animation pairs with the entry in applySlideTransition, which keeps the
        // previous screen still while this one moves in.
        overridePendingTransition(R.anim.activity_stay, R.anim.push_bottom_out)
    }

    override fun applySlideTransition() {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.activity_stay)
    }

    private inner class CircleAdapter(
        private val circles: List<CircleData>
    ) : BaseAdapter() {

        /**
         * This is the same set object that updateStartButton receives and that the button's
         * listener later sends, so taps made after the button is enabled change what gets posted.
         */
        val selectedIds = HashSet<Int>()
        /**
         * The three style arrays are read with the same index, position % 4, so each must keep at
         * least four entries.
         */
        private val selectedBgs = intArrayOf(
            R.drawable.circle_bg_purple_true,
            R.drawable.circle_bg_yellow_true,
            R.drawable.circle_bg_red_true,
            R.drawable.circle_bg_yellow_true
        )
        private val unselectedBgs = intArrayOf(
            R.drawable.circle_bg_purple_false,
            R.drawable.circle_bg_yellow_false,
            R.drawable.circle_bg_red_false,
            R.drawable.circle_bg_yellow_false
        )
        private val textColors = intArrayOf(
            R.color.circle_purple,
            R.color.circle_yellow,
            R.color.common_red,
            R.color.circle_yellow
        )

        // Each row shows up to five circles
        override fun getCount(): Int {
            // Rows are the count divided by five, rounded up. For example, 12 circles give 12 / 5
            // = 2 with remainder 2, so 3 rows. An empty list gives 0 rows.
            val size = circles.size
            val pages = size / 5
            return if (size % 5 != 0) pages + 1 else pages
        }

        override fun getItem(position: Int): Any? = null

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val holder: ViewHolder

            if (view == null) {
                holder = ViewHolder()
                view = LayoutInflater.from(this@CircleWelcomeActivity)
                    .inflate(R.layout.circle_item, null)
                holder.cell0 = view.findViewById(R.id.tv_0) as TextView
                holder.cell1 = view.findViewById(R.id.tv_1) as TextView
                holder.cell2 = view.findViewById(R.id.tv_2) as TextView
                holder.cell3 = view.findViewById(R.id.tv_3) as TextView
                holder.cell4 = view.findViewById(R.id.tv_4) as TextView
                view.setTag(holder)
            } else {
                holder = view.getTag() as ViewHolder
            }

            // Collected into an array so the loops below can address the five cells by index.
            val tvs = arrayOf(
                holder.cell0!!, holder.cell1!!, holder.cell2!!,
                holder.cell3!!, holder.cell4!!
            )

            // Row colour cycles through the four styles
            val colorIndex = position % 4
            // For row 2 of 12 circles, startIndex is 10, remaining is 2, visibleCount is 2, and
            // colorIndex is 2.
            val startIndex = position * 5
            val remaining = circles.size - startIndex
            val visibleCount = if (remaining > 5) 5 else remaining

            // A recycled row may still show cells from a fuller row, so all five are hidden before
            // only the needed ones are shown again.
            for (i in tvs.indices) {
                tvs[i].visibility = View.GONE
            }

            for (j in 0 until visibleCount) {
                val tv = tvs[j]
                val circle = circles[startIndex + j]
                tv.visibility = View.VISIBLE
                tv.text = circle.circleName

                // A selected circle gets the filled background with white text. Otherwise it gets
                // the outline background with the row's own text colour.
                if (selectedIds.contains(circle.circleId)) {
                    tv.setBackgroundResource(selectedBgs[colorIndex])
                    tv.setTextColor(resources.getColor(R.color.common_white))
                } else {
                    tv.setBackgroundResource(unselectedBgs[colorIndex])
                    tv.setTextColor(resources.getColor(textColors[colorIndex]))
                }

                // The listener captures this row's circle, so recycling the view replaces it on
                // the next getView.
                tv.setOnClickListener {
                    val id = circle.circleId
                    if (selectedIds.contains(id)) {
                        selectedIds.remove(id)
                    } else {
                        selectedIds.add(id)
                    }
                    // The button is refreshed first, then notifyDataSetChanged redraws every row
                    // so the tapped cell picks up its new style.
                    updateStartButton(selectedIds)
                    notifyDataSetChanged()
                }
            }

            return view!!
        }

        inner class ViewHolder {
            var cell0: TextView? = null
            var cell1: TextView? = null
            var cell2: TextView? = null
            var cell3: TextView? = null
            var cell4: TextView? = null
        }
    }

    // At least five circles must be chosen before the button becomes active
    @SuppressLint("SetTextI18n")
    fun updateStartButton(idSet: HashSet<Int>) {
        // At five or more ids the button is styled as active and given a listener. Below five it
        // shows how many are still missing, for example 3 when two are selected, and its listener
        // is removed.
        if (idSet.size >= 5) {
            (findViewById(AppResources.Id.tv_start_circle) as TextView).text = "开启你的圈子"
            (findViewById(AppResources.Id.tv_start_circle) as TextView).setBackgroundColor(
                resources.getColor(R.color.common_red)
            )
            (findViewById(AppResources.Id.tv_start_circle) as TextView).setTextColor(
                resources.getColor(R.color.common_white)
            )
            (findViewById(AppResources.Id.tv_start_circle) as TextView).setOnClickListener {
                sendFollowRequest(idSet)
            }
        } else {
            (findViewById(AppResources.Id.tv_start_circle) as TextView).text =
                "还差" + (5 - idSet.size) + "项 开启你的圈子"
            (findViewById(AppResources.Id.tv_start_circle) as TextView).setBackgroundColor(
                resources.getColor(R.color.cededed)
            )
            (findViewById(AppResources.Id.tv_start_circle) as TextView).setTextColor(
                resources.getColor(R.color.gray)
            )
            (findViewById(AppResources.Id.tv_start_circle) as TextView).setOnClickListener(null)
        }
    }

    private fun sendFollowRequest(selectedIds: HashSet<Int>) {
        val params = MeiteApp.getInstance().getBaseParams("post", "Circle/FollowCircle/addFollow")
        val sb = StringBuilder()
        // Each id is followed by a comma. The last comma is then dropped, so the set {4, 9}
        // becomes "4,9". The button calls this only with at least five ids, so the trailing comma
        // exists.
        for (id in selectedIds) {
            sb.append(id).append(",")
        }
        sb.deleteCharAt(sb.length - 1)
        params["circle_id"] = sb.toString()
        DebugLog.debug(sb.toString())
        sendRequest(MeiteApp.getInstance().getUrl(params), params, FollowCallback())
    }

    /**
     * Only a 200 code leads anywhere. Other codes and errors do nothing, and the user stays on
     * this screen.
     */
    private class FollowCallback : BaseActivity.ResultCallback {
        override fun onSuccess(result: JSONObject, rsCode: Int) {
            if (rsCode == 200) {
                // Clears the stored circle info before opening the main screen at index 1.
                MeiteApp.dataManager.setCircleInfoList("")
                MeiteApp.getInstance().openMainAt(1, null)
            }
        }

        override fun onError(result: JSONObject, code: Int) {}
    }

    companion object {
        /**
         * Stores the JSON under the "List" key that onCreate reads back.
         */
        fun start(context: Context, listJson: String) {
            val bundle = Bundle()
            bundle.putString("List", listJson)
            ActivityNavigator.startActivity(context, CircleWelcomeActivity::class.java, false, bundle)
        }
    }
}

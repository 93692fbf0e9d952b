/*
 * Lists the circles of one category, taken from the launch bundle, in a paged list and opens a
 * circle's home page when a row is tapped. setupActionBar reads the category id and title from the
 * extras. initData builds the request parameters with that id and wires CateCircleAdapter into
 * data_list_layout_ext. The inner adapter turns each response into CircleData items, and
 * onEventMainThread reloads the whole list whenever a Dimensions event arrives.
 */
package com.braretix.meite.quanzi

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import c.a.a.c_2
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.JsonUtil
import com.braretix.meite.BaseActivity
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.adapter.UserHomeAdapter
import com.braretix.meite.data.CircleData
import com.braretix.meite.event.Dimensions
import com.braretix.meite.view.decoration.DividerDecoration
import kotlinx.android.synthetic.main.data_list_layout_ext.*
import org.json.JSONObject

class CateCircleActivity : BaseActivity() {

    /**
     * Request parameters for the Circle/Circle/getCircleByCate call, handed to the adapter
     * together with the URL built from them.
     */
    private var params: HashMap<String, String>? = null
    private var url: String? = null
    private var adapter: UserHomeAdapter? = null
    /**
     * Category id from the extras' "key" entry; it stays 0 when the activity was started without
     * extras.
     */
    private var cateId: Int = 0
    private var title = ""

    override fun initData() {
        super.initData()
        params = MeiteApp.getInstance2().getBaseParams("get", "Circle/Circle/getCircleByCate")
        // The category id goes in as a string before getUrl runs on the next line, so it is
        // present in the parameters the URL is built from.
        params?.put("catid", cateId.toString())

        url = MeiteApp.getInstance2().getUrl(params)
        adapter = CateCircleAdapter(url, params, 20)
        data_list_layout_ext.getmPullRefreshLayout().setPullDownEnable(false)
        data_list_layout_ext.setAdapter(adapter)
        data_list_layout_ext.setEmptyView(R.mipmap.wulian3x, R.string.empty_catelist).setBackgroundColor(
                resources.getColor(R.color.white)
        )
        data_list_layout_ext.start()
        data_list_layout_ext.setItemDecoration(DividerDecoration.DecorationBuilder(this).color(
                resources.getColor(R.color.main_bg)).size(20).provider(adapter).build())

        data_list_layout_ext.setPadding(0, 20, 0, 0)
        // A tap casts the row's item to CircleData, which holds because parseItems produces only
        // CircleData, then opens that circle's home page with its id and name.
        data_list_layout_ext.recycleView.addOnItemTouchListener(object : com.b.a.a.a.c.b_2() {
            override fun e(adapter: com.b.a.a.a.b_2<*>, view: View, i: Int) {
                val circleData = adapter.getItem(i) as CircleData
                CircleHomeActivity.start(this@CateCircleActivity, circleData.circleId.toString(), circleData.circleName)
            }
        })
    }

    override fun setupActionBar() {
        super.setupActionBar()
        val bundle = intent.extras
        if (null != bundle) {
            // The category id arrives under "key", the entry that start writes it to.
            cateId = bundle.getInt("key")
            title = bundle.getString("title")
        }
        setToolbarTitle(title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        c_2.a().a(this)
        setContentView(R.layout.data_list_layout_ext)
    }

    override fun onDestroy() {
        super.onDestroy()
        c_2.a().c(this)
    }

    fun onEventMainThread(event: Dimensions) {
        data_list_layout_ext?.reload()
    }

    inner class CateCircleAdapter(url: String?, params: HashMap<String, String>?,
                                  type: Int) : UserHomeAdapter(url, params, type) {

        /**
         * Reads the list as a JSON string under getListKey(). A missing or empty entry yields null
         * rather than an empty collection, and a null result from JsonUtil.parseList is returned
         * unchanged. Every parsed item has itemType set to 18 before it is returned.
         */
        override fun parseItems(jsonResult: JSONObject, lastPage: Boolean): MutableCollection<CircleData>? {
            val listStr = jsonResult.optString(getListKey())

            return if (TextUtils.isEmpty(listStr)) null else {
                val list = JsonUtil.parseList(listStr,
                        CircleData::class.java)

                if (list != null) {
                    for (uc in list) {
                        uc.itemType = 18
                    }
                }
                list
            }
        }
    }

    companion object {
        /**
         * The circleId argument is stored under "key" and read back as cateId, along with the
         * title shown in the toolbar.
         */
        fun start(context: Context, circleId: Int, mTitle: String) {
            val bundle = Bundle()
            bundle.putInt("key", circleId)
            bundle.putString("title", mTitle)
            ActivityNavigator.startActivity(context, CateCircleActivity::class.java, false, bundle)
        }
    }
}

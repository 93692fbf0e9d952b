/*
 * Shows a paged list of the circles one user follows, loaded from "Circle/FollowCircle/followList"
 * with that user's id, and opens a circle's home screen when a row is tapped. onViewReady reads
 * the user id from the "uid" argument. onDataReady runs after it and builds the request params,
 * the URL and a CircleListLoader, hands the loader to the DataListLayoutExt and starts it. The
 * inner loader turns the response's list field into CircleData items tagged with item type 16. The
 * fragment is passed to c_2.a() in onStart and to c(this) in onDestroy, and onEventMainThread
 * reloads the list on a Dimensions event.
 */
package com.braretix.meite.category

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import c.a.a.c_2
import com.obdeno.common.util.JsonUtil
import com.braretix.meite.AppResources
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.adapter.LimitOffsetDataListAdapter
import com.braretix.meite.adapter.UserHomeAdapter
import com.braretix.meite.data.CircleData
import com.braretix.meite.event.Dimensions
import com.braretix.meite.home.BaseFragment
import com.braretix.meite.quanzi.CircleHomeActivity
import com.braretix.meite.widget.DataListLayoutExt
import org.json.JSONObject

class FollowCircleFragment : BaseFragment() {


    private var adapter: UserHomeAdapter? = null
    private var listLayout: DataListLayoutExt? = null
    private var url: String = ""
    private var params: HashMap<String, String>? = null
    private var userId = 0


    override fun createView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.data_list_layout_ext, container, false)
    }

    override fun onViewReady() {
        super.onViewReady()
        // A missing arguments bundle gives 0, and Bundle.getInt also returns 0 when "uid" is
        // absent.
        userId = arguments?.let {
            it.getInt("uid")
        }?:0
    }

    override fun onDataReady() {
        super.onDataReady()

        listLayout = rootView.findViewById(R.id.data_list_layout_ext) as DataListLayoutExt
        params = MeiteApp.getInstance().getBaseParams("get", "Circle/FollowCircle/followList")
        // user_id is put into params before getUrl(params) runs, and the same map is then handed
        // to the loader.
        params?.put("user_id",userId.toString())
        url = MeiteApp.getInstance().getUrl(params)
        // The page size is 20. params!! relies on getBaseParams having returned a map.
        adapter = CircleListLoader(url, params!!, 20)
        // Pull-down is disabled, so a later refresh comes through onEventMainThread calling
        // reload().
        listLayout?.getmPullRefreshLayout()?.setPullDownEnable(false)
        listLayout?.setAdapter(adapter as LimitOffsetDataListAdapter<*>)
        listLayout?.setEmptyView(R.mipmap.wulian3x, R.string.empty_circlelist)?.setBackgroundColor(resources.getColor(R.color.white))
        listLayout?.start()


        // The row at the tapped position is cast to CircleData, which holds while parseItems is
        // the only source of items.
        listLayout!!.recycleView.addOnItemTouchListener(object : com.b.a.a.a.c.b_2() {
            override fun e(adapter: com.b.a.a.a.b_2<*>, view: View, position: Int) {
                val cirleData = adapter.getItem(position) as CircleData
                CircleHomeActivity.launcher.start(activity,cirleData.circleId.toString(),cirleData.circleName)

            }

        })



    }

    override fun onDestroy() {
        super.onDestroy()
        c_2.a().c(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Finds the list through the current view by AppResources.Id rather than through listLayout.
     * When the view is gone, the safe calls make this do nothing.
     */
    fun onEventMainThread(event: Dimensions) {
        (view?.findViewById(AppResources.Id.data_list_layout_ext) as DataListLayoutExt?)?.reload()
    }



    override fun onStart() {
        super.onStart()
        // b(this) is checked first, so the fragment is passed to a() only when b(this) is false,
        // even though onStart runs on every restart.
        if (!c_2.a().b(this)) {
            c_2.a().a(this)
        }
    }


    inner class CircleListLoader(url: String, params: Map<String, String>, pageSize: Int) : UserHomeAdapter(url, params, pageSize) {
        public override fun parseItems(jsonResult: JSONObject, refresh: Boolean): Collection<CircleData>? {

            // A missing listKey makes optString return an empty string, so null is returned
            // instead of parsing.
            val parsed = jsonResult.optString(listKey)
            if (TextUtils.isEmpty(parsed)) {
                return null
            }
            // If parseList returns null, apply is skipped and null is returned.
            return JsonUtil.parseList(parsed, CircleData::class.java)?.apply {
                this.forEach {
                    it.itemType =16
                }
            }
        }
    }


}

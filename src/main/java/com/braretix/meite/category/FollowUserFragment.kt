/*
 * Shows a paged list of the users one user follows, loaded from "Circle/FollowUser/followList",
 * and opens a user's home screen when a row is tapped. onViewReady reads the user id from the
 * "uid" argument. onDataReady then builds the params and URL, wraps them in a UserListLoader,
 * configures the DataListLayoutExt and starts it. The inner loader parses the response's list
 * field into UserInfoData items tagged with item type 17. The fragment is passed to c_2.a() in
 * onStart, c(this) is called in onDestroy, and a Position event reloads the list.
 */
package com.braretix.meite.category

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import c.a.a.c_2
import com.obdeno.common.util.JsonUtil
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.UserHomeActivity
import com.braretix.meite.adapter.LimitOffsetDataListAdapter
import com.braretix.meite.adapter.UserHomeAdapter
import com.braretix.meite.data.UserInfoData
import com.braretix.meite.event.Position
import com.braretix.meite.home.BaseFragment
import com.braretix.meite.widget.DataListLayoutExt
import org.json.JSONObject

class FollowUserFragment : BaseFragment() {


    private var adapter: UserHomeAdapter? = null
    private var listLayout: DataListLayoutExt? = null
    private var url: String = ""
    private var params: HashMap<String, String>? = null
    private var userId = 0


    public override fun createView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.data_list_layout_ext, container, false)
    }

    override fun onViewReady() {
        super.onViewReady()

        // With no arguments, or no "uid" key, userId stays 0.
        userId = arguments?.let {
            it.getInt("uid")
        }?:0
    }

    override fun onDataReady() {
        super.onDataReady()

        listLayout = rootView.findViewById(R.id.data_list_layout_ext) as DataListLayoutExt
        params = MeiteApp.getInstance().getBaseParams("get", "Circle/FollowUser/followList")
        // getUrl(params) runs before user_id is put into params. The loader receives the map after
        // the put.
        url = MeiteApp.getInstance().getUrl(params)
        params?.put("user_id",userId.toString())
        // The page size is 20. params!! assumes getBaseParams returned a map.
        adapter = UserListLoader(url, params!!, 20)
        // Pull-down refresh is disabled here, so reloads are left to onEventMainThread.
        listLayout!!.getmPullRefreshLayout().setPullDownEnable(false)
        listLayout!!.setAdapter(adapter as LimitOffsetDataListAdapter<*>)
        listLayout!!.setEmptyView(R.mipmap.wulian3x, R.string.empty_userlist).setBackgroundColor(resources.getColor(R.color.white))
        listLayout!!.start()


        listLayout!!.recycleView.addOnItemTouchListener(object : com.b.a.a.a.c.b_2() {
            override fun e(adapter: com.b.a.a.a.b_2<*>, view: View, position: Int) {
                // The tapped row is read from the adapter's data list and cast to UserInfoData.
                // Its userId then opens that user's home screen.
                val date = adapter.getData()[position] as UserInfoData
                UserHomeActivity.start(activity,date.userId)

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
     * Reloads through the stored listLayout; the safe call skips this when onDataReady has not run
     * yet.
     */
    fun onEventMainThread(event: Position) {
        listLayout?.reload()
    }

    override fun onStart() {
        super.onStart()
        // Checking b(this) first keeps a() from being called again when onStart repeats.
        if (!c_2.a().b(this)) {
            c_2.a().a(this)
        }
    }



    inner class UserListLoader(url: String, params: Map<String, String>, pageSize: Int) : UserHomeAdapter(url, params, pageSize) {

        override fun parseItems(jsonResult: JSONObject, refresh: Boolean): Collection<UserInfoData>? {
            // An absent listKey yields an empty string from optString, which returns null.
            val parsed = jsonResult.optString(listKey)
            if (TextUtils.isEmpty(parsed)) {
                return null
            }
            // A null result from parseList skips the tagging and is returned as null.
            return JsonUtil.parseList(parsed, UserInfoData::class.java)?.apply {
                this.forEach {
                    it.itemType = 17
                }
            }
        }
    }


}

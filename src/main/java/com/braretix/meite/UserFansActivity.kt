/*
 * Shows the follower list of the user whose id arrives in the intent extras under "key".
 * setupActionBar reads that id, and initData uses it to build the "Circle/FollowUser/followerList"
 * request with a user_id parameter. initData hands the request URL and parameters to FansAdapter
 * and attaches that adapter to the list layout. The empty-list message depends on whether the id
 * matches the logged-in user. Tapping a row opens that follower's home screen.
 */
package com.braretix.meite

import android.content.Context
import android.os.Bundle
import android.support.annotation.IdRes
import android.text.TextUtils
import android.view.View

import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.JsonUtil
import com.braretix.meite.adapter.UserHomeAdapter
import com.braretix.meite.data.UserInfoData
import com.braretix.meite.utils.UserPrefs
import com.braretix.meite.widget.DataListLayoutExt

import org.json.JSONObject

/**
 * 用户的粉丝列表
 */
class UserFansActivity : BaseActivity() {
    /**
     * Kept as text; initData both sends it as user_id and converts it to Int to compare with the
     * logged-in user.
     */
    private var userId: String? = null
    private var url: String? = null
    private var params: HashMap<String, String?>? = null
    private var adapter: UserHomeAdapter? = null

    companion object {
        fun start8(context: Context, userId: Int?) {
            // Writes the id as a string under "key", the same key setupActionBar reads.
            var bundle = Bundle()
            bundle.putString("key", userId.toString())
            ActivityNavigator.startActivity(context, UserFansActivity::class.java, false, bundle);
        }
    }

    private var viewCache = HashMap<Int, View?>()
    /**
     * Caches each looked-up view by id; a null lookup is not cached and is retried next time.
     */
    fun findViewCached(@IdRes id: Int): View? {
        var v: View? = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            viewCache.put(id, v)
        }
        return v
    }

    override fun initData() {
        super.initData()
        setToolbarTitle("粉丝")

        (findViewCached(R.id.data_list_layout_ext) as DataListLayoutExt).setBackgroundColor(resources.getColor(R.color.main_bg))

        params = MeiteApp.getInstance2().getBaseParams("get", "Circle/FollowUser/followerList")
        // The URL is built from params after user_id is added, so the id is part of the request.
        params?.put("user_id", userId)
        url = MeiteApp.getInstance2().getUrl(params)
        // The adapter receives the same params map that produced the URL.
        adapter = FansAdapter(this, url, params, 20)

        (findViewCached(R.id.data_list_layout_ext) as DataListLayoutExt).getmPullRefreshLayout().setPullDownEnable(false)
        (findViewCached(R.id.data_list_layout_ext) as DataListLayoutExt).setAdapter(adapter)
        // Viewing your own followers shows the empty_fanslist text; any other user shows
        // empty_fanslist_ta.
        if (userId != null && userId!!.toInt() == UserPrefs.getUserId()) {
            (findViewCached(R.id.data_list_layout_ext) as DataListLayoutExt).setEmptyView(R.mipmap.wulian3x, R.string.empty_fanslist).setBackgroundColor(resources.getColor(R.color.white))
        } else {
            (findViewCached(R.id.data_list_layout_ext) as DataListLayoutExt).setEmptyView(R.mipmap.wulian3x, R.string.empty_fanslist_ta).setBackgroundColor(resources.getColor(R.color.white))
        }
        (findViewCached(R.id.data_list_layout_ext) as DataListLayoutExt).start()

        (findViewCached(R.id.data_list_layout_ext) as DataListLayoutExt?)!!.getRecycleView().addOnItemTouchListener(object : com.b.a.a.a.c.b_2() {
            override fun e(adapter: com.b.a.a.a.b_2<*>, view: View, position: Int) {
                // The item is cast to UserInfoData, and its user id opens UserHomeActivity.
                var user = adapter.getItem(position) as UserInfoData
                UserHomeActivity.start(this@UserFansActivity, user.getUserId())

            }
        })
    }

    override fun setupActionBar() {
        super.setupActionBar()
        // userId keeps its earlier value, null at first, when the intent has no extras.
        val extras = intent.extras
        if (extras != null) {
            userId = extras.getString("key")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.data_list_layout_ext)
    }

    class FansAdapter(private val activity: UserFansActivity, url: String?, params: HashMap<String, String?>?, cacheSize: Int) : UserHomeAdapter(url, params, cacheSize) {
        /**
         * Reads the list as a string under getListKey(); an empty or missing value returns null
         * instead of an empty list.
         */
        override fun parseItems(jsonResult: JSONObject, isRefresh: Boolean): MutableCollection<UserInfoData>? {
            val objs = jsonResult.optString(getListKey())
            var list: MutableList<UserInfoData>? = null
            if (TextUtils.isEmpty(objs)) {
                return null
            } else {
                list = JsonUtil.parseArray(objs, UserInfoData::class.java)
                // Every parsed row is set to item type 17 before it is returned.
                list?.forEach {
                    it.itemType = 17
                }
            }

            return list
        }

    }
}

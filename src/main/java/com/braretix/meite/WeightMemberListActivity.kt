/*
 * Lists weighing members fetched from Center/User/getMembers with type 1 and ends the list with an
 * add-member entry. Because the adapter reports no more data, the limit of 10 never leads to
 * further pages. Member rows open UpdateMemberActivity, and the add entry opens AddMemberActivity
 * while below maxMemberCount. When a MemberRecord arrives, the list reloads.
 */
package com.braretix.meite

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.b.a.a.a.c_2
import com.obdeno.common.frescolib.FrescoPlusView
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.DebugLog
import com.braretix.meite.adapter.LimitOffsetDataListAdapter
import com.braretix.meite.data.MemberInfoListData
import com.braretix.meite.cache.InitCache
import com.braretix.meite.event.MemberRecord
import com.braretix.meite.utils.ToastUtils
import com.braretix.meite.widget.DataListLayoutExt
import org.json.JSONObject

class WeightMemberListActivity : BaseActivity() {
    private var adapter: MemberAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_weight_member_list)

        // Paired with the c.a.a.c_2.a().c(this) call in onDestroy.
        c.a.a.c_2.a().a(this)
    }

    override fun initData() {
        super.initData()

        setToolbarTitle("称重成员")

        val params = MeiteApp.getInstance().getBaseParams("get", "Center/User/getMembers")
        params["type"] = "1"

        val url = MeiteApp.getInstance().getUrl(params)

        adapter = MemberAdapter(url, params, 10)

        // Shows the loading layout, turns off pull-down refresh and attaches the adapter; start()
        // then begins the load.
        findViewById<DataListLayoutExt>(R.id.data_list_layout_ext).loadingLayout.visibility = View.VISIBLE

        findViewById<DataListLayoutExt>(R.id.data_list_layout_ext).setBackgroundColor(resources.getColor(R.color.main_bg))

        findViewById<DataListLayoutExt>(R.id.data_list_layout_ext).getmPullRefreshLayout().setPullDownEnable(false)

        findViewById<DataListLayoutExt>(R.id.data_list_layout_ext).setAdapter(adapter)

        findViewById<DataListLayoutExt>(R.id.data_list_layout_ext).start()
    }

    override fun onDestroy() {
        super.onDestroy()

        c.a.a.c_2.a().c(this)
    }

    fun onEvent(record: MemberRecord) {
        // Reloads when a MemberRecord arrives, which rebuilds the member rows and the trailing add
        // entry.
        findViewById<DataListLayoutExt>(R.id.data_list_layout_ext)?.reload()
    }

    inner class MemberAdapter(url: String, param: Map<String, String>, limit: Int) : LimitOffsetDataListAdapter<MemberInfoListData.MemberInfoBean>(url, param, limit) {

        init {
            registerLayout(0, R.layout.item_member)
            registerLayout(1, R.layout.item_member_add)
        }

        /**
         * Always true, so only the first page is ever requested.
         */
        override fun isNoMoreData(): Boolean {
            return true
        }

        /**
         * 列表末尾追加“添加成员”条目
         */
        override fun parseItems(jsonResult: JSONObject, isLoadMore: Boolean): Collection<MemberInfoListData.MemberInfoBean>? {
            // Appends an entry with no member data and mItemType 1, matching the item_member_add
            // layout registered for type 1, after the parsed members on every parse.
            val dataList = super.parseItems(jsonResult, isLoadMore) as MutableCollection<MemberInfoListData.MemberInfoBean>
            val addMember = MemberInfoListData.MemberInfoBean()
            addMember.mItemType = 1
            dataList.add(addMember)
            return dataList
        }

        override fun convertItem(helper: com.chad.library.adapter.base.BaseViewHolder, item: MemberInfoListData.MemberInfoBean) {
            when (item.itemType) {
                0 -> {
                    helper.b<FrescoPlusView>(R.id.member_img).loadUrlBlurred(item.headUrl,R.mipmap.placeholder_head)
                    helper.a(R.id.member_name_tv, item.nickName)
                    helper.c().setOnClickListener {UpdateMemberActivity.start(mContext, item)}
                    // Because the add entry is last, data.size - 2 is the index of the last
                    // member. Example: three members give data.size 4, so position 2 gets false
                    // and positions 0 and 1 get true. With one member, data.size - 2 is 0, the
                    // check fails and the row gets true.
                    if (data.size - 2 > 0 && data.size - 2 == helper.adapterPosition && getDefItemViewType(helper.adapterPosition) == 0) {
                        helper.a(R.id.item_member_line, false)
                    } else {
                        helper.a(R.id.item_member_line, true)
                    }
                }
                1 -> helper.b<ImageView>(R.id.item_member_add_iv).setOnClickListener {
                    DebugLog.d("-----itemCount=" + itemCount)
                    // maxMemberCount comes from the cached document; itemCount below it opens
                    // AddMemberActivity, otherwise the limit toast is shown.
                    val maxCount = InitCache.INSTANCE.getDocument()?.maxMemberCount!!
                    if (itemCount < maxCount) {
                        AddMemberActivity.start(mContext)
                    } else {
                        ToastUtils.showToast("最多添加12位称重成员，你可以删除一位成员后继续添加")
                    }
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            ActivityNavigator.startActivity(context, WeightMemberListActivity::class.java, false, null)
        }
    }
}

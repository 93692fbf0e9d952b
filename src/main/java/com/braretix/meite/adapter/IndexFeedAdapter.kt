/*
 * Drives a home-feed list: each numeric item kind maps to a layout, and pages are fetched through
 * the base class's loadData on a background thread and applied on the UI thread. On a refresh,
 * parseFeeds puts a header item first. It then adds prompt items built from the bind state, the
 * last weigh and sign times and the battery level. The server feeds follow, and a date header is
 * inserted at each change of day. The data list, dateLabel and nextFeedId are shared between
 * parsing, paging and removal. dateLabel carries across pages, and nextFeedId, set while parsing,
 * decides whether applyData adds the end footer or opens load-more.
 */
package com.braretix.meite.adapter

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.gelitenight.waveview.library.WaveView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ilincar.mt.api.service.DeviceBindService
import com.obdeno.common.util.DateUtil
import com.obdeno.common.util.LogUtil
import com.obdeno.common.util.ScreenUtil
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.data.BindData
import com.braretix.meite.data.FeedData
import com.braretix.meite.data.IndexAdData
import com.braretix.meite.data.IndexDateBean
import com.braretix.meite.data.IndexHeaderData
import com.braretix.meite.ble.BleScaleManager
import com.braretix.meite.device.DeviceManager
import com.braretix.meite.event.BindTipPositionEvent
import com.braretix.meite.event.ImageUrlHolder as HeadUrlEvent
import com.braretix.meite.cache.InitCache
import com.braretix.meite.cache.MemberListCache
import com.braretix.meite.utils.ToastUtils
import com.braretix.meite.utils.UserPrefs as UserSettings
import com.braretix.meite.utils.WaveAnimator as WaveHelper

import de.greenrobot.event.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import java.util.ArrayList
import java.util.Date

import org.json.JSONObject

/**
 * The base class gets an empty url and empty params; loadPage fills in url and params before every
 * fetch.
 */
class IndexFeedAdapter(context: Context, layoutResId: Int) : LimitOffsetDataListAdapter<FeedData>("", emptyMap(), layoutResId) {

    /**
     * Item-kind codes shared by init, convertItem and the prompt factories; the private setters
     * keep them fixed from outside.
     */
    companion object Kind {
        /**
         * Shared by every adapter instance; bindHeader creates it once from the first WaveView it
         * binds, and clearWaveHelper drops it.
         */
        var waveHelper: WaveHelper? = null

        var headerType = 100
            private set
        var dateType = 101
            private set
        var todoCType = 102
            private set
        var todoDType = 103
            private set
        var todoEType = 104
            private set
        var todoFType = 105
            private set
        var todoGType = 106
            private set

        /**
         * Feed codes 1 to 9 are matched against each parsed item's itemType in convertItem.
         */
        var actType = 1 //广告
            private set
        var goodsType = 2 //商品
            private set
        var weightType = 3 //称重
            private set
        var tipType = 4 //tip
            private set
        var doneType = 5
            private set
        var tipType2 = 6
            private set
        var tipType3 = 7
            private set
        var todoType = 8
            private set
        var tipType4 = 9
            private set
    }

    private val gson: Gson by lazy { Gson() }
    /**
     * Posts list notifications to the main looper, because setHeader and removeFeed change data
     * and may run off the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set to true when loadPage starts a load while idle; only reload and setLoading set it back
     * to false.
     */
    private var loading = false
    private var listener: LoadListener? = null
    /**
     * Records whether the latest loadPage call was a refresh.
     */
    private var refreshMode = false
    /**
     * Stays -1 until the first response is parsed; after that it holds NextFeedId, and any value
     * of 0 or less ends paging in applyData.
     */
    private var nextFeedId = -1 //翻页ID
    /**
     * Label of the last inserted date header; it persists across pages, so a page that continues
     * the same day adds no new header.
     */
    private var dateLabel = "" //日期头部标签

    /**
     * Computed once from the device clock when the adapter is built, so it keeps that day even if
     * the adapter outlives midnight.
     */
    private val todayLabel: String = DateUtil.format(Date(), "MM月dd日")
    /**
     * Added as a footer once nextFeedId shows no further pages.
     */
    private val footerView: View

    init {
        registerLayout(actType, R.layout.item_index_act)
        registerLayout(goodsType, R.layout.item_index_goods)
        registerLayout(weightType, R.layout.item_index_weight)
        registerLayout(tipType, R.layout.item_index_tip)
        registerLayout(doneType, R.layout.item_index_done)
        registerLayout(tipType2, R.layout.item_index_tip)
        registerLayout(tipType3, R.layout.item_index_tip)
        registerLayout(dateType, R.layout.item_index_date)
        registerLayout(todoType, R.layout.item_index_todo)//待办事项

        registerLayout(tipType4, R.layout.item_index_tip)

        registerLayout(headerType, R.layout.item_index_header)

        registerLayout(todoCType, R.layout.item_index_todo)
        registerLayout(todoDType, R.layout.item_index_todo)
        registerLayout(todoEType, R.layout.item_index_todo)
        registerLayout(todoFType, R.layout.item_index_todo)
        registerLayout(todoGType, R.layout.item_index_todo)

        // Inflated with no parent, so it can be attached later by addFooterView.
        footerView = LayoutInflater.from(context).inflate(R.layout.index_load_end, null)
    }

    /**
     * onLoadStart fires when a load begins while idle, onLoadEnd after each load or error, and
     * onLoadError only when the list is still empty.
     */
    interface LoadListener {
        fun onLoadStart()
        fun onLoadError(code: Int, msg: String?)
        fun onLoadEnd()
    }

    fun setListener(listener: LoadListener) {
        this.listener = listener
    }

    /**
     * Assumes slot 0 holds the header: on an empty list the header is appended, otherwise slot 0
     * is overwritten. The redraw is posted to the main thread.
     */
    fun setHeader(indexHeaderData: IndexHeaderData) {
        if (data.size == 0)
            data.add(indexHeaderData)
        else
            data[0] = indexHeaderData
        mainHandler.post {
            notifyItemChanged(0)
        }
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun isLoading(): Boolean = loading

    /**
     * Always reports no more data; paging is driven by nextFeedId in applyData.
     */
    override fun isNoMoreData(): Boolean = true

    /**
     * Takes a count and does nothing with it.
     */
    fun patchByLihui(count: Int) {}

    /**
     * Sends base-class parsing through parseFeeds, which calls super.parseItems for the server
     * list itself.
     */
    override fun parseItems(json: JSONObject, live: Boolean): Collection<FeedData> {
        return parseFeeds(json, live)
    }

    @Suppress("SENSELESS_COMPARISON")
    protected fun parseFeeds(jsonResult: JSONObject, refresh: Boolean): ArrayList<FeedData> {
        LogUtil.debug("电量 -> " + DeviceManager.getBattery())
        val data = ArrayList<FeedData>()
        var header: IndexHeaderData? = null
        if (refresh) {
            // Posted sticky so that subscribers which register after this refresh still receive
            // the advert.
            val adJson = jsonResult.optJSONObject("AdvertiseImg")
            adJson?.apply {
                EventBus.getDefault().postSticky(gson.fromJson<IndexAdData>(adJson.toString(), IndexAdData::class.java))
            }

            val tipsJson = jsonResult.optJSONObject("FeedTips")
            tipsJson?.apply {
                InitCache.INSTANCE.saveFeedTip(tipsJson)
            }

            // With no Bind object the stored bind data is cleared to null, so bindHeader and the
            // checks below treat the user as unbound.
            val bindJson = jsonResult.optJSONObject("Bind")
            bindJson?.apply {
                UserSettings.setBindData(gson.fromJson<BindData>(bindJson.toString(), BindData::class.java))
            } ?: UserSettings.setBindData(null as BindData?)

            // A missing UserInfo still yields an empty IndexHeaderData at index 0, so a refreshed
            // list always starts with a header.
            val headerJson = jsonResult.optJSONObject("UserInfo")?.toString()
            if (headerJson != null) {
                header = gson.fromJson<IndexHeaderData>(headerJson, object : TypeToken<IndexHeaderData>() {}.type)
                EventBus.getDefault().postSticky(HeadUrlEvent(header.headUrl))
                data.add(0, header ?: IndexHeaderData())
            } else {
                data.add(0, IndexHeaderData())
            }

            // The bind prompt depends on the locally stored device binding, not on the Bind object
            // from the response.
            val boolean = DeviceBindService(MeiteApp.getInstance2().getDeviceStore()).isBound()
            if (!boolean) {
                val bindFeed = createBindPrompt()
                data.add(bindFeed)
            }
            // Weigh, share and battery items are only considered when the response had Bind and
            // bind data was stored from it.
            bindJson?.apply {
                if (UserSettings.getBindData() != null) {
                    if ((header?.lastWeightTime ?: 0L) > 0) {
                        // Times are in seconds and are scaled to milliseconds, then compared as
                        // formatted day strings against the server time rather than the device
                        // clock.
                        if (DateUtil.formatDay(Date((header?.lastWeightTime ?: 0L) * 1000)) == DateUtil.formatDay(Date(1000 * MeiteApp.getServerTime()))) { //今天称过重

                            // The share item is added only when the last sign-in was not today and
                            // shareFeedId is above 0.
                            if (DateUtil.formatDay(Date(1000 * (header?.lastSignTime ?: 0L))) != DateUtil.formatDay(Date(1000 * MeiteApp.getServerTime())) && (header?.shareFeedId ?: 0) > 0) {
                                val shareItem = createShareItem(header?.shareFeedId ?: 0)
                                data.add(shareItem)
                            }
                            LogUtil.debug("电量 -> " + DeviceManager.getBattery())
                            // A battery reading of -1 skips the alarm. Otherwise the threshold is
                            // batteryAlarmValue, or 10 without a document; a reading of 8 then
                            // adds the alarm and 10 does not.
                            if (DeviceManager.getBattery() != -1) {
                                val battery = DeviceManager.getBattery()
                                if (battery < (InitCache.INSTANCE.getDocument()?.batteryAlarmValue ?: 10)) {
                                    val batteryAlarm = createBatteryAlarm()
                                    data.add(batteryAlarm)
                                }
                            }
                        } else {
                            // The user last weighed on an earlier day, so a weigh prompt is added
                            // if a device is still bound.
                            if (DeviceBindService(MeiteApp.getInstance2().getDeviceStore()).isBound()) {
                                data.add(createWeightPrompt())
                            }
                        }
                    } else {//没有称过重
                        // The user has never weighed (lastWeightTime 0 or missing), so the same
                        // weigh prompt applies.
                        if (DeviceBindService(MeiteApp.getInstance2().getDeviceStore()).isBound()) {
                            data.add(createWeightPrompt())
                        }
                    }
                }
            }
        }

        // Server feeds go after the prompt items; the cast relies on the base parser returning an
        // ArrayList.
        val collection = super.parseItems(jsonResult, refresh) as ArrayList<FeedData>
        data.addAll(collection)
        // Runs over the whole list, prompt items included; their time is now, so they fall under
        // today's header.
        insertDateHeaders(data)
        // Must run before parseFeeds returns, because applyData reads nextFeedId right after the
        // fetch.
        parseNextFeedId(jsonResult)
        return data
    }

    /**
     * Walks the list and inserts a date item before each feed whose day differs from dateLabel;
     * after an insert the index skips past the inserted header and its feed. Example: with
     * dateLabel empty, [H, A today, B today, C yesterday] becomes [H, 今天 header, A, B, yesterday
     * header, C].
     */
    private fun insertDateHeaders(feeds: ArrayList<FeedData>) {
        var i = 0
        while (i < feeds.size) { //-----------------日期分割
            if (feeds[i] !is IndexHeaderData) {
                LogUtil.debug("1->" + DateUtil.format(Date((feeds[i].time) * 1000.toLong()), "MM月dd日"))
                LogUtil.debug("2->" + dateLabel)

                // The label uses the month and day only, so feeds from the same date in different
                // years share one header.
                if (DateUtil.format(Date((feeds[i].time) * 1000.toLong()), "MM月dd日") != dateLabel || dateLabel.length == 0) {
                    dateLabel = DateUtil.format(Date((feeds[i].time) * 1000.toLong()), "MM月dd日")
                    if (todayLabel == dateLabel)
                        feeds.add(i, IndexDateBean("今天 $dateLabel"))
                    else
                        feeds.add(i, IndexDateBean(dateLabel))
                    // skip the feed that was shifted behind the inserted date header
                    i++
                }
            }
            i++
        }
    }

    /**
     * Any code not listed here binds nothing. The header and date casts rely on those codes only
     * being set on those classes.
     */
    override fun convertItem(helper: BaseViewHolder, item: FeedData) {
        when (item.itemType) {
            headerType -> bindHeader(helper, item as IndexHeaderData) //head

            dateType -> bindDate(helper, item as IndexDateBean) //date

            actType -> bindActImage(helper, item) //广告

            goodsType -> bindProductCard(helper, item) //商品

            weightType -> bindWeightItem(helper, item) //称量

            tipType -> bindTipItem(helper, item) //tip

            doneType -> bindDoneItem(helper, item)

            tipType2 -> bindTip2Item(helper, item)

            tipType3 -> bindTip3Item(helper, item)

            todoType -> bindTodoTitle(helper, item) //待办事项

            todoCType -> bindTodoTitle(helper, item)
            todoDType -> bindTodoTitle(helper, item)
            todoEType -> bindTodoTitle(helper, item)
            todoFType -> bindTodoTitle(helper, item)
            todoGType -> bindTodoTitle(helper, item)

            tipType4 -> bindTimeTitle(helper, item) //tip
        }
    }

    private fun bindDate(helper: BaseViewHolder, dateBean: IndexDateBean) {
        helper.setText(R.id.tvDate, dateBean.dateStr)
    }

    /**
     * Fills the header card for three states: no member, member without binding, and member with
     * binding, showing values or placeholders.
     */
    private fun bindHeader(helper: BaseViewHolder, item: IndexHeaderData) {

        val text = helper.getView<TextView>(R.id.tv_bind)
        val locationArray = IntArray(2)
        // Posted so the view is laid out before its screen position and width are read.
        text.post {
            text.getLocationOnScreen(locationArray)
            val x = locationArray[0]
            val y = locationArray[1]

            val msg = BindTipPositionEvent()
            // Integer maths puts the tip two-thirds across the view: location x 100 and width 91
            // give 91/3*2 = 60, so the tip sits at 160.
            msg.setX(x + text.width / 3 * 2)
            msg.setY(y - ScreenUtil.getInstance(mContext).dp2px(10))
            EventBus.getDefault().post(msg)
        }
        val weightObj = helper.getView<TextView>(R.id.tvMainWeight)
        // The typeface is read from the asset on every bind.
        weightObj.typeface = Typeface.createFromAsset(mContext.assets, "fonts.ttf")


        // A memberId of -1 shows the no-profile block and the unbound block, whatever the stored
        // bind data says.
        if (item.memberId == -1) {
            helper.setVisible(R.id.llNoHead, true)
            helper.setVisible(R.id.llHead, false)

            helper.setVisible(R.id.llUnBind, true)
            helper.setVisible(R.id.llBind, false)
            helper.setVisible(R.id.llBMI, false)


        } else {
            //有头像
            helper.setVisible(R.id.llNoHead, false)
            helper.setVisible(R.id.llHead, true)

            helper.getView<SimpleDraweeView>(R.id.ivHeader).setImageURI(item.headUrl)

            EventBus.getDefault().postSticky(HeadUrlEvent(item.headUrl))

            helper.setText(R.id.tvNiceName, item.nickName)

            if (UserSettings.getBindData() != null) {
                helper.setVisible(R.id.llUnBind, false)
                helper.setVisible(R.id.llBind, true)
                helper.setVisible(R.id.llBMI, true)

                // A lastWeightTime of 0 means no measurement, so every metric shows its
                // placeholder.
                if (item.lastWeightTime == 0L) {//没测量

                    helper.setVisible(R.id.tvFen0, true)
                    helper.setVisible(R.id.tvFen, false)

                    helper.setVisible(R.id.llWeight0, true)
                    helper.setVisible(R.id.llWeight, false)

                    helper.setVisible(R.id.tvFat0, true)
                    helper.setVisible(R.id.tvFat, false)

                    helper.setVisible(R.id.tvBMIValue0, true)
                    helper.setVisible(R.id.tvBMIValue, false)

                    helper.setVisible(R.id.tvBodyValue0, true)
                    helper.setVisible(R.id.tvBodyValue, false)
                } else {
                    // Each metric picks its value or its placeholder on its own, keyed on an empty
                    // string.
                    if (item.score == "") {
                        helper.setVisible(R.id.tvFen0, true)
                        helper.setVisible(R.id.tvFen, false)
                    } else {
                        helper.setVisible(R.id.tvFen0, false)
                        helper.setVisible(R.id.tvFen, true)

                        helper.setText(R.id.tvFen, item.score)
                    }

                    helper.setText(R.id.tvUnit, UserSettings.getUnitName())
                    helper.setText(R.id.tvUnit0, UserSettings.getUnitName())
                    if (item.weight == "") {

                        helper.setVisible(R.id.llWeight0, true)
                        helper.setVisible(R.id.llWeight, false)
                    } else {
                        helper.setVisible(R.id.llWeight0, false)
                        helper.setVisible(R.id.llWeight, true)

                        // Only the first digit after the point is kept, by truncation: a display
                        // value of 65.37 shows 65 and .3.
                        val dtoW = if (item.weight.length > 0) BleScaleManager.toDisplayWeight(item.weight.toFloat()).toString() else ""
                        val weightArray = dtoW.split(".")

                        if (weightArray.size > 1) {
                            helper.setText(R.id.tvMainWeight, weightArray[0])
                            helper.setText(R.id.tvSmollWeight, "." + weightArray[1].get(0))
                        } else {
                            helper.setText(R.id.tvMainWeight, weightArray[0])
                            helper.setText(R.id.tvSmollWeight, ".0")
                        }
                    }
                    // A fat value of 0 counts as missing, the same as an empty one.
                    if (item.fat == "" || item.fat == "0") {
                        helper.setVisible(R.id.tvFat0, true)
                        helper.setVisible(R.id.tvFat, false)
                    } else {
                        helper.setVisible(R.id.tvFat0, false)
                        helper.setVisible(R.id.tvFat, true)
                        helper.setText(R.id.tvFat, item.fat + "%")
                    }

                    if (item.bmi == "") {
                        helper.setVisible(R.id.tvBMIValue0, true)
                        helper.setVisible(R.id.tvBMIValue, false)
                    } else {
                        helper.setVisible(R.id.tvBMIValue0, false)
                        helper.setVisible(R.id.tvBMIValue, true)
                        helper.setText(R.id.tvBMIValue, item.bmi)
                    }

                    if (item.bmiLevel == "") {
                        helper.setVisible(R.id.tvBodyValue0, true)
                        helper.setVisible(R.id.tvBodyValue, false)
                    } else {
                        helper.setVisible(R.id.tvBodyValue0, false)
                        helper.setVisible(R.id.tvBodyValue, true)
                        helper.setText(R.id.tvBodyValue, item.bmiLevel)
                    }
                }
            } else {
                helper.setVisible(R.id.llUnBind, true)
                helper.setVisible(R.id.llBind, false)
                helper.setVisible(R.id.llBMI, false)
            }
        }

        // Click targets are registered on all five blocks on every bind, visible or not.
        helper.addOnClickListener(R.id.llHead)
        helper.addOnClickListener(R.id.llUnBind)
        helper.addOnClickListener(R.id.llBind)
        helper.addOnClickListener(R.id.llBMI)
        helper.addOnClickListener(R.id.llNoHead)

        val mWave = helper.getView<WaveView>(R.id.wv)

        mWave.setBorder(0, Color.parseColor("#FFFFFF"))
        mWave.setShapeType(WaveView.ShapeType.SQUARE)
        mWave.setWaveColor(Color.parseColor("#53ffffff"), Color.parseColor("#83ffffff"))//实色-虚色

        // Only the first WaveView bound gets the shared helper; later binds restart that same
        // helper until clearWaveHelper resets it.
        if (null == waveHelper)
            waveHelper = WaveHelper(mWave)
        waveHelper?.start()
    }

    /**
     * The whole advert image is the click target, and its URL comes from the item's data.
     */
    private fun bindActImage(helper: BaseViewHolder, item: FeedData) {
        val sdv = helper.getView<SimpleDraweeView>(R.id.ivActImg)
        sdv.setImageURI(item.data?.imageUrl)
        helper.addOnClickListener(R.id.ivActImg)
    }

    /**
     * The prompt factories differ only in code; the text is the cached feed tip keyed by that
     * code, and the time is now in seconds, so the item sorts under today.
     */
    private fun createWeightPrompt(): FeedData {
        val feed = FeedData()
        feed.data = FeedData.DataBean()
        feed.data?.text = InitCache.INSTANCE.getFeedTips()[todoFType]
        feed.time = (System.currentTimeMillis() / 1000).toInt()
        feed.itemType = todoFType
        return feed
    }

    /**
     * Also carries shareFeedId as feedId, so a click handler can find the feed to share.
     */
    private fun createShareItem(shareFeedId: Int): FeedData {
        val feed = FeedData()
        feed.data = FeedData.DataBean()
        feed.data?.text = InitCache.INSTANCE.getFeedTips()[todoEType]
        feed.time = (System.currentTimeMillis() / 1000).toInt()
        feed.itemType = todoEType
        feed.feedId = shareFeedId
        return feed
    }

    private fun createBindPrompt(): FeedData {
        val feed = FeedData()
        feed.data = FeedData.DataBean()
        feed.data?.text = InitCache.INSTANCE.getFeedTips()[todoDType]
        feed.time = (System.currentTimeMillis() / 1000).toInt()
        feed.itemType = todoDType
        return feed
    }

    private fun createBatteryAlarm(): FeedData {
        val feed = FeedData()
        feed.data = FeedData.DataBean()
        feed.data?.text = InitCache.INSTANCE.getFeedTips()[todoGType]
        feed.time = (System.currentTimeMillis() / 1000).toInt()
        feed.itemType = todoGType
        return feed
    }

    /**
     * Fills icon, title and description, falling back to empty text, and makes both images and the
     * title clickable.
     */
    private fun bindProductCard(helper: BaseViewHolder, feedData: FeedData) {
        helper.getView<SimpleDraweeView>(R.id.sdvIcon).setImageURI(feedData.data?.iconUrl)
        helper.setText(R.id.tvTitle, feedData.data?.title ?: "")
        helper.setText(R.id.tvDesc, feedData.data?.desc ?: "")

        // The left and right images read indexes 0 and 1; a missing good shows an empty image.
        helper.getView<SimpleDraweeView>(R.id.ivProductLeft).setImageURI(feedData.data?.goods?.getOrNull(0)?.imageUrl ?: "")
        helper.getView<SimpleDraweeView>(R.id.ivProductRight).setImageURI(feedData.data?.goods?.getOrNull(1)?.imageUrl ?: "")

        helper.addOnClickListener(R.id.ivProductLeft)
        helper.addOnClickListener(R.id.ivProductRight)
        helper.addOnClickListener(R.id.tvTitle)
    }

    private fun bindWeightItem(helper: BaseViewHolder, item: FeedData) {
        // Missing weight is read as 0. The decimal is cut to one digit as in the header, so 52.08
        // shows as 52.0.
        val dtoW = BleScaleManager.toDisplayWeight((item.data?.weight ?: "0").toFloat()).toString()
        val weightArray = dtoW.split(".")
        val weight = if (weightArray.size > 1) weightArray[0] + "." + weightArray[1].get(0) else weightArray[0] + ".0"


        helper.setText(R.id.tvTime, DateUtil.format(Date(1000 * item.time.toLong()), "HH:mm"))
        helper.setText(R.id.tvWeightValue, weight)
        helper.setText(R.id.tvUnit, UserSettings.getUnitName())

        helper.getView<TextView>(R.id.tvWeightValue).typeface = Typeface.createFromAsset(mContext.assets, "fonts.ttf")
        helper.getView<TextView>(R.id.tvFatVaule).typeface = Typeface.createFromAsset(mContext.assets, "fonts.ttf")

        // The fat placeholder shows both when fat is null and when it is 0; any other text is
        // shown as is.
        if (item.data?.fat != null)
            if (item.data?.fat != "0") {
                helper.setVisible(R.id.llFatNoValue, false)
                helper.setVisible(R.id.tvFatVaule, true)
                helper.setVisible(R.id.tvFatUnit, true)

                helper.setText(R.id.tvFatVaule, item.data?.fat ?: "")
            } else {
                helper.setVisible(R.id.llFatNoValue, true)
                helper.setVisible(R.id.tvFatVaule, false)
                helper.setVisible(R.id.tvFatUnit, false)
            }
        else {
            helper.setVisible(R.id.llFatNoValue, true)
            helper.setVisible(R.id.tvFatVaule, false)
            helper.setVisible(R.id.tvFatUnit, false)
        }

        // Clicks on the left block and on the delete icon go to the item-child click handler.
        helper.addOnClickListener(R.id.llLeft)
        helper.addOnClickListener(R.id.ivDel)
    }

    /**
     * Bound for tipType4; shows the feed time as HH:mm plus the text, like the other tip rows.
     */
    private fun bindTimeTitle(helper: BaseViewHolder, item: FeedData) {
        helper.setText(R.id.tvTime, DateUtil.format(Date(1000 * item.time.toLong()), "HH:mm"))
        helper.setText(R.id.tvTitle, item.data?.text ?: "")
        helper.addOnClickListener(R.id.llItem)
    }

    private fun bindTipItem(helper: BaseViewHolder, item: FeedData) {
        helper.setText(R.id.tvTime, DateUtil.format(Date(1000 * item.time.toLong()), "HH:mm"))
        helper.setText(R.id.tvTitle, item.data?.text ?: "")
        helper.addOnClickListener(R.id.llItem)
    }

    private fun bindDoneItem(helper: BaseViewHolder, item: FeedData) {
        helper.setText(R.id.tvTime, DateUtil.format(Date(1000 * item.time.toLong()), "HH:mm"))
        helper.setText(R.id.tvTitle, item.data?.text ?: "")
        helper.addOnClickListener(R.id.llItem)
    }

    private fun bindTip2Item(helper: BaseViewHolder, item: FeedData) {
        helper.setText(R.id.tvTime, DateUtil.format(Date(1000 * item.time.toLong()), "HH:mm"))
        helper.setText(R.id.tvTitle, item.data?.text ?: "")
        helper.addOnClickListener(R.id.llItem)
    }

    private fun bindTip3Item(helper: BaseViewHolder, item: FeedData) {
        helper.setText(R.id.tvTime, DateUtil.format(Date(1000 * item.time.toLong()), "HH:mm"))
        helper.setText(R.id.tvTitle, item.data?.text ?: "")
        helper.addOnClickListener(R.id.llItem)
    }

    private fun bindTodoTitle(helper: BaseViewHolder, item: FeedData) {
        helper.setText(R.id.tvTitle, item.data?.text ?: "")
        helper.addOnClickListener(R.id.llItem)
    }

    /**
     * With items on screen a failure only shows a toast and ends the load. On an empty list the
     * listener also gets onLoadError with a fallback message, and nothing runs without a listener.
     */
    override fun onRequestError(code: Int, msg: String?) {
        if (data.size > 0) {
            ToastUtils.showToast(msg)
            if (listener != null) {
                listener?.onLoadEnd()
            }
        } else {
            if (listener != null) {
                listener?.onLoadEnd()
                listener?.onLoadError(code, msg ?: "加载失败")
            }
        }
    }

    /**
     * Passes straight to the base animation.
     */
    override fun startAnim(anim: Animator, index: Int) = super.startAnim(anim, index)

    /**
     * A refresh calls getIndex and clears dateLabel, so the first feed gets a header; a paged load
     * calls getFeeds with the current nextFeedId. url and params must be set before
     * callSuperFetch, which parses through parseFeeds on this background thread.
     */
    fun loadPage(live: Boolean) {
        doAsync {
            if (!isLoading()) {
                if (listener != null) {
                    listener?.onLoadStart()
                }
                setLoading(true)
            }
            if (live) {
                dateLabel = ""
                MeiteApp.getInstance2().getBaseParams("get", "Center/User/getIndex").apply {
                    val requestUrl = this["url"] as String
                    this["memberid"] = MemberListCache.INSTANCE.getMemberId().toString()
                    url = requestUrl
                    params = this
                }
            } else {
                MeiteApp.getInstance2().getBaseParams("get", "Center/User/getFeeds").apply {
                    val requestUrl = this["url"] as String
                    this["memberid"] = MemberListCache.INSTANCE.getMemberId().toString()
                    this["nextfeedid"] = nextFeedId.toString()
                    url = requestUrl
                    params = this
                }
            }
            refreshMode = live
            // The fetched items are handed to the UI thread so the list is changed only there.
            val result = callSuperFetch(live).values as ArrayList<FeedData>
            uiThread {
                applyData(result, live)
                if (listener != null) {
                    listener?.onLoadEnd()
                }
            }
        }
    }

    /**
     * A refresh replaces the list and a page appends to it. A nextFeedId of 0 or less, including 0
     * when NextFeedId is absent, ends loading and adds the footer; otherwise load-more is opened
     * with 1.
     */
    private fun applyData(result: ArrayList<FeedData>, live: Boolean) {
        if (live) setNewData(result) else addData(result)
        if (nextFeedId <= 0) {
            loadComplete()
            addFooterView(footerView)
        } else
            openLoadMore(1)
    }

    private fun parseNextFeedId(json: JSONObject) {
        // optInt gives 0 when NextFeedId is missing, which applyData treats as the last page.
        nextFeedId = json.optInt("NextFeedId")
    }

    /**
     * Wraps super.loadData so that it can be called from inside the doAsync lambda.
     */
    private fun callSuperFetch(live: Boolean) = super.loadData(live)

    fun reload() {
        // Clearing the flag first makes loadPage send onLoadStart again.
        loading = false
        loadPage(true)
    }

    /**
     * Only drops the shared reference, so the next header bind builds a new helper around its own
     * WaveView.
     */
    fun clearWaveHelper() {
        if (null != waveHelper) waveHelper = null
    }

    /**
     * Removes every entry whose type field equals weightType and whose feedId matches. The index
     * steps back after each removal so the entry that moved into that slot is checked too. Then
     * stray date headers are cleaned up and a full redraw is posted.
     */
    fun removeFeed(feedId: Int) {
        var i = 0
        while (i < data.size) {
            if ((data[i] as FeedData).type == weightType) {
                if ((data[i] as FeedData).feedId == feedId) {
                    data.removeAt(i)
                    i--
                }
            }
            i++
        }
        removeDuplicateDate()
        mainHandler.post { notifyDataSetChanged() }
    }

    //移除重复的
    private fun removeDuplicateDate() {
        // Finds the first date header followed directly by another, which means that day lost all
        // its feeds, and removes the earlier one; only one pair is handled per call. Example:
        // removing W from [H, D1, W, D2, X] leaves D1 and D2 adjacent, so D1 goes. A trailing date
        // header is also dropped and dateLabel cleared, so the next page adds that header again.
        var dateCount: Int = 0
        for (i in 0 until data.size) {
            if (data[i] is IndexDateBean) {
                if (dateCount == 0) {
                    dateCount = i
                } else {
                    if (dateCount == i - 1) {
                        data.removeAt(dateCount)
                        break
                    }
                    dateCount = i
                }
            }
        }
        if (data.size > 0 && data[data.size - 1] is IndexDateBean) {
            data.removeAt(data.size - 1)
            dateLabel = ""
        }
    }
}

/*
 * Feeds a paged hot-topics list that can start with a header row of circles. parseResponse resets
 * the paging offset when the server sends IsReset. parseItems raises app-wide flags and posts
 * events for new topics and the notice red dot, replaces the circle header on refresh and appends
 * topic posts parsed with Gson. convertItem sends each item to bindHotHeader (a horizontal circle
 * strip) or bindTopicItem (a post row with feedback, circle and detail actions) by item type.
 * getLayoutId removes a circle by id and rebuilds or drops the header at position 0.
 */
package com.braretix.meite.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.syvazo.pulltorefresh.PullToRefreshLayout;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.util.DebugLog;
import com.obdeno.common.util.JsonUtil;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.R;
import com.braretix.meite.TopicDetailActivity;
import com.braretix.meite.event.ExpandedState;
import com.braretix.meite.event.VisibilityState;
import com.braretix.meite.data.BaseData;
import com.braretix.meite.data.CircleData;
import com.braretix.meite.data.QuanziHotHeaderData;
import com.braretix.meite.data.TopicItemData;
import com.braretix.meite.data.TopicReportCateData;
import com.braretix.meite.firmware.FeedbackDialog;
import com.braretix.meite.layout.quanzi.ItemHotFootLayout;
import com.braretix.meite.layout.quanzi.ItemMainLayout;
import com.braretix.meite.quanzi.CircleHomeActivity;

import d.d.b.h;
import d.d.b.m;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HotTopicAdapter extends LimitOffsetDataListAdapter<BaseData> {
    /**
     * The static block sets these to 0, 1 and 2. convertItem switches on the literals 0 and 1, so
     * the values must stay in step with that switch.
     */
    private static final int TYPE_POST;
    private static int TYPE_HEADER;
    private static int TYPE_EXTRA;

    public static final ItemTypes itemTypes;

    /**
     * Holds the circles, in rotated order, last put into the header. getLayoutId edits this list
     * and rebuilds the header from it.
     */
    private ArrayList<CircleData> circleList = new ArrayList();
    /**
     * Counts refreshes that built a header. Each one advances the rotation by six circles, and the
     * count drops back to 0 once the offset would pass the list size.
     */
    private int circlePage;

    @Override
    public DataListResults<BaseData> parseResponse(HttpJSONData jsonRes, boolean isRefresh) {
        DataListResults<BaseData> dataResults = super.parseResponse(jsonRes, isRefresh);
        // optInt yields 0 when the key is missing, so the offset is reset only when IsReset is
        // exactly 1.
        int isReset = jsonRes.getResult().optInt("IsReset");
        DebugLog.info("hhh---,isReset = " + isReset);
        if (isReset == 1) {
            resetOffset();
        }
        return dataResults;
    }

    /**
     * Stays null until setPullToRefreshLayout is called. The header's touch listener checks for
     * null, so the header still works without it.
     */
    private PullToRefreshLayout pullToRefreshLayout;

    public final void setPullToRefreshLayout(PullToRefreshLayout pullToRefreshLayout) {
        h.b(pullToRefreshLayout, "recyclerView");
        this.pullToRefreshLayout = pullToRefreshLayout;
    }

    protected Collection<BaseData> parseItems(JSONObject result, boolean isRefresh) {
        h.b(result, "jsonResult");
        Collection items = (Collection) (new ArrayList());
        int isFindNewTopic = result.optInt("IsFindNewTopic");
        int noticeRedDot = result.optInt("NoticeRedDot");
        // A value of 1 sets the stored flag and posts an event; any other value leaves the stored
        // flag as it was.
        if (isFindNewTopic == 1) {
            MeiteApp.dataManager.setFindNewTopic(true);
            c.a.a.c_2.a().e((Object) (new VisibilityState(true)));
        }

        if (noticeRedDot == 1) {
            MeiteApp.dataManager.setNoticeRedDot(1);
            c.a.a.c_2.a().e((Object) (new ExpandedState(true)));
        }

        // On refresh, the first old header is removed from mData so a new one can take its place.
        // The loop breaks right after mData.remove because another iterator.next() after a direct
        // list removal would throw ConcurrentModificationException.
        if (isRefresh) {
            Iterator iterator = this.mData.iterator();

            while (iterator.hasNext()) {
                Object element = iterator.next();
                if (element instanceof QuanziHotHeaderData) {
                    mData.remove(element);
                    break;
                }
            }

            // Without CircleList, this refresh adds no header, and the old one is already gone.
            JSONArray data = result.optJSONArray("CircleList");
            if (data != null) {
                List circles = (List) JsonUtil.parseList(data.toString(), CircleData.class);
                // A header is built only for six or more circles.
                if (circles != null && circles.size() > 5) {
                    // Example: with 14 circles and circlePage 2, offset is 12, so the first 12
                    // move to the end and the strip starts at circle 12. On the next refresh,
                    // offset 18 is greater than 14, so the page and offset reset to 0 and there is
                    // no rotation.
                    int offset = circlePage * 6;
                    if (offset > circles.size()) {
                        circlePage = 0;
                        offset = 0;
                    }

                    ArrayList moved = new ArrayList();

                    int page;
                    // Every circle gets the circle row type, but only the first offset circles are
                    // set aside for moving.
                    for (int index = 0; index < circles.size(); ++index) {
                        ((CircleData) circles.get(index)).setMItemType(CircleAdapter.getCircleItemType());
                        if (index < offset) {
                            moved.add(circles.get(index));
                        }
                    }

                    // Rotate the list so each refresh starts six circles further on.
                    circles.removeAll((Collection) moved);
                    circles.addAll((Collection) moved);
                    // The page advances after use, so the next refresh rotates six circles
                    // further.
                    page = circlePage;
                    circlePage = page + 1;
                    this.circleList.clear();
                    this.circleList.addAll((Collection) circles);
                    // The header goes into items before any topics, so it sits above the posts
                    // parsed below.
                    QuanziHotHeaderData header = new QuanziHotHeaderData((List) circles);
                    header.setItemType(itemTypes.getHeaderType());
                    ((Collection) items).add(header);
                }
            }
        }

        // The null fallback means a response without "List" adds no topics.
        String listJson = result.optString("List", null);
        Object parsed;
        if (listJson != null) {
            // TopicItemListType carries the generic type, so Gson builds TopicItemData objects
            // rather than generic maps.
            parsed = (new Gson()).fromJson(listJson.toString(), (Type) (new TopicItemListType().getType()));
            h.a(parsed, "Gson().fromJson(topicLis…opicItemData>>() {}.type)");
            Collection topics = (Collection) ((ArrayList) parsed);
            Iterable topicIterable = topics;
            Iterator topicIterator = topicIterable.iterator();

            while (topicIterator.hasNext()) {
                Object element = topicIterator.next();
                TopicItemData topic = (TopicItemData) element;
                // Set item type.
                topic.setMItemType(itemTypes.getPostType());
            }

            ((Collection) items).addAll(topics);
        }

        parsed = items;
        return (Collection) parsed;
    }

    /**
     * Both layouts use the same type values that parseItems stamps on items, so each item finds
     * its row layout.
     */
    protected void onInit() {
        super.onInit();
        this.registerLayout(itemTypes.getHeaderType(), R.layout.item_quanzi_hot_header);
        this.registerLayout(itemTypes.getPostType(), R.layout.item_quanzi_hot_post_item);
    }


    /**
     * Removes every circle whose id matches. Matches are gathered first and removed in a second
     * pass, so circleList is never changed while it is being iterated.
     */
    public final void getLayoutId(int circleId) {
        Iterable circles = (Iterable) this.circleList;
        Collection matches = (Collection) (new ArrayList());
        Iterator iterator = circles.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            CircleData circle = (CircleData) element;
            boolean matched = circle.getCircleId() == circleId;
            if (matched) {
                matches.add(element);
            }
        }

        Iterable matchIterable = (Iterable) matches;
        iterator = matchIterable.iterator();

        while (iterator.hasNext()) {
            Object match = iterator.next();
            CircleData removed = (CircleData) match;
            this.circleList.remove(removed);
        }

        // Position 0 is taken to be the header. With five or more circles left it is rebuilt in
        // place; otherwise it is removed. Example: from 6 circles, one removal leaves 5 and keeps
        // the header, and a second removal leaves 4 and drops it.
        if (this.circleList.size() >= 5) {
            ArrayList remaining = new ArrayList();
            remaining.addAll((Collection) this.circleList);
            QuanziHotHeaderData header = new QuanziHotHeaderData((List) remaining);
            header.setMItemType(itemTypes.getHeaderType());
            // Replacing the row in place and calling notifyItemChanged(0) rebinds only the header
            // row.
            this.getData().set(0, header);
            this.notifyItemChanged(0);
        } else {
            this.remove(0);
            this.notifyDataSetChanged();
        }
    }

    private final void bindHotHeader(com.b.a.a.a.c_2 helper, final QuanziHotHeaderData item) {
        RecyclerView recyclerView = (RecyclerView) helper.b(R.id.recyclerView);
        // Nested scrolling is disabled so the inner horizontal list does not pass scroll movement
        // to the outer list.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager((RecyclerView.LayoutManager) layoutManager);
        // A new CircleAdapter is created on each bind, built from the header's own circle list.
        CircleAdapter circleAdapter = new CircleAdapter(R.layout.item_quanzi_hot_item, (List) item.getList());
        recyclerView.setAdapter((RecyclerView.Adapter) circleAdapter);
        recyclerView.setOnTouchListener((View.OnTouchListener) (new View.OnTouchListener() {
            public final boolean onTouch(View v, MotionEvent me) {
                if (HotTopicAdapter.this.pullToRefreshLayout != null) {
                    PullToRefreshLayout it = HotTopicAdapter.this.pullToRefreshLayout;
                    // Pull-down is disabled while a finger goes down or moves on the strip, and
                    // enabled again on any other action such as ACTION_UP or ACTION_CANCEL.
                    // Returning false leaves the RecyclerView's own touch handling unchanged.
                    it.setPullDownEnable(!(me != null && me.getAction() == MotionEvent.ACTION_DOWN || me != null && me.getAction() == MotionEvent.ACTION_MOVE));
                }

                return false;
            }
        }));
    }

    /**
     * Created on the first feedback tap and reused for later ones.
     */
    private FeedbackDialog presenter;

    private final void bindTopicItem(final com.b.a.a.a.c_2 helper, final TopicItemData item) {
        ItemMainLayout mainLayout = (ItemMainLayout) helper.b(R.id.iml);
        final ItemHotFootLayout footLayout = (ItemHotFootLayout) helper.b(R.id.ihfl);
        ArrayList cover = item.getCover();
        mainLayout.bind(item.getAppTitle(), cover, item.getImgCount(), null, item.getType(), item.getVideoLen());
        // The last argument is true when getIsTop() is 1.
        footLayout.bind(item.getHeadUrl(), item.getCircleName(), new ItemHotFootLayout.FeedBackListener() {
            public void onFeedback(TopicItemData data, int parentPosition, int position) {
                h.b(data, "data");
                if (presenter == null) {
                    presenter = new FeedbackDialog();
                }

                // Builds one unselected report category for each stored noLike name. cateRef is
                // reassigned on every pass.
                ArrayList reportList = new ArrayList();
                m.c_2 cateRef = new m.c_2();
                // When noLike is null, no dialog is shown at all.
                if (MeiteApp.dataManager.getNoLike() != null) {
                    List noLike = MeiteApp.dataManager.getNoLike();
                    h.a(noLike, "MeiteApp.PF.noLike");
                    Iterable noLikeIterable;
                    Iterator iterator;

                    Object element;
                    String name;
                    if (noLike != null) {
                        noLikeIterable = (Iterable) noLike;
                        iterator = noLikeIterable.iterator();

                        while (iterator.hasNext()) {
                            element = iterator.next();
                            name = (String) element;
                            cateRef.a = new TopicReportCateData();
                            TopicReportCateData it = (TopicReportCateData) cateRef.a;
                            if (it != null) {
                                it.setName(name);
                            }

                            TopicReportCateData unselected = (TopicReportCateData) cateRef.a;
                            if (unselected != null) {
                                unselected.setSelected(false);
                            }

                            TopicReportCateData reportCate = (TopicReportCateData) cateRef.a;
                            if (reportCate == null) {
                                h.a();
                            }

                            reportList.add(reportCate);
                        }
                    }

                    FeedbackDialog dialog = presenter;
                    if (dialog != null) {
                        // The topic id is passed as a string. The holder's adapter position is
                        // read at tap time, and reportCallback runs when a report is made.
                        dialog.show(mContext, item.getTopicId() + "", reportList, helper.getAdapterPosition(), parentPosition, position, reportCallback);
                    }
                }

            }

        }, item.getIsTop() == 1);
        footLayout.setIconClickLisenter(new View.OnClickListener() {
            public final void onClick(View v) {
                CircleHomeActivity.CircleLauncher launcher = CircleHomeActivity.launcher;
                Context context = mContext;
                h.a(context, "mContext");
                // Opens the circle's home screen using the circle id as a string and the circle
                // name.
                launcher.start(context, item.getCircleId() + "", item.getCircleName());
            }
        });
        // A click on helper.a opens topic detail for this topic id.
        helper.a.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                TopicDetailActivity.Companion companion = TopicDetailActivity.Companion;
                Context context = mContext;
                h.a(context, "mContext");
                companion.start(context, item.getTopicId() + "", true, false, false);
            }
        });
    }

    /**
     * Removes the item at the reported adapter position and redraws the whole list. The type
     * argument is not used.
     */
    private FeedbackDialog.OnReportListener reportCallback = (FeedbackDialog.OnReportListener) (new FeedbackDialog.OnReportListener() {
        public final void onReport(String type, int position) {
            DebugLog.debug("remove - > " + HotTopicAdapter.this.getData().remove(position));
            HotTopicAdapter.this.notifyDataSetChanged();
        }
    });

    @Override
    protected void convertItem(com.chad.library.adapter.base.BaseViewHolder helper, BaseData item) {
        h.b(helper, "helper");
        h.b(item, "item");
        // Types other than 0 and 1, such as TYPE_EXTRA, bind nothing.
        switch (item.getItemType()) {
            case 0:
                TopicItemData topicItem = (TopicItemData) item;
                this.bindTopicItem(helper, topicItem);
                break;
            case 1:
                QuanziHotHeaderData header = (QuanziHotHeaderData) item;
                this.bindHotHeader(helper, header);
            default:
        }
    }

    public HotTopicAdapter(String url, Map<String, String> param, int layoutId) {
        super(url, param, layoutId);
    }

    /**
     * The private constructor means itemTypes is the only instance.
     */
    public static final class ItemTypes {
        public final int getPostType() {
            return HotTopicAdapter.TYPE_POST;
        }

        public final int getHeaderType() {
            return HotTopicAdapter.TYPE_HEADER;
        }

        public final int getExtraType() {
            return HotTopicAdapter.TYPE_EXTRA;
        }

        private ItemTypes() {
        }
    }

    static {
        // TYPE_HEADER and TYPE_EXTRA are assigned twice with the same values, so the final values
        // are 0, 1 and 2.
        TYPE_POST = 0;
        TYPE_HEADER = 1;
        TYPE_EXTRA = 2;
        ItemTypes types = new ItemTypes();
        itemTypes = types;
        TYPE_HEADER = 1;
        TYPE_EXTRA = 2;
    }
}

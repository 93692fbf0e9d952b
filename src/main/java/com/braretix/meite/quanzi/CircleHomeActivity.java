/*
 * Shows one circle: it reads the circle id and name from the launching intent and loads a paged
 * list from Circle/Circle/getCircleHome through CircleTopicAdapter. The list holds a header with
 * follow state, pinned top topics, a divider, and then topics or an empty placeholder. Header
 * parsing stores the response's circle data and share item on the activity, and the follow button,
 * share button and title read them from there. setupActionBar must have set circleId before
 * initData builds the request, or the id check throws. Follow changes arrive from FollowPresenter
 * callbacks or a Dimensions event, new topics from a TopicHolder event, and each edits the
 * adapter's data directly.
 */
package com.braretix.meite.quanzi;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.ActivityNavigator;
import com.obdeno.common.util.JsonUtil;
import com.braretix.meite.AppResources;
import com.braretix.meite.BaseActivity;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.R;
import com.braretix.meite.TopicDetailActivity;
import com.braretix.meite.adapter.DataListResults;
import com.braretix.meite.adapter.LimitOffsetDataListAdapter;
import com.braretix.meite.data.CircleData;
import com.braretix.meite.data.TopicItemData;
import com.braretix.meite.event.Dimensions;
import com.braretix.meite.event.TopicHolder;
import com.braretix.meite.layout.CircleHomeItemFooterLayout;
import com.braretix.meite.layout.quanzi.ItemMainLayout;
import com.braretix.meite.view.FollowListener;
import com.braretix.meite.listener.RequestStateListener;
import com.braretix.meite.firmware.FollowPresenter;
import com.braretix.meite.utils.AppConfig;
import com.braretix.meite.utils.share.ShareChannel;
import com.braretix.meite.utils.share.ShareUtil;
import com.braretix.meite.widget.DataListLayoutExt;

import de.greenrobot.event.EventBus;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CircleHomeActivity extends BaseActivity {
  /**
   * Filled from the "key" extra in setupActionBar; every read checks it and throws while it is
   * still null.
   */
  public String                   circleId;
  /**
   * Taken from the "title" extra; it is the title until onDataLoaded replaces it with the loaded
   * circle name.
   */
  public String                   circleName;
  public CircleTopicAdapter       adapter;
  public FollowPresenter          followPresenter;
  private ShareUtil               shareUtil;
  /**
   * Set from the response's "Share" object; while it is null, the share button does nothing.
   */
  private ShareUtil.ShareItem     shareItem;
  /**
   * Replaced on each header parse and null until the first response; the follow callbacks and the
   * Dimensions handler skip their work while it is null.
   */
  private CircleData              circleData;
  private HashMap                 viewCache;

  /**
   * Static entry point used by start to build the launch intent.
   */
  public static final CircleLauncher launcher = new CircleLauncher((DefaultConstructorMarker) null);

  /**
   * Throws until initData has created the adapter.
   */
  public final CircleTopicAdapter getAdapter() {
    CircleTopicAdapter circleTopicAdapter = this.adapter;
    if (circleTopicAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
    }    return circleTopicAdapter;
  }

  /** @see android.view.View#findViewById(int) */
  public View findCachedView(
      final int i) {
    // The map is created lazily; a null result is cached but reads back as a miss, so it is looked
    // up again.
    if (viewCache == null) {

      viewCache = new HashMap();
    }    
    View v = (View) viewCache.get(i);
    if (v == null) {
      v = findViewById(i);
      viewCache.put(i, v);
    }
    return v;
  }

  /**
   * Does nothing until a response has supplied shareItem. The ShareUtil is created on first use
   * and then reused, and it is handed the latest shareItem before each share.
   */
  private final void openShareSheet() {
    if (shareItem != null) {
      if (shareUtil == null) {
        shareUtil = new ShareUtil((Context) this);
      }      ShareUtil shareUtil2 = shareUtil;
      if (shareUtil2 != null) {
        shareUtil2.setShareItem(shareItem);
      }      ShareUtil shareUtil3 = shareUtil;
      if (shareUtil3 != null) {
        shareUtil3.shareWithSdk(ShareChannel.ALL, AppConfig.ShareSource.MYSELF);
      }    }  }

  private final void initFollowPresenter() {
    // Both callbacks set the cached follow flag (1 followed, 0 not) and redraw item 0, where
    // parseHeaderItems puts the circle header, so the follow button's text, colour and background
    // switch.
    FollowPresenter presenter = new FollowPresenter((BaseActivity) this, (FollowListener) new FollowListener() {
          @Override
          public void onUnfollowed() {
            if (getCircleData() != null) {
              CircleData circleData = getCircleData();
              if (circleData != null) {
                circleData.setIsFollow(0);
              }              getAdapter().notifyItemChanged(0);
            }          }

          @Override
          public void onFollowed() {
            if (getCircleData() != null) {
              CircleData circleData = getCircleData();
              if (circleData != null) {
                circleData.setIsFollow(1);
              }              getAdapter().notifyItemChanged(0);
            }          }
        });
    followPresenter = presenter;
  }

  @Override
  protected void initData() {
    super.initData();
    hideActionBar();
    ImageView imageView = (ImageView) findCachedView(AppResources.Id.backImg);
    imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            CircleHomeActivity.this.finish();
          }
        });
    TextView textView = (TextView) findCachedView(AppResources.Id.titleTv);
    textView.setText((CharSequence) circleName);
    ImageView imageView3 = (ImageView) findCachedView(AppResources.Id.shareImg);
    imageView3.setImageResource(R.mipmap.fenxiang_daohanglan);
    ImageView imageView4 = (ImageView) findCachedView(AppResources.Id.shareImg);
    imageView4.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            com.l.b.b_2.a((Context) CircleHomeActivity.this, "click_share_circle");
            openShareSheet();
          }
        });
    Button button = (Button) findCachedView(AppResources.Id.publishTv);
    button.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View it) {
            com.l.b.b_2.a((Context) CircleHomeActivity.this, "click_publish_topic_circle");
            // Publishing is scoped to this circle; getCircleId throws if the id was never set.
            PublishTopicActivity.Companion.launch((Context) CircleHomeActivity.this, getCircleId());
          }
        });
    initFollowPresenter();
    // The circle id goes into the request params as "circleid", and the URL is built from the same
    // map.
    HashMap<String, String> params = MeiteApp.getInstance2().getBaseParams("get", "Circle/Circle/getCircleHome");
    String circleId = CircleHomeActivity.this.circleId;
    if (circleId == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mCircleId");
    }    params.put("circleid", circleId);
    String url = MeiteApp.getInstance2().getUrl((Map) params);
    Intrinsics.checkExpressionValueIsNotNull((Object) url, "url");
    Map<String, String> params2 = (Map) params;
    // 20 is passed as the page size; the adapter gets both the built URL and the params map.
    CircleTopicAdapter circleTopicAdapter = new CircleTopicAdapter(url, params2, 20);
    adapter = circleTopicAdapter;
    DataListLayoutExt data_list_layout_ext = (DataListLayoutExt) findCachedView(AppResources.Id.data_list_layout_ext);
    data_list_layout_ext.setAdapter((LimitOffsetDataListAdapter) getAdapter());
    DataListLayoutExt data_list_layout_ext2 = (DataListLayoutExt) findCachedView(AppResources.Id.data_list_layout_ext);
    // Only completion matters here: once data is present the publish button is shown, and success
    // or failure needs no extra handling.
    data_list_layout_ext2.setRequestStateListener((RequestStateListener) new RequestStateListener() {
          @Override
          public void onRequestComplete() {
            if (!getAdapter().isDataEmpty()) {
              Button button = (Button) findCachedView(AppResources.Id.publishTv);
              button.setVisibility(0);
            }          }

          @Override
          public void onRequestSuccess(
              DataListResults<?> result,
              boolean boolean2) {
          }

          @Override
          public void onRequestFailed(
              DataListResults<?> result,
              boolean boolean2) {
          }
        });
    DataListLayoutExt data_list_layout_ext3 = (DataListLayoutExt) findCachedView(AppResources.Id.data_list_layout_ext);
    RecyclerView recyclerView = data_list_layout_ext3.getRecycleView();
    // A positive dy (scrolling toward later items) hides the publish button, and zero or negative
    // shows it again. While the list is empty the button is left as it is.
    RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(
              RecyclerView v,
              int n,
              int n2) {
            Intrinsics.checkParameterIsNotNull(v, "recyclerView");
            super.onScrolled(v, n, n2);
            if (!getAdapter().isDataEmpty()) {
              if (n2 > 0) {
                Button button = (Button) findCachedView(AppResources.Id.publishTv);
                button.setVisibility(8);
              } else {
                Button button = (Button) findCachedView(AppResources.Id.publishTv);
                button.setVisibility(0);
              }            }          }

          @Override
          public void onScrollStateChanged(
              RecyclerView v,
              int n) {
            Intrinsics.checkParameterIsNotNull(v, "recyclerView");
            Logger.log("recycleview onScrollStateChanged = " + n);
          }
        };
    recyclerView.addOnScrollListener(listener);
    DataListLayoutExt data_list_layout_ext4 = (DataListLayoutExt) findCachedView(AppResources.Id.data_list_layout_ext);
    // Loading starts last, after the adapter and both listeners are attached, so the first
    // response reaches all of them.
    data_list_layout_ext4.start();
  }

  @Override
  protected void setupActionBar() {
    super.setupActionBar();
    // When a bundle exists, both extras must be present, or the Intrinsics checks throw. With no
    // bundle the fields stay null, and the later reads of circleId throw instead.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      String s = bundle.getString("key");
      Intrinsics.checkExpressionValueIsNotNull((Object) s, "bundle.getString(Const.KEY)");
      circleId = s;
      String s2 = bundle.getString("title");
      Intrinsics.checkExpressionValueIsNotNull((Object) s2, "bundle.getString(Const.TITLE)");
      circleName = s2;
    }  }

  @Override
  protected void onCreate(
      Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The content view must be set here, before any findCachedView call in initData.
    setContentView(R.layout.activity_circle_home);
    com.l.b.b_2.a((Context) this, "enter_circle_home_page");
  }

  @Override
  protected void onStart() {
    super.onStart();
    // onStart can run more than once for the same instance, so registration is guarded; the single
    // unregister in onDestroy pairs with it.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Applies a follow change made elsewhere. It matches when the event width, written as decimal
   * text, equals circleId: width 15 matches "15". It then stores the event height as the follow
   * flag and redraws the header row. Events for other circles, or ones that arrive before circle
   * data exists, are ignored.
   */
  public final void onEvent(
      Dimensions event) {
    Intrinsics.checkParameterIsNotNull(event, "event");
    String circleId = CircleHomeActivity.this.circleId;
    if (circleId == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mCircleId");
    }    if (Intrinsics.areEqual((Object) circleId, (Object) String.valueOf(event.getWidth())) && circleData != null) {
      CircleData circleData2 = circleData;
      if (circleData2 != null) {
        circleData2.setIsFollow(event.getHeight());
      }      CircleTopicAdapter adapter2 = adapter;
      if (adapter2 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
      }      adapter2.notifyItemChanged(0);
    }  }

  /**
   * Inserts a newly posted topic through addNormalData; throws if initData has not created the
   * adapter yet.
   */
  public final void onEvent(
      TopicHolder event) {
    Intrinsics.checkParameterIsNotNull(event, "event");
    CircleTopicAdapter adapter2 = adapter;
    if (adapter2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
    }    adapter2.addNormalData(event.getTopicItem());
  }

  /**
   * Packs the id and name under "key" and "title", the same keys setupActionBar reads back.
   */
  public static final class CircleLauncher {
    private CircleLauncher() {
    }

    public final void start(
        Context context,
        String circleId,
        String circleName) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(circleId, "circleId");
      Intrinsics.checkParameterIsNotNull(circleName, "circleName");
      Bundle bundle = new Bundle();
      bundle.putString("key", circleId);
      bundle.putString("title", circleName);
      ActivityNavigator.startActivity(context, CircleHomeActivity.class, false, bundle);
    }

    /**
     * Exists only so the static field can be built; the marker is unused.
     */
    public CircleLauncher(
        DefaultConstructorMarker marker) {
      this();
    }
  }

  public static final void start(
      Context context,
      String circleId,
      String circleName) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(circleId, "circleId");
    Intrinsics.checkParameterIsNotNull(circleName, "circleName");
    // Delegates to the launcher after the same non-null checks.
    launcher.start(context, circleId, circleName);
  }

  /**
   * Lets other code run the private share flow on a given activity.
   */
  public static final void share(
      final CircleHomeActivity activity) {
    activity.openShareSheet();
  }

  public final String getCircleId() {
    String circleId = CircleHomeActivity.this.circleId;
    if (circleId == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mCircleId");
    }    return circleId;
  }

  public final void setCircleData(
      CircleData circleData) {
    this.circleData = circleData;
  }

  public final FollowPresenter getFollowPresenter() {
    FollowPresenter presenter = followPresenter;
    if (presenter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mFollowPreseneter");
    }    return presenter;
  }

  public final void setShareItem(
      final ShareUtil.ShareItem shareItem) {
    this.shareItem = shareItem;
  }

  public final CircleData getCircleData() {
    return circleData;
  }

  /**
   * Item types are 0 normal topic, 1 divider, 2 circle header, 3 pinned top topic and 4 empty
   * placeholder, each mapped to a layout in the constructor.
   */
  public final class CircleTopicAdapter extends LimitOffsetDataListAdapter<TopicItemData> {
    /**
     * Parses a response. As side effects it stores the share item and circle data on the activity,
     * then returns the leading items. Two TopList entries give types [2, 3, 3, 1]; no TopList and
     * a parseTotal of 0 give [2, 1, 4]; the type-2 header is left out when the circle data parses
     * to null.
     */
    @Override
    protected Collection<TopicItemData> parseHeaderItems(
        JSONObject jsonResult) {
      Intrinsics.checkParameterIsNotNull(jsonResult, "jsonResult");
      JSONObject object = jsonResult.optJSONObject("Share");
      if (object != null) {
        setShareItem(JsonUtil.fromJson(object.toString(), ShareUtil.ShareItem.class));
      }      setCircleData(JsonUtil.fromJson(jsonResult.toString(), CircleData.class));
      ArrayList list = new ArrayList();
      ArrayList<TopicItemData> allList = list;
      if (getCircleData() != null) {
        TopicItemData data = new TopicItemData();
        data.setMItemType(2);
        allList.add(data);
      }      JSONArray jsonArray = jsonResult.optJSONArray("TopList");
      boolean hasTopList = false;
      if (jsonArray != null && jsonArray.length() > 0) {
        hasTopList = true;
        Object o = JsonUtil.fromJsonList(jsonArray.toString(), TopicItemData.class);
        List tops = (List) o;
        Iterator i = tops.iterator();
        while (i.hasNext()) {
          TopicItemData t = (TopicItemData) i.next();
          t.setMItemType(3);
        }        allList.addAll(tops);
      }      TopicItemData dataDivide = new TopicItemData();
      dataDivide.setMItemType(1);
      allList.add(dataDivide);
      // The placeholder is added only when the total is not positive and there are no pinned
      // topics, and it is then the last item returned.
      if (parseTotal(jsonResult) <= 0 && !hasTopList) {
        TopicItemData data2 = new TopicItemData();
        data2.setMItemType(4);
        allList.add(data2);
      }      return (Collection) allList;
    }

    @Override
    protected void convertItem(
        BaseViewHolder helper,
        TopicItemData item) {
      Intrinsics.checkParameterIsNotNull(helper, "helper");
      Intrinsics.checkParameterIsNotNull(item, "item");
      // Type 1, the divider, goes to default and needs no binding.
      switch (item.getItemType()) {
        case 0:
          ItemMainLayout mainLayout = (ItemMainLayout) helper.getView(R.id.iml);
          mainLayout.bind(item.getAppTitle(), item.getCover(), item.getImgCount(), null, item.getType(), item.getVideoLen());
          CircleHomeItemFooterLayout footerLayout = (CircleHomeItemFooterLayout) helper.getView(R.id.footerLayout);
          footerLayout.bindFooter(item.getHeadUrl(), item.getUserId(), item.getNickName(), item.getTopicTime(), item.getLikeCount(), item.getCommentCount());
          LinearLayout itemListLayout = (LinearLayout) helper.getView(R.id.itemListLayout);
          itemListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
              TopicDetailActivity.Companion companion = TopicDetailActivity.Companion;
              Context context = contextOf((CircleHomeActivity.CircleTopicAdapter) CircleTopicAdapter.this);
              Intrinsics.checkExpressionValueIsNotNull(context, "mContext");
              // Opens the tapped topic by its id, with all three flags false.
              companion.start(context, String.valueOf(item.getTopicId()), false, false, false);
            }
          });
          return;
        case 2:
          if (getCircleData() != null) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) helper.getView(R.id.list_attention_circle_num_img);
            CircleData circleData2 = getCircleData();
            simpleDraweeView.setImageURI(circleData2 != null ? circleData2.getHeadUrl() : null);
            CircleData circleData3 = getCircleData();
            helper.setText(R.id.circleNameTv, (CharSequence) (circleData3 != null ? circleData3.getCircleName() : null));
            CircleData circleData4 = getCircleData();
            helper.setText(R.id.circleDescTv, (CharSequence) (circleData4 != null ? circleData4.getDescription() : null));
            TextView followTv = (TextView) helper.getView(R.id.followTv);
            LinearLayout followLayout = (LinearLayout) helper.getView(R.id.followLayout);
            CircleData circleData5 = getCircleData();
            // Only a follow flag of exactly 1 shows the followed style; any other value shows the
            // follow style.
            if (circleData5 != null && circleData5.getIsFollow() == 1) {
              followTv.setText((CharSequence) "\u5df2\u5173\u6ce8");
              followTv.setTextColor(getResources().getColor(R.color.c915d6e));
              followLayout.setBackgroundResource(R.drawable.gray_follow_bg);
            } else {
              followTv.setText((CharSequence) "+ \u5173\u6ce8");
              followTv.setTextColor(getResources().getColor(R.color.common_white));
              followLayout.setBackgroundResource(R.drawable.red_follow_bg);
            }            followLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public final void onClick(View it) {
                // The presenter gets the current flag and the circle id as text. Its result comes
                // back through the FollowListener callbacks, which update the flag and redraw this
                // row.
                FollowPresenter followPresenter = getFollowPresenter();
                CircleData circleData = getCircleData();
                if (circleData == null) {
                  Intrinsics.throwNpe();
                }                int isFollow = circleData.getIsFollow();
                CircleData circleData2 = getCircleData();
                followPresenter.toggleFollowCircle(isFollow, String.valueOf(circleData2 != null ? Integer.valueOf(circleData2.getCircleId()) : null));
              }
            });
            RelativeLayout userLayout = (RelativeLayout) helper.getView(R.id.userLayout);
            userLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public final void onClick(View it) {
                CircleDetailActivity.Companion companion = CircleDetailActivity.Companion;
                Context context = contextOf((CircleHomeActivity.CircleTopicAdapter) CircleTopicAdapter.this);
                Intrinsics.checkExpressionValueIsNotNull(context, "mContext");
                // Opens the circle detail screen for the same circle id.
                companion.start(context, getCircleId());
              }
            });
          }
          return;
        case 3:
          helper.setText(R.id.topNameTv, (CharSequence) item.getAppTitle());
          helper.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
              TopicDetailActivity.Companion companion = TopicDetailActivity.Companion;
              Context context = contextOf((CircleHomeActivity.CircleTopicAdapter) CircleTopicAdapter.this);
              Intrinsics.checkExpressionValueIsNotNull(context, "mContext");
              companion.start(context, String.valueOf(item.getTopicId()), false, false, false);
            }
          });
          return;
        case 4:
          // Only the placeholder's text is set; the rest comes from the placeholder layout.
          helper.setText(R.id.empty_tv, (CharSequence) "\u6682\u65f6\u6ca1\u4eba\u5728\u8fd9\u91cc\u53d1\u5e16\u54e6~");
          return;
        default:
          return;
      }    }

    @Override
    public void onDataLoaded(
        DataListResults<TopicItemData> result,
        boolean boolean2) {
      // After the superclass handles the result, the title switches from the intent's name to the
      // loaded circle name.
      super.onDataLoaded(result, boolean2);
      if (getCircleData() != null) {
        TextView textView = (TextView) findCachedView(AppResources.Id.titleTv);
        CircleData circleData = getCircleData();
        textView.setText((CharSequence) (circleData != null ? circleData.getCircleName() : null));
      }    }

    /**
     * Inserts a new topic just before the first normal topic, so it follows the header items:
     * types [2, 1, 0, 0] give p 2, and the topic becomes index 2. If the empty placeholder (type
     * 4) comes first, the last element is removed and the topic appended, turning [2, 1, 4] into
     * [2, 1, topic] with a full refresh. With neither type present, p ends at the list size and
     * the topic is appended. Null topics are ignored.
     */
    public final void addNormalData(TopicItemData topicItem) {
      if (topicItem != null) {
        int p = 0;
        Iterator i = mData.iterator();
        while (i.hasNext()) {
          TopicItemData t = (TopicItemData) i.next();
          if (t instanceof TopicItemData) {
            if (t.getMItemType() == 0) {
              break;
            }            if (t.getMItemType() == 4) {
              mData.remove(mData.size() - 1);
              mData.add(topicItem);
              notifyDataSetChanged();
              // Returning right after mData changes means the iterator is never advanced over the
              // modified list.
              return;
            }          }          p++;
        }        Logger.log("addNormalData p = " + p);
        mData.add(p, topicItem);
        notifyItemInserted(p);
      }    }

    public CircleTopicAdapter(
        String url,
        Map<String, String> params,
        int pageSize) {
      super(url, params, pageSize);
      Intrinsics.checkParameterIsNotNull(url, "url");
      Intrinsics.checkParameterIsNotNull(params, "param");
      // Each registerLayout call ties an item type from parseHeaderItems or the topic data to the
      // layout convertItem expects for it.
      registerLayout(0, R.layout.circlehome_list_item);
      registerLayout(1, R.layout.divide_view);
      registerLayout(2, R.layout.layout_quanzi_home_item_header);
      registerLayout(3, R.layout.layout_quanzi_home_top);
      registerLayout(4, R.layout.layout_wallect_empty);
    }

    /**
     * Exposes the adapter's mContext so the click listeners can start activities.
     */
    public final Context contextOf(
        CircleTopicAdapter holder) {
      return holder.mContext;
    }

  }
}

/*
 * Pages a feed of topics from followed users and followed circles through the
 * LimitOffsetDataListAdapter base, turning the JSON "List" string of each page into TopicItemData
 * rows tagged with one of two view types. onInit registers one layout per type, and convertItem
 * sends each row to bindFollowUser or bindFollowPost, which fill the header, main body and footer
 * views and wire taps to the user home, circle home or topic detail screens. The type codes live
 * in two static fields that are read through the shared ItemTypes instance, so parsing, layout
 * registration and binding all use the same numbers.
 */
package com.braretix.meite.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obdeno.common.util.JsonUtil;
import com.braretix.meite.R;
import com.braretix.meite.TopicDetailActivity;
import com.braretix.meite.UserHomeActivity;
import com.braretix.meite.data.BaseData;
import com.braretix.meite.data.TopicItemData;
import com.braretix.meite.layout.quanzi.ItemCommentAndLikeFootLayout;
import com.braretix.meite.layout.quanzi.ItemMainLayout;
import com.braretix.meite.layout.quanzi.ItemTopQuanziLayout;
import com.braretix.meite.layout.quanzi.ItemTopUserAndQuanziLayout;
import com.braretix.meite.quanzi.CircleHomeActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class FollowTopicAdapter
  extends LimitOffsetDataListAdapter<BaseData>
{
  //数据类型为关注圈子最新帖子
  private static int followPostType = 3;
  //数据类型为关注用户最新帖子
  private static int followUserType = 2;
  /**
   * Shared accessor for the two type codes, used by onInit, parseItems and convertItem alike.
   */
  public static final FollowTopicAdapter.ItemTypes itemTypes;
  
  static
  {
    itemTypes = new FollowTopicAdapter.ItemTypes();
  }
    
  
  /**
   * Passes the request URL, query parameters and page size straight to the paging base class.
   */
  public FollowTopicAdapter(String url, Map<String, String> param, int pageSize)
  {
    super(url, param, pageSize);
  }
  
  /**
   * Binds a row for a followed user's topic. The header gets the avatar, nickname and circle name
   * with two listeners: the first opens the author's home page and the second opens the circle.
   * Tapping the row itself opens the topic detail.
   */
  private final void bindFollowUser(BaseViewHolder helper, final TopicItemData topic)
  {
    View view = helper.getView(R.id.ituaql);
    ItemTopUserAndQuanziLayout ituaql = (ItemTopUserAndQuanziLayout)view;
    View view1 = helper.getView(R.id.iml);
    ItemMainLayout iml = (ItemMainLayout)view1;
    View view2 = helper.getView(R.id.icalfl);
    ItemCommentAndLikeFootLayout icalfl = (ItemCommentAndLikeFootLayout)view2;
    ituaql.bindData(topic.getHeadUrl(), topic.getNickName(), topic.getCircleName(), (View.OnClickListener)new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        UserHomeActivity.Companion localCompanion = UserHomeActivity.Companion;
        // The context is fetched when the click happens, not when the row is bound.
        Context context = FollowTopicAdapter.contextOf(FollowTopicAdapter.this);
        localCompanion.start(context, topic.getUserId());
      }
    }, (View.OnClickListener)new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        CircleHomeActivity.CircleLauncher localCircleLauncher = CircleHomeActivity.launcher;
        Context context = FollowTopicAdapter.contextOf(FollowTopicAdapter.this);
        // The numeric circle id becomes a String by concatenation, so id 42 is passed as "42".
        localCircleLauncher.start(context, topic.getCircleId() + "", topic.getCircleName());
      }
    });
    ArrayList<String> cover = topic.getCover();
    // Body binding matches bindFollowPost, so both row kinds show title and media the same way.
    iml.bind(topic.getAppTitle(), cover, topic.getImgCount(), null, topic.getType(), topic.getVideoLen());
    // Counts become strings, for example 7 likes becomes "7". The footer gets the two shared
    // do-nothing listeners, so its taps have no effect and no new listener objects are made per
    // bind.
    icalfl.bind(topic.getTopicTime(), topic.getLikeCount() + "", topic.getCommentCount() + "", false, (View.OnClickListener)NoopClickListenerOne.instance, (View.OnClickListener)NoopClickListenerTwo.instance);
    // The row listener is replaced on every bind and captures the final topic, so a recycled row
    // always opens the topic it currently shows.
    View view3 = helper.convertView;
    view3.setOnClickListener((View.OnClickListener)new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        TopicDetailActivity.Companion localCompanion = TopicDetailActivity.Companion;
        Context context = FollowTopicAdapter.contextOf(FollowTopicAdapter.this);
        // mask 24 leaves the last two flags at their defaults
        localCompanion.start(context, topic.getTopicId() + "", false, false, false);
      }
    });
  }
  
  /**
   * Binds a row for a new post in a followed circle. The header shows only the circle's image and
   * name, with one listener that opens the circle home.
   */
  private final void bindFollowPost(BaseViewHolder helper, final TopicItemData topic)
  {
    View view = helper.getView(R.id.itql);
    ItemTopQuanziLayout itql = (ItemTopQuanziLayout)view;
    View view1 = helper.getView(R.id.iml);
    ItemMainLayout iml = (ItemMainLayout)view1;
    View view2 = helper.getView(R.id.icalfl);
    ItemCommentAndLikeFootLayout icalfl = (ItemCommentAndLikeFootLayout)view2;
    itql.bind(topic.getHeadUrl(), topic.getCircleName(), (View.OnClickListener)new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        CircleHomeActivity.CircleLauncher localCircleLauncher = CircleHomeActivity.launcher;
        Context context = FollowTopicAdapter.contextOf(FollowTopicAdapter.this);
        localCircleLauncher.start(context, topic.getCircleId() + "", topic.getCircleName());
      }
    });
    ArrayList<String> cover = topic.getCover();
    iml.bind(topic.getAppTitle(), cover, topic.getImgCount(), null, topic.getType(), topic.getVideoLen());
    // mask 48 leaves both click listeners at their defaults
    ItemCommentAndLikeFootLayout.bind$default(icalfl, topic.getTopicTime(), topic.getLikeCount() + "", topic.getCommentCount() + "", false, null, null, 48, null);
    View view3 = helper.convertView;
    view3.setOnClickListener((View.OnClickListener)new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        TopicDetailActivity.Companion localCompanion = TopicDetailActivity.Companion;
        Context context = FollowTopicAdapter.contextOf(FollowTopicAdapter.this);
        localCompanion.start(context, topic.getTopicId() + "", false, false, false);
      }
    });
  }
  
  /**
   * Read by ItemTypes.followUserType; parseItems assigns this code when isFollowUser is 1.
   */
  public static final int getFollowUserType() {
    return followUserType;
  }
    
  /**
   * Read by ItemTypes.followPostType; this code is the fallback for every other isFollowUser
   * value.
   */
  public static final int getFollowPostType() {
    return followPostType;
  }
    
  /**
   * The base setup runs first, and then each type code is mapped to its layout so convertItem
   * finds the matching views.
   */
  @Override
  protected void onInit() {
      super.onInit();
      registerLayout(itemTypes.followPostType(), R.layout.item_quanzi_follow_quanzi_post_item);
      registerLayout(itemTypes.followUserType(), R.layout.item_quanzi_follow_user_post_item);
  }
    
  /**
   * Reads "List" as a string, or null when the key is absent, and in that case returns an empty
   * list. Each parsed topic is tagged before it is added: isFollowUser 1 gives type 2, and any
   * other value, such as 0, gives type 3.
   */
  @Override
  protected Collection<BaseData> parseItems(JSONObject jsonResult, boolean refresh)
  {
    ArrayList<BaseData> list = new ArrayList<BaseData>();
    String listJson = jsonResult.optString("List", null);
    if (listJson != null) {
        List<TopicItemData> topics = JsonUtil.parseList(listJson.toString(), TopicItemData.class);
        for (TopicItemData data : topics) {
            if (data.getIsFollowUser() == 1) {
                data.setMItemType(itemTypes.followUserType());
            } else {
                data.setMItemType(itemTypes.followPostType());
            }
        }
        list.addAll(topics);
    }
    return list;
  }
  
  
  /**
   * Compares the row type with each code in turn and casts to TopicItemData, the class parseItems
   * creates. A row with any other type is left as inflated.
   */
  @Override
  protected void convertItem(BaseViewHolder helper, BaseData item)
  {
    int i = item.getItemType();
    int itemType = itemTypes.followUserType();
    BaseData topic = item;
    if (i == itemType) {
      bindFollowUser(helper, (TopicItemData)topic);
    } else if (item.getItemType() == itemTypes.followPostType()) {
      bindFollowPost(helper, (TopicItemData)topic);
    }
  }
  
  /**
   * Exposes the adapter's mContext so the anonymous click listeners can start activities.
   */
  public static final Context contextOf(FollowTopicAdapter adapter) {
    return adapter.mContext;
  }
  
  /**
   * The constructor is private, so the static itemTypes field holds the only instance, and each
   * method returns the current static value.
   */
  public static final class ItemTypes
  {
    private ItemTypes() {}
    
    public final int followUserType()
    {
      return FollowTopicAdapter.getFollowUserType();
    }
    
    public final int followPostType()
    {
      return FollowTopicAdapter.getFollowPostType();
    }
  }
}

/*
 * Pages a user's home feed through LimitOffsetDataListAdapter, with five view types, 16 to 20,
 * each registered to a layout in the constructor. convertItem switches on the type and casts: 16
 * and 18 to CircleData, 17 to UserInfoData and 19 to TopicItemData, while 20 shows a fixed
 * empty-state image and text. Topic rows build a title with a tappable circle name. As a
 * GridSpanHelper callback, isFullSpan lets types 18 and 19 take one grid column and makes all
 * other types fill the full width.
 */
package com.braretix.meite.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obdeno.common.frescolib.FrescoPlusView;
import com.braretix.meite.PersonInfoActivity;
import com.braretix.meite.R;
import com.braretix.meite.TopicDetailActivity;
import com.braretix.meite.data.BaseData;
import com.braretix.meite.data.CircleData;
import com.braretix.meite.data.TopicItemData;
import com.braretix.meite.data.UserInfoData;
import com.braretix.meite.layout.quanzi.ItemCommentAndLikeFootLayout;
import com.braretix.meite.layout.quanzi.ItemMainLayout;
import com.braretix.meite.quanzi.CircleHomeActivity;
import com.braretix.meite.utils.UserPrefs;
import com.braretix.meite.widget.recycler.GridSpanHelper;

import java.util.Map;

/**
 * 用户主页列表适配器
 */

public class UserHomeAdapter extends LimitOffsetDataListAdapter<BaseData> implements GridSpanHelper.AdapterCallback {


    /**
     * Layouts are registered here, before any row is bound. Items must carry one of these codes to
     * get a layout and a case in convertItem.
     */
    public UserHomeAdapter(String url, Map<String, String> params, int limit) {
        super(url, params, limit);
        registerLayout(16, R.layout.list_item_attention_circle);
        registerLayout(17, R.layout.list_item_attention_user);
        registerLayout(18, R.layout.list_item_attention_circle_num);
        registerLayout(19, R.layout.list_user_home_circle);
        registerLayout(20, R.layout.user_home_empty_layout);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, BaseData item) {
        // There is no default case, so a row with another type keeps its inflated views unchanged.
        switch (item.getItemType()) {
            case 16:
                bindCircle(helper, (CircleData) item);
                break;
            case 17:
                bindUser(helper, (UserInfoData) item);
                break;
            case 18:
                bindAttentionCircle(helper, (CircleData) item);
                break;
            case 19:
                bindTopic(helper, (TopicItemData) item);
                break;
            case 20:
                // The empty-state row reads nothing from its item and always shows the same image
                // and string.
                final TextView failText = (TextView) helper.getView(R.id.fail_text);
                final ImageView failImg = (ImageView) helper.getView(R.id.fail_img);
                failImg.setImageResource(R.mipmap.wulian3x);
                failText.setText(R.string.empty_userHomelist);
                break;

        }
    }

    /**
     * Loads the circle's head image with a placeholder, then sets the name and description text.
     */
    private void bindCircle(BaseViewHolder helper, CircleData data) {
        FrescoPlusView img = (FrescoPlusView) helper.getView(R.id.list_item_circle_img);
        img.loadUrlSized(data.getHeadUrl(),15,R.mipmap.temaidianshangmorentu3x);
        helper.setText(R.id.list_item_circle_name, data.getCircleName());
        helper.setText(R.id.list_item_circle_info, data.getDescription());
    }


    /**
     * Turns a View.OnClickListener into a span so that only part of a TextView's text reacts to
     * taps. It is an inner class so that updateDrawState can reach the adapter's mContext.
     */
    class ClickListenerSpan extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener listener;

        public ClickListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            this.listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The span text is drawn in the common red colour with no underline, read from
            // resources on each draw-state update.
            ds.setColor(mContext.getResources().getColor(R.color.common_red));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Binds a topic row. The row and its title open the topic detail, the circle name inside the
     * title opens the circle home, and the avatar acts only on the user's own topics.
     */
    private void bindTopic(BaseViewHolder helper, final TopicItemData topic) {
        View.OnClickListener circleClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleHomeActivity.start(mContext, topic.getCircleId() + "", topic.getCircleName());
            }
        };
        View.OnClickListener topicClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity.start(mContext, topic.getTopicId() + "", false, false,false);
            }
        };

        helper.getConvertView().setOnClickListener(topicClick);
         FrescoPlusView userAvator=(FrescoPlusView) helper.getView(R.id.list_user_home_circle_avator);
        userAvator.loadUrlSized(topic.getHeadUrl(),15,R.mipmap.placeholder_head);
        userAvator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the topic's author id equals the signed-in user's id; otherwise
                // the tap does nothing.
                if (UserPrefs.getUserId() == topic.getUserId()) {
                    PersonInfoActivity.Companion.start(mContext);
                }
            }
        });

        TextView title = (TextView) helper.getView(R.id.list_user_home_circle_title);

        String userName = topic.getNickName();
        // For the user's own topics, "我" is shown in place of the nickname.
        if (UserPrefs.getUserId() == topic.getUserId())
            userName = "我";
        String content = userName + "在 " + topic.getCircleName() + " 发表了帖子";
        SpannableString spannableString = new SpannableString(content);
        // The span covers exactly the circle name. With userName "我" and circle "ABC", content is
        // "我在 ABC 发表了帖子", start is 3 and end is 6. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge out of the span.
        int start = (userName + "在 ").length();
        int end = (userName + "在 " + topic.getCircleName()).length();
        spannableString.setSpan(new ClickListenerSpan(circleClick), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // circle name would not respond.
        title.setMovementMethod(LinkMovementMethod.getInstance());
        title.setText(spannableString);
        title.setOnClickListener(topicClick);


        ItemMainLayout iml_list_type3 = (ItemMainLayout) helper.getView(R.id.article_list_type3_item_layout);
        iml_list_type3.bind(topic.getAppTitle(),
                topic.getCover(),
                topic.getImgCount(),
                null,
                topic.getType(),
                topic.getVideoLen());

        ItemCommentAndLikeFootLayout icalfl = (ItemCommentAndLikeFootLayout) helper.getView(R.id.user_home_icalfl);
        // The footer flag comes from isFollowCircle == 1, and both footer listeners are passed as
        // null.
        icalfl.bind(topic.getTopicTime(),topic.getLikeCount() + "", topic.getCommentCount()+ "", topic.getIsFollowCircle() == 1 , null, null);
    }

    /**
     * Loads the user's avatar with the head placeholder and shows the user's nickname.
     */
    private void bindUser(BaseViewHolder helper, UserInfoData data) {
        FrescoPlusView img = (FrescoPlusView) helper.getView(R.id.list_item_user_img);
        img.loadUrlWithFlag(data.getAvatarUrl(), R.mipmap.placeholder_head, true);
        helper.setText(R.id.list_item_user_name, data.getUserNick());
    }

    /**
     * Fills the circle-count row with the circle image, name, follower count and description.
     */
    private void bindAttentionCircle(BaseViewHolder helper, CircleData data) {
        FrescoPlusView img = (FrescoPlusView) helper.getView(R.id.list_attention_circle_num_img);
        img.loadUrlWithPlaceholder(data.getHeadUrl(), R.mipmap.temaidianshangmorentu3x);
        helper.setText(R.id.list_attention_circle_num_name, data.getCircleName());
        helper.setText(R.id.list_attention_circle_num_num, data.getFollowCount());
        helper.setText(R.id.list_attention_circle_num_info, data.getDescription());
    }

    /**
     * Every type except 19 (topic) and 18 (circle count) spans the full width, including types 16,
     * 17 and 20.
     */
    @Override
    public boolean isFullSpan(int position, RecyclerView recyclerView) {
        //自定义GridlayoutManager 特殊位置占满所有列
        return getItemViewType(position) != 19 && getItemViewType(position) != 18;
    }
}

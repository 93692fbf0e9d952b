/*
 * Shows a topic author's name and avatar with a follow button, and opens the author's home from
 * either the name or the avatar. The follow state lives in followState: 0 shows the follow label,
 * 1 shows the followed label, and any other value hides the button while it still takes up its
 * space. bindData reads the starting state from the data. The FollowPresenter it creates reports
 * changes back, and each change updates the button, the data bean and the TopicDetailView
 * together.
 */
package com.braretix.meite.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.meite.AppResources;
import com.braretix.meite.BaseActivity;
import com.braretix.meite.UserHomeActivity;
import com.braretix.meite.view.FollowListener;
import com.braretix.meite.view.TopicDetailView;
import com.braretix.meite.data.TopicDetailData;
import com.braretix.meite.firmware.FollowPresenter;
import com.braretix.meite.utils.UiUtils;

import d.d.b.e_2;
import d.d.b.h;
import d.d.b.m;

import java.util.HashMap;

public final class TopicTopItemLayout extends RelativeLayout {

    private int followState;
    private TopicDetailData.TopBean topData;

    private HashMap viewCache;

    public TopicTopItemLayout(final Context context) {
        this(context, null, 0, 6, null);
    }

    public TopicTopItemLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public TopicTopItemLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        h.b(context, "context");
    }

    // Fills in defaults for the arguments flagged in mask.
    public TopicTopItemLayout(Context context, AttributeSet attributeSet, int defStyle, int mask, e_2 marker) {
        // Bit 2 of mask sets attributeSet to null and bit 4 sets defStyle to 0; the shorter
        // constructors pass 6 and 4.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    /**
     * Reads and writes the followState of the instance passed in, for use from outside the class.
     */
    public static final int getFollowState(TopicTopItemLayout topicTopItemLayout) {
        return topicTopItemLayout.followState;
    }

    public static final void setFollowState(TopicTopItemLayout topicTopItemLayout, int i) {
        topicTopItemLayout.followState = i;
    }

    /**
     * States 0 and 1 set only the button text. Any other state makes the button invisible and
     * records 2, so a later tap sends nothing: state 5 leaves followState at 2.
     */
    public final void updateFollowButton(int state) {
        if (state == 0) {
            View findViewById = findCachedView(AppResources.Id.tv_top_dingyue);
            ((TextView) findViewById).setText((CharSequence) "+ 关注");
            followState = 0;
        } else if (state == 1) {
            View findViewById2 = findCachedView(AppResources.Id.tv_top_dingyue);
            ((TextView) findViewById2).setText((CharSequence) "已关注");
            followState = 1;
        } else {
            View findViewById3 = findCachedView(AppResources.Id.tv_top_dingyue);
            ((TextView) findViewById3).setVisibility(4);
            followState = 2;
        }
    }

    public final void bindData(BaseActivity activity, final TopicDetailData.TopBean data, final TopicDetailView topicDetailV) {
        h.b(activity, "mActivity");
        h.b(data, "data");
        h.b(topicDetailV, "topicDetailV");
        topData = data;
        // Holds the presenter for the follow button's click listener.
        final m.c_2 presenterRef = new m.c_2<>();
        // Both callbacks keep followState, the button, the bean's follow flag and the detail view
        // in step, so a later bind from the same bean shows the new state.
        presenterRef.a = new FollowPresenter(activity, new FollowListener() {
            @Override
            public void onFollowed() {
                followState = 1;
                updateFollowButton(followState);
                data.setIsFollow(1);
                topicDetailV.onFollowed();
            }

            @Override
            public void onUnfollowed() {
                followState = 0;
                updateFollowButton(followState);
                data.setIsFollow(0);
                topicDetailV.onUnfollowed();
            }
        });
        View findViewById = findCachedView(AppResources.Id.tv_top_user_name);
        ((TextView) findViewById).setText((CharSequence) data.getNickName());
        View findViewById2 = findCachedView(AppResources.Id.top_user_avator);
        ((SimpleDraweeView) findViewById2).setImageURI(data.getHeadUrl());
        // The raw flag is stored as it is, so any value other than 0 or 1 hides the button and
        // stays in followState unchanged.
        followState = data.getIsFollow();
        if (followState == 1) {
            View findViewById3 = findCachedView(AppResources.Id.tv_top_dingyue);
            ((TextView) findViewById3).setText((CharSequence) "已关注");
        } else if (followState == 0) {
            View findViewById4 = findCachedView(AppResources.Id.tv_top_dingyue);
            ((TextView) findViewById4).setText((CharSequence) "+ 关注");
        } else {
            View findViewById5 = findCachedView(AppResources.Id.tv_top_dingyue);
            ((TextView) findViewById5).setVisibility(4);
        }
        findCachedView(AppResources.Id.tv_top_dingyue).setOnClickListener((OnClickListener) new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The button is disabled for 500 ms on every tap, before the state is checked.
                UiUtils.disableForDelay(getContext(), (TextView) findCachedView(AppResources.Id.tv_top_dingyue), false, 500L);
                // In state 2 nothing is sent. In any other state, the current state and the user
                // id as a decimal string go to toggleFollowUser.
                if (followState != 2) {
                    ((FollowPresenter) presenterRef.a).toggleFollowUser(followState, String.valueOf(data.getUserId()));
                }
            }
        });
        // The avatar and the name both open the author's home with the same user id.
        findCachedView(AppResources.Id.top_user_avator).setOnClickListener((OnClickListener) new OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserHomeActivity.Companion companion = UserHomeActivity.Companion;
                Context context = getContext();
                h.a(context, "context");
                companion.start(context, data.getUserId());
            }
        });
        findCachedView(AppResources.Id.tv_top_user_name).setOnClickListener((OnClickListener) new OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserHomeActivity.Companion companion = UserHomeActivity.Companion;
                Context context = getContext();
                h.a(context, "context");
                companion.start(context, data.getUserId());
            }
        });
    }

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}

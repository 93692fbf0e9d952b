/*
 * Renders one message row: bind stores the MsgData and the noMore flag, fills the avatar, name,
 * time and content views, shows or hides the own-content block by message type, and then attaches
 * click handlers. Only messages of type 1 react to taps, which open the sender's home page, the
 * topic, or a comment input seeded with the message's cached text. While attached to a window the
 * view is registered on the default EventBus. A TextBundle whose second value equals the current
 * comment id replaces that cached text, so a later tap on the comment area reopens the input with
 * it.
 */
package com.braretix.meite.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.a.a.EventBus;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.util.DebugLog;
import com.braretix.meite.AppResources;
import com.braretix.meite.CommentInputActivity;
import com.braretix.meite.TopicDetailActivity;
import com.braretix.meite.UserHomeActivity;
import com.braretix.meite.data.MsgData;
import com.braretix.meite.event.TextBundle;

import d.d.b.DefaultConstructorMarker;
import d.d.b.Intrinsics;

import java.util.HashMap;

public final class MsgItemLayout extends RelativeLayout {

    /**
     * Controls the footer in this row: true shows tv_no_more. bind sets it before bindData reads
     * it, so the footer always follows the latest call.
     */
    private boolean noMore;
    /**
     * The message last passed to bind. onEventMainThread reads it outside bind, so it has to
     * outlive that call.
     */
    private MsgData data;

    /**
     * Runs on every bind and replaces the listeners set by the previous one. Each handler captures
     * the data argument, so a recycled row acts on the message it currently shows. Every handler
     * checks for type 1 and does nothing for any other type.
     */
    private final void bindClickListeners(final MsgData data) {
        ((SimpleDraweeView) getCachedView(AppResources.Id.userImg)).setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                // The avatar and the name open the same user home page for data's user id.
                if (data.getMessageType() == 1) {
                    UserHomeActivity.Companion companion = UserHomeActivity.Companion;
                    Context context = getContext();
                    Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
                    companion.start(context, data.getUserId());
                }
            }
        });
        ((TextView) getCachedView(AppResources.Id.userName_tv)).setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                if (data.getMessageType() == 1) {
                    UserHomeActivity.Companion companion = UserHomeActivity.Companion;
                    Context context = getContext();
                    Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
                    companion.start(context, data.getUserId());
                }
            }
        });
        ((TextView) getCachedView(AppResources.Id.tv_comment_container)).setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                if (data.getMessageType() == 1) {
                    TopicDetailActivity.Companion companion = TopicDetailActivity.Companion;
                    Context context = getContext();
                    Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
                    // tv_comment_container and tv_to_topic both open the topic, passing its
                    // numeric id as a string, for example 105 becomes "105", with the same three
                    // flags.
                    companion.start(context, String.valueOf(data.getTopicId()), false, true, true);
                }
            }
        });
        ((TextView) getCachedView(AppResources.Id.tv_to_topic)).setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                if (data.getMessageType() == 1) {
                    TopicDetailActivity.Companion companion = TopicDetailActivity.Companion;
                    Context context = getContext();
                    Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
                    companion.start(context, String.valueOf(data.getTopicId()), false, true, true);
                }
            }
        });
        ((MsgItemLayout) getCachedView(AppResources.Id.comment_layout)).setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                if (data.getMessageType() == 1) {
                    // getContentCache supplies whatever text onEventMainThread last stored for
                    // this comment id, so the input can reopen with it.
                    CommentInputActivity.startCommentInput(getContext(), String.valueOf(data.getCommentId()), "2", data.getUserName(), data.getContentCache());
                }
            }
        });
    }

    private final void bindData(MsgData data) {
        ((SimpleDraweeView) getCachedView(AppResources.Id.userImg)).setImageURI(data.getAvatar());
        ((TextView) getCachedView(AppResources.Id.userName_tv)).setText(data.getUserName());
        ((TextView) getCachedView(AppResources.Id.time_tv)).setText(data.getTimeString());
        ((TextView) getCachedView(AppResources.Id.content_tv)).setText(data.getContent());
        // Type 2 hides both the own-content block and the circle name (8 is GONE). Any other type
        // shows them (0 is VISIBLE).
        if (data.getMessageType() == 2) {
            ((LinearLayout) getCachedView(AppResources.Id.ll_my_container)).setVisibility(8);
            ((TextView) getCachedView(AppResources.Id.tv_position)).setVisibility(8);
        } else {
            ((LinearLayout) getCachedView(AppResources.Id.ll_my_container)).setVisibility(0);
            // myType 1 prefixes the own content with the post label. Every other value uses the
            // reply label.
            if (data.getMyType() == 1) {
                ((TextView) getCachedView(AppResources.Id.tv_comment_container)).setText("我的帖子：" + data.getMyContent());
            } else {
                ((TextView) getCachedView(AppResources.Id.tv_comment_container)).setText("我的回复：" + data.getMyContent());
            }
            ((TextView) getCachedView(AppResources.Id.tv_position)).setText(data.getCircleName());
            ((TextView) getCachedView(AppResources.Id.tv_position)).setVisibility(0);
        }
        // Only the row given noMore = true shows the footer. Every other row hides it explicitly,
        // because a recycled view may still be showing it from an earlier bind.
        if (this.noMore) {
            ((TextView) getCachedView(AppResources.Id.tv_no_more)).setVisibility(0);
        } else {
            ((TextView) getCachedView(AppResources.Id.tv_no_more)).setVisibility(8);
        }
    }

    /**
     * Has an empty body. bind still calls it first, before the views are filled.
     */
    private final void bindExtras(MsgData data) {
    }

    /**
     * The fields are assigned before bindData runs, because bindData reads this.noMore and not a
     * parameter.
     */
    public final void bind(MsgData data, boolean noMore) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.data = data;
        this.noMore = noMore;
        bindExtras(data);
        bindData(data);
        bindClickListeners(data);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lets the bus deliver TextBundle events to onEventMainThread while the row
        // is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DebugLog.log("hhh---,CommentCacheEvent // onDetachedFromWindow");
        // Pairs with the registration in onAttachedToWindow, so the bus stops holding and calling
        // a detached row.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Matches the event's second value against the comment id as text. For example, comment id 42
     * matches a second value of "42", and the third value then becomes contentCache. No view is
     * updated; only the data object changes.
     */
    public final void onEventMainThread(TextBundle textBundle) {
        Intrinsics.checkParameterIsNotNull(textBundle, "event");
        DebugLog.log("hhh---,CommentCacheEvent // receive comment msg");
        if (TextUtils.equals((CharSequence) textBundle.getSecond(), (CharSequence) String.valueOf(this.data.getCommentId())) && this.data != null) {
            this.data.setContentCache(textBundle.getThird());
        }
    }

    public MsgItemLayout(Context context) {
        // Mask 6 is 2|4, so the default-arguments constructor replaces both the AttributeSet
        // (null) and the style (0).
        this(context, null, 0, 6, null);
    }

    public MsgItemLayout(Context context, AttributeSet attributeSet) {
        // Mask 4 defaults only the style to 0 and keeps the given AttributeSet.
        this(context, attributeSet, 0, 4, null);
    }

    public MsgItemLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    /**
     * Created lazily by getCachedView and keyed by view id, so each child is searched for only
     * once.
     */
    private HashMap viewCache;

    // Default-arguments constructor: bits set in the mask replace the matching arguments with defaults
    public MsgItemLayout(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        this(context, (i2 & 2) != 0 ? (AttributeSet) null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    // Looks up a child view by id once and caches it
    public View getCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        Object obj = viewCache.get(i);
        // A null result is stored too. get returns null for it as well, so the lookup simply
        // repeats on the next call.
        if (obj == null) {
            obj = findViewById(i);
            viewCache.put(i, obj);
        }
        return (View) obj;
    }
}

/*
 * Lists the comments on an article and falls back to a single placeholder row when there are none.
 * getCount and getItemViewType agree on this: with a null or empty list there is one row of type
 * 0, showing one of two no-comment texts, and otherwise every comment is a type 1 row. getView
 * builds or reuses a ViewHolder for each view. bindComment then fills in the content, nick, time,
 * reply count and avatar, and bindLatestComment shows or hides the latest reply beneath the
 * comment.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.colorUi.widget.ColorTextView;
import ai.talbevan.ttcloud.sdk.model.SubCommentEntity;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.DateUtils;
import ai.talbevan.ttcloud.sdk.widget.TsdCircleImageView;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SubCommentAdapter extends PlaceholderAdapter implements View.OnClickListener  {

    private Context context;
    /**
     * Raw list whose elements bindComment casts to SubCommentEntity; it may be null or empty.
     */
    private List comments;

    public SubCommentAdapter(Context context, List comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an empty list gives a count of 1 and type 0 at position 0, while a list of
        // three gives types 1, 1, 1.
        return position == 0 && (comments == null || comments.size() == 0) ? 0 : 1;
    }

    @Override
    public int getCount() {
        return comments == null || comments.size() == 0 ? 1 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        ViewHolder holder = null;
        // A reused view without a tag is rebuilt just like a missing one, so every view that
        // reaches the cast below carries a holder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            switch (itemViewType) {
                case 0:
                    convertView = View.inflate(context, AppResources.LayoutRes2.tsd_include_no_comment, null);
                    holder.noCommentText = (ColorTextView) convertView.findViewById(AppResources.IdRes.tv_no_comment);
                    break;
                case 1:
                    convertView = View.inflate(context, AppResources.LayoutRes2.tsd_adapter_content, null);
                    holder.contentText = (TextView) convertView.findViewById(AppResources.IdRes.tv_content);
                    holder.replyLayout = (LinearLayout) convertView.findViewById(AppResources.IdRes.ll_reply);
                    holder.nickText = (TextView) convertView.findViewById(AppResources.IdRes.tv_user_nick);
                    holder.subCommentText = (TextView) convertView.findViewById(AppResources.IdRes.tv_subComment);
                    holder.avatarImage = (TsdCircleImageView) convertView.findViewById(AppResources.IdRes.iv_avatar);
                    holder.timeText = (TextView) convertView.findViewById(AppResources.IdRes.tv_time);
                    holder.allReplyText = (TextView) convertView.findViewById(AppResources.IdRes.tv_all_reply);
                    holder.replyText = (TextView) convertView.findViewById(AppResources.IdRes.tv_reply);
                    break;
            }
            // Both types getItemViewType can return are inflated above, so convertView is set
            // here; the check only guards the setTag call.
            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (itemViewType == 1) {
            // The position is rewritten on every bind, because a recycled row's reply views would
            // still hold the previous row's position.
            holder.allReplyText.setTag(position);
            holder.replyText.setTag(position);
            bindComment(holder, position);
        } else if (itemViewType == 0) {
            bindEmptyState(holder);
        }

        return convertView;
    }

    private void bindEmptyState(ViewHolder holder) {
        // AppConfig.isFlagF() selects tsd_no_comments when true and tsd_no_comments_click_publish
        // otherwise.
        if (AppConfig.isFlagF()) {
            holder.noCommentText.setText(context.getResources().getString(AppResources.StringRes2.tsd_no_comments));
        } else {
            holder.noCommentText.setText(context.getResources().getString(AppResources.StringRes2.tsd_no_comments_click_publish));
        }
    }

    private void bindComment(ViewHolder holder, int position) {
        SubCommentEntity comment = (SubCommentEntity) comments.get(position);
        // A null entry binds nothing.
        if (comment != null) {

            String commentContent = comment.commentContent == null ? "" : comment.commentContent;
            String userAvatar = comment.userAvatar == null ? "" : comment.userAvatar;
            String commentTime = comment.commentTime == null ? "" : comment.commentTime;
            // The time string goes through formatFullDateTime and its result through
            // formatRelativeTime, in that order; a null time enters as an empty string.
            commentTime = DateUtils.formatFullDateTime(commentTime);
            commentTime = DateUtils.formatRelativeTime(commentTime);
            String userNickName = comment.userNickName == null ? "" : comment.userNickName;
            String subCommentNum = comment.subCommentNum == null ? "" : comment.subCommentNum;
            // A count of "0" is blanked so the label reads only 回复: "12" shows 12回复, while "0" or
            // null shows 回复.
            subCommentNum = subCommentNum.equals("0") ? "" : subCommentNum;

            holder.replyText.setText(subCommentNum + "回复");
            holder.contentText.setText(commentContent);
            holder.nickText.setText(userNickName);
            holder.timeText.setText(commentTime);

            // avatarOptions is not declared in this class and comes from PlaceholderAdapter.
            com.a.a.c_2.b(context).c(avatarOptions).a(userAvatar).a(new com.a.a.c.d.c.b_2().a(500))
                    .a(holder.avatarImage);

            SubCommentEntity.LatestsubComment latestsubComment = comment.latestsubComment;
            bindLatestComment(latestsubComment, holder);
        }
    }

    private void bindLatestComment(SubCommentEntity.LatestsubComment latestsubComment, ViewHolder holder) {
        // Recycled rows still carry the previous comment's reply, so on every bind the reply
        // layout is either shown and filled or hidden with GONE.
        if (latestsubComment != null) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            String commentContent = latestsubComment.commentContent == null ? "" : latestsubComment.commentContent;
            String text = latestsubComment.userNick == null ? "" : latestsubComment.userNick;
            text += ":";
            // Only the nick and its colon sit inside the color tag: for nick user1 and reply ok
            // the markup is <font color='#406599'>user1:</font>ok, and a null nick still yields
            // the colon.
            holder.subCommentText.setText(Html.fromHtml("<font color='#406599'>" +text+"</font>" + commentContent));
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }
    }

    private static class ViewHolder {
        private ColorTextView noCommentText;
        private TextView contentText;
        private LinearLayout replyLayout;
        private TextView nickText;
        private TextView subCommentText;
        private TsdCircleImageView avatarImage;
        private TextView timeText;
        private TextView allReplyText;
        private TextView replyText;
    }

    @Override
    public void onClick(View view) {

    }
}

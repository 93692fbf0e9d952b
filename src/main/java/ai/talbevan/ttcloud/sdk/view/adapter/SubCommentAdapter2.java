/*
 * Renders replies to a comment, each row showing an avatar, a nickname, a relative time and the
 * body text. getView binds a SubCommentEntity by position and turns null fields into empty
 * strings. When the reply quotes a parent comment, it builds an HTML string that appends a colored
 * @nickname and the parent text, then parses it with Html.fromHtml. Rows are recycled through a
 * holder stored as the tag, and the avatar is loaded with avatarOptions using the application
 * context from AppConfig.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.model.SubCommentEntity;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.DateUtils;
import ai.talbevan.ttcloud.sdk.widget.TsdCircleImageView;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SubCommentAdapter2 extends BaseAdapter {

    /** 头像图片缓冲配置 **/
    private com.a.a.g.d_2 avatarOptions = new com.a.a.g.d_2()
            .f()
            .b(R.drawable.tsd_def_avatar)
            .b(com.a.a.c.b.h.e)
            .a(false)
            .a(com.a.a.g_2.HIGH);
    private Context context;
    private List<SubCommentEntity> comments;

    public SubCommentAdapter2(Context context, List<SubCommentEntity> subCommentEntities) {
        this.context = context;
        this.comments = subCommentEntities;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return comments == null ? 0 : comments.size();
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
        SubCommentHolder holder;
        // A recycled view is reused only if it carries a tag; otherwise a new row is inflated and
        // its holder attached.
        if (null != convertView && null != convertView.getTag()) {
            holder = (SubCommentHolder) convertView.getTag();
        } else {
            holder = new SubCommentHolder();
            convertView = View.inflate(context, R.layout.tsd_item_sub_comment, null);
            holder.avatar = (TsdCircleImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nickText = (TextView) convertView.findViewById(R.id.tv_user_nick);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.replyText = (TextView) convertView.findViewById(R.id.tv_reply);
            convertView.setTag(holder);
        }
        // The reply view's tag is reset to the current position on every bind, so after recycling
        // it matches the entity now shown.
        holder.replyText.setTag(position);

        final SubCommentEntity subCommentEntity = comments.get(position);
        String nickName = subCommentEntity.userNickName == null ? "" : subCommentEntity.userNickName;
        String headPicUrl = subCommentEntity.userAvatar == null ? "" : subCommentEntity.userAvatar;
        final String content = subCommentEntity.commentContent == null ? "" : subCommentEntity.commentContent;
        String time = subCommentEntity.commentTime == null ? "" : subCommentEntity.commentTime;
        String parentCommentUserNickName = subCommentEntity.parentNick == null ? "" : subCommentEntity.parentNick;
        String parentCommentContent = subCommentEntity.parentCommentContent == null ? "" : subCommentEntity.parentCommentContent;
        // The raw commentTime passes first through formatFullDateTime, whose result then goes to
        // formatRelativeTime; an entity without a time passes an empty string in.
        time = DateUtils.formatRelativeTime(DateUtils.formatFullDateTime(time));

        holder.nickText.setText(nickName);
        // Without parent content the body is shown as plain text. With it, the row reads like
        // "reply //@nick：parent text", with the @nick part colored #215a94.
        if (TextUtils.isEmpty(parentCommentContent)) {
            holder.contentText.setText(content);
        } else {
            // user text is escaped so it cannot inject markup into the HTML
            String msg = TextUtils.htmlEncode(content) + " //<font color='#215a94'>@"
                    + TextUtils.htmlEncode(parentCommentUserNickName) + "</font>："
                    + TextUtils.htmlEncode(parentCommentContent);
            holder.contentText.setText(Html.fromHtml(msg));
        }
        holder.timeText.setText(time);
        // The avatar request uses the application context from AppConfig, not the adapter's
        // context, and an empty headPicUrl when the entity has no avatar.
        com.a.a.c_2.b(AppConfig.getContext())
                .c(avatarOptions)
                .a(headPicUrl)
                .a(new com.a.a.c.d.c.b_2().a(500))
                .a(holder.avatar);
        return convertView;
    }

    private static class SubCommentHolder {
        TsdCircleImageView avatar;
        TextView nickText;
        TextView contentText;
        TextView timeText;
        TextView replyText;
    }
}

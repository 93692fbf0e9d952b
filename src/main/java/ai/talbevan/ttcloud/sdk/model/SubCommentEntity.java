package ai.talbevan.ttcloud.sdk.model;

import java.io.Serializable;

/**
 * One comment of an article, as listed by the comment service; latestsubComment previews its
 * newest reply.
 */
public class SubCommentEntity implements Serializable {
    public String id;
    public String userId;
    public String userAvatar;
    public String userNickName;
    public String commentContent;
    public String commentTime;
    public String subCommentNum;
    public String parentNick;
    public String parentCommentContent;
    public LatestsubComment latestsubComment;

    public static class LatestsubComment implements Serializable {
        public String commentContent;
        public String userNick;
    }
}

package ai.talbevan.ttcloud.sdk.model;

/**
 * The comment a reply answers, sent with a new comment as its parent fields.
 */
public class SubCommEntity {
    public String parentId;
    public String parentIcon;
    public String parentNick;
    public String parentCommentId;
    public String superiorCommentId;
    public String parentCommentContent;
}

package ai.talbevan.ttcloud.sdk.model;

/**
 * Answer of the create-comment request: the comment as stored.
 */
public class PublishCommentEntity {
    public SubCommentEntity subCommentEntity;
}

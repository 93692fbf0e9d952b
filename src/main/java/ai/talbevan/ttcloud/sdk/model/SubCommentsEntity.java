package ai.talbevan.ttcloud.sdk.model;

import java.util.List;

/**
 * A page of comments or replies.
 */
public class SubCommentsEntity {
    public List<SubCommentEntity> data;
}

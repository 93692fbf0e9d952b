package com.braretix.meite.view;

/**
 * Told by CommentPoster once a comment has been posted.
 */
public interface CommentView {
    void onCommentSuccess(String itemId, String type);
}

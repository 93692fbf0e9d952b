package com.braretix.meite.view;

import com.braretix.meite.event.CountLabel;
import com.braretix.meite.event.TextState;

/**
 * Told by TopicLikePresenter: a topic liked or unliked (its new like count), a comment liked.
 */
public interface LikeCallback {
    void onLiked(TextState state);

    void onUnliked(TextState state);

    void onCountLabel(CountLabel label);
}

package com.braretix.meite.view;

/**
 * Told by FollowPresenter once a follow or unfollow of a user or circle went through.
 */
public interface FollowListener {
    void onFollowed();

    void onUnfollowed();
}

/*
 * Follows or unfollows a user or a circle. The endpoint is chosen by the current state, and on
 * status 200 it updates the FollowListener and passes c.a.a.c_2.a().e a small object. In that
 * object one field carries the numeric id and the other carries the new state, 0 for unfollowed
 * and 1 for followed. Users use Position, with the id in x and the state in y. Circles use
 * Dimensions, with the id in width and the state in height, and also show a toast. Non-200 results
 * change nothing, and request errors are only logged.
 */
package com.braretix.meite.firmware;

import android.content.Context;

import com.obdeno.common.prefs.Logger;
import com.braretix.meite.BaseActivity;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.event.Dimensions;
import com.braretix.meite.event.Position;
import com.braretix.meite.utils.ToastUtils;
import com.braretix.meite.view.FollowListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class FollowPresenter {

    private final BaseActivity activity;
    private final FollowListener view;


    public FollowPresenter(BaseActivity activity, FollowListener view) {
        this.activity = activity;
        this.view = view;
    }


    /**
     * This exposes the listener that every success path reports to.
     */
    public final FollowListener getView() {
        return view;
    }

    /**
     * 取消关注用户 / 关注用户
     * @param isFollowing 0：未关注 1：已关注
     * @param userId 用户id
     */
    public final void toggleFollowUser(int isFollowing, final String userId) {
        // The click is recorded through com.l.b.b_2.a before the request is built.
        com.l.b.b_2.a((Context)activity, "click_follow_user");

        // Only 1 is treated as following. Any other value, such as 0 or 2, sends addFollow.
        if(isFollowing == 1) {
            // 取消关注用户
            HashMap params = MeiteApp.getInstance().getBaseParams("post", "Circle/FollowUser/deleteFollow");
            params.put("userid", userId);
            String url = MeiteApp.getInstance().getUrl((Map) params);

            activity.sendRequest(url, params, (BaseActivity.ResultCallback) (new BaseActivity.ResultCallback() {
                @Override
                public void onSuccess(JSONObject result, int status) {
                    if (status == 200) {
                        // The view is told before the id is parsed, so a non-numeric userId throws
                        // after the view has changed.
                        view.onUnfollowed();

                        Position position = new Position();
                        position.setY(0);
                        // userId must be a decimal integer string for Integer.parseInt. For
                        // example, "42" gives x = 42 and y = 0.
                        position.setX(Integer.parseInt(userId));
                        c.a.a.c_2.a().e(position);
                    }

                }

                @Override
                public void onError(JSONObject result, int status) {
                    // Errors are only logged, and the view keeps its current state.
                    Logger.log("init json = " + result.toString());
                }
            }), true, false);
        } else {
            HashMap params = MeiteApp.getInstance().getBaseParams("post", "Circle/FollowUser/addFollow");
            params.put("userid", userId);
            String url = MeiteApp.getInstance().getUrl((Map) params);
            activity.sendRequest(url, params, (BaseActivity.ResultCallback)(new BaseActivity.ResultCallback() {
                @Override
                public void onSuccess(JSONObject result, int status) {
                    if (status == 200) {
                        view.onFollowed();

                        Position position = new Position();
                        // y = 1 marks the user as now followed, the opposite of the 0 sent after
                        // an unfollow.
                        position.setY(1);
                        position.setX(Integer.parseInt(userId));
                        c.a.a.c_2.a().e(position);
                    }

                }

                @Override
                public void onError(JSONObject result, int status) {
                    Logger.log("init json = " + result.toString());
                }
            }), true, false);
        }
    }


    /**
     * 取消关注圈子 / 关注圈子
     * @param isFollowing 0：未关注 1：已关注
     * @param circleId 圈子id
     */
    public final void toggleFollowCircle(int isFollowing, final String circleId) {
        com.l.b.b_2.a((Context)activity, "click_follow_circle");

        // The same rule applies here: only 1 sends deleteFollow, and every other value follows the
        // circle.
        if(isFollowing == 1) {
            // 取消关注
            HashMap params = MeiteApp.getInstance().getBaseParams("post", "Circle/FollowCircle/deleteFollow");
            params.put("circle_id", circleId);
            String url = MeiteApp.getInstance().getUrl((Map) params);

            activity.sendRequest(url, params, (BaseActivity.ResultCallback) (new BaseActivity.ResultCallback() {
                @Override
                public void onSuccess(JSONObject result, int status) {
                    if (status == 200) {
                        ToastUtils.showToast("取消关注成功");
                        view.onUnfollowed();

                        Dimensions dimensions = new Dimensions();
                        dimensions.setHeight(0);
                        // circleId must parse as an int. For example, "15" gives width 15 and
                        // height 0 for an unfollow.
                        dimensions.setWidth(Integer.parseInt(circleId));
                        c.a.a.c_2.a().e(dimensions);
                    }

                }

                @Override
                public void onError(JSONObject result, int status) {
                    Logger.log("init json = " + result.toString());
                }
            }), true, false);
        } else {
            // 关注
            HashMap params = MeiteApp.getInstance().getBaseParams("post", "Circle/FollowCircle/addFollow");
            params.put("circle_id", circleId);
            String url = MeiteApp.getInstance().getUrl((Map) params);
            activity.sendRequest(url, params, (BaseActivity.ResultCallback)(new BaseActivity.ResultCallback() {
                @Override
                public void onSuccess(JSONObject result, int status) {
                    if (status == 200) {
                        ToastUtils.showToast("关注成功");
                        view.onFollowed();

                        Dimensions dimensions = new Dimensions();
                        dimensions.setHeight(1);
                        // Height 1 marks the circle as followed, and width carries its numeric id.
                        dimensions.setWidth(Integer.parseInt(circleId));
                        c.a.a.c_2.a().e(dimensions);
                    }

                }

                @Override
                public void onError(JSONObject result, int status) {
                    // Logging is the only failure handling, so no toast or view callback follows a
                    // failed follow request.
                    Logger.log("init json = " + result.toString());
                }
            }), true, false);
        }
    }


}

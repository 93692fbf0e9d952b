/*
 * Posts a comment to Circle/Comment/add with the item id, type and content. On status 200 it packs
 * the three values into a ReversedTextBundle, passes it to c.a.a.c_2.a().d and tells the
 * CommentView. Any other status shows the server's ErrorMsg as a toast.
 */
package com.braretix.meite.firmware;

import com.braretix.meite.BaseActivity;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.event.ReversedTextBundle;
import com.braretix.meite.utils.ToastUtils;
import com.braretix.meite.view.CommentView;

import java.util.HashMap;

import org.json.JSONObject;

public class CommentPoster {
  /**
   * 发表类型
   */
  public static String TYPE_ONE = "1";
  public static String TYPE_TWO = "2";

  private BaseActivity activity;
  private CommentView view;

  public CommentPoster(BaseActivity activity, CommentView view) {
    this.activity = activity;
    this.view = view;
  }

  public void postComment(final String itemId, final String type, final String content) {

    com.l.b.b_2.a(activity, "click_send_comment");

    HashMap<String, String> params =
            MeiteApp.getInstance().getBaseParams("post", "Circle/Comment/add");

    String url = MeiteApp.getInstance().getUrl(params);
    params.put("itemid", itemId);
    params.put("type", type);
    params.put("content", content);


    activity.createRequestTask(url, params, new BaseActivity.ResultCallback() {
      @Override
      public void onSuccess(JSONObject obj, int code) {
        if (code == 200) {
          // The bundle's first, second and third slots hold itemId, type and content in that
          // order.
          ReversedTextBundle bundle=new ReversedTextBundle();
          bundle.setFirst(itemId);
          bundle.setSecond(type);
          bundle.setThird(content);
          c.a.a.c_2.a()
              .d(bundle);
          view.onCommentSuccess(itemId, type);
        } else {
          ToastUtils.showToast(obj.optString("ErrorMsg"));
        }
      }

      @Override
      public void onError(JSONObject obj, int code) {

      }
    }).setShowLoading(false);
  }
}

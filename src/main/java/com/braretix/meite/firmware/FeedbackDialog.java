/*
 * Shows a popup of report categories anchored to a tapped list item, lets the user select several,
 * and on confirm posts them to Circle/Topic/topicReport. The popup's arrow and top margin depend
 * on which half of the screen the item is in. Selection lives both in each item's selected flag,
 * which the adapter draws, and in a local selectedList that the confirm button submits. The
 * listener is stored on the instance, so a later show replaces it.
 */
package com.braretix.meite.firmware;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.adapter.BaseAdapter;
import com.obdeno.common.prefs.Logger;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.ProgressCallback;
import com.obdeno.common.util.DialogUtil;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.R;
import com.braretix.meite.data.TopicReportCateData;
import com.braretix.meite.utils.AsyncTaskManager;
import com.braretix.meite.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedbackDialog {

  private OnReportListener listener;

  public interface OnReportListener {
    void onReport(String t, int type);
  }

  private static BaseAdapter<TopicReportCateData> buildAdapter(final Context context, List<TopicReportCateData> list) {
    // All flags are cleared first so each popup opens with nothing highlighted, even when the same
    // list objects are reused.
    resetSelection(list);
    return new BaseAdapter<TopicReportCateData>(list) {
      @Override public View getView(int position, View convertView, ViewGroup parent) {
        final TopicReportCateData data = items.get(position);

        View convert = convertView;
        if (convertView == null) {
          convert = LayoutInflater.from(context).inflate(R.layout.dialog_feedback_item_layout, parent, false);
        }

        // The row layout's root is cast to TextView, so the item layout's root must be a TextView.
        final TextView textView = (TextView) convert;
        textView.setText(data.getName());

        // Selected rows get a red border and red text, and the others get the default background
        // and black text.
        if(data.isSelected()) {
          textView.setBackgroundResource(R.drawable.red_corners_empty_bg);
          textView.setTextColor(textView.getResources().getColor(R.color.common_red));
        } else {
          textView.setBackgroundResource(R.drawable.feedback_btn_bg);
          textView.setTextColor(textView.getResources().getColor(R.color.common_black));
        }

        return convert;
      }
    };
  }

  private void submitReport(ArrayList<TopicReportCateData> select, final ArrayList<TopicReportCateData> list,
      final String topicId, final int type) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < select.size(); i++) {
      sb.append(select.get(i).getName() + ",");
    }
    // The trailing comma is cut off, so names A and B give "A,B". An empty selection gives "".
    String report = sb.length() > 0 ? sb.subSequence(0, sb.length() - 1).toString() : "";

    HashMap<String, String> params = MeiteApp.getInstance().getBaseParams("post", "Circle/Topic/topicReport");
    params.put("topic_id", topicId);
    params.put("report", report);
    String baseUrl = MeiteApp.getInstance().getUrl(params);

    ProgressCallback callback = new ProgressCallback().setListener(new ProgressCallback.Listener() {
      @Override
      public void onSuccess(HttpJSONData value) {
        int status = value.getStatus();
        if (status == 200) {
          // The listener may be null, and on success the flags are reset so a later popup starts
          // clean.
          if (listener != null) {
            listener.onReport(topicId, type);
          }
          resetSelection(list);
          ToastUtils.showToast("将减少该类推荐");
        } else {
          ToastUtils.showToast(value.getResult().optString("ErrorMsg"));
        }
      }

      @Override
      public void onStart() {

      }

      @Override
      public void onProgress(int progress) {

      }

      @Override
      public void onFailure(HttpJSONData value) {

      }
    });

    AsyncTaskManager.executeTask(null, null, callback, baseUrl, params);
  }

  private static void resetSelection(List<TopicReportCateData> list) {
    // A null or empty list is a no-op.
    if (list == null || list.size() == 0) {
      return;
    }
    for (int i = 0; i < list.size(); i++) {
      list.get(i).setSelected(false);
    }

  }

  public void show(final @NonNull Context context, final @NonNull String topicId, final ArrayList<TopicReportCateData> list,
      final int type, final int locationY, final int itemHeight, OnReportListener reportListener) {
    // This replaces any listener from an earlier show, and submitReport reads the current one when
    // the response arrives.
    this.listener = reportListener;
    
    final BaseAdapter<TopicReportCateData> adapter = buildAdapter(context, list);

    final DialogUtil.PopupDialog dialog = DialogUtil.createPopupDialog(context, adapter);

    dialog.show();
    final View arrowUp = dialog.findViewById(R.id.arrow_up);
    final View arrowDown = dialog.findViewById(R.id.arrow_down);
    final View layout = ((View)dialog.findViewById(R.id.layout));

    // Items below half the screen height get a downward arrow with the popup above them. Others
    // get an upward arrow with the popup below.
    int screenHeight = MeiteApp.dataManager.getDeviceHeight();
    if (locationY > screenHeight/2) {
      Logger.log("feedBack locationY 大于一半");
      arrowUp.setVisibility(View.GONE);
      arrowDown.setVisibility(View.VISIBLE);
      // Posting waits for a layout pass so getMeasuredHeight returns the real popup height.
      layout.post(new Runnable() {
        @Override
        public void run() {
          int layoutHeight = layout.getMeasuredHeight();
          Logger.log("feedBack layoutHeight = " + layoutHeight);
          // -2 is WRAP_CONTENT for both width and height.
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
          // The top margin is locationY minus 1.5 item heights minus the popup height. For
          // example, 1200 - 150 - 400 = 650 with itemHeight 100 and layoutHeight 400.
          params.setMargins(0, locationY - (int)(itemHeight*1.5) - layoutHeight, 0, 0);
          layout.setLayoutParams(params);
        }
      });
    } else {
      arrowUp.setVisibility(View.VISIBLE);
      arrowDown.setVisibility(View.GONE);
      // The net top margin is locationY minus half an item height. For example, 400 + 100 - 150 =
      // 350 with itemHeight 100.
      final int marginTop = locationY + itemHeight;
      Logger.log("feedBack marginTop = " + marginTop);
      layout.post(new Runnable() {
        @Override
        public void run() {
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
          params.setMargins(0, marginTop - (int)(itemHeight*1.5), 0, 0);
          layout.setLayoutParams(params);
        }
      });
    }

    // 选择处理
    final ArrayList<TopicReportCateData> selectedList = new ArrayList<>();
    dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

      // This counter rises and falls with selectedList, so it always equals the number of selected
      // rows.
      int i = 0; // 选中项计数器

      @Override public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The adapter was built from this same list, so the clicked position indexes it directly.
        final TopicReportCateData data = list.get(position);
        if (selectedList.contains(data)) {
          data.setSelected(false);
          selectedList.remove(data);
          i--;
        } else {
          data.setSelected(true);
          selectedList.add(data);
          i++;
        }

        // Redraws rows so the changed selected flag shows at once.
        adapter.notifyDataSetChanged();

        // 按选中数量更新标题和按钮文字
        if (i <= 0) {
          dialog.setHeaderText(view.getContext().getString(R.string.feedback_title));
          dialog.setButtonText(view.getContext().getString(R.string.not_like));
        } else {
          dialog.setHeaderText(Html.fromHtml(view.getContext().getString(R.string.feedback_title_selected, i)));
          dialog.setButtonText(view.getContext().getString(R.string.ok));
        }
      }
    });

    dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The popup closes before the request is sent. An empty selection is still submitted, with
        // report "".
        dialog.dismiss();

        submitReport(selectedList, list, topicId, type);
      }
    });
  }
}

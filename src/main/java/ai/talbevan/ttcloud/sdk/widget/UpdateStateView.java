/*
 * Banner that shows a message and then hides itself: showNetworkError hides after 1000 ms and
 * showUpdateCount after 2000 ms, while setDes only changes the text and does not change
 * visibility.
 */
package ai.talbevan.ttcloud.sdk.widget;

import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.PrefsUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 更新状态提示框
 */

public class UpdateStateView extends RelativeLayout {

    private TextView messageView;

    public UpdateStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches tsd_view_update as children, so tv_des can be
        // found right away.
        LayoutInflater.from(context).inflate(R.layout.tsd_view_update, this);
        messageView = (TextView) findViewById(R.id.tv_des);
    }

    public void showNetworkError() {
        messageView.setText("网络不可用");
        setVisibility(VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 1000);
    }

    public void showUpdateCount(int c) {
        if (c > 0) {
            // The message is the stored prefix, the count and the stored suffix joined with no
            // spaces, for example count 5 gives prefix + "5" + suffix; a count of 0 or below shows
            // the no-update text instead.
            String tipPart1 = (String) PrefsUtils.get(AppConfig.getContext(), "pref_tip_part1", "又更新了");
            String tipPart2 = (String) PrefsUtils.get(AppConfig.getContext(), "pref_tip_part2", "条内容");
            messageView.setText(tipPart1 + c + tipPart2);
        } else {
            messageView.setText("休息一会儿，暂无更新");
        }
        setVisibility(VISIBLE);
        // Each call posts its own hide, so a call at 0 ms and another at 1500 ms lead to the first
        // runnable hiding the second message at 2000 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 2000);
    }

    public void setDes(String des) {
        messageView.setText(des);
    }
}

/*
 * Shows a grid dialog for one RecommendEntity.Data2 item. The constructor stores the context and
 * the data, and onCreate inflates tsd_dlg_anthology and then calls initViews. initViews sets the
 * header title, wires the close button to dismiss, and fills a GridView through EpisodeAdapter.
 * The data must be non-null by the time the dialog is shown, because initViews reads its fields
 * directly.
 */
package ai.talbevan.ttcloud.sdk.widget;

import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.view.adapter.EpisodeAdapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 选集弹窗
 */

public class AnthologyDialog extends Dialog {
    //上下文环境
    private Context context;

    //数据
    private RecommendEntity.Data2 data;

    //视图
    private TextView titleView;
    private ImageButton closeButton;

    //构造方法
    public AnthologyDialog(Context context, RecommendEntity.Data2 data) {
        super(context, R.style.tsd_commonDialog);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since findViewById returns null until the
        // content view exists.
        setContentView(R.layout.tsd_dlg_anthology);
        initViews();
    }

    private void initViews() {
        // A null channel or title becomes an empty string, so the equals call and setText below
        // never receive null.
        String channel = data.channel == null ? "" : data.channel;
        String title = data.title == null ? "" : data.title;
        //控件绑定
        titleView = (TextView) findViewById(R.id.tv_title);
        closeButton = (ImageButton) findViewById(R.id.ib_cancel);
        GridView gridView = (GridView) findViewById(R.id.gv);
        //数据填充
        titleView.setText(title);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The channel is compared with the tsd_variety string resource: a match gives 2 columns,
        // and any other channel, including an empty one, gives 4.
        if (channel.equals(context.getResources().getString(R.string.tsd_variety))) {
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(4);
        }
        gridView.setAdapter(new EpisodeAdapter(context, data));
        // A transparent selector removes the default highlight drawn behind a tapped cell.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

}

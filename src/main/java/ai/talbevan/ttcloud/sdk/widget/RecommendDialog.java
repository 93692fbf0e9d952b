/*
 * Shows a grid dialog for one RecommendEntity.Datas item, reusing the tsd_dlg_anthology layout.
 * onCreate sets the layout and then initViews sets the header, wires the close button to dismiss,
 * and fills the GridView through TvEpisodeAdapter. The data must be non-null when the dialog is
 * shown.
 */
package ai.talbevan.ttcloud.sdk.widget;

import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.view.adapter.TvEpisodeAdapter;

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
 * 推荐弹窗
 *
 */

public class RecommendDialog extends Dialog {

    private Context context;
    //数据
    private RecommendEntity.Datas data;

    private ImageButton closeButton;
    private TextView titleView;

    public RecommendDialog(Context context, RecommendEntity.Datas data) {
        super(context, R.style.tsd_commonDialog);
        this.data = data;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tsd_dlg_anthology);
        initViews();
    }

    private void initViews() {
        String channel = data.channel == null ? "" : data.channel;
        // The header text is data.channel, or an empty string when it is null; data.title is not
        // read here.
        String title = data.channel == null ? "" : data.channel;
        //控件绑定
        titleView = (TextView) findViewById(R.id.tv_title);
        closeButton = (ImageButton) findViewById(R.id.ib_cancel);
        GridView gridView = (GridView) findViewById(R.id.gv);
        //把数据填充展示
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
        // A channel equal to the tsd_variety string gives 2 columns, and any other channel,
        // including an empty one, gives 4.
        if (channel.equals(context.getResources().getString(R.string.tsd_variety))) {
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(4);
        }
        // A transparent selector follows, so tapped cells show no default highlight.
        gridView.setAdapter(new TvEpisodeAdapter(context, data));
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }
}

/*
 * Image-list variant of the recommendation row holder, built on ListItemHolder. The constructor
 * finds the channel, time and sticky views and installs a dislike popup. bindItem copies up to
 * three image strings, the channel and the sticky state from the row at the given position. The
 * dislike handler reports a "dislike" BuriedPointEvent, then removes the row and refreshes the
 * adapter that bindItem stored. timeText is filled by TitleItemHolder.
 */
package ai.talbevan.ttcloud.sdk.view.item;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.model.BuriedPointEvent;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.DensityUtil;
import ai.talbevan.ttcloud.sdk.view.adapter.NewsAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a.a.c.b.h;
import com.a.a.g_2;

import java.util.List;

/**
 * 图片列表
 */

public abstract class ImageItemHolder extends ListItemHolder<RecommendEntity.Data>{

    /**
     * bindItem fills these from the first three entries of data.images. A null entry becomes the
     * text "null" through String.valueOf.
     */
    protected String firstImage,secondImage,thirdImage;
    /**
     * These are separate from ListItemHolder and are set only by bindItem. The popup needs adapter
     * to be set before any click.
     */
    protected int position;
    protected NewsAdapter adapter;

    protected RecommendEntity.Data2 data;
    public com.a.a.g.d_2 imageOptions = new com.a.a.g.d_2().f()
            .a(AppResources.DrawableRes2.tsd_bg_place)
            .b(AppResources.DrawableRes2.tsd_bg_place)
            .b(h.e)
            .a(false)
            .a(g_2.HIGH);

    private ImageView dislikeView;
    private TextView channelText;
    protected TextView timeText;

    private TextView stickyText;




    /**
     * super stores items in ListItemHolder.items, which both the popup and bindItem index by
     * position.
     */
    public ImageItemHolder(View convertView, List<RecommendEntity.Data> items) {
        super(convertView, items);

        if (convertView != null) {
            //初始化，id
                dislikeView = convertView.findViewById(AppResources.IdRes.iv_dislike);
                channelText = convertView.findViewById(AppResources.IdRes.item_source);
                timeText = convertView.findViewById(AppResources.IdRes.item_time);
                stickyText = convertView.findViewById(AppResources.IdRes.tsd_tv_stickied);




            dislikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time from the tag bindItem sets, so the popup acts on the row
                    // the view shows now.
                    final int position1 = (int) v.getTag();
                    View inflate = LayoutInflater.from(AppConfig.getContext()).inflate(AppResources.LayoutRes2.tsd_disklike,null);
                    int xBy =  DensityUtil.dpToPx(AppConfig.getContext(), 108.3f) ;
                    int yBy =  DensityUtil.dpToPx(AppConfig.getContext(), 26);
                    final PopupWindow mPopupWindow = new PopupWindow(inflate,xBy,yBy);
                    mPopupWindow.setFocusable(false);
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.setBackgroundDrawable(AppConfig.getContext().getResources().getDrawable(AppResources.ColorRes2.tsd_color_00000000));
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The event is sent before the removal, while position1 still points
                            // at the disliked row. A null iid is reported as an empty string.
                            RecommendEntity.Data2 data1 = ImageItemHolder.this.items.get(position1).data;
                            String iid = (data1.iid == null ? "" : data1.iid);
                            org.greenrobot.eventbus.c_2.a().c(new BuriedPointEvent("dislike", iid, null, null, null));
                            ImageItemHolder.this.items.remove(position1);
                            adapter.notifyDataSetChanged();
                            mPopupWindow.dismiss();
                        }
                    });

                    int[] xy = new int[2];
                    v.getLocationInWindow(xy);
                    // Same placement as the base holder: the popup's right edge lines up with the
                    // dislike button's right edge, at the button's top.
                    mPopupWindow.showAtLocation(v, 0,xy[0]-mPopupWindow.getWidth()+v.getWidth(), xy[1]);
                }
            });

        } else {
            // 将tag值保存到holder中供点击事件使用
            dislikeView.setTag(position);
        }
    }

    /**
     * 绑定数据
     * @param position 位置
     * @param adapter 视图适配器
     */
    public void bindItem(int position, NewsAdapter adapter) {
        this.position = position;
        this.adapter = adapter;
        // 将tag值保存到view中供点击事件使用
        dislikeView.setTag(position);
        // Requires 0 <= position < items.size(), since List.get throws otherwise.
        RecommendEntity.Data item = items.get(position);
        if (item != null) {
            data = item.data;
            if (data != null) {
                String[]  mImages=data.images;

                // Each index is read only when the array is long enough, so with one or two images
                // the later fields stay empty.
                firstImage = secondImage = thirdImage = null;
                // With two images, for example {"a","b"}, only firstImage and secondImage are set,
                // and thirdImage stays null from the reset above.
                if (mImages != null && mImages.length >= 1) {
                    firstImage = String.valueOf(mImages[0]);
                }
                if (mImages != null && mImages.length >= 2) {
                    secondImage = String.valueOf(mImages[1]);
                }
                if (mImages != null && mImages.length >= 3) {
                    thirdImage = String.valueOf(mImages[2]);
                }
                // A null channel shows as empty text, and only flag "top" shows the sticky label,
                // the same as in BaseItemHolder.
                channelText.setText(data.channel == null ? "" : String.valueOf(data.channel));
                if("top".equals(item.flag)){
                    stickyText.setVisibility(View.VISIBLE);
                }else {
                    stickyText.setVisibility(View.GONE);
                }

            }
        }
    }
}

/*
 * Binds one recommendation row from a shared list to its views and lets the user remove that row
 * through a small popup. The constructor looks up the views and installs the dislike click handler
 * once. bindItem is then called for each row: it stores the position as the dislike button's tag
 * and keeps the adapter that the popup later refreshes. The handler reads that tag at click time,
 * so bindItem must run before the button can be clicked.
 */
package ai.talbevan.ttcloud.sdk.view.item;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.DensityUtil;
import ai.talbevan.ttcloud.sdk.view.adapter.NewsAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a.a.c.b.h;
import com.a.a.g_2;

import java.util.List;

/**
 * 推荐模块
 */

public abstract class BaseItemHolder {
    protected int position;
    protected NewsAdapter adapter;
    protected RecommendEntity.Data2 data;
    protected List<RecommendEntity.Data> items;
    public com.a.a.g.d_2 imageOptions = new com.a.a.g.d_2().f()
            .a(AppResources.DrawableRes2.tsd_bg_place)
            .b(AppResources.DrawableRes2.tsd_bg_place)
            .b(h.e)
            .a(false)
            .a(g_2.HIGH);

    private ImageView dislikeView;
    protected TextView sourceText;
    private TextView stickyText;
    protected LinearLayout smallLayout;
    protected LinearLayout bigLayout;


    /**
     * items is held by reference, not copied, so a removal through the popup changes the caller's
     * list.
     */
    public BaseItemHolder(View convertView, List<RecommendEntity.Data> items) {
        this.items=items;
        if (convertView != null) {
            //初始化，id
            dislikeView = convertView.findViewById(AppResources.IdRes.iv_dislike);
            sourceText = convertView.findViewById(AppResources.IdRes.item_source);
            smallLayout = convertView.findViewById(AppResources.IdRes.layout_qq_one_small);
            bigLayout = convertView.findViewById(AppResources.IdRes.layout_qq_one_big);

            stickyText = convertView.findViewById(AppResources.IdRes.tsd_tv_stickied);
            View adText = convertView.findViewById(AppResources.IdRes.tsd_tv_ad);
            // The ad label is switched on for every row built with a non-null view.
            adText.setVisibility(View.VISIBLE);

            dislikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set in bindItem rather than a captured
                    // field, so a recycled view removes the row it currently shows.
                    final int position1 = (int) v.getTag();
                    View inflate = View.inflate(AppConfig.getContext(), AppResources.LayoutRes2.tsd_disklike, null);
                    int xBy =  DensityUtil.dpToPx(AppConfig.getContext(), 108.3f) ;
                    int yBy =  DensityUtil.dpToPx(AppConfig.getContext(), 26);
                    // The popup is 108.3 dp wide and 26 dp high, converted to pixels for the
                    // current screen.
                    final PopupWindow mPopupWindow = new PopupWindow(inflate,xBy,yBy);
                    mPopupWindow.setFocusable(false);
                    mPopupWindow.setOutsideTouchable(true);
                    // On older Android versions PopupWindow only reacts to outside touches when it
                    // has a background drawable, so this is set together with
                    // setOutsideTouchable(true) to let a tap elsewhere close the popup.
                    mPopupWindow.setBackgroundDrawable(AppConfig.getContext().getResources().getDrawable(AppResources.ColorRes2.tsd_color_00000000));
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing by index shifts the later rows up. notifyDataSetChanged
                            // makes them bind again, so their tags match their new positions
                            // before the next click.
                            BaseItemHolder.this.items.remove(position1);
                            adapter.notifyDataSetChanged();
                            mPopupWindow.dismiss();
                        }
                    });

                    int[] xy = new int[2];
                    v.getLocationInWindow(xy);
                    // Gravity 0 places the popup by window coordinates. Subtracting the popup
                    // width and adding the button width lines up both right edges. For example, a
                    // 60 px button at x=900 with a 325 px popup gives x=635, so both end at 960.
                    mPopupWindow.showAtLocation(v, 0,xy[0]-mPopupWindow.getWidth()+v.getWidth(), xy[1]);

                }
            });



        } else {
            // 将tag值保存到holder中供点击事件使用
            dislikeView.setTag(position);
        }
    }

    /**
     * 绑定视图和数据
     *
     * @param position 位置
     * @param adapter  视图适配器
     */
    public void bindItem(int position, NewsAdapter adapter) {
        this.position = position;
        this.adapter = adapter;
        // 将tag值保存到view中供点击事件使用
        dislikeView.setTag(position);
        RecommendEntity.Data  item = items.get(position);

        if(item!=null){
            data=item.data;
            if(data!=null){
                // A null channel shows as empty text. The sticky label appears only for flag
                // "top", and "top".equals keeps a null flag from throwing. If item or data is
                // null, the row keeps whatever the recycled view showed before.
                sourceText.setText(data.channel == null ? "" : String.valueOf(data.channel));
                if ("top".equals(item.flag)) {
                    stickyText.setVisibility(View.VISIBLE);
                } else {
                    stickyText.setVisibility(View.GONE);
                }
            }
        }
    }
}

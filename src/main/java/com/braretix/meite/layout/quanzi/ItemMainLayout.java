/*
 * Fills the body of a feed item with text, up to three image thumbnails with a total-count badge,
 * or a video cover with its duration. The layout is inflated directly into this view, and children
 * are looked up through a lazy id cache. When a URL list is given, bind resets the image area and
 * then shows views according to the list size and imgSum. A matching video type finally overrides
 * this with the video area.
 */
package com.braretix.meite.layout.quanzi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.util.ScreenUtil;
import com.braretix.meite.AppResources;
import com.braretix.meite.R;
import com.braretix.meite.adapter.HotTopicAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public final class ItemMainLayout extends LinearLayout {

    private Context context;
    private View centerView;

    private HashMap viewCache;

    public ItemMainLayout(Context context){
        super(context);
        this.context = context;
        initView();
    }

    public ItemMainLayout(Context context,AttributeSet attributeSet){
        super(context, attributeSet);
        this.context = context;
        initView();

    }

    public ItemMainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();

    }

    /**
     * With attachToRoot set to true, inflate adds the children to this view and returns this view
     * itself. centerView is therefore this layout, and its click listener covers the whole body.
     */
    private final void initView() {
        this.centerView = LayoutInflater.from(context).inflate(R.layout.layout_quanzi_item_body_center,(ViewGroup) this,true);

    }

    public View findCachedView(int resId) {
        if(this.viewCache==null){
            this.viewCache = new HashMap();
        }

        View cacheView = (View) this.viewCache.get(resId);
        if(cacheView==null){
            cacheView = this.findViewById(resId);
            this.viewCache.put(resId,cacheView);
        }

        return cacheView;
    }

    public final void bind(String content, ArrayList<String> imgUrls,int imgSum,
                           View.OnClickListener listener,int type,String duration) {
        ((TextView) findCachedView(AppResources.Id.tvContent)).setText((CharSequence) (content != null ? content : ""));

        // A null list skips all image handling, so the image views keep the state of the previous
        // bind.
        if (imgUrls != null) {
            ((RelativeLayout) findCachedView(AppResources.Id.rlImgs)).setVisibility(View.GONE);
            ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg0)).setVisibility(View.INVISIBLE);
            ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg1)).setVisibility(View.INVISIBLE);
            ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg2)).setVisibility(View.INVISIBLE);
            ((LinearLayout) findCachedView(AppResources.Id.llImgCount)).setVisibility(View.INVISIBLE);
            // After the reset everything is hidden, and sizes 1 to 3 show that many thumbnails in
            // order. A size of 0, or more than 3, matches no case and leaves the image area gone.
            switch (imgUrls.size()) {

                case 1: {
                    ((RelativeLayout) findCachedView(AppResources.Id.rlImgs)).setVisibility(View.VISIBLE);
                    ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg0)).setVisibility(View.VISIBLE);
                    ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg0)).setImageURI((String) imgUrls.get(0));
                    break;
                }
                case 2: {
                    ((RelativeLayout) findCachedView(AppResources.Id.rlImgs)).setVisibility(View.VISIBLE);
                    ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg0)).setVisibility(View.VISIBLE);
                    ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg1)).setVisibility(View.VISIBLE);
                    ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg0)).setImageURI((String) imgUrls.get(0));
                    ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg1)).setImageURI((String) imgUrls.get(1));
                    break;
                }
                case 3: {
                    ((RelativeLayout) findCachedView(AppResources.Id.rlImgs)).setVisibility(View.VISIBLE);
                    ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg0)).setVisibility(View.VISIBLE);
                    ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg1)).setVisibility(View.VISIBLE);
                    ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg2)).setVisibility(View.VISIBLE);
                    ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg0)).setImageURI((String) imgUrls.get(0));
                    ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg1)).setImageURI((String) imgUrls.get(1));
                    ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg2)).setImageURI((String) imgUrls.get(2));
                    break;

                }
            }

            // This covers lists longer than three. Five URLs with imgSum 8 skip the switch, then
            // show the first three images here with a badge reading 8. Three URLs with imgSum 3
            // leave the badge hidden.
            if (imgSum > 3 && imgUrls.size() >= 3) {
                ((RelativeLayout) findCachedView(AppResources.Id.rlImgs)).setVisibility(View.VISIBLE);
                ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg0)).setVisibility(View.VISIBLE);
                ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg1)).setVisibility(View.VISIBLE);
                ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg2)).setVisibility(View.VISIBLE);
                ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg0)).setImageURI((String) imgUrls.get(0));
                ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg1)).setImageURI((String) imgUrls.get(1));
                ((SimpleDraweeView) findCachedView(AppResources.Id.sdvImg2)).setImageURI((String) imgUrls.get(2));
                ((LinearLayout) findCachedView(AppResources.Id.llImgCount)).setVisibility(View.VISIBLE);
                TextView txt = (TextView) findCachedView(AppResources.Id.tvImgCount);
                txt.setText((CharSequence) (String.valueOf(imgSum)) );
            }

        }

        // This runs after the image logic, so for a video the image area is hidden even if it was
        // just shown.
        if (type == com.braretix.meite.data.TopicPublishData.getTYPE_VIDEO()){  // 视频类型：隐藏图片布局，显示视频布局
            ((RelativeLayout) findCachedView(AppResources.Id.rlImgs)).setVisibility(View.GONE);  // 把图片布局隐藏
            ((RelativeLayout) findCachedView(AppResources.Id.rl_video)).setVisibility(View.VISIBLE);  // 显示视频布局
            ((RelativeLayout) findCachedView(AppResources.Id.rl_video)).getLayoutParams().height= (int) (ScreenUtil.getInstance(getContext()).getScreenWidth()/16f*9) + ScreenUtil.getInstance(getContext()).dp2px(1);
            // The first URL, if there is one, serves as the video cover.
            if (imgUrls != null && imgUrls.size() !=0)
                ((SimpleDraweeView) findCachedView(AppResources.Id.sdvVideo)).setImageURI((String) imgUrls.get(0));
            // duration is set exactly as given.
            TextView txt = (TextView) findCachedView(AppResources.Id.videoLen);
            txt.setText((CharSequence) duration);

        }else {
            ((RelativeLayout) findCachedView(AppResources.Id.rl_video)).setVisibility(View.GONE); // 视频布局隐藏

        }


        // A null listener leaves any earlier click listener on the body.
        if (listener != null) {
            if (centerView != null) {
                centerView.setOnClickListener(listener);
            }

        }

    }

}

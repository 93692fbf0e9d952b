/*
 * A list item layout for a CircleData article that shows a keyword-highlighted description, up to
 * three cover images, a picture count badge, the article time, and like and comment counts. Child
 * views are found once when inflation finishes. setData then binds one item at a time and
 * overwrites only the views it touches, so state from an earlier binding can remain.
 */
package com.braretix.meite.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.util.ListUtil;
import com.braretix.meite.R;
import com.braretix.meite.data.CircleData;

/**
 * Description: 3个小图
 */

public class ArticleListType3ItemLayout extends LinearLayout {
    private TextView mContentTv;
    private SimpleDraweeView mCover0Img;
    private SimpleDraweeView mCover1Img;
    private SimpleDraweeView mCover2Img;
    private TextView mPicCountTv;
    TextView mTimeTv;
    TextView like_num;
    TextView comment_num;

    public ArticleListType3ItemLayout(Context context) {
        super(context);
    }

    public ArticleListType3ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListType3ItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentTv = (TextView) findViewById(R.id.content_tv);
        mCover0Img = (SimpleDraweeView) findViewById(R.id.cover0_img);
        mCover1Img = (SimpleDraweeView) findViewById(R.id.cover1_img);
        mCover2Img = (SimpleDraweeView) findViewById(R.id.cover2_img);
        mTimeTv = (TextView) findViewById(R.id.time_tv);
        like_num = (TextView) findViewById(R.id.like_num);
        comment_num = (TextView) findViewById(R.id.comment_num);
        mPicCountTv = (TextView) findViewById(R.id.pic_count_tv);
    }

    public void setData(CircleData circleData, boolean isEssence, boolean useFooter, String KeywordFilter) {
        // The highlighted description is treated as HTML by fromHtml, so any markup in it becomes
        // styled spans in the text view.
        String title = ListUtil.highlightKeyword("", circleData.getDescription(), KeywordFilter);
        Spanned titleSpannable = Html.fromHtml(title);
        mContentTv.setText(titleSpannable);
        // Only sizes 1 to 3 change anything. An empty list, or one with more than three covers,
        // leaves all three images as an earlier call set them. Slot 0 is never hidden here.
        switch (circleData.getCover().size()) {
            case 1:
                mCover0Img.setImageURI(circleData.getCover().get(0));
                // INVISIBLE rather than GONE keeps the hidden slots' space in the layout.
                mCover1Img.setVisibility(View.INVISIBLE);
                mCover2Img.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mCover0Img.setImageURI(circleData.getCover().get(0));
                // Slot 1 is made visible again because an earlier one-cover binding may have
                // hidden it.
                mCover1Img.setVisibility(View.VISIBLE);
                mCover1Img.setImageURI(circleData.getCover().get(1));
                mCover2Img.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mCover0Img.setImageURI(circleData.getCover().get(0));
                mCover1Img.setVisibility(View.VISIBLE);
                mCover1Img.setImageURI(circleData.getCover().get(1));
                mCover2Img.setVisibility(View.VISIBLE);
                mCover2Img.setImageURI(circleData.getCover().get(2));
                break;
        }

        // imgCount is independent of the cover list; zero or less removes the badge with GONE so
        // it takes no space.
        if (circleData.getImgCount() > 0) {
            mPicCountTv.setVisibility(VISIBLE);
            mPicCountTv.setText(String.valueOf(circleData.getImgCount()));
        } else {
            mPicCountTv.setVisibility(GONE);
        }
        mTimeTv.setText(circleData.getArticleTime());
        // Appending an empty string turns the count into its text form before setText.
        like_num.setText(circleData.getLikeCount() + "");
        comment_num.setText(circleData.getCommentCount() + "");

    }

    public void showTaUserLayout(boolean b) {

    }
}

/*
 * Binds CircleData rows to an avatar image and a circle name, and turns a tap on a row into a
 * short shrink-then-grow animation of its avatar followed by opening CircleHomeActivity through
 * its launcher. The two ScaleAnimation objects belong to the adapter and are shared by all rows.
 * Each click sets fresh listeners on them, and the listeners chain the steps: the end of the
 * shrink starts the grow, and the end of the grow launches the page. Only items whose type equals
 * circleItemType are bound.
 */
package com.braretix.meite.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.b.a.a.a.b_2;
import com.b.a.a.a.c_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.meite.R;
import com.braretix.meite.data.CircleData;
import com.braretix.meite.quanzi.CircleHomeActivity;

import d.d.b.h;
import d.d.b.m;

import java.util.List;

public final class CircleAdapter extends b_2 {
    public static final Companion companion = new Companion();
    /**
     * Returned by both getCircleItemType and Companion.getItemType; bindCircleItem compares item
     * types against it.
     */
    private static int circleItemType = 2;
    /**
     * Pivot type 1 with 0.5, 0.5 scales around the view's own center. Shrink goes from 100% to
     * 60%, and grow goes from 60% back to 100%.
     */
    private final ScaleAnimation shrinkAnimation = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, 1, 0.5f, 1, 0.5f);
    private final ScaleAnimation growAnimation = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, 1, 0.5f, 1, 0.5f);

    @Override
    public void convert(c_2 helper, Object item) {
        bindCircleItem(helper, (CircleData) item);
    }

    public static final int getCircleItemType() {
        return circleItemType;
    }

    public CircleAdapter(int layoutResId, List<CircleData> list) {
        super(layoutResId, list);
        h.b((Object) list, "list");
        // Both last 120 ms with fillAfter, so the avatar holds at 60% between the two halves, and
        // a tap reaches the launch after about 240 ms.
        this.growAnimation.setDuration(120L);
        this.growAnimation.setFillAfter(true);
        this.shrinkAnimation.setDuration(120L);
        this.shrinkAnimation.setFillAfter(true);
    }

    protected void bindCircleItem(c_2 helper,CircleData item) {
        h.b((Object) helper, "helper");
        h.b((Object) item, "item");
        // Rows of any other item type are left unbound.
        if (item.getItemType() == companion.getItemType()) {
            final m.c_2<SimpleDraweeView> avatarRef = new m.c_2();
            avatarRef.a = (SimpleDraweeView) helper.b(R.id.sdvAvatar);
            ((SimpleDraweeView) avatarRef.a).setImageURI(item.getHeadUrl());
            helper.a(R.id.tvName, (CharSequence) item.getCircleName());
            helper.c().setOnClickListener(new AvatarClickListener(item, avatarRef));
        }
    }

    // 点击时先缩小头像再放大，动画结束后进入圈子主页
    private final class AvatarClickListener implements View.OnClickListener {
        private final CircleData item;
        private final m.c_2<SimpleDraweeView> avatarRef;

        public AvatarClickListener(CircleData item, m.c_2<SimpleDraweeView> avatarRef) {
            super();
            this.item = item;
            this.avatarRef = avatarRef;
        }

        public final void onClick(View view) {
            ((SimpleDraweeView) avatarRef.a).startAnimation(shrinkAnimation);
            // The listeners are set again on each click, so the shared animations call back with
            // this click's item and avatar reference.
            shrinkAnimation.setAnimationListener((Animation.AnimationListener) new Animation.AnimationListener() {


                public void onAnimationEnd(Animation animation) {
                    ((SimpleDraweeView) avatarRef.a).startAnimation(growAnimation);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            growAnimation.setAnimationListener((Animation.AnimationListener) new Animation.AnimationListener() {


                public void onAnimationEnd(Animation animation) {
                    // The circle id is passed as a string along with the name; the context is the
                    // adapter's mContext.
                    CircleHomeActivity.CircleLauncher launcher = CircleHomeActivity.launcher;
                    Context context = mContext;
                    h.a(context, "mContext");
                    launcher.start(context, String.valueOf(item.getCircleId()), item.getCircleName());
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final int getItemType() {
            return CircleAdapter.circleItemType;
        }
    }
}

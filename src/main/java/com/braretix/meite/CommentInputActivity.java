/*
 * Collects a comment in an overlay activity and reports it back to the launcher. startCommentInput
 * packs the target item, comment type, reply nickname and draft into extras and starts the
 * activity for a result with request code 100. onCreate reads the extras back, and
 * showInputWithAnimation sets the hint and draft and listens for a submit or a draft save.
 * Submitted text returns as the activity result, which callers can filter through
 * filterResultIntent; a saved draft is passed on as a TextBundle instead.
 */
package com.braretix.meite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.obdeno.common.util.ActivityNavigator;
import com.obdeno.common.util.DebugLog;
import com.braretix.meite.event.TextBundle;
import com.braretix.meite.layout.CommentInputLayout;

public class CommentInputActivity extends BaseActivity {
    private String itemId;
    private String commentType;
    private String nickName;
    private String lastContent;
    CommentInputLayout inputLayout;

    /**
     * Returns data only for a RESULT_OK result of request 100, the code startCommentInput uses;
     * any other case gives null.
     */
    public static Intent filterResultIntent(Intent data, int requestCode, int resultCode) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                return data;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static void startCommentInput(Context context, String itemId, String commentType, String nick, String
            content) {
        Bundle extras = new Bundle();
        extras.putString("itemId", itemId);
        extras.putString("commentType", commentType);
        extras.putString("nickName", nick);
        // A null or empty draft is stored as "", so lastContent is non-null when launched this
        // way.
        content = TextUtils.isEmpty(content) ? "" : content;
        extras.putString("lastContent", content);
        ActivityNavigator.startForResult(context, CommentInputActivity_.class, false, extras, 100);
    }

    public void showInputWithAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        // The scale runs from 1 to 1, so only the 200 ms fade-in changes what is seen.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, 1);
        scaleAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        // A reply shows "@" plus the nickname as the hint; otherwise the default prompt is shown.
        if (!TextUtils.isEmpty(nickName)) {
            inputLayout.setHint("@" + nickName);
        } else {
            inputLayout.setHint("我也说一句");
        }
        if (!TextUtils.isEmpty(lastContent)) {
            inputLayout.setText(lastContent);
        }
        inputLayout.startAnimation(set);
        inputLayout.setListener(new CommentInputLayout.CommentInputListener() {
            @Override
            public void onCommentSubmit(String text) {
                // The result carries the text under "key", plus the original itemId and
                // commentType, so the caller can match it to its item.
                Intent data = new Intent();
                data.putExtra("key", text);
                data.putExtra("itemId", itemId);
                data.putExtra("commentType", commentType);
                setResult(RESULT_OK,
                        data);
                finish();
            }

            @Override
            public void onDraftSaved(final String text) {
                // The activity finishes at once, while a background thread waits 500 ms and then
                // passes a TextBundle of commentType, itemId and text to c.a.a.c_2.a().e.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(500);
                        DebugLog.log("hhh---,CommentCacheEvent // post");
                        TextBundle textBundle = new TextBundle();
                        textBundle.setFirst(commentType);
                        textBundle.setSecond(itemId);
                        textBundle.setThird(text);
                        c.a.a.c_2.a().e(textBundle);
                    }
                }).start();
                finish();
            }
        });
        inputLayout.attachTo(inputLayout, false);

    }

    @Override
    public void finish() {
        super.finish();
        // Closing fades this screen out while the one below stays in place; applySlideTransition
        // fades it in on opening.
        overridePendingTransition(R.anim.activity_stay, R.anim.alpha_gone);
    }

    @Override
    protected void applySlideTransition() {
        overridePendingTransition(R.anim.alpha_in, R.anim.activity_stay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hideActionBar();

        // getExtras returns null if the activity is launched without extras; startCommentInput
        // always supplies them.
        Bundle bundle = getIntent().getExtras();
        itemId = bundle.getString("itemId");
        commentType = bundle.getString("commentType");
        nickName = bundle.getString("nickName");
        lastContent = bundle.getString("lastContent");
    }
}

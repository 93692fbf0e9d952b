/*
 * Switches a full-size overlay between a loading panel, an empty panel and an error panel, or
 * hides the overlay, according to a LoadingState. Construction inflates the layout into the view
 * itself, caches the child views, applies an optional configured error image, and starts in the
 * done state, where the overlay is hidden. A tap on the overlay reaches the retry listener only
 * while the state is error. Callers set the state around each load and register a listener that
 * reloads.
 */
package ai.talbevan.ttcloud.sdk.widget;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.util.AppConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingView extends FrameLayout implements View.OnClickListener {

    private View hideView;
    private View showView;
    private View loadingView;
    private ImageView errorImage;
    private TextView tipText1;
    private TextView tipText2;
    /**
     * Last state passed to setState; onClick reads it to decide whether a tap counts as a retry.
     */
    private LoadingState state;
    private OnRetryListener retryListener;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as the root attaches the layout at once, so the lookups below
        // search the new children.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes2.tsd_widget_loading_view, this);
        hideView = findViewById(AppResources.IdRes.empty);
        loadingView = findViewById(AppResources.IdRes.loading);
        showView = findViewById(AppResources.IdRes.error);
        errorImage = (ImageView) findViewById(AppResources.IdRes.iv_error);
        tipText1 = (TextView) findViewById(AppResources.IdRes.tv_1);
        tipText2 = (TextView) findViewById(AppResources.IdRes.tv_2);
        // a configured error image replaces the default image and both tip texts
        if (AppConfig.getErrorImageRes() != 0)
        {
            errorImage.setImageResource(AppConfig.getErrorImageRes());
            tipText1.setVisibility(GONE);
            tipText2.setVisibility(GONE);
        }
        // The whole overlay is the click target; taps in any state other than error do nothing.
        setOnClickListener(this);
        // Starting in done keeps the overlay GONE until a caller reports a load.
        setState(LoadingState.done);
    }

    public void setState(LoadingState state) {
        this.state = state;
        // Each visible state shows exactly one of the three panels and hides the other two; done
        // only hides the overlay and leaves the panels as they were, which is fine because the
        // next visible state sets all three again.
        switch (state) {
            case ing:
                setVisibility(VISIBLE);
                loadingView.setVisibility(VISIBLE);
                hideView.setVisibility(GONE);
                showView.setVisibility(GONE);
                break;
            case empty:
                setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                hideView.setVisibility(VISIBLE);
                showView.setVisibility(GONE);
                break;
            case error:
                setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                hideView.setVisibility(GONE);
                showView.setVisibility(VISIBLE);
                break;
            case done:
                this.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both checks are needed: without a listener there is nobody to call, and in the other
        // states a tap must not start a reload.
        if (retryListener != null && state == LoadingState.error) {
            retryListener.onRetry();
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }

    public enum LoadingState {
        ing,
        error,
        done,
        empty
    }
}

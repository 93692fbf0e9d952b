/*
 * A sliding panel that shows one comment's header (avatar, nickname, time, reply count) above a
 * list of its sub-comments. It moves between expanded and collapsed by changing its own scroll
 * offset. animateScroll starts a Scroller, and computeScroll applies each frame until it ends,
 * keeping the scrolling flag set meanwhile. Touch handling lets the user drag an expanded panel
 * down; on release the panel either finishes collapsing or snaps back. Status changes, list item
 * clicks and refresh requests all go to the single StatusListener.
 */
package ai.talbevan.ttcloud.sdk.widget;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.DateUtils;
import ai.talbevan.ttcloud.sdk.model.SubCommentEntity;
import ai.talbevan.ttcloud.sdk.view.adapter.SubCommentAdapter2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.List;

public class SubCommentsWidget2 extends RelativeLayout implements AdapterView.OnItemClickListener,
		com.scwang.smartrefresh.layout.g.a_2, com.scwang.smartrefresh.layout.g.c_2{

	/********************************************************************
	** CONSTANTS
	*********************************************************************/
	public interface StatusListener {
		void onCollapsed();

		void onExpanded();

		/**
		 * Receives the list's click arguments unchanged.
		 */
		void onItemClick2(AdapterView<?> parent, final View view, int position, long id);

		boolean onRefreshRequest(com.scwang.smartrefresh.layout.a.h refreshlayout);
	}
	private com.a.a.g.d_2 avatarOptions = new com.a.a.g.d_2()
			.f()
			.a(AppResources.DrawableRes2.tsd_def_avatar)
			.b(AppResources.DrawableRes2.tsd_def_avatar)
			.b( com.a.a.c.b.h.e)
			.a(false)
			.a(com.a.a.g_2.HIGH);

	/********************************************************************
	** MEMBERS
	*********************************************************************/
	private Context context;
	/**
	 * Display height in pixels, read once in init; used as the starting scroll offset and in the
	 * drag test in onTouchEvent.
	 */
	private int screenHeight = 0;
	/**
	 * Y of the last ACTION_DOWN, relative to this view; ACTION_MOVE measures drag distance from
	 * it.
	 */
	private int touchStartY = 0;
	private Scroller scroller;
	/**
	 * True while the Scroller is running; collapse refuses to start while it is set.
	 */
	private Boolean scrolling = false;
	/**
	 * Measured root height, 0 until the post in init runs; expand or collapse called before then
	 * animates over zero distance.
	 */
	private int panelHeight = 0;
	com.scwang.smartrefresh.layout.a.h refreshLayout;
	public StatusListener statusListener;
	/**
	 * Public field; writing it directly skips notifyStatusChanged.
	 */
	public boolean expanded = false;
	public boolean slidingEnabled = true;
	public boolean outsideTouchable = true;
	/**
	 * Animation length in milliseconds, as Scroller.startScroll expects.
	 */
	private int scrollDuration = 800;
	private TsdCircleImageView avatarView;
	private TextView nickView,closeView;
	private TextView contentView;
	private TextView replyCountView;
	public TextView timeText,countText;
	public ListView listView;
	public SubCommentAdapter2 commentAdapter;
	public ImageButton likeButton;

	/********************************************************************
	** CONSTRUCTOR
	*********************************************************************/
	public SubCommentsWidget2(Context context) {
		super(context);
		init(context);
	}

	public SubCommentsWidget2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SubCommentsWidget2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Full height of the default display in pixels, not this view's height.
	 */
	public static int getScreenHeight(Context c) {
		WindowManager wm = (WindowManager) c
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/********************************************************************
	** METHODS
	*********************************************************************/
	private void bindViews(View rootView) {
		refreshLayout = (com.scwang.smartrefresh.layout.a.h)rootView.findViewById(AppResources.IdRes.rl_modulename_refresh2);
		refreshLayout.b((com.scwang.smartrefresh.layout.g.c_2)this);
		refreshLayout.b((com.scwang.smartrefresh.layout.g.a_2)this);
		refreshLayout.i(false);
		refreshLayout.q();
		refreshLayout.f(false);
		avatarView = (TsdCircleImageView) rootView.findViewById(AppResources.IdRes.iv_avatar);
		closeView = (TextView) rootView.findViewById(AppResources.IdRes.tv_close);
		timeText = (TextView) rootView.findViewById(AppResources.IdRes.tv_widget_time);
		nickView = (TextView) rootView.findViewById(AppResources.IdRes.tv_user_nick);
		contentView = (TextView) rootView.findViewById(AppResources.IdRes.tv_content);
		replyCountView = (TextView) rootView.findViewById(AppResources.IdRes.tv_reply_count);
		listView = (ListView) rootView.findViewById(AppResources.IdRes.listview);
		likeButton = (ImageButton) rootView.findViewById(AppResources.IdRes.ib_widget_like);
		countText = (TextView) rootView.findViewById(AppResources.IdRes.tv_widget_count);
		if(AppConfig.isUpViewHidden())
			rootView.findViewById(AppResources.IdRes.fl_up_in).setVisibility(GONE);
		listView.setOnItemClickListener(this);
	}

	private void init(final Context context) {
		this.context = context;
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setFocusable(true);
		this.scroller = new Scroller(context);
		screenHeight = getScreenHeight(context);

		// Inflating with a null parent leaves the root detached; addView below attaches it with
		// MATCH_PARENT width and WRAP_CONTENT height, so panelHeight follows the content.
		final View rootView = LayoutInflater.from(context).inflate(
				AppResources.LayoutRes2.tsd_widget_comments, null);
		bindViews(rootView);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		addView(rootView, params);

		// the panel height is only known after layout
		rootView.post(new Runnable() {
			@Override
			public void run() {
				panelHeight = rootView.getHeight();
			}
		});

		// An offset of a full screen height places the content outside the view's bounds before
		// the first expand.
		scrollTo(0, screenHeight);
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				collapse();
			}
		});
		// commentAdapter is still null here, so the list has no adapter until setAdapter or
		// updateComments creates one.
		listView.setAdapter(commentAdapter);
	}

	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Reports the current flag, not a transition, so calling it twice repeats the same callback.
	 */
	public void notifyStatusChanged() {
		if (statusListener != null) {
			if (expanded) {
				statusListener.onExpanded();
			} else {
				statusListener.onCollapsed();
			}
		}
	}

	public void setOnStatusListener(StatusListener statusListener) {
		this.statusListener = statusListener;
	}

	public void setSlidingEnabled(boolean slidingEnabled) {
		this.slidingEnabled = slidingEnabled;
	}

	public void setOutsideTouchable(boolean outsideTouchable) {
		this.outsideTouchable = outsideTouchable;
	}

	/**
	 * Animates scrollY from -panelHeight up to 0, for a 600px panel from -600 to 0; unlike
	 * collapse it does not check scrolling.
	 */
	public void expand() {
		if (!expanded) {
			animateScroll(-panelHeight, panelHeight, scrollDuration);
			expanded = true;
			notifyStatusChanged();
		}
	}

	/**
	 * Animates from 0 to -panelHeight, for a 600px panel from 0 to -600; ignored while an
	 * animation still runs.
	 */
	public void collapse() {
		if (expanded && !scrolling) {
			animateScroll(0, -panelHeight, scrollDuration);
			expanded = false;
			notifyStatusChanged();
		}
	}

	public void bindComment(SubCommentEntity comment) {
		// Null fields become empty strings, so setText and the date helpers never receive null.
		String contentString = comment.commentContent == null ? "": comment.commentContent;
		String nickString = comment.userNickName == null ? "": comment.userNickName;
		String avatarUrl = comment.userAvatar == null ? "": comment.userAvatar;
		String replyCount = comment.subCommentNum == null ? "": comment.subCommentNum;
		String time = comment.commentTime==null?"":comment.commentTime;
		// The time is formatted in two steps, in this order: first as a full date-time, then as a
		// relative time.
		time = DateUtils.formatFullDateTime(time);
		time = DateUtils.formatRelativeTime(time);
		timeText.setText(time);
		nickView.setText(nickString);
		contentView.setText(contentString);
		setReplyCount(replyCount);
		com.a.a.c_2.b(AppConfig.getContext())
				.c(avatarOptions).a(avatarUrl)
				.a(new com.a.a.c.d.c.b_2().a(500))
				.a(avatarView);
	}

	public void setReplyCount(String replyCount) {
		// Appends a fixed label to the count; an empty count shows the label alone.
		replyCountView.setText(replyCount + "条回复");
	}

	public void setAdapter(List<SubCommentEntity> items) {
		// An existing adapter is kept and the new items are not used, so the list passed on the
		// first call stays bound.
		if (commentAdapter == null) {
			commentAdapter = new SubCommentAdapter2(context, items);
		}
		listView.setAdapter(commentAdapter);
	}

	/**
	 * Once the adapter exists only notifyDataSetChanged runs, so changes must be made in the list
	 * the adapter was created with.
	 */
	public void updateComments(List<SubCommentEntity> items) {
		if(commentAdapter == null) {
			commentAdapter = new SubCommentAdapter2(context, items);
			listView.setAdapter(commentAdapter);
		}else{
			commentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With sliding disabled the panel never intercepts, so children such as the list get every
		// touch.
		return !slidingEnabled ? false : super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Returning true for DOWN while expanded claims the gesture, so MOVE and UP are
			// delivered here.
			touchStartY = (int) event.getY();
			if (expanded) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = (int) event.getY() - touchStartY;
			// Slide final view
			if (deltaY > 0 && expanded) {
				// Dragging down by deltaY sets scrollY to -deltaY; a 150px drag gives -150.
				scrollTo(0, -Math.abs(deltaY));
			}else if(screenHeight - getTop() <= panelHeight && !expanded){
				// Runs only when the distance from the panel's top to the screen bottom is at most
				// panelHeight; it sets scrollY to the absolute value of panelHeight - deltaY.
				scrollTo(0, Math.abs(panelHeight - deltaY));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (expanded) {
				// A release past half the panel finishes collapsing: with panelHeight 600 and
				// scrollY -350 it animates by -(600-350) = -250, ending at -600. At -200 it
				// animates by +200 back to 0 and stays expanded.
				if (getScrollY() <= -(panelHeight / 2)) {
					animateScroll(getScrollY(), -(panelHeight + getScrollY()), scrollDuration);
					expanded = false;
				} else {
					animateScroll(getScrollY(), -getScrollY(), scrollDuration);
					expanded = true;
				}
			}
			// Runs on every ACTION_UP, even when not expanded, so the listener gets onCollapsed
			// again.
			notifyStatusChanged();
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public void animateScroll(int fromY, int deltaY, int duration) {
		scrolling = true;
		scroller.startScroll(0, fromY, 0, deltaY, duration);
		// invalidate causes a redraw, which calls computeScroll to apply the first frame.
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each frame applies the Scroller's position and posts another redraw; once
			// computeScrollOffset returns false the flag clears.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			scrolling = true;
		} else {
			scrolling = false;
		}
		super.computeScroll();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// statusListener must be set before any list item is clicked, since the call is not
		// null-checked.
		statusListener.onItemClick2(parent, view , position, id);
	}

	@Override
	public void b(com.scwang.smartrefresh.layout.a.h refreshlayout) {
		// Forwards this refresh callback to onRefreshRequest; the boolean result is not used.
		statusListener.onRefreshRequest(refreshlayout);
	}
	@Override
	public void a(com.scwang.smartrefresh.layout.a.h refreshlayout) {
	}
}

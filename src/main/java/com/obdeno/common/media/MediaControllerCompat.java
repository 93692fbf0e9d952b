/*
 * Draws a playback control bar that shows and hides itself, forwards button, seek-bar, key and
 * touch input to a MediaPlayerControl, and refreshes a seek bar of range 0 to 1000 and two time
 * labels from positions the player delivers through callbacks. A Handler drives two messages:
 * FADE_OUT hides the bar after a timeout, and SHOW_PROGRESS refreshes the display and re-posts
 * itself at the next whole second while the bar is shown, not being dragged, and the player is
 * active. The layout is wired up in onFinishInflate, so setUseFastForward must come before
 * inflation finishes. The bar only becomes visible once setAnchorView has been given a view, and
 * release drops both player and anchor.
 */
package com.obdeno.common.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdeno.common.prefs.Logger;
import com.obdeno.common.res.AppResources;

import java.util.Formatter;
import java.util.Locale;

public class MediaControllerCompat extends FrameLayout {
  @Nullable
  private MediaPlayerControl mediaPlayer;
  @Nullable
  private View anchorView;
  private SeekBar seekBar;
  private ImageButton pauseButton;
  private ImageButton ffwdButton;
  private ImageButton rewButton;
  private ImageButton nextButton;
  private ImageButton prevButton;
  private View.OnClickListener prevListener;
  private View.OnClickListener nextListener;
  private TextView durationView;
  private TextView currentTimeView;
  /**
   * Shared buffer for formatter; formatTime clears it before each use.
   */
  StringBuilder formatBuilder;
  Formatter formatter;
  /**
   * While true, setProgress returns early and the SHOW_PROGRESS loop is not re-posted.
   */
  private boolean dragging;
  private boolean shown;
  private boolean useFastForward;
  private boolean useNextPrev;
  @SuppressLint("HandlerLeak")
  @NonNull
  private Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(@NonNull Message msg) {
      switch (msg.what) {
        case FADE_OUT:
          hide();
          break;
        case SHOW_PROGRESS:
          // The next tick is posted only from inside the position callback, so the loop stops if
          // requestProgress never answers.
          setProgress(new ValueCallback2<Integer>() {
            @Override
            public void accept(Integer pos) {
              if (!dragging && shown && mediaPlayer != null && mediaPlayer.isActive()) {
                Message msg = obtainMessage(SHOW_PROGRESS);
                // Aligns ticks to whole seconds: at position 12345 ms the delay is 1000 - 345 =
                // 655 ms, so the next tick lands near 13000.
                sendMessageDelayed(msg, 1000 - (pos % 1000));
              }
            }
          });
          break;
      }
    }
  };
  private void doPauseResume() {
    if (mediaPlayer == null) {
      return;
    }
    if (mediaPlayer.isPlaying()) {
      Logger.log("video doPauseResume pause");
      mediaPlayer.pause();
    } else {
      mediaPlayer.start();
    }
    updatePausePlay();
  }
  @NonNull
  private View.OnClickListener pauseListener = new View.OnClickListener() {
    public void onClick(View v) {
      doPauseResume();
      showWithTimeout(sDefaultTimeout);
    }
  };
  @NonNull
  private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
    public void onStartTrackingTouch(SeekBar bar) {
      // Keeps the bar up for an hour while the finger is down, and stops ticks so they do not move
      // the thumb under the finger.
      showWithTimeout(3600000);
      dragging = true;
      messageHandler.removeMessages(SHOW_PROGRESS);
    }
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
      int duration;
      if (!fromuser || mediaPlayer == null) {
        return;
      }
      long pos;
      duration = mediaPlayer.getDuration();
      if (duration <= 0) {
        return;
      }
      // Maps the 0 to 1000 bar to milliseconds in long to avoid int overflow: duration 200000 and
      // progress 250 give 50000 ms.
      pos = (long)duration * progress / 1000L;
      mediaPlayer.seekTo((int)pos);
      if (currentTimeView != null) {
        currentTimeView.setText(formatTime((int)pos));
      }
    }
    public void onStopTrackingTouch(SeekBar bar) {
      // Cleared before setProgress, which does nothing while dragging is true.
      dragging = false;
      setProgress(null);
      updatePausePlay();
      showWithTimeout(sDefaultTimeout);
      messageHandler.sendEmptyMessage(SHOW_PROGRESS);
    }
  };
  @Nullable
  private View.OnClickListener rewListener = new View.OnClickListener() {
    public void onClick(View v) {
      if (mediaPlayer == null) {
        return;
      }
      mediaPlayer.requestProgress(new ValueCallback2<Integer>() {
        @Override
        public void accept(Integer pos) {
          if (mediaPlayer == null) {
            return;
          }
          // Steps back by sSeekControlTime, which is 5000 ms.
          pos = pos - sSeekControlTime;
          mediaPlayer.seekTo(pos);
          setProgress(null);
          showWithTimeout(sDefaultTimeout);
        }
      });
    }
  };
  @Nullable
  private View.OnClickListener ffwdListener = new View.OnClickListener() {
    public void onClick(View v) {
      if (mediaPlayer == null) {
        return;
      }
      mediaPlayer.requestProgress(new ValueCallback2<Integer>() {
        @Override
        public void accept(Integer pos) {
          if (mediaPlayer == null) {
            return;
          }
          // Steps forward by 15000 ms, three times the rewind step.
          pos = pos + 15000;
          mediaPlayer.seekTo(pos);
          setProgress(null);
          showWithTimeout(sDefaultTimeout);
        }
      });
    }
  };

  public interface ValueCallback2<V> {
    public void accept(V p1);
  }

  /**
   * Positions and durations are milliseconds, as formatTime shows. requestProgress hands the
   * current position to the callback rather than returning it, and getBufferPercentage is read as
   * 0 to 100.
   */
  public interface MediaPlayerControl {
    void start();
    void pause();
    void seekTo(int p1);
    void requestProgress(ValueCallback2<Integer> callback) ;
    int getDuration();
    boolean isPlaying();
    int getBufferPercentage();
    boolean canPause();
    boolean canSeekBackward();
    boolean canSeekForward();
    boolean isActive();
  }
  /**
   * Shows hours only when there are any: 3725000 ms gives "1:02:05", and 65000 ms gives "01:05".
   * toString copies the text out before the next call clears the shared buffer.
   */
  private String formatTime(int timeMs) {
    int totalSeconds = timeMs / 1000;
    int seconds = totalSeconds % 60;
    int minutes = (totalSeconds / 60) % 60;
    int hours   = totalSeconds / 3600;
    formatBuilder.setLength(0);
    return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        : formatter.format("%02d:%02d", minutes, seconds).toString();
  }
  private void initController() {
    setFocusable(true);
    setFocusableInTouchMode(true);
    // Children get the first chance at focus, and the bar itself takes focus only if none of them
    // does.
    setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    requestFocus();
  }

  @SuppressLint("WrongViewCast")
  private void initControls() {
    pauseButton = findViewById(AppResources.id.pause);
    if (pauseButton != null) {
      pauseButton.requestFocus();
      pauseButton.setOnClickListener(pauseListener);
    }
    ffwdButton = findViewById(AppResources.id.ffwd);
    if (ffwdButton != null) {
      ffwdButton.setOnClickListener(ffwdListener);
      // useFastForward is read only here, so changing it after inflation does not change these
      // buttons' visibility.
      ffwdButton.setVisibility(useFastForward ? View.VISIBLE : View.GONE);
    }
    rewButton = findViewById(AppResources.id.rew);
    if (rewButton != null) {
      rewButton.setOnClickListener(rewListener);
      rewButton.setVisibility(useFastForward ? View.VISIBLE : View.GONE);
    }
    nextButton = findViewById(AppResources.id.next);
    // Next and previous stay visible only when useNextPrev is true; updateNextPrev later enables
    // each one only if it has a listener.
    if (nextButton != null && !useNextPrev) {
      nextButton.setVisibility(View.GONE);
    }
    prevButton = findViewById(AppResources.id.prev);
    if (prevButton != null && !useNextPrev) {
      prevButton.setVisibility(View.GONE);
    }
    seekBar = findViewById(AppResources.id.mediacontroller_progress);
    if (seekBar != null) {
      SeekBar seeker = seekBar;
      if (seeker instanceof SeekBar) {
        SeekBar seekBar = (SeekBar) seeker;
        seekBar.setOnSeekBarChangeListener(seekListener);
      }
      // The bar counts in thousandths of the duration, which the seek listener and setProgress
      // both assume.
      seekBar.setMax(1000);
    }
    durationView = findViewById(AppResources.id.time);
    currentTimeView = findViewById(AppResources.id.time_current);
    formatBuilder = new StringBuilder();
    formatter = new Formatter(formatBuilder, Locale.getDefault());
    if (durationView != null) {
      durationView.setText(formatTime(0));
    }
    if (currentTimeView != null) {
      currentTimeView.setText(formatTime(0));
    }
    updateNextPrev();
    // Unlike the buttons, bg_view and bottom_layout are used without a null check, so the inflated
    // layout must contain both. A tap on bg_view hides the bar.
    findViewById(AppResources.id.bg_view).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        hide();
      }
    });
    // The empty listener makes the view clickable, so it consumes taps instead of letting them
    // fall through to views behind it.
    findViewById(AppResources.id.bottom_layout).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
  }
  private void disableUnsupported() {
    if (mediaPlayer == null) {
      return;
    }
    try {
      if (pauseButton != null && !mediaPlayer.canPause()) {
        pauseButton.setEnabled(false);
      }
      if (rewButton != null && !mediaPlayer.canSeekBackward()) {
        rewButton.setEnabled(false);
      }
      if (ffwdButton != null && !mediaPlayer.canSeekForward()) {
        ffwdButton.setEnabled(false);
      }
    } catch (IncompatibleClassChangeError ex) {
    }
  }
  private void updatePausePlay() {
    if (mediaPlayer == null || pauseButton == null) {
      return;
    }
    // The icon shows the action a press would take: play while paused, pause while playing.
    if (!mediaPlayer.isPlaying()) {
      pauseButton.setImageResource(AppResources.drawable.selector_video_play);
    } else {
      pauseButton.setImageResource(AppResources.drawable.selector_video_pause);
    }
  }
  private void updateNextPrev() {
    if (nextButton != null) {
      nextButton.setOnClickListener(nextListener);
      nextButton.setEnabled(nextListener != null);
    }
    if (prevButton != null) {
      prevButton.setOnClickListener(prevListener);
      prevButton.setEnabled(prevListener != null);
    }
  }
  /**
   * Nothing happens without a player or during a drag, and then cb is not called either.
   */
  private void setProgress(@Nullable final ValueCallback2<Integer> cb) {
    if (mediaPlayer == null || dragging) {
      return;
    }
    mediaPlayer.requestProgress(new ValueCallback2<Integer>() {
      @Override
      public void accept(Integer pos) {
        if (mediaPlayer == null) {
          return;
        }
        int position = pos;
        int duration = mediaPlayer.getDuration();
        if (seekBar != null) {
          if (duration > 0) {
            // Position 30000 of duration 120000 gives 250. A duration of zero or less leaves the
            // bar where it was, though the labels are still rewritten.
            long pos1000 = 1000L * position / duration;
            seekBar.setProgress((int) pos1000);
          }
          int percent = mediaPlayer.getBufferPercentage();
          // Buffered percent times 10 fits the 0 to 1000 scale.
          seekBar.setSecondaryProgress(percent * 10);
        }
        if (durationView != null) {
          durationView.setText(formatTime(duration));
        }
        if (currentTimeView != null) {
          currentTimeView.setText(formatTime(position));
        }
        if (cb != null) {
          // cb receives the same position that was just drawn; the SHOW_PROGRESS loop uses it to
          // time its next tick.
          cb.accept(position);
        }
      }
    });

  }
  public MediaControllerCompat(@NonNull Context context, AttributeSet attrs) {
    super(context, attrs);
    initController();
  }

  public void show() {
    showWithTimeout(sDefaultTimeout);
  }

  /**
   * First-time setup and visibility happen only when the bar is hidden and an anchor is set. A
   * timeout of 0 schedules no new fade-out; any other value replaces the pending one.
   */
  public void showWithTimeout(int timeout) {
    if (!shown && anchorView != null) {
      setProgress(null);
      if (pauseButton != null) {
        pauseButton.requestFocus();
      }
      disableUnsupported();
      setVisibility(View.VISIBLE);
      shown = true;
    }
    updatePausePlay();
    // Always posted, but the loop ends after one tick unless the bar is shown.
    messageHandler.sendEmptyMessage(SHOW_PROGRESS);
    final Message msg = messageHandler.obtainMessage(FADE_OUT);
    if (timeout != 0) {
      messageHandler.removeMessages(FADE_OUT);
      messageHandler.sendMessageDelayed(msg, timeout);
    }
  }
  public boolean isShowing() {
    return shown;
  }
  public void hide() {
    // Without an anchor the call is ignored, even if the bar is visible.
    if (anchorView == null) {
      return;
    }
    if (shown) {
      messageHandler.removeMessages(SHOW_PROGRESS);
      setVisibility(View.GONE);
      shown = false;
    }
  }
  public void release() {
    // Clears pending fade and progress messages; with the anchor gone, later show and hide calls
    // change no visibility.
    messageHandler.removeCallbacksAndMessages(null);
    mediaPlayer = null;
    anchorView = null;
  }
  @Override
  public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
    if (mediaPlayer == null) {
      return super.dispatchKeyEvent(event);
    }
    int keyCode = event.getKeyCode();
    // True only for the first down event of a press, so repeats and key-ups cause no second toggle
    // but are still consumed below.
    final boolean uniqueDown = event.getRepeatCount() == 0
        && event.getAction() == KeyEvent.ACTION_DOWN;
    if (keyCode ==  KeyEvent.KEYCODE_HEADSETHOOK
        || keyCode ==  KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
        || keyCode ==  KeyEvent.KEYCODE_SPACE) {
      if (uniqueDown) {
        doPauseResume();
        showWithTimeout(sDefaultTimeout);
        if (pauseButton != null) {
          pauseButton.requestFocus();
        }
      }
      return true;
    } else if (keyCode ==  KeyEvent.KEYCODE_MEDIA_PLAY) {
      // Starts only when the player reports itself inactive. The key is consumed either way.
      if (uniqueDown && !mediaPlayer.isActive()) {
        mediaPlayer.start();
        updatePausePlay();
        showWithTimeout(sDefaultTimeout);
      }
      return true;
    } else if (keyCode ==  KeyEvent.KEYCODE_MEDIA_STOP
        || keyCode ==  KeyEvent.KEYCODE_MEDIA_PAUSE) {
      if (uniqueDown && mediaPlayer.isActive()) {
        mediaPlayer.pause();
        updatePausePlay();
        showWithTimeout(sDefaultTimeout);
      }
      return true;
    } else if (keyCode ==  KeyEvent.KEYCODE_VOLUME_DOWN
        || keyCode ==  KeyEvent.KEYCODE_VOLUME_UP
        || keyCode ==  KeyEvent.KEYCODE_VOLUME_MUTE
        || keyCode ==  KeyEvent.KEYCODE_CAMERA) {
      return super.dispatchKeyEvent(event);
    } else if (keyCode ==  KeyEvent.KEYCODE_BACK
        || keyCode ==  KeyEvent.KEYCODE_MENU) {
      // Back and menu are consumed only when they actually hide the bar; otherwise they go on to
      // the rest of the view tree.
      final boolean hiding = uniqueDown && shown;
      if (hiding) {
        hide();
      }
      return hiding;
    }
    // Any other key shows the bar and is then dispatched normally.
    showWithTimeout(sDefaultTimeout);
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    initControls();
  }
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  public void onInitializeAccessibilityEvent(@NonNull AccessibilityEvent event) {
    super.onInitializeAccessibilityEvent(event);
    event.setClassName(MediaControllerCompat.class.getName());
  }
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  public void onInitializeAccessibilityNodeInfo(@NonNull AccessibilityNodeInfo info) {
    super.onInitializeAccessibilityNodeInfo(info);
    info.setClassName(MediaControllerCompat.class.getName());
  }
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(@NonNull MotionEvent event) {
    if (mediaPlayer == null) {
      return super.onTouchEvent(event);
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // A pressed finger keeps the bar up with no new fade-out; lifting it restarts the default
        // timeout.
        showWithTimeout(0);
        break;
      case MotionEvent.ACTION_UP:
        showWithTimeout(sDefaultTimeout);
        break;
      case MotionEvent.ACTION_CANCEL:
        // Cancel hides the bar, then falls through to default, which only breaks.
        hide();
      default:
        break;
    }
    // Touches are always consumed once a player is set.
    return true;
  }
  @Override
  public boolean onTrackballEvent(MotionEvent ev) {
    if (mediaPlayer == null) {
      return super.onTrackballEvent(ev);
    }
    // Shows the bar but leaves the event unconsumed.
    showWithTimeout(sDefaultTimeout);
    return false;
  }
  public void setAnchorView(View view) {
    anchorView = view;
  }
  @Override
  public void setEnabled(boolean enabled) {
    if (pauseButton != null) {
      pauseButton.setEnabled(enabled);
    }
    if (ffwdButton != null) {
      ffwdButton.setEnabled(enabled);
    }
    if (rewButton != null) {
      rewButton.setEnabled(enabled);
    }
    if (nextButton != null) {
      // Next and previous are enabled only when they have listeners.
      nextButton.setEnabled(enabled && nextListener != null);
    }
    if (prevButton != null) {
      prevButton.setEnabled(enabled && prevListener != null);
    }
    if (seekBar != null) {
      seekBar.setEnabled(enabled);
    }
    // Runs after the loop-free enabling above, so actions the player cannot do stay disabled even
    // when enabled is true.
    disableUnsupported();
    super.setEnabled(enabled);
  }
  public void setMediaPlayer(MediaPlayerControl player) {
    mediaPlayer = player;
    updatePausePlay();
  }
  public void setUseFastForward(boolean use) {
    useFastForward = use;
  }
  /**
   * Milliseconds before the bar fades after an interaction.
   */
  private static final int sDefaultTimeout = 1000;
  private static final int sSeekControlTime = 5000;
  /**
   * SHOW_PROGRESS and FADE_OUT are the Handler message codes.
   */
  private static final int SHOW_PROGRESS = 2;
  private static final int FADE_OUT = 1;
}

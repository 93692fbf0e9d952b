/*
 * Starts inline playback of one short-video row when its play button is tapped. onClick checks
 * Wi-Fi while holding this listener's lock. Without Wi-Fi it shows the adapter's tip dialog and
 * passes it a PlayConfirmCallback, which runs playVideo only if the user confirms. playVideo moves
 * the adapter's shared player into this row, records the position and vid on the adapter, and
 * reports the play.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.model.BuriedPointEvent;
import ai.talbevan.ttcloud.sdk.util.AnalyticsReporter;
import ai.talbevan.ttcloud.sdk.util.NetworkUtils;

import android.view.View;

import com.youku.cloud.player.YoukuPlayerView;

import org.greenrobot.eventbus.EventBus;

//短视频播放点击监听
class PlayClickListener implements View.OnClickListener {

    final int position;
    final RecommendAdapter.ViewHolder holder;
    final String videoId;
    final RecommendAdapter adapter;

    PlayClickListener(RecommendAdapter adapter, int position, RecommendAdapter.ViewHolder holder, String videoId) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.videoId = videoId;
    }

    final void playVideo() {
        // Every row's flag is cleared before this row is marked, so the rebind from
        // notifyDataSetChanged shows the cover again on all other short-video rows.
        adapter.clearYoukuFlags();
        adapter.markYoukuItem(adapter.items, position);
        adapter.notifyDataSetChanged();

        YoukuPlayerView player = adapter.obtainPlayer();
        if (player != null) {
            holder.videoContainer.addView(player);
            adapter.setupPlayer(player);
            player.setShowBackBtn(false);
            player.playYoukuVideo(videoId);
            adapter.playingPosition = position;
            adapter.currentVid = videoId;
            AnalyticsReporter.reportPlay("recommend");
            holder.shortVideoBg.setVisibility(View.INVISIBLE);
            EventBus.getDefault().post(new BuriedPointEvent("click", adapter.currentIid, null, null, null));
        }
    }

    @Override
    public void onClick(View v) {
        synchronized (this) {
            if (!NetworkUtils.isWifiConnected(adapter.context)) {
                adapter.networkTipDialog.show();
                adapter.networkTipDialog.showConfirm(null, new PlayConfirmCallback(this));
                return;
            }
            playVideo();
        }
    }
}

/*
 * Shows the episodes of one RecommendEntity.Datas as buttons and plays free ones on tap. getView
 * labels each button from tv_urls by position and shows free episodes in black and others in gray.
 * On click it reports the selection; for a free episode it also posts a BuriedPointEvent and opens
 * the first source URL through JsInjector. As in RecommendVideoAdapter2, empty injector content is
 * first loaded on a worker thread from InjectJsCache, and the open step is posted back to the main
 * thread through handler.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.comment.InjectJsCache;
import ai.talbevan.ttcloud.sdk.comment.JsInjector;
import ai.talbevan.ttcloud.sdk.model.BuriedPointEvent;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.util.AnalyticsReporter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.List;

public class TvEpisodeAdapter extends BaseAdapter {

    private RecommendEntity.Datas data;
    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TvEpisodeAdapter(Context context, RecommendEntity.Datas data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The row count follows data.tv_urls; a null list gives zero rows.
        List<RecommendEntity.TvUrls> urls = data.tv_urls;
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TvEpisodeHolder holder;
        if (null != convertView && null != convertView.getTag()) {
            holder = (TvEpisodeHolder) convertView.getTag();
        } else {
            holder = new TvEpisodeHolder();
            convertView = View.inflate(context, R.layout.tsd_item_tv, null);
            holder.episodeButton = (Button) convertView.findViewById(R.id.btn_num);
            convertView.setTag(holder);
        }

        final String channel;
        if (data.channel == null) {
            channel = "";
        } else {
            channel = data.channel;
        }

        final String iid;
        iid = data.iid == null ? "" : data.iid;
        // alg is kept as an Object and becomes an empty string only when it is null.
        final Object alg = data.alg == null ? "" : data.alg;

        final List<RecommendEntity.TvUrls> urls = data.tv_urls;
        final RecommendEntity.TvUrls tvUrls = urls.get(position);
        final String episode;
        // For the "综艺" channel the first eight characters of episode are split as year, month and
        // day, so 20190315 becomes 2019-03-15, and a string shorter than eight characters throws.
        // Other channels show the episode text unchanged.
        if (!channel.equals("综艺")) {
            episode = tvUrls.episode;
        } else {
            String year = tvUrls.episode.substring(0, 4);
            String mouth = tvUrls.episode.substring(4, 6);
            String day = tvUrls.episode.substring(6, 8);
            episode = year + "-" + mouth + "-" + day;
        }
        // Free status comes from the first source only, so sources needs at least one entry.
        final boolean free = tvUrls.sources.get(0).is_free;
        holder.episodeButton.setText(episode);
        if (free) {
            holder.episodeButton.setTextColor(context.getResources().getColor(R.color.tsd_black));
        } else {
            holder.episodeButton.setTextColor(context.getResources().getColor(R.color.tsd_gray));
        }
        // The listener is replaced on every bind, so a recycled button acts on the episode it now
        // shows.
        holder.episodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportCsnSelect(channel, channel, iid, episode);
                // A non-free episode only gets the selection report; nothing is opened.
                if (free) {
                    final String url = tvUrls.sources.get(0).url;
                    org.greenrobot.eventbus.c_2.a().c(new BuriedPointEvent("click", iid, alg, null, episode));
                    if (JsInjector.getInstance().isEmpty()) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                JsInjector.getInstance().setContents(InjectJsCache.getInstance().getContents());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The play report gets data.channel directly, which may be
                                        // null, while openVideoUrl gets the empty-string fallback.
                                        AnalyticsReporter.reportPlay(data.channel);
                                        JsInjector.getInstance().openVideoUrl(context, url, channel, iid);
                                    }
                                });
                            }
                        }.start();
                    } else {
                        AnalyticsReporter.reportPlay(data.channel);
                        JsInjector.getInstance().openVideoUrl(context, url, channel, iid);
                    }
                }
            }
        });
        return convertView;
    }

    private static class TvEpisodeHolder {
        private Button episodeButton;
    }
}

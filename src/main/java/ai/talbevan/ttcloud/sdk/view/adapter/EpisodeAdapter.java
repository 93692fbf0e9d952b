/*
 * Lays out one button per episode of a RecommendEntity.Data2. The text is black when the episode's
 * first source is free and gray otherwise. Clicking an episode always reports the selection. For a
 * free episode it also posts a BuriedPointEvent through c_2.a() and opens the source URL with
 * JsInjector. If the injector has no script contents, they are first copied from InjectJsCache on
 * a background thread, and the open is then posted back to the main looper.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.AppResources;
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

import org.greenrobot.eventbus.c_2;

public class EpisodeAdapter extends BaseAdapter {

    private Context context;
    private RecommendEntity.Data2 data;
    /**
     * Posts the report and the video open back to the main thread after the background script
     * load.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // Variety shows carry a yyyyMMdd episode id, shown as yyyy-MM-dd
    private String formatEpisode(RecommendEntity.Episodes episodes, String channel) {

        String format = "";

        if (!channel.equals("综艺")) {
            format = episodes.episode;
        } else {
            String temp = episodes.episode;
            format = temp.substring(0, 4) + "-" + temp.substring(4, 6) + "-" + temp.substring(6, 8);
        }
        return format;
    }

    public EpisodeAdapter(Context context, RecommendEntity.Data2 data) {
        this.context = context;
        this.data = data;
    }

    /**
     * A null episodes list counts as 0 rows.
     */
    @Override
    public int getCount() {
        List<RecommendEntity.Episodes> list = data.episodes;
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        // A recycled view without a holder tag is re-inflated rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, AppResources.LayoutRes2.tsd_item_tv, null);
            holder.button = (Button) convertView.findViewById(AppResources.IdRes.btn_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null channel, iid and alg become "", so formatEpisode and the click events never receive
        // null.
        final String channel = data.channel == null ? "" : data.channel;
        final String iid = data.iid == null ? "" : data.iid;
        final Object alg = data.alg == null ? "" : data.alg;

        final List<RecommendEntity.Episodes> list = data.episodes;
        final int position2 = position;
        final String episode = formatEpisode(list.get(position2), channel);
        // Only the first source is checked, so each episode needs a non-empty sources list.
        final boolean free =  list.get(position2).sources.get(0).is_free;

        holder.button.setText(episode);
        if (free) {
            holder.button.setTextColor(context.getResources().getColor(AppResources.ColorRes2.tsd_black));
        } else {
            holder.button.setTextColor(context.getResources().getColor(AppResources.ColorRes2.tsd_gray));
        }
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportCsnSelect(channel, data.title, iid, episode);
                // The free flag is read again at click time, so changes to data after binding
                // decide whether anything opens.
                if (list.get(position2).sources.get(0).is_free) {
                    final String url = list.get(position2).sources.get(0).url;
                    c_2.a().c(new BuriedPointEvent("click", iid, alg, null, episode));
                    // With script contents already present, the report and open happen right away
                    // on the click thread.
                    if (JsInjector.getInstance().isEmpty()) {
                        // Load the injected script off the main thread before opening the video
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                JsInjector.getInstance().setContents(InjectJsCache.getInstance().getContents());
                                // The report and open run on the main looper, the same thread as
                                // the direct branch.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnalyticsReporter.reportPlay(data.channel);
                                        JsInjector.getInstance().openVideoUrl(context, url, data.title, iid);
                                    }
                                });
                            }
                        }.start();

                    } else {
                        AnalyticsReporter.reportPlay(data.channel);
                        JsInjector.getInstance().openVideoUrl(context, url, data.title, iid);
                    }

                }
            }
        });

        return convertView;
    }

    /**
     * Caches the episode button so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        private Button button;
    }
}

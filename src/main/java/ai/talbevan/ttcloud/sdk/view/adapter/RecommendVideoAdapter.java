/*
 * Shows a list of RecommendEntity.Datas video cards, each with a picture and four text lines, and
 * handles taps on them. getView reuses row views through a ViewHolder tag, turns null fields into
 * empty strings and installs a fresh click listener that captures the row's item. A tap is
 * reported through AnalyticsReporter. After that, an item in the movie channel opens its first
 * source URL through JsInjector, filling the injector from InjectJsCache on a background thread
 * when it is empty, while any other item opens a RecommendDialog.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.comment.InjectJsCache;
import ai.talbevan.ttcloud.sdk.comment.JsInjector;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.util.AnalyticsReporter;
import ai.talbevan.ttcloud.sdk.widget.RecommendDialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class RecommendVideoAdapter extends BaseAdapter {

    private final static String TAG = RecommendVideoAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    private List<RecommendEntity.Datas> items;
    /**
     * Tied to the main looper so that work started on the background thread in onClick can be
     * posted back to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RecommendVideoAdapter(Context context, List<RecommendEntity.Datas> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads rows straight from items instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Looks up the five child views once per inflated row and keeps them in the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(AppResources.LayoutRes2.tsd_item_video_vertical, parent, false);
            viewHolder.picImage = (ImageView) convertView.findViewById(AppResources.IdRes.iv_pic);
            viewHolder.leftDownText = (TextView) convertView.findViewById(AppResources.IdRes.tv_left_down);
            viewHolder.rightDownText = (TextView) convertView.findViewById(AppResources.IdRes.tv_right_down);
            viewHolder.firstLineText = (TextView) convertView.findViewById(AppResources.IdRes.tv_first_line);
            viewHolder.secondLineText = (TextView) convertView.findViewById(AppResources.IdRes.tv_second_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final RecommendEntity.Datas item = items.get(position);
        // Null fields become empty strings, so channelName.equals in the click handler and the
        // text views never get null; title simply reuses the first line.
        String pic_url = item.pic_url != null ? item.pic_url : "";
        final String leftDown = item.left_down != null ? item.left_down : "";
        final String rightDown = item.right_down != null ? item.right_down : "";
        final String firstLine = item.first_line != null ? item.first_line : "";
        final String secondLine = item.second_line != null ? item.second_line : "";
        final String channelName = item.channel != null ? item.channel : "";
        final String videoId = item.iid != null ? item.iid : "";
        final String title = firstLine;
        // A new listener is set on every bind, replacing the one left from the view's previous
        // row, so a tap always acts on the item now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportMovieClick("recommend", title, videoId);
                // The channel is compared with the text of the tsd_movie string resource for the
                // current configuration.
                if (channelName.equals(context.getResources().getString(
                        AppResources.StringRes2.tsd_movie))) {
                    final List<RecommendEntity.MovieUrls> movie_urls = item.movie_urls;
                    // Only the first movie_urls entry is used, so the list must be non-null and
                    // non-empty for movie items; a null sources becomes an empty URL.
                    final String url = movie_urls.get(0).sources != null ? movie_urls.get(0).sources : "";
                    // When the injector has no contents yet, a new thread fills it from
                    // InjectJsCache, and the play report and openVideoUrl are posted to
                    // mainHandler so they run on the main thread only after setContents returns;
                    // otherwise both run at once on the click thread.
                    if (JsInjector.getInstance().isEmpty()) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                JsInjector.getInstance().setContents(InjectJsCache.getInstance().getContents());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnalyticsReporter.reportPlay("recommend");
                                        JsInjector.getInstance().openVideoUrl(context, url, title, videoId);
                                    }
                                });
                            }
                        }.start();
                    } else {
                        AnalyticsReporter.reportPlay("recommend");
                        JsInjector.getInstance().openVideoUrl(context, url, title, videoId);
                    }
                } else {
                    // Every other channel, including an empty one, opens the item in a
                    // RecommendDialog instead of playing it.
                    RecommendDialog recommendDialog = new RecommendDialog(context, item);
                    recommendDialog.show();
                }
            }
        });

        viewHolder.leftDownText.setText(leftDown);
        viewHolder.rightDownText.setText(rightDown);
        viewHolder.firstLineText.setText(firstLine);
        viewHolder.secondLineText.setText(secondLine);

        com.a.a.c_2.b(context).a(pic_url).a(new com.a.a.c.d.c.b_2().a(500))
                .a(viewHolder.picImage);

        return convertView;
    }

    /**
     * Caches a row's child views; one instance lives in the tag of each inflated row view.
     */
    private static class ViewHolder {
        private ImageView picImage;
        private TextView leftDownText;
        private TextView rightDownText;
        private TextView firstLineText;
        private TextView secondLineText;
    }
}

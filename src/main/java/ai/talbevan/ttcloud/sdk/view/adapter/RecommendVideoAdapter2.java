/*
 * Shows recommended videos as rows with a picture and four captions, and decides what a tap does.
 * getView binds one RecommendEntity.Datas per row, turning null fields into empty strings. It
 * attaches a click listener that reports the click and then either opens the first movie URL
 * through the JsInjector singleton or shows a RecommendDialog. If JsInjector has no content yet,
 * the content is loaded on a worker thread from InjectJsCache and the open step is posted back
 * through handler. The constructor keeps the caller's list reference.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.comment.InjectJsCache;
import ai.talbevan.ttcloud.sdk.comment.JsInjector;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.util.AnalyticsReporter;
import ai.talbevan.ttcloud.sdk.widget.RecommendDialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class RecommendVideoAdapter2 extends BaseAdapter {

    private List<RecommendEntity.Datas> datas;
    private Context context;
    /**
     * Bound to the main looper, so the runnable posted from the loading thread runs on the UI
     * thread, where the report and the open call take place.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RecommendVideoAdapter2(Context context, List<RecommendEntity.Datas> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position of a null list.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecommendVideoHolder holder;
        // Only a null convertView triggers inflation; a recycled view is assumed to carry the
        // holder tagged below.
        if (convertView == null) {
            holder = new RecommendVideoHolder();
            convertView = View.inflate(context, R.layout.tsd_item_video_horizontal, null);
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.leftDownText = (TextView) convertView.findViewById(R.id.tv_left_down);
            holder.rightDownText = (TextView) convertView.findViewById(R.id.tv_right_down);
            holder.firstLineText = (TextView) convertView.findViewById(R.id.tv_first_line);
            holder.secondLineText = (TextView) convertView.findViewById(R.id.tv_second_line);
            convertView.setTag(holder);
        } else {
            holder = (RecommendVideoHolder) convertView.getTag();
        }

        final RecommendEntity.Datas item = datas.get(position);
        // Null fields become empty strings, so the channel.equals call in the click handler and
        // the text setters never receive null.
        final String channel = item.channel == null ? "" : item.channel;
        final String picUrl = item.pic_url == null ? "" : item.pic_url;
        String leftDownStr = item.left_down == null ? "" : item.left_down;
        String rightDownStr = item.right_down == null ? "" : item.right_down;
        String firstLineStr = item.first_line == null ? "" : item.first_line;
        String secondLineStr = item.second_line == null ? "" : item.second_line;
        final String iid = item.iid == null ? "" : item.iid;
        // A new listener is set on every bind, so a recycled row acts on the item it currently
        // shows and not on the item it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportMovieClick("recommend", firstLineStr, iid);
                // Only the exact channel value "电影" takes the direct-play path; every other value,
                // including an empty channel, opens the dialog instead.
                if (channel.equals("电影")) {
                    // Requires movie_urls to be non-null with at least one entry; only the first
                    // entry's sources value is opened.
                    final String url = item.movie_urls.get(0).sources;
                    // When the injector is empty, setContents finishes on the worker thread before
                    // the open call is posted, so the URL is never opened without content; the
                    // else branch opens at once.
                    if (JsInjector.getInstance().isEmpty()) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                JsInjector.getInstance().setContents(InjectJsCache.getInstance().getContents());
                                // Posting through handler moves both the play report and
                                // openVideoUrl back onto the main thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnalyticsReporter.reportPlay("recommend");
                                        JsInjector.getInstance().openVideoUrl(context, url, firstLineStr, iid);
                                    }
                                });
                            }
                        }.start();
                    } else {
                        AnalyticsReporter.reportPlay("recommend");
                        JsInjector.getInstance().openVideoUrl(context, url, firstLineStr, iid);
                    }
                } else { // 综艺等
                    RecommendDialog dialog = new RecommendDialog(context, item);
                    dialog.show();
                }
            }
        });
        holder.leftDownText.setText(leftDownStr);
        holder.rightDownText.setText(rightDownStr);
        holder.firstLineText.setText(firstLineStr);
        holder.secondLineText.setText(secondLineStr);
        com.a.a.c_2.b(context).a(picUrl)
                .a(new com.a.a.c.d.c.b_2().a(500))
                .a(holder.picView);
        return convertView;
    }

    private static class RecommendVideoHolder {
        private ImageView picView;
        private TextView leftDownText;
        private TextView rightDownText;
        private TextView firstLineText;
        private TextView secondLineText;
    }
}

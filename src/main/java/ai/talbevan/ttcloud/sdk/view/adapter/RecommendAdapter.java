/*
 * Feeds an AdapterView with mixed recommendation rows: an optional sub-column header, video cards,
 * film entries, short videos with an inline player, native ads from several SDKs, app promotions
 * and articles. getItemViewType maps each item's type, style, ad src and image count to a layout
 * code. getView inflates a layout and caches a ViewHolder per code, then dispatches to one bind
 * method. Ad rows start loading their ad on first bind, store the result on the item and call
 * LoadListener.onLoad so the host can redraw. One YoukuPlayerView is shared by all short-video
 * rows, and the isContainYouKu flags record which row currently holds it.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.comment.ApkDownloader;
import ai.talbevan.ttcloud.sdk.comment.InjectJsCache;
import ai.talbevan.ttcloud.sdk.comment.JsInjector;
import ai.talbevan.ttcloud.sdk.model.Ad360Entity;
import ai.talbevan.ttcloud.sdk.model.AdEntity;
import ai.talbevan.ttcloud.sdk.model.BuriedPointEvent;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;
import ai.talbevan.ttcloud.sdk.remote.ApiEndpoints;
import ai.talbevan.ttcloud.sdk.remote.SdkApiImpl;
import ai.talbevan.ttcloud.sdk.util.AdButtonUpdater;
import ai.talbevan.ttcloud.sdk.util.AnalyticsReporter;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.AppPrefs;
import ai.talbevan.ttcloud.sdk.util.JsonUtil;
import ai.talbevan.ttcloud.sdk.util.LogUtils;
import ai.talbevan.ttcloud.sdk.view.activity.TsdH5Activity;
import ai.talbevan.ttcloud.sdk.widget.AnthologyDialog;
import ai.talbevan.ttcloud.sdk.widget.NoScrollGridView;
import ai.talbevan.ttcloud.sdk.widget.WifiTipDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.android.engine.nav.NativeAd;
import com.ak.android.engine.nav.NativeAdLoaderListener;
import com.ak.android.shell.AKAD;
import com.talmetec.sdk.AnalyticsSdk;
import com.talmetec.sdk.Params;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;
import com.youku.cloud.player.PlayerListener;
import com.youku.cloud.player.VideoDefinition;
import com.youku.cloud.player.YoukuPlayerView;
import com.youku.cloud.player.YoukuUIListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback state (player, playingPosition, currentVid, currentIid) lives beside the row data as
 * package-visible fields, because PlayClickListener reads and writes them directly.
 */
public class RecommendAdapter extends BaseAdapter {

    private final static String TAG = RecommendAdapter.class.getSimpleName();
    /**
     * Created lazily by obtainPlayer and then reused for every short-video row; it stays null
     * until the first successful inflate.
     */
    public YoukuPlayerView player;
    public int playingPosition = 0; //记录当前播放的位置
    String currentVid;//正在播放的视频的Vid
    /**
     * Set by bindShortVideo to the iid of the most recently bound short-video row, and sent with
     * the click event when playback starts.
     */
    String currentIid;
    /**
     * Indexed by position in getItem and every bind method. It may be null, in which case getCount
     * reports only the header row: 1 when topTitles is non-empty, otherwise 0.
     */
    List<RecommendEntity.Data> items;
    final Context context;
    /**
     * Shown by PlayClickListener when Wi-Fi is off; one dialog instance serves every row of this
     * adapter.
     */
    WifiTipDialog networkTipDialog;
    /**
     * Receives the JSON of clicked app-promotion items and qq.e ad clicks through reportError.
     */
    private ApiEndpoints eventTracker;
    /**
     * Bound to the main looper, so work started on the background JS-loading thread in
     * bindMovieItem is posted back to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A non-empty list turns position 0 into the sub-column header row (view type 8).
     */
    private List<TopTitleEntity.SubColumns> topTitles;
    /**
     * Notified after an ad load stores its result on an item. It may be null, in which case
     * nothing is told and the ad appears only at the row's next rebind.
     */
    private LoadListener loadListener;


    /**
     * Built once and passed into the Baidu poster request and the first two multi-picture article
     * image requests.
     */
    private com.a.a.g.d_2 imageOptions = new com.a.a.g.d_2()
            .f()
            .a(AppResources.drawable.tsd_bg_place)
            .b(AppResources.drawable.tsd_bg_place)
            .b(com.a.a.c.b.h.e)
            .a(false)
            .a(com.a.a.g_2.HIGH);

    /**
     * items is a raw List stored into a List of RecommendEntity.Data, so every element must be a
     * Data or later reads fail with a ClassCastException. The context is cast to Activity in
     * setupPlayer and bindAd360, so it must be an Activity for playback and 360 ads.
     */
    public RecommendAdapter(Context context, List items, List<TopTitleEntity.SubColumns> topTitles) {
        this.context = context;
        this.eventTracker = new SdkApiImpl();
        this.items = items;
        this.topTitles = topTitles;
        networkTipDialog = new WifiTipDialog(this.context);
    }

    /**
     * Maps a localized channel name to an analytics key by comparing it with string resources.
     * Null, empty or unmatched channels fall back to "tv". For example, a channel equal to the
     * tsd_movie string gives "movie", so bindMovieItem's tracked category becomes "movie_movie".
     */
    private String channelToKey(String channel) {

        String key = "tv";
        if (!TextUtils.isEmpty(channel)) {
            if (channel.equals(context.getResources().getString(AppResources.string.tsd_tv_series))) {
                key = "tv";
            } else if (channel.equals(context.getResources().getString(AppResources.string.tsd_movie))) {
                key = "movie";
            } else if (channel.equals(context.getResources().getString(AppResources.string.tsd_variety))) {
                key = "zongyi";
            } else if (channel.equals(context.getResources().getString(AppResources.string.tsd_anime))) {
                key = "cartoon";
            }
        }
        return key;
    }

    /**
     * Joins at most the first eight types, each followed by the tsd_str_empty separator, so the
     * result also ends with a separator. Ten types give eight entries, and an empty list gives an
     * empty buffer. The list itself must be non-null.
     */
    private StringBuffer joinTypes(List<String> types) {
        String space = context.getResources().getString(AppResources.string.tsd_str_empty);
        StringBuffer typeStr = new StringBuffer();
        //截取前八个类型
        if (types.size() > 8) {
            for (int i = 0; i < 8; i++) {
                typeStr.append(types.get(i)).append(space);
            }
        } else {
            for (int i = 0; i < types.size(); i++) {
                typeStr.append(types.get(i)).append(space);
            }
        }
        return typeStr;
    }

    /**
     * Non-movie film rows open the episode dialog for the item instead of starting playback.
     */
    private void showDetail(RecommendEntity.Data2 item) {

        AnthologyDialog dialog = new AnthologyDialog(context, item);
        dialog.show();
    }

    /**
     * Same as joinTypes but capped at six actors; seven actors give the first six, each followed
     * by the separator.
     */
    private StringBuffer joinActors(List<String> actors) {
        String space = context.getResources().getString(AppResources.string.tsd_str_empty);
        StringBuffer actorStr = new StringBuffer();
        //截取前六个主演
        if (actors.size() > 6) {
            for (int i = 0; i < 6; i++) {
                actorStr.append(actors.get(i)).append(space);
            }
        } else {
            for (int i = 0; i < actors.size(); i++) {
                actorStr.append(actors.get(i)).append(space);
            }
        }
        return actorStr;
    }

    /**
     * Builds a fresh SubColumnAdapter from the current topTitles on every bind, so changes to that
     * list show up when the header row is redrawn.
     */
    private void bindTopTitles(final ViewHolder holder) {

        SubColumnAdapter adapter = new SubColumnAdapter(context, topTitles);
        holder.directorGrid.setAdapter(adapter);
    }

    /**
     * Binds style-1 cards (type 0) with a RecommendVideoAdapter2 grid; style-2 cards use
     * bindCardMoreStyle instead. item.more must be non-null because its fields are read without a
     * check.
     */
    private void bindMoreCard(ViewHolder holder, final int position) {

        RecommendEntity.Data item = items.get(position);
        List<RecommendEntity.Datas> datas = item.datas;
        RecommendEntity.More more = item.more;

        String moreBtnText = more.name == null ? "" : more.name;
        final String action = more.action == null ? "" : more.action;
        String cardTitle = item.name == null ? "" : item.name;

        RecommendVideoAdapter2 videoAdapter = new RecommendVideoAdapter2(context, datas);
        holder.cardTitle.setText(cardTitle);
        holder.moreButton.setText(moreBtnText);
        holder.cardGrid.setAdapter(videoAdapter);

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action string itself is posted on the EventBus, so a String subscriber
                // decides where the "more" button leads.
                EventBus.getDefault().post(action);
                AnalyticsReporter.reportMore();
            }
        });
    }

    /**
     * Keeps the first four characters of a longer value, so a 10-character string is cut to its
     * first 4. Null values and strings of four or fewer characters are returned unchanged.
     */
    private String shortenYear(String pubTime) {
        String year = pubTime;
        if (pubTime != null && pubTime.length() > 4) {
            year = pubTime.substring(0, 4);
        }
        return year;
    }

    /**
     * Binds a film row (type 7): poster and title, a click handler, then the second line chosen by
     * channel. Rows in the movie channel play directly through JsInjector; every other channel
     * opens the episode dialog.
     */
    private void bindMovieItem(ViewHolder holder, int position, View convertView) {

        final RecommendEntity.Data2 item = items.get(position).data;

        List<String> directors = item.directors;
        List<String> areas = item.areas;
        List<String> types = item.types;
        List<String> actors = item.actors;
        RecommendEntity.Newest newest = item.newest;

        final String channel = item.channel == null ? "" : item.channel;
        final String pubTime = item.pub_time == null ? "" : item.pub_time;
        String picUrl = item.picurl == null ? "" : item.picurl;
        final String score = item.d_score == null ? "" : item.d_score;
        String area = areas == null || areas.size() == 0 ? "" : areas.get(0);
        String firstDirector = directors == null || directors.size() == 0 ? "" : directors.get(0);
        final Boolean isAll = item.is_all;
        StringBuffer typeStr = joinTypes(types);
        final String updateKey = newest == null || newest.episode == null ? "" : newest.episode;
        final String movieTitle = item.title == null ? "" : item.title;

        final String key = channelToKey(channel);
        final String iid = item.iid == null ? "" : item.iid;
        // alg may be any object. Only its toString is sent to analytics, and it defaults to the
        // empty string when absent.
        final Object alg = item.alg == null ? "" : item.alg;
        com.a.a.c_2.b(context).a(picUrl)
                .a(new com.a.a.c.d.c.b_2().a(500))
                .a(holder.moviePoster);

        holder.movieTitle.setText(movieTitle);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Params p = new Params();
                p.put("iid", item.iid).put("alg", alg.toString());
                // The category is the channel key joined to itself, so a series row is tracked as
                // "tv_tv".
                AnalyticsSdk.trackEventInCategory(key + "_" + key, "click", p);

                if (channel.equals(context.getResources().getString(AppResources.string.tsd_movie))) {
                    AnalyticsReporter.reportMovieClick(key, movieTitle, iid);
                    EventBus.getDefault().post(new BuriedPointEvent("click", iid, alg, null, null));
                    // When the injector has no script yet, the cached contents are loaded on a new
                    // thread, and the play report and openVideoUrl are posted back to the main
                    // thread afterwards. Otherwise both run immediately on the click.
                    if (JsInjector.getInstance().isEmpty()) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                JsInjector.getInstance().setContents(InjectJsCache.getInstance().getContents());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnalyticsReporter.reportPlay(channelToKey(channel));
                                        JsInjector.getInstance().openVideoUrl(context, item.url, movieTitle, iid);
                                    }
                                });
                            }
                        }.start();
                    } else {
                        AnalyticsReporter.reportPlay(channelToKey(channel));
                        JsInjector.getInstance().openVideoUrl(context, item.url, item.title, iid);
                    }
                } else {
                    showDetail(item);
                }

            }
        });

        String movie = context.getResources().getString(AppResources.string.tsd_movie);
        String variety = context.getResources().getString(AppResources.string.tsd_variety);
        String anime = context.getResources().getString(AppResources.string.tsd_anime);

        // Non-movie channels show the episode/update text and hide the movie line. Movies do the
        // reverse and show the year and score on the second line.
        if (!channel.equals(movie)) {
            holder.updateText.setVisibility(View.VISIBLE);
            holder.movieLine.setVisibility(View.GONE);

            // The all-episodes wording is used only when is_all is set and the episode text has at
            // most six characters. A seven-character value falls back to the update-status format.
            if (isAll && updateKey.length() <= 6) {
                String all = context.getResources().getString(AppResources.string.tsd_all_episodes);
                holder.updateText.setText(String.format(all, updateKey));
            } else {
                String update = context.getResources().getString(AppResources.string.tv_series_update_stat);
                holder.updateText.setText(String.format(update, updateKey));
            }
        } else {

            holder.updateText.setVisibility(View.GONE);
            holder.movieLine.setVisibility(View.VISIBLE);
            String moviePubTime = context.getResources().getString(AppResources.string.tsd_move_line2);
            holder.movieLine2Text.setText(String.format(moviePubTime, shortenYear(pubTime), score));
        }


        // Variety and anime rows put area and types into the director and starring slots. Other
        // channels show the first director and up to six actors there.
        if (channel.equals(variety) || channel.equals(anime)) {

            String areaStatus = context.getResources().getString(AppResources.string.tsd_area_status);
            holder.directorText.setText(String.format(areaStatus, area));

            String movieType = context.getResources().getString(AppResources.string.tsd_type_status);
            holder.starringText.setText(String.format(movieType, typeStr));
        } else {
            String directorStatus = context.getResources().getString(AppResources.string.tsd_director_status);
            holder.directorText.setText(String.format(directorStatus, firstDirector));

            String starring = context.getResources().getString(AppResources.string.tsd_starring);
            holder.starringText.setText(String.format(starring, joinActors(actors)));
        }
    }

    /**
     * Marks the row at position as holding the shared player. A null data on that row is caught
     * and only logged, so no row ends up flagged after clearYoukuFlags.
     */
    void markYoukuItem(List list, int position) {
        try {
            ((RecommendEntity.Data) list.get(position)).data.isContainYouKu = true;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Views shared by all four article layouts (types 9–12); each caller looks up its own image
     * views separately.
     */
    private void initArticleViews(View convertView, ViewHolder holder) {
        holder.articleTitle = (TextView) convertView.findViewById(AppResources.id.item_title);
        holder.sourceText = (TextView) convertView.findViewById(AppResources.id.item_source);
        holder.stickyText = (TextView) convertView.findViewById(AppResources.id.tsd_tv_stickied);
        holder.divider = convertView.findViewById(AppResources.id.tsd_article_divider);
    }

    /**
     * 展示腾讯广告
     */
    private void reportAdExposure(NativeMediaADData natvie) {

        // Runs from the qq.e listener's exposure callback. It packs the desc, the title and src
        // "qq.e" into AdEntity JSON and posts it as an "adshow" buried-point event.
        LogUtils.log(TAG, natvie.getTitle() + " onADExposure");
        AdEntity model = new AdEntity();
        model.setDes(natvie.getDesc());
        model.setSrc("qq.e");
        model.setTitle(natvie.getTitle());
        String json = JsonUtil.toJson(model);
        EventBus.getDefault().post(new BuriedPointEvent("adshow", null, null, json, null));
        AnalyticsReporter.reportAdShow(natvie);
    }

    /**
     * APP下载
     */
    private void sendEvent(String url, String title) {

        // Uses the app-wide context from AppConfig rather than the adapter's context.
        ApkDownloader downloader = new ApkDownloader(AppConfig.getContext());
        downloader.download(url, title);
    }

    /**
     * App promotion row (view type 6, src "talbevan"). Type "apk" downloads and "h5" opens the
     * in-app web page. For any other type the button keeps its recycled text, and a click only
     * reports.
     */
    private void bindAppItem(ViewHolder holder, int position, View view) {

        final RecommendEntity.Data2 item = items.get(position).data;
        String title = item.title == null ? "" : item.title;
        String des = item.des == null ? "" : item.des;
        String picUrl = item.pic_url == null ? "" : item.pic_url;
        final String btnTitle = item.type == null ? "" : item.type;
        final String url = item.url == null ? "" : item.url;

        if (btnTitle.equals("apk")) {
            String apk = context.getResources().getString(AppResources.string.tsd_download);
            holder.downloadButton.setText(apk);
        } else if (btnTitle.equals("h5")) {
            String h5 = context.getResources().getString(AppResources.string.tsd_browse);
            holder.downloadButton.setText(h5);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportRecommendClick(item);
                // The item's JSON goes through eventTracker.reportError, the same call that qq.e
                // ad clicks use.
                eventTracker.reportError(JsonUtil.toJson(item));
                if (btnTitle.equals("apk")) {
                    sendEvent(url, title);
                } else if (btnTitle.equals("h5")) {
                    openH5Page(url, title);
                }
            }
        });

        holder.adTitle.setText(title);
        holder.adDesc.setText(des);
        com.a.a.c_2.b(context).a(picUrl)
                .a(new com.a.a.c.d.c.b_2().a(500))
                .a(holder.adPoster);
    }

    /**
     * 上传腾讯广告日志
     */
    private void reportAdClick(NativeMediaADData natvie) {

        // Runs from the qq.e listener's onADClicked. It sends the ad's JSON through eventTracker
        // and reports the click to AnalyticsReporter.
        LogUtils.log(TAG, natvie.getTitle() + " onADClicked");
        AdEntity model = new AdEntity();
        model.setDes(natvie.getDesc());
        model.setSrc("qq.e");
        model.setTitle(natvie.getTitle());
        String json = JsonUtil.toJson(model);
        eventTracker.reportError(json);
        AnalyticsReporter.reportAdClick(natvie);
    }

    /**
     * Opens TsdH5Activity with the url under the "webAddress" extra and the title under the
     * "title" extra.
     */
    private void openH5Page(String url, String title) {
        Intent intent = new Intent();
        intent.putExtra("webAddress", url);
        intent.putExtra("title", title);
        intent.setClass(context, TsdH5Activity.class);
        context.startActivity(intent);
    }

    /**
     * 获取优酷播放器
     */
    final YoukuPlayerView obtainPlayer() {

        // Holds the adapter's lock, the same lock setupPlayer uses. The first call inflates
        // tsd_view_youku, takes the baseview player and empties its inflated parent so that a row
        // can adopt the player. Later calls remove the child at index 1 of the player's current
        // parent when that parent has more than one child. An InflateException is only logged and
        // leaves player null, which PlayClickListener checks before using it.
        synchronized (this) {
            try {
                if (player == null) {
                    player = (YoukuPlayerView) View.inflate(context, AppResources.layout.tsd_view_youku, null).findViewById(AppResources.id.baseview);
                    ((ViewGroup) player.getParent()).removeAllViewsInLayout();
                } else {

                    ViewGroup parent = (ViewGroup) player.getParent();
                    if (parent != null && parent.getChildCount() > 1) {
                        parent.removeViewAt(1);
                    }
                }
            } catch (InflateException e) {
                e.printStackTrace();
            }
        }
        return player;
    }

    /**
     * Asks the 360 loader for ads using the item's appid. The first ad returned is stored on
     * item.nativeAd and loadListener is told. A failure is only logged and leaves nativeAd null,
     * so the next bind of the row requests again.
     */
    private void loadAd360(final RecommendEntity.Data2 item) {

        final String appid = item.appid;
        AKAD.getNativeAdLoader(AppConfig.getContext(), appid, new NativeAdLoaderListener() {
            @Override
            public void onAdLoadSuccess(ArrayList<NativeAd> nativeAds) {
                if (nativeAds != null && nativeAds.size() > 0) {
                    NativeAd nativeAd = nativeAds.get(0);
                    item.nativeAd = nativeAd;
                    if (loadListener != null) {
                        loadListener.onLoad();
                    }
                }
            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                LogUtils.log(TAG, "i:" + i + ",s:" + s);
            }
        }).loadAds();
    }

    private void bindShortVideo(ViewHolder holder, final int position) {

        final RecommendEntity.Data2 item = items.get(position).data;
        String picUrl = item.pic_url == null ? "" : item.pic_url;
        String lefUp = item.left_up == null ? "" : item.left_up;
        String leftDown = item.left_down == null ? "" : item.left_down;
        String rightDown = item.right_down == null ? "" : item.right_down;
        String vid = item.vid == null ? "" : item.vid;
        // Overwritten on every bind, so this holds the iid of the last short-video row bound.
        currentIid = item.iid == null ? "" : item.iid;

        // Rows not holding the player show their cover again and lose the child at index 1 of the
        // container, where PlayClickListener appended the player. A recycled row therefore stops
        // showing playback that belongs to another position.
        if (!item.isContainYouKu) {
            holder.shortVideoBg.setVisibility(View.VISIBLE);
            if (holder.videoContainer.getChildCount() > 1) {
                holder.videoContainer.removeViewAt(1);
            }
        }

        /**
         * 播放短视频
         */
        holder.playButton.setOnClickListener(new PlayClickListener(this, position, holder, vid));
        // A new PlayClickListener captures this position, holder and vid each time the row is
        // bound, just above.
        holder.leftUpText.setText(lefUp);
        holder.leftDownText.setText(leftDown);
        holder.rightDownText.setText(rightDown);
        com.a.a.c_2.b(context).a(picUrl)
                .a(new com.a.a.c.d.c.b_2().a(500))
                .a(holder.shortVideoPic);
    }

    /**
     * Binds a Baidu ad row (type 5). With no response yet it starts a load and shows empty texts
     * and image until onLoad leads to a rebind. Once a response is present, its strings fill the
     * description, title and poster.
     */
    private void bindBaiduAd(ViewHolder holder, final int position, View view) {

        final RecommendEntity.Data2 item = items.get(position).data;

        com.baidu.a.a.e_2 response = (com.baidu.a.a.e_2) item.response;
        if (response == null) {
            loadBaiduAd(item);
        }

        String desTitle = response == null ? "" : response.b();
        String imgUrl = response == null ? "" : response.c();
        String doTitle = response == null ? "" : response.a();

        holder.adDesc.setText(desTitle + "'");
        holder.adTitle.setText(doTitle);
        com.a.a.c_2.b(context).c(imageOptions)
                .a(imgUrl)
                .a(new com.a.a.c.d.c.b_2().a(500))
                .a(holder.baiduPoster);

        if (response != null) {
            response.a(view);
        }

        // The click reads item.response when the click happens, not the value seen at bind time.
        // Any exception, including one from a response that is still missing, is caught and
        // logged.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((com.baidu.a.a.e_2) item.response).b(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Requests Baidu ads with the item's appid. Each bind without a response starts another
     * request.
     */
    private void loadBaiduAd(final RecommendEntity.Data2 item) {

        String appId = item.appid;
        com.baidu.a.a.a_2 nativeAd = new com.baidu.a.a.a_2(context, appId, new com.baidu.a.a.a_2.a_3() {
            @Override
            public void a(List<com.baidu.a.a.e_2> list) {

                if (list != null && list.size() > 0) {

                    com.baidu.a.a.e_2 nativeResponse = list.get(0);
                    // Only the first response is kept, and only if the item has none yet, so later
                    // overlapping loads never replace an ad that is already shown.
                    if (item.response == null) {
                        item.response = nativeResponse;
                        if (loadListener != null) {
                            loadListener.onLoad();
                        }
                    }

                }
            }

            @Override
            public void a(com.baidu.a.a.d_2 errorCode) {
                LogUtils.log(TAG, "" + errorCode.name());
            }
        });

        nativeAd.a(new com.baidu.a.a.f_2.a_2()
                .a(1)
                .a());
    }

    /**
     * The host should refresh the list in onLoad; the adapter never calls notifyDataSetChanged
     * after an ad load.
     */
    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Called by PlayClickListener after the player is added to a row and before playYoukuVideo. It
     * releases the player first, then attaches it to the context (which must be an Activity),
     * prefers HD, turns off orientation handling and installs fresh listeners.
     */
    public synchronized void setupPlayer(YoukuPlayerView playerView) {

        playerView.release();
        playerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves every key event unconsumed, so other handlers still
                // receive it.
                return false;
            }
        });

        playerView.attachActivity((Activity) context);
        playerView.setPreferVideoDefinition(VideoDefinition.VIDEO_HD);
        playerView.setPlayerListener(new YoukuPlayerListener());
        playerView.setUseOrientation(false);
        playerView.setUIListener(new YoukuUIListener() {
        });
    }

    /**
     * Clears isContainYouKu on every Data item and returns true if at least one flag was set. A
     * null list throws a NullPointerException that is caught and logged, and the method returns
     * false.
     */
    public boolean clearYoukuFlags() {

        boolean value = false;
        try {
            for (Object o : items) {
                if (o instanceof RecommendEntity.Data) {
                    RecommendEntity.Data rdt = (RecommendEntity.Data) o;
                    if (rdt.data != null && rdt.data.isContainYouKu) {
                        rdt.data.isContainYouKu = false;
                        value = true;
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public int getCount() {

        int topTitlesLine = 0;
        if (topTitles != null && topTitles.size() > 0) {
            //+1是因为添加了一行二级标题
            topTitlesLine = 1;
        }
        int itemCount;
        // When items exists the count is items.size() alone; the header line counts only when
        // items is null. For example, null items with three topTitles gives 1.
        itemCount = items != null ? items.size() : topTitlesLine;
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns codes 0–12. A non-empty topTitles makes position 0 the header (8) whatever
     * items.get(0) holds. Types other than film, card, ad and feed, along with card styles or ad
     * srcs that match nothing, fall through to short video (2). type must be non-null, and so must
     * data.src for ad rows.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;

        if (position == 0 && topTitles != null && topTitles.size() > 0) {
            viewType = 8;
        } else {
            RecommendEntity.Data item = items.get(position);
            String type = item.type;
            String style = item.style == null ? "" : item.style;

            if (type.equals("film")) {
                viewType = 7;   //影视单元
            } else if (type.equals("card") && style.equals("1")) {
                viewType = 0;  //卡片样式1
            } else if (type.equals("card") && style.equals("2")) {
                viewType = 1;  //卡片样式2
            } else if (type.equals("ad") && item.data.src.equals("talbevan")) {
                viewType = 6;   //应用推广
            } else if (type.equals("ad") && item.data.src.equals("qq.e")) {
                viewType = 3;   //腾讯广告
            } else if (type.equals("ad") && item.data.src.equals("baidu")) {
                viewType = 5;   //百度广告
            } else if (type.equals("ad") && item.data.src.equals("360")) {
                viewType = 4;   //360广告
            } else if (type.equals("feed")) {
                // A cover_url wins and gives 11. Without one, 0 images give 9, 1 gives 10 and 3 or
                // more give 12, while null or exactly 2 images fall back to 9.
                RecommendEntity.Data2 data = item.data;
                String[] images = data.images;
                String coverUrl = data.cover_url;
                if (!TextUtils.isEmpty(coverUrl)) {
                    viewType = 11;
                } else if (TextUtils.isEmpty(coverUrl) && images != null && images.length == 0) {
                    viewType = 9;
                } else if (TextUtils.isEmpty(coverUrl) && images != null && images.length == 1) {
                    viewType = 10;
                } else if (TextUtils.isEmpty(coverUrl) && images != null && images.length >= 3) {
                    viewType = 12;
                } else {
                    viewType = 9;
                }
            } else {
                viewType = 2;  //短视频
            }
        }
        return viewType;
    }

    /**
     * Must exceed the largest code getView handles (13), because the list's recycler keeps one
     * scrap pool per view type.
     */
    @Override
    public int getViewTypeCount() {
        return 14;//共14种布局
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A holder is built only when there is no recycled view or the view has no tag. Recycled
        // views are assumed to match itemViewType because the list recycles per type. Each case
        // looks up just the views its bind method uses, and the other holder fields stay null.
        int itemViewType = getItemViewType(position);

        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {

            holder = new ViewHolder();
            switch (itemViewType) {

                case 0:

                    convertView = View.inflate(context, AppResources.layout.tsd_item_card_style1_gridview, null);
                    holder.cardTitle = (TextView) convertView.findViewById(AppResources.id.tv_name);
                    holder.moreButton = (Button) convertView.findViewById(AppResources.id.btn_more);
                    holder.cardGrid = (NoScrollGridView) convertView.findViewById(AppResources.id.listview_item_gridview);
                    break;

                case 1:

                    convertView = View.inflate(context, AppResources.layout.tsd_item_card_style2_gridview, null);
                    holder.cardTitle = (TextView) convertView.findViewById(AppResources.id.tv_name);
                    holder.moreButton = (Button) convertView.findViewById(AppResources.id.btn_more);
                    holder.cardGrid = (NoScrollGridView) convertView.findViewById(AppResources.id.listview_item_gridview);
                    break;

                case 2:

                    convertView = View.inflate(context, AppResources.layout.tsd_item_short_video, null);
                    holder.shortVideoPic = (ImageView) convertView.findViewById(AppResources.id.iv_pic);
                    holder.videoContainer = (FrameLayout) convertView.findViewById(AppResources.id.container);
                    holder.playButton = (ImageView) convertView.findViewById(AppResources.id.iv_play);
                    holder.leftUpText = (TextView) convertView.findViewById(AppResources.id.tv_left_up);
                    holder.leftDownText = (TextView) convertView.findViewById(AppResources.id.tv_left_down);
                    holder.rightDownText = (TextView) convertView.findViewById(AppResources.id.tv_right_down);
                    holder.shortVideoBg = (RelativeLayout) convertView.findViewById(AppResources.id.rl_bg);
                    break;

                // qq.e (3), 360 (4) and app promotion (6) share one layout. bindQqAd and bindAd360
                // switch adImage and adLayout visibility to tell their rows apart.
                case 3:
                case 4:
                case 6:

                    convertView = View.inflate(context, AppResources.layout.tsd_item_qq_ad2, null);
                    holder.adInfoLayout = (LinearLayout) convertView.findViewById(AppResources.id.ad_info);
                    holder.adLogo = (ImageView) convertView.findViewById(AppResources.id.img_logo);
                    holder.adImage = (ImageView) convertView.findViewById(AppResources.id.iv_ad);
                    holder.adPoster = (ImageView) convertView.findViewById(AppResources.id.img_poster);
                    holder.adTitle = (TextView) convertView.findViewById(AppResources.id.text_title);
                    holder.adDesc = (TextView) convertView.findViewById(AppResources.id.text_desc);
                    holder.downloadButton = (Button) convertView.findViewById(AppResources.id.btn_download);
                    holder.adLayout = (RelativeLayout) convertView.findViewById(AppResources.id.rl_ad);

                    break;

                case 5:
                    convertView = View.inflate(context, AppResources.layout.tsd_item_baidu_ad, null);
                    //百度广告
                    holder.adInfoLayout = (LinearLayout) convertView.findViewById(AppResources.id.ad_info);
                    holder.adLogo = (ImageView) convertView.findViewById(AppResources.id.img_logo);
                    holder.adImage = (ImageView) convertView.findViewById(AppResources.id.iv_ad);
                    holder.baiduPoster = (ImageView) convertView.findViewById(AppResources.id.img_baidu_poster);
                    holder.adTitle = (TextView) convertView.findViewById(AppResources.id.text_title);
                    holder.adDesc = (TextView) convertView.findViewById(AppResources.id.text_desc);
                    holder.adLayout = (RelativeLayout) convertView.findViewById(AppResources.id.rl_ad);
                    break;

                case 7:
                    //影视单元
                    convertView = View.inflate(context, AppResources.layout.tsd_item_movie, null);
                    holder.movieTitle = (TextView) convertView.findViewById(AppResources.id.tv_title);
                    holder.updateText = (TextView) convertView.findViewById(AppResources.id.tv_gengxin);
                    holder.directorText = (TextView) convertView.findViewById(AppResources.id.tv_daoyan);
                    holder.starringText = (TextView) convertView.findViewById(AppResources.id.tv_zhuyan);
                    holder.moviePoster = (ImageView) convertView.findViewById(AppResources.id.pic);
                    holder.movieLine = (LinearLayout) convertView.findViewById(AppResources.id.lin);
                    holder.movieLine2Text = (TextView) convertView.findViewById(AppResources.id.tv_line2);
                    break;

                case 8:
                    //二级标题
                    convertView = View.inflate(context, AppResources.layout.tsd_item_sec_dire, null);
                    holder.directorGrid = (NoScrollGridView) convertView.findViewById(AppResources.id.listview_item_gridview);
                    break;

                case 9:
                    //文章 初始化...
                    convertView = View.inflate(context, AppResources.layout.tsd_item_article_plain, null);
                    initArticleViews(convertView, holder);
                    break;

                case 10:
                    //文章 初始化...
                    convertView = View.inflate(context, AppResources.layout.tsd_item_article_small, null);
                    holder.smallImage = (ImageView) convertView.findViewById(AppResources.id.right_image);
                    initArticleViews(convertView, holder);
                    break;

                case 11:
                    //文章
                    convertView = View.inflate(context, AppResources.layout.tsd_item_article_big_pic, null);
                    holder.bigImage = (ImageView) convertView.findViewById(AppResources.id.big_image);
                    initArticleViews(convertView, holder);
                    break;

                case 12:
                    //文章
                    convertView = View.inflate(context, AppResources.layout.tsd_item_article_multi_pics, null);
                    holder.leftImage = (ImageView) convertView.findViewById(AppResources.id.left_image);
                    holder.midImage = (ImageView) convertView.findViewById(AppResources.id.mid_image);
                    holder.rightImage = (ImageView) convertView.findViewById(AppResources.id.right_image);
                    initArticleViews(convertView, holder);
                    break;

                case 13:
                    //文章 底部
                    convertView = View.inflate(context, AppResources.layout.tsd_item_see_here, null);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (convertView != null) {
            // The row view's id is reset to the current position on every bind, including recycled
            // views.
            convertView.setId(position);
        }

        if (itemViewType == 8) {
            bindTopTitles(holder);
        } else if (itemViewType == 0) {
            bindMoreCard(holder, position);
        } else if (itemViewType == 1) {
            bindCardMoreStyle(holder, position);
        } else if (itemViewType == 2) {
            bindShortVideo(holder, position); //显示短视频
        } else if (itemViewType == 3) {
            bindQqAd(holder, position, convertView);
        } else if (itemViewType == 4) {
            bindAd360(holder, position, convertView);
        } else if (itemViewType == 5) {
            bindBaiduAd(holder, position, convertView);
        } else if (itemViewType == 6) {
            bindAppItem(holder, position, convertView);
        } else if (itemViewType == 7) {
            bindMovieItem(holder, position, convertView);
        } else if (itemViewType == 12 || itemViewType == 9 || itemViewType == 10 || itemViewType == 11) {

            // The text size is reapplied on each bind, so a changed page size also reaches
            // recycled rows.
            holder.articleTitle.setTextSize(AppConfig.getPageSize()); //改变字体大小

            final RecommendEntity.Data rdata = items.get(position);
            final RecommendEntity.Data2 dt2 = rdata.data;
            if (dt2 != null) {

                final boolean hasRead = dt2.has_read;
                final String channel = dt2.channel == null ? "" : dt2.channel;
                final String coverUrl = dt2.cover_url == null ? "" : dt2.cover_url;
                final String[] images = dt2.images;
                String flag = rdata.flag == null ? "" : rdata.flag;

                // A flag of "top" shows the pinned label; any other flag, including a missing one,
                // hides it.
                if (flag.equals("top")) {
                    holder.stickyText.setVisibility(View.VISIBLE);
                } else {
                    holder.stickyText.setVisibility(View.GONE);
                }


                holder.articleTitle.setText(dt2.title);
                /**
                 * 已读置灰
                 */
                if (hasRead) {
                    holder.articleTitle.setTextColor(context.getResources().getColor(AppResources.color.tsd_color_feed_item_text_hasread));
                } else {
                    holder.articleTitle.setTextColor(context.getResources().getColor(AppResources.color.tsd_color_feed_item_text));
                }
                holder.sourceText.setText(channel);

                // Type 10 reads images[0] and type 12 reads images[0] to images[2].
                // getItemViewType picks these types only when the array has exactly 1 entry or at
                // least 3.
                if (itemViewType == 11) { //大图文章
                    com.a.a.c_2.b(context).a(coverUrl)
                            .a(new com.a.a.c.d.c.b_2().a(250))
                            .a(holder.bigImage);
                } else if (itemViewType == 10) { //小图文章
                    com.a.a.c_2.b(context).a(images[0])
                            .a(new com.a.a.c.d.c.b_2().a(250))
                            .a(holder.smallImage);
                } else if (itemViewType == 12) { //多图文章

                    com.a.a.c_2.b(context).c(imageOptions)
                            .a(images[0])
                            .a(new com.a.a.c.d.c.b_2().a(250))
                            .a(holder.leftImage);

                    com.a.a.c_2.b(context).b(imageOptions)
                            .a(images[1])
                            .a(new com.a.a.c.d.c.b_2().a(250))
                            .a(holder.midImage);

                    com.a.a.c_2.b(context).a(images[2])
                            .a(new com.a.a.c.d.c.b_2().a(250))
                            .a(holder.rightImage);
                }

                /**
                 * 如果下一条数据是“seeHere”类型，那么将这个视图的分割线隐藏
                 */
                if (position + 1 < items.size()) {
                    // Runs only when a next row exists, so the last row's divider keeps whatever
                    // visibility its view already had.
                    RecommendEntity.Data ititem = items.get(position + 1);
                    String itemType = ititem.type;
                    if (itemType.equals("seeHere")) {
                        holder.divider.setVisibility(View.GONE);
                    } else {
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Binds style-2 cards (type 1) the same way bindMoreCard does, but with a
     * RecommendVideoAdapter grid; item.more must be non-null.
     */
    private void bindCardMoreStyle(ViewHolder holder, int position) {

        RecommendEntity.Data item = items.get(position);
        List<RecommendEntity.Datas> datas = item.datas;
        RecommendEntity.More more = item.more;
        String moreBtnText = more.name == null ? "" : more.name;
        final String action = more.action == null ? "" : more.action;
        String cardTitle = item.name == null ? "" : item.name;

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(action);
                AnalyticsReporter.reportMore();
            }
        });

        RecommendVideoAdapter videoAdapter = new RecommendVideoAdapter(context, datas);
        holder.moreButton.setText(moreBtnText);
        holder.cardTitle.setText(cardTitle);
        holder.cardGrid.setAdapter(videoAdapter);
    }

    /**
     * Adds no overrides, so the player keeps every default callback of PlayerListener.
     */
    private class YoukuPlayerListener extends PlayerListener {
    }

    /**
     * Binds a qq.e ad row (type 3): shows adImage and adPoster and hides the 360 block. With no ad
     * yet it starts loadQqAd and shows blanks. Both click listeners capture the ad seen at bind
     * time, so they do nothing until a later bind after the ad arrives.
     */
    private void bindQqAd(ViewHolder holder, int position, View convertView) {
        holder.adImage.setVisibility(View.VISIBLE);
        holder.adLayout.setVisibility(View.GONE); //隐藏360布局
        holder.adPoster.setVisibility(View.VISIBLE);

        RecommendEntity.Data2 item = items.get(position).data;
        final NativeMediaADData data = (NativeMediaADData) item.nativeMediaADData;
        if (data == null) {
            loadQqAd(item);
        }

        String imgUrl = data == null ? "" : data.getImgUrl();
        String logoUrl = data == null ? "" : data.getIconUrl();
        String title = data == null ? "" : data.getTitle();
        String des = data == null ? "" : data.getDesc();


        holder.adTitle.setText(title);
        holder.adDesc.setText(des);

        com.a.a.c_2.b(context).a(imgUrl)
                .a(new com.a.a.c.d.c.b_2().a(500))
                .a(holder.adPoster);

        // With no icon URL, the logo slot shows the main image instead.
        logoUrl = TextUtils.isEmpty(logoUrl) ? imgUrl : logoUrl;

        com.a.a.c_2.b(context).a(logoUrl)
                .a(new com.a.a.c.d.c.b_2().a(500))
                .a(holder.adLogo);

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    data.onClicked(v);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    AnalyticsReporter.reportAdClick(data);
                    data.onClicked(v);
                    AdEntity model = new AdEntity();
                    model.setDes(data.getDesc());
                    model.setSrc("qq.e");
                    model.setTitle(data.getTitle());
                    String json = JsonUtil.toJson(model);
                    eventTracker.reportError(json);
                }
            }
        });
        AdButtonUpdater.updateButtonText(holder.downloadButton, data);

        if (data != null) {
            // Exposure is registered on adInfoLayout at every bind once an ad is present.
            data.onExposured(holder.adInfoLayout);
        }
    }

    /**
     * Requests one ad using the item's appid and nativevideoposid; the first result is stored on
     * the item and loadListener is told. Exposure and click callbacks go to reportAdExposure and
     * reportAdClick.
     */
    private void loadQqAd(final RecommendEntity.Data2 item) {

        final String appid = item.appid;
        final String posid = item.nativevideoposid;

        NativeMediaAD mediaAD = new NativeMediaAD(AppConfig.getContext(), appid, posid, new NativeMediaAD.NativeMediaADListener() {

            @Override
            public void onNoAD(AdError adError) {

                LogUtils.log(TAG, "加载失败，错误码：" + adError.getErrorMsg());
                // A no-ad result also clears the app's preferences through AppPrefs, using the
                // application context.
                AppPrefs.clearPrefs(context.getApplicationContext());
            }

            @Override
            public void onADVideoLoaded(NativeMediaADData nativeMediaADData) {
            }

            @Override
            public void onADStatusChanged(NativeMediaADData nativeMediaADData) {
            }

            @Override
            public void onADLoaded(List<NativeMediaADData> nativeMediaADDataList) {

                if (nativeMediaADDataList != null && nativeMediaADDataList.size() > 0) {
                    NativeMediaADData nativeMediaADData = nativeMediaADDataList.get(0);
                    item.nativeMediaADData = nativeMediaADData;
                    if (loadListener != null) {
                        loadListener.onLoad();
                    }
                }
            }

            @Override
            public void onADExposure(NativeMediaADData nativeMediaADData) {
                reportAdExposure(nativeMediaADData);
            }

            @Override
            public void onADError(NativeMediaADData nativeMediaADData, AdError adError) {
            }

            @Override
            public void onADClicked(NativeMediaADData nativeMediaADData) {
                reportAdClick(nativeMediaADData);
            }
        });

        mediaAD.loadAD(1);
    }

    /**
     * Binds a 360 ad row (type 4): shows adLayout, hides adImage, and starts loadAd360 when no ad
     * is stored yet. The ad's content string is parsed into Ad360Entity, and any missing ad,
     * content or field leaves an empty string. Any exception while binding is logged, and the row
     * stays partly filled.
     */
    private void bindAd360(ViewHolder holder, int position, View convertView) {


        holder.adLayout.setVisibility(View.VISIBLE);
        holder.adImage.setVisibility(View.GONE);

        final RecommendEntity.Data2 item = items.get(position).data;
        final NativeAd nativeAd = (NativeAd) item.nativeAd;

        if (nativeAd == null) {
            loadAd360(item);
        }

        try {

            String content = null;
            Ad360Entity adEntity = null;
            if (nativeAd != null) {
                content = nativeAd.getContent().toString();
            }
            if (content != null) {
                adEntity = JsonUtil.fromJson(content, Ad360Entity.class);
            }
            String title = "";
            String extText = "";
            String contentimg = "";
            String downTxt = "";

            if (adEntity != null && adEntity.ext_text != null) {
                extText = adEntity.ext_text;
            }
            if (adEntity != null && adEntity.title != null) {
                title = adEntity.title;
            }
            if (adEntity != null && adEntity.contentimg != null) {
                contentimg = adEntity.contentimg;
            }
            if (adEntity != null && adEntity.btntext != null) {
                downTxt = adEntity.btntext;
            }
            holder.adTitle.setText(extText);
            // ext_text fills the title view and the ad's title fills the description with a dot
            // appended. A title "Foo" shows "Foo.", and no ad shows just ".".
            String adDesc = title + ".";
            holder.adDesc.setText(adDesc);

            holder.adImage.setVisibility(View.GONE);
            com.a.a.c_2.b(context).a(contentimg)
                    .a(new com.a.a.c.d.c.b_2().a(500))
                    .a(holder.adPoster);
            holder.downloadButton.setText(downTxt);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd != null) {
                        // The adapter's context is cast to Activity here, so a non-Activity
                        // context fails on click.
                        nativeAd.onAdClick((Activity) context, v);
                    }
                }
            });

            if (nativeAd != null) {
                nativeAd.onAdShowed(convertView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host to refresh the list after an ad has been stored on an item.
     */
    public interface LoadListener {
        void onLoad();
    }

    /**
     * Per-row view cache kept as the row's tag; only the fields for that row's layout are set.
     * videoContainer and shortVideoBg are package-visible because PlayClickListener uses them.
     */
    class ViewHolder {
        private Button downloadButton;
        private Button moreButton;
        private NoScrollGridView directorGrid;
        private NoScrollGridView cardGrid;
        private LinearLayout movieLine;
        private TextView movieLine2Text;
        private TextView cardTitle;
        private TextView movieTitle;
        private TextView updateText;
        private TextView directorText;
        private TextView starringText;
        private TextView articleTitle;
        private TextView sourceText;
        private TextView stickyText; //置顶标示
        private TextView adTitle;
        private TextView adDesc;
        private TextView leftUpText;
        private TextView leftDownText;
        private TextView rightDownText;
        private LinearLayout adInfoLayout;
        private ImageView adImage;
        private ImageView adPoster;
        private ImageView adLogo;
        private ImageView shortVideoPic;
        private ImageView moviePoster;
        private ImageView baiduPoster;
        private ImageView bigImage;
        private ImageView smallImage;
        private ImageView leftImage;
        private ImageView midImage;
        private ImageView rightImage;
        private View divider;

        private RelativeLayout adLayout;
        private ImageView playButton;
        FrameLayout videoContainer;
        RelativeLayout shortVideoBg;

        private ViewHolder() {
        }
    }
}

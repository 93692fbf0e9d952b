package ai.talbevan.ttcloud.sdk.comment;

import ai.talbevan.ttcloud.sdk.view.activity.TsdJieCaoVideoActivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Holds the page script (InjectJsCache) and opens web videos in TsdJieCaoVideoActivity, which
 * injects it into the video page to find the playable address.
 */
public class JsInjector {

    private static JsInjector instance;
    private volatile String contents;

    public static synchronized JsInjector getInstance() {
        if (instance == null) {
            instance = new JsInjector();
        }
        return instance;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(contents);
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    /**
     * The script to inject into the page at url; one script serves every site.
     */
    public String findInjectJs(String url) {
        return contents == null ? "" : contents;
    }

    public boolean isSohuUrl(String url) {
        return url != null && url.contains("sohu.com");
    }

    public boolean isIqiyiUrl(String url) {
        return url != null && (url.contains("iqiyi.com") || url.contains("qiyi.com"));
    }

    /**
     * Opens the video page for url with its title. iid names the item the video belongs to.
     */
    public void openVideoUrl(Context context, String url, String title, String iid) {
        Intent intent = new Intent(context, TsdJieCaoVideoActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("title", title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

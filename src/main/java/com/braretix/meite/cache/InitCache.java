/*
 * Keeps startup data in preferences: feed tips saved as raw JSON text and read back as an
 * integer-keyed map, and an InitData.Document that is also held in memory after the first read or
 * save. All state is static and is set when the class loads.
 */
package com.braretix.meite.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdeno.common.util.JsonUtil;
import com.braretix.meite.data.InitData;
import com.braretix.meite.utils.PrefsHelper;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class InitCache {
    public static InitCache INSTANCE = null;
    private static String feedTipKey;
    private static String startTipKey;
    private static Lazy gsonLazy;
    private static InitData.Document document;

    static {
        // The constructor writes INSTANCE and every static field, so all of them are ready once
        // the class is loaded.
        new InitCache();
    }

    private InitCache() {
        INSTANCE = this;
        feedTipKey = "FEED_TIP";
        startTipKey = "START_TIP_KEY";
        // The first getGson call runs GsonFactory.invoke, and later calls reuse that same Gson.
        gsonLazy = LazyKt.lazy((Function0) GsonFactory.INSTANCE);
    }

    private final Gson getGson() {
        Lazy lazy = gsonLazy;
        return (Gson)lazy.getValue();
    }

    public final Map<Integer, String> getFeedTips() {
        String str = PrefsHelper.getInstance().getString2(feedTipKey);

        // Gson turns the JSON object's string keys into Integer keys, so stored text {"1":"a"}
        // gives a map from 1 to "a".
        Object tips = this.getGson().fromJson(str, (new FeedTipMapType()).getType());
        return (Map)tips;
    }

    public final void saveFeedTip(JSONObject json) {
        PrefsHelper.getInstance().putString(feedTipKey, json.toString());
    }

    public final InitData.Document getDocument() {
        // The parsed document is kept in memory, so only the first call after startup reads and
        // parses preferences.
        if (document == null) {
            String json = PrefsHelper.getInstance().getString2(startTipKey);

            if (TextUtils.isEmpty((CharSequence)json)) {
                // An empty stored string returns null and leaves the field null, so the next call
                // reads preferences again.
                return null;
            }
            document = JsonUtil.fromJson(json, InitData.Document.class);
        }
        return document;
    }

    public final void saveDocument(InitData.Document document) {
        // The in-memory copy is updated before the write, so a later getDocument returns this
        // object without parsing.
        InitCache.document = document;
        PrefsHelper.getInstance().putString(startTipKey, JsonUtil.toJson(document,InitData.Document.class));
    }
}

/*
 * A Gson type token for ArrayList<TopicItemData>, used by HotTopicAdapter to parse the topic list.
 */
package com.braretix.meite.adapter;

import com.google.gson.reflect.TypeToken;
import com.braretix.meite.data.TopicItemData;

import java.util.ArrayList;

public final class TopicItemListType extends TypeToken<ArrayList<TopicItemData>> {
    TopicItemListType() {
    }
}

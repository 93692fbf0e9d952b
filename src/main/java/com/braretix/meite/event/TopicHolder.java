/*
 * Final holder for one TopicItemData reference, null until setTopicItem; the getter returns that
 * same reference.
 */
package com.braretix.meite.event;

import com.braretix.meite.data.TopicItemData;

/**
 * Topic holder
 */


public final class TopicHolder {

  public final TopicItemData getTopicItem() {
    return topicItem;
  }

  public final void setTopicItem(TopicItemData topicItem) {
    this.topicItem = topicItem;
  }

  private TopicItemData topicItem;
}

/*
 * Lets a view describe its own content as one TopicPublishData item.
 */
package com.braretix.meite.widget;

import com.braretix.meite.data.TopicPublishData;

public interface Convert2Rich {
    TopicPublishData getContentString();
}

/*
 * Declares the calls a tabbed title bar receives: tab and title counts, title strings with their
 * TopTitleEntity data and column id, tab selection, and access to a NewsFragment2.
 */
package ai.talbevan.ttcloud.sdk.view;

import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;
import ai.talbevan.ttcloud.sdk.view.news.NewsFragment2;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public interface TopTitleView extends BaseView {

    void setTabCount(int count);

    void showTopTitles(@NonNull ArrayList<String> titles, TopTitleEntity.Data topTitle, String recColumnId);

    void showTitleCount(int count);

    void onTabSelected2(int position);

    NewsFragment2 getPresenter();
}

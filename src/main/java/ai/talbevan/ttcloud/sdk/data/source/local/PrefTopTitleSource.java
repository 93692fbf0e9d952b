/*
 * Serves title data from a JSON string kept in preferences under "pref_channel" plus the config
 * id. loadTitles parses it and runs collectTitles, so that getTitles afterwards returns the column
 * ids from that data. It then hands the column names, the data and entity.appName to the callback.
 * One shared instance holds that id list.
 */
package ai.talbevan.ttcloud.sdk.data.source.local;

import ai.talbevan.ttcloud.sdk.data.source.TopTitleSource;
import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.JsonUtil;
import ai.talbevan.ttcloud.sdk.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class PrefTopTitleSource implements TopTitleSource {
    private static PrefTopTitleSource instance;

    /**
     * Column ids from the most recent successful load; null until then. The same list object is
     * cleared and refilled on each load.
     */
    private List<String> titles;

    private PrefTopTitleSource() {
    }

    /**
     * This replaces the ids in titles with those of the given columns. It also marks
     * each column's first sub-column as selected, and that data goes on to the callback.
     */
    private void collectTitles(TopTitleEntity.Data data) {
        if (null == this.titles) {
            this.titles = new ArrayList<>();
        } else {
            this.titles.clear();
        }

        List<TopTitleEntity.Columns> columns = data.columns;
        if (columns != null && columns.size() > 0) {
            for (TopTitleEntity.Columns column : columns) {
                this.titles.add(column.id);

                List<TopTitleEntity.SubColumns> subColumns = column.subColumns;
                if(subColumns!=null && subColumns.size()>0){
                    subColumns.get(0).isSelected = true;
                }
            }
        }
    }

    public static PrefTopTitleSource getInstance() {
        if (null == instance) {
            instance = new PrefTopTitleSource();
        }

        return instance;
    }

    @Override
    public List<String> getTitles() {
        return this.titles;
    }

    @Override
    public void loadTitles(String id, TitleCallback cb) {
        String cachedColumns = (String) PrefsUtils.get(AppConfig.getContext(), "pref_channel" + id, "");

        try {
            TopTitleEntity entity = JsonUtil.fromJson(cachedColumns, TopTitleEntity.class);

            ArrayList<String> titles = new ArrayList<>();

            // With no parsed data or no columns, the method returns without calling cb at all.
            // Only an exception while reading or parsing leads to onFailure.
            if (entity.data != null) {
                List<TopTitleEntity.Columns> eColumns = entity.data.columns;
                if (eColumns == null || eColumns.size() == 0) {
                    return;
                }

                // The callback gets column names, while collectTitles keeps column ids: a column
                // with id "1" and name "News" gives cb "News", and getTitles "1".
                for (TopTitleEntity.Columns column : eColumns) {
                    titles.add(column.name);
                }

                TopTitleEntity.Data data = entity.data;
                collectTitles(data);
                cb.onSuccess(titles, data, entity.appName);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            cb.onFailure();
        }
    }
}

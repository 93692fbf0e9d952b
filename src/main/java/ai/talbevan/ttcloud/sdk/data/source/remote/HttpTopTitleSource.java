/*
 * Loads title data by passing an anonymous handler and the config id to SdkApiImpl.loadConfig. The
 * handler's a override reports onFailure. Its b and c overrides both parse the response string as
 * a TopTitleEntity, run collectTitles, and report column names, data and appName through
 * onSuccess. A single shared instance keeps the column ids from the latest parse for getTitles.
 */
package ai.talbevan.ttcloud.sdk.data.source.remote;

import ai.talbevan.ttcloud.sdk.data.source.TopTitleSource;
import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;
import ai.talbevan.ttcloud.sdk.remote.SdkApiImpl;
import ai.talbevan.ttcloud.sdk.util.JsonUtil;

import com.lzy.a.c.c_2;
import com.lzy.a.i.d_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Network-backed implementation of {@link TopTitleSource}.
 * Fetches title (column) data from the remote API via {@link SdkApiImpl}.
 *
 */
public class HttpTopTitleSource implements TopTitleSource {

    private static HttpTopTitleSource sTitleSource;

    /**
     * Column ids from the most recent parse; null before any. The same list is cleared and
     * refilled, so a list obtained earlier from getTitles changes too.
     */
    private List<String> titles;

    private HttpTopTitleSource() {
    }

    /**
     * This replaces titles with the column ids of the latest data. It also sets
     * isSelected on each column's first sub-column before the data reaches the callback.
     */
    private void collectTitles(TopTitleEntity.Data data) {
        if (null == this.titles) {
            this.titles = new ArrayList<>();
        } else {
            this.titles.clear();
        }

        List<TopTitleEntity.Columns> oColumns = data.columns;
        if (oColumns != null && oColumns.size() > 0) {
            for (TopTitleEntity.Columns column : oColumns) {
                this.titles.add(column.id);

                List<TopTitleEntity.SubColumns> subColumns = column.subColumns;
                if(subColumns !=null && subColumns.size()>0){
                    subColumns.get(0).isSelected = true;
                }
            }
        }
    }

    public static HttpTopTitleSource getInstance() {
        if (null == sTitleSource) {
            sTitleSource = new HttpTopTitleSource();
        }

        return sTitleSource;
    }

    @Override
    public List<String> getTitles() {
        return this.titles;
    }

    @Override
    public void loadTitles(String id, final TitleCallback cb) {
        // A fresh SdkApiImpl is made for each load.
        SdkApiImpl api = new SdkApiImpl();
        api.loadConfig(new c_2() {
            @Override
            public void a(d_2<String> response) {
                super.a(response);

                cb.onFailure();
            }

            @Override
            public void b(d_2<String> response) {
                super.b(response);
                String jsonString = response.a();

                try {
                    TopTitleEntity entity = JsonUtil.fromJson(jsonString, TopTitleEntity.class);

                    ArrayList<String> titles = new ArrayList<>();

                    // Empty or missing columns return without any callback. A null data makes this
                    // read throw, which lands in the catch.
                    List<TopTitleEntity.Columns> eColumns = entity.data.columns;
                    if (eColumns == null || eColumns.size() == 0) {
                        return;
                    }

                    // Each column's name goes to the callback list while collectTitles stores its
                    // id, e.g. id "7" with name "Sports" gives cb "Sports" and getTitles "7".
                    for (TopTitleEntity.Columns column : eColumns) {
                        titles.add(column.name);
                    }

                    TopTitleEntity.Data data = entity.data;
                    collectTitles(data);
                    cb.onSuccess(titles, data, entity.appName);
                } catch (Exception e1) {
                    // In this override a parsing error is only printed, so cb hears nothing; the c
                    // override below calls onFailure in the same case.
                    e1.printStackTrace();
                }

            }

            @Override
            public void c(d_2<String> response) {

                // Unlike b, this override does not call super before parsing.
                String jsonString = response.a();

                try {
                    TopTitleEntity entity = JsonUtil.fromJson(jsonString, TopTitleEntity.class);
                    ArrayList<String> titles = new ArrayList<>();

                    List<TopTitleEntity.Columns> eColumns = entity.data.columns;
                    if (eColumns == null || eColumns.size() == 0) {
                        return;
                    }

                    for (TopTitleEntity.Columns column : eColumns) {
                        titles.add(column.name);
                    }

                    TopTitleEntity.Data data = entity.data;
                    collectTitles(data);
                    cb.onSuccess(titles, data, entity.appName);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    cb.onFailure();
                }
            }
        }, id);
    }
}

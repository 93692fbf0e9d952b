/*
 * Holds service endpoint strings, each a path appended to one of two hosts chosen by
 * TtCloudManager.DEBUG. It also declares list, page, error-report and column-event calls, with the
 * list, page and column-event calls taking a c_2 argument.
 */
package ai.talbevan.ttcloud.sdk.remote;

import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;

import com.lzy.a.c.c_2;

public interface ApiEndpoints {

    /**
     * Interface fields are implicitly public static final, so the DEBUG choice is fixed when the
     * interface is first initialized. The first ten paths use this host and the last four use
     * bkdHostUrl.
     */
    String ttcHostUrl = TtCloudManager.DEBUG ? "http://test.vendor.example" : "https://api.vendor.example";
    String bkdHostUrl = TtCloudManager.DEBUG ? "https://backend-test.vendor.example" : "https://backend.vendor.example";

    String errorUrl = ttcHostUrl + "/v3/v/video/error";
    String ubUrl = ttcHostUrl + "/v3/ub/";
    String baiduConfigUrl = ttcHostUrl + "/v3/config/baidu/";
    String adClickUrl = ttcHostUrl + "/v3/ad/ub/adclick";
    String searchUrl = ttcHostUrl + "/v3/v/search";
    String configUrl = ttcHostUrl + "/v3/config/";
    String feedUrl = ttcHostUrl + "/v3/data/feed";
    String videoConfigUrl = ttcHostUrl + "/v3/config/video/";
    String searchSuggestUrl = ttcHostUrl + "/v3/search/";
    String searchTitleUrl = ttcHostUrl + "/v3/search/get/title";

    String interactUrl = bkdHostUrl + "/interact/v1/";
    String viewUrl = bkdHostUrl + "/view/v1/";
    String commentUrl = bkdHostUrl + "/comment/v2/";
    String commentAltUrl = bkdHostUrl + "/comment/v2/";

    void fetchList(c_2 cb, String configId, int page);

    void fetchPage(c_2 cb, String configId, int id, int type);

    void reportError(String entity);

    void postColumnEvent(c_2 cb, int mChannelPosition, String title, TopTitleEntity.Columns column, int action);
}

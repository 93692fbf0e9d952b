/*
 * Immutable settings object for TtCloudManager.init, built with the nested Builder. Each setter
 * stores one value and returns the builder for chaining, and build copies the fields into a new
 * TtcClient. The getters are package-private, so only code in this package, here TtCloudManager,
 * reads the log flag, the debug flag and the three listeners.
 */
package ai.talbevan.ttcloud.api;

public class TtcClient {

    private final boolean LOG;
    private final boolean DEBUG;
    private final ReadNewsActivityListener readNewsActivityListener;
    private final SearchNewsActivityListener searchNewsActivityListener;
    private final NewsFragmentListener newsFragmentListener;

    /**
     * Copies the builder's fields, so later builder calls do not change a client that is already
     * built.
     */
    private TtcClient(Builder builder) {
        this.LOG = builder.LOG;
        this.DEBUG = builder.DEBUG;
        this.readNewsActivityListener = builder.readNewsActivityListener;
        this.searchNewsActivityListener = builder.searchNewsActivityListener;
        this.newsFragmentListener = builder.newsFragmentListener;
    }

    NewsFragmentListener getNewsFragmentListener() {
        return newsFragmentListener;
    }

    ReadNewsActivityListener getReadNewsActivityListener() {
        return readNewsActivityListener;
    }

    SearchNewsActivityListener getSearNewsActivityListener() {
        return searchNewsActivityListener;
    }

    boolean isDebug() {
        return DEBUG;
    }

    boolean isShowLog() {
        return LOG;
    }

    public static class Builder {

        /**
         * Both flags default to false and the listeners to null; an unset listener makes the
         * matching TtCloudManager getter return null.
         */
        private boolean LOG;
        private boolean DEBUG;
        private ReadNewsActivityListener readNewsActivityListener;
        private SearchNewsActivityListener searchNewsActivityListener;
        private NewsFragmentListener newsFragmentListener;

        public TtcClient build() {
            return new TtcClient(this);
        }

        /**
         * Debug can only be switched on; a builder offers no way to set it back to false.
         */
        public Builder setDebug() {
            DEBUG = true;
            return this;
        }

        public Builder setLogEnable(boolean enable) {
            LOG = enable;
            return this;
        }

        public Builder setNewsFragmentListener(NewsFragmentListener listener) {
            this.newsFragmentListener = listener;
            return this;
        }

        public Builder setReadNewsActivityListener(ReadNewsActivityListener listener) {
            this.readNewsActivityListener = listener;
            return this;
        }

        public Builder setSearNewsActivityListener(SearchNewsActivityListener listener) {
            this.searchNewsActivityListener = listener;
            return this;
        }

    }

}

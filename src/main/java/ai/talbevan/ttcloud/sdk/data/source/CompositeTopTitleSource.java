/*
 * Combines two TopTitleSource instances behind one shared instance. getTitles and loadTitles both
 * forward to the primary source, which getInstance fills with its first argument, the local
 * source.
 */
package ai.talbevan.ttcloud.sdk.data.source;

import android.support.annotation.NonNull;

import java.util.List;

public class CompositeTopTitleSource implements TopTitleSource {

    private static CompositeTopTitleSource sCompositeTopTitleSource = null;

    private final TopTitleSource primarySource,
            secondarySource;

    private CompositeTopTitleSource(@NonNull TopTitleSource primarySource, @NonNull TopTitleSource secondarySource) {
        this.secondarySource = secondarySource;
        this.primarySource = primarySource;
    }

    /**
     * Only the first call builds the instance, so the sources passed on later calls are ignored.
     */
    public static CompositeTopTitleSource getInstance(TopTitleSource localSource, TopTitleSource networkSource) {
        if (null == sCompositeTopTitleSource) {
            sCompositeTopTitleSource = new CompositeTopTitleSource(localSource, networkSource);
        }

        return sCompositeTopTitleSource;
    }

    @Override
    public List<String> getTitles() {
        return this.primarySource.getTitles();
    }

    @Override
    public void loadTitles(String id, TitleCallback cb) {
        this.primarySource.loadTitles(id, cb);
    }
}

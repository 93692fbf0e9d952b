package ai.talbevan.ttcloud.api;

/**
 * What the host may style on the news search screen.
 */
public interface SearchNewsView {

    void setToolBarBackgroundColor(int color);

    void setToolBarNavigationIcon(int res);
}

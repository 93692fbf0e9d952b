/*
 * Customisation calls for the article reading screen, which a ReadNewsActivityListener receives in
 * getReadNewsView and onMultipleClick.
 */
package ai.talbevan.ttcloud.api;

public interface ReadNewsView {

    void hideComment();

    void hideLikeView();

    void setLikeImageRes(int before, int after);

    void setShareImageRes(int res);

    void setToolBarBackgroundColor(int color);

    void setToolBarBackgroundResource(int res);

    void setToolBarNavigationIcon(int res);

    void setToolBarTitleColor(int color);

    /**
     * 设置自定义引用菜单栏
     *
     * @param res
     */
    void setToolBarInflateMenu(int res);

}

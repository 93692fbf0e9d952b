package ai.talbevan.ttcloud.sdk.model;

/**
 * The article handed to the host as JSON on share, like, menu and comment; the host reads the
 * keys thumb, title, summary and url.
 */
public class ArticleEntity {
    private String url;
    private String title;
    private String thumb;
    private String articleId;
    private String summary;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}

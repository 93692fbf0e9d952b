/*
 * Callback contract for reading-screen actions (back, comment, like and share), with two plain
 * data holders, User and Article, passed as arguments. Share also hands over a ResultCallBack, so
 * the implementer can report success or failure and supply a User. TtCallBack is a separate
 * single-method error hook. Neither holder validates anything: fields start null and setters store
 * whatever they get.
 */
package ai.talbevan.ttcloud.api;

import android.view.View;
import android.widget.ImageView;

public interface TtCloudListener {
    interface TtCallBack {
        void onError();
    }

    void onBack(ImageView imageView);

    void onComment(View view, Article article, User user);

    void onLiked(Article article, User user);

    /**
     * resultCallBack is how the implementer reports the share outcome and user details back to the
     * caller.
     */
    void onShare(View view, Article article, User user, ResultCallBack resultCallBack);

    interface ResultCallBack {
        void failed();

        void setUserInfo(User user);

        void success();
    }

    /**
     * Mutable holder whose userName and userNickName are separate fields, both null until set.
     */
    class User {
        private String userAvatar;
        private String userId;
        private String userName;
        private String userNickName;

        public String getUserAvatar() {
            return userAvatar;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
        }
    }

    /**
     * Fields are package-private, so code in this package can assign them directly without the
     * setters.
     */
    class Article {
        String contentDes;
        String contentId;
        String contentTitle;
        String contentUrl;
        String thumb;

        public String getContentDes() {
            return contentDes;
        }

        public String getContentId() {
            return contentId;
        }

        public String getContentTitle() {
            return contentTitle;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public String getThumb() {
            return thumb;
        }

        public void setContentDes(String contentDes) {
            this.contentDes = contentDes;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        @Override
        public String toString() {
            // Lists thumb, title, url, description, then id; null fields print as null, e.g. id
            // "42" and title "Hi" alone give Article{thumb='null', contentTitle='Hi',
            // contentUrl='null', contentDes='null', contentId='42'}.
            return "Article{thumb='" + this.thumb + '\'' + ", contentTitle='" + this.contentTitle + '\'' + ", contentUrl='" + this.contentUrl + '\'' + ", contentDes='" + this.contentDes + '\'' + ", contentId='" + this.contentId + '\'' + '}';
        }
    }
}

/*
 * Holds a topic's detail as plain models. The top level carries the author, circle, counts, follow
 * and like flags, video, share data, body content, a main comment list and a hot comment list, and
 * static nested types model each part. CommentListBean also carries extra slots beside its comment
 * fields: an item type, an expand flag, a cached text and attached content, info and top beans.
 * Apart from the toString methods, each method reads or writes one field, so values stay at Java
 * defaults (null, 0, false) until set. The one exception is contentCache, which starts as an empty
 * string.
 */
package com.braretix.meite.data;

import com.b.a.a.a.b.b_2;
import com.obdeno.common.util.JsonInterface;

import java.io.Serializable;
import java.util.List;

public class TopicDetailData implements JsonInterface {

    /**
     * Constant values for IsFollow, matching that field's own comment: 0 not followed, 1 followed,
     * 2 the user themselves. No code here checks that IsFollow holds one of these three.
     */
    public static final int IS_FOLLOW = 1;
    public static final int NO_FOLLOW = 0;
    public static final int ME_FOLLOW = 2;

    /**
     * CircleId and CircleName describe a single circle, while CircleList holds several. Setting
     * one never updates the other.
     */
    private int CircleId;
    private String CircleName;
    private int UserId;
    private String NickName;
    private String HeadUrl;
    private String TopicTime;
    /**
     * CommentCount, CommentTotal and Total are independent ints. No setter derives one from
     * another, so callers must keep them consistent themselves.
     */
    private int CommentCount;
    private int CommentTotal;
    /**
     * LikeCount is a plain count that setIsLike never adjusts. Flipping the like flag leaves the
     * count unchanged unless setLikeCount is also called.
     */
    private int LikeCount;
    /**
     * Content is a structured ContentBean. It is a different thing from the String field named
     * Content inside CommentListBean.
     */
    private ContentBean Content;
    private List<CircleListBean> CircleList;
    /**
     * The main comment list is stored in a field named List but exposed as getCommentList and
     * setCommentList. Java keeps types and variables in separate namespaces, so the type
     * List<CommentListBean> still resolves to java.util.List despite the field name.
     */
    private List<CommentListBean> List;
    /**
     * Hot comments use the same element type as the main list, CommentListBean, so both lists
     * share every field, including the item-type slot.
     */
    private List<CommentListBean> HotComment;
    private int Total;
    private List<ReportBean> Report;
    /**
     * Share is a ShareBean and the only top-level part here that is Serializable. It is null until
     * set.
     */
    private ShareBean Share;

    private int IsFollow;// 0 未关注 1 已关注 2 自己
    private String VideoCover;
    private String VideoUrl;
    /**
     * IsLike is returned exactly as set and reads 0 until then. No constant in this outer class is
     * tied to it.
     */
    private int IsLike;


    /**
     * ContentCache starts null, whereas CommentListBean.contentCache starts as an empty string.
     * Code that checks for "no cached text" must handle both forms.
     */
    private String ContentCache;

    public String getContentCache() {
        return ContentCache;
    }

    public void setContentCache(String contentCache) {
        ContentCache = contentCache;
    }

    public int getIsLike() {
        return IsLike;
    }

    public void setIsLike(int isLike) {
        IsLike = isLike;
    }

    public int getIsFollow() {
        return IsFollow;
    }

    public void setIsFollow(int isFollow) {
        IsFollow = isFollow;
    }

    public String getVideoCover() {
        return VideoCover;
    }

    public void setVideoCover(String videoCover) {
        VideoCover = videoCover;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public ShareBean getShare() {
        return Share;
    }

    public void setShare(ShareBean share) {
        Share = share;
    }

    public int getCircleId() {
        return CircleId;
    }

    public void setCircleId(int CircleId) {
        this.CircleId = CircleId;
    }

    public String getCircleName() {
        return CircleName;
    }

    public void setCircleName(String CircleName) {
        this.CircleName = CircleName;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getHeadUrl() {
        return HeadUrl;
    }

    public void setHeadUrl(String HeadUrl) {
        this.HeadUrl = HeadUrl;
    }

    public String getTopicTime() {
        return TopicTime;
    }

    public void setTopicTime(String TopicTime) {
        this.TopicTime = TopicTime;
    }



    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int CommentCount) {
        this.CommentCount = CommentCount;
    }

    public int getCommentTotal() {
        return CommentTotal;
    }

    public void setCommentTotal(int CommentTotal) {
        this.CommentTotal = CommentTotal;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int LikeCount) {
        this.LikeCount = LikeCount;
    }

    public ContentBean getContent() {
        return Content;
    }

    public void setContent(ContentBean Content) {
        this.Content = Content;
    }

    public List<CircleListBean> getCircleList() {
        return CircleList;
    }

    public void setCircleList(List<CircleListBean> CircleList) {
        this.CircleList = CircleList;
    }

    /**
     * Returns the List field itself, so changes made through the returned list show up in this
     * object.
     */
    public List<CommentListBean> getCommentList() {
        return List;
    }

    /**
     * The parameter is also named List and shadows the field, which is why the assignment needs
     * this.List.
     */
    public void setCommentList(List<CommentListBean> List) {
        this.List = List;
    }

    public List<CommentListBean> getHotComment() {
        return HotComment;
    }

    public void setHotComment(List<CommentListBean> HotComment) {
        this.HotComment = HotComment;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public List<ReportBean> getReport() {
        return Report;
    }

    public void setReport(List<ReportBean> Report) {
        this.Report = Report;
    }

    /**
     * ShareBean is Serializable, unlike TopicDetailData, so a share payload can be written with
     * Java serialization on its own. Its four String fields start null.
     */
    public static class ShareBean implements JsonInterface ,Serializable{

        private String Title;
        private String Url;
        private String Desc;
        private String ImgUrl;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public String getDesc() {
            return Desc;
        }

        public void setDesc(String Desc) {
            this.Desc = Desc;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }
    }

    /* 评论*/
    public static class CommentListBean implements JsonInterface, b_2 {
        
        /**
         * Constant values for IsLike on a comment, matching that field's comment: 0 not liked, 1
         * liked.
         */
        public static final int ISNOTLIKE = 0;
        public static final int ISLIKE = 1;
        
        private int CommentId;
        private int UserId;
        private String NickName;
        private String HeadUrl;
        private String CommentTime;
        private String Content;
        private int LikeCount;
        private int ReplyTotal;
        private List<ReportBean> Report;
        private List<CircleListBean> CircleList;
        private List<ReplyListBeanX> ReplyList;
        /**
         * mItemType defaults to 0 until setItemType runs, and getItemType returns it unchanged.
         */
        private int mItemType;

        /**
         * contentBean attaches a whole ContentBean to a comment entry. It is separate from the
         * String Content field below, and the two are never synced.
         */
        private ContentBean contentBean;

        public ContentBean getContentBean() {
            return contentBean;
        }

        public void setContentBean(ContentBean contentBean) {
            this.contentBean = contentBean;
        }

        /**
         * infoBean and topBean are both null until set. Nothing in this class ties their presence
         * to a particular mItemType.
         */
        private InfoBean infoBean;
        private TopBean topBean;

        /**
         * isExtend starts false and changes only through setExtend.
         */
        private boolean isExtend = false;

        /**
         * contentCache starts as "" and not null, so getContentCache returns a non-null value
         * unless null is passed to setContentCache.
         */
        private String contentCache = "";

        public String getFloorNum() {
            return FloorNum;
        }

        public void setFloorNum(String floorNum) {
            FloorNum = floorNum;
        }

        /**
         * FloorNum is a String, not a number, and reads null until set.
         */
        private String FloorNum;

        public String getContentCache() {
            return contentCache;
        }

        public void setContentCache(String contentCache) {
            this.contentCache = contentCache;
        }

        public boolean isExtend() {
            return isExtend;
        }

        public void setExtend(boolean extend) {
            isExtend = extend;
        }



        public InfoBean getInfoBean() {
            return infoBean;
        }

        public void setInfoBean(InfoBean infoBean) {
            this.infoBean = infoBean;
        }


        public TopBean getTopBean() {
            return topBean;
        }

        public void setTopBean(TopBean topBean) {
            this.topBean = topBean;
        }



        @Override
        public int getItemType() {
            return this.mItemType;
        }

        public void setItemType(int type) {
            this.mItemType = type;
        }

        public int getCommentId() {
            return CommentId;
        }

        public void setCommentId(int CommentId) {
            this.CommentId = CommentId;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getHeadUrl() {
            return HeadUrl;
        }

        public void setHeadUrl(String HeadUrl) {
            this.HeadUrl = HeadUrl;
        }

        public String getCommentTime() {
            return CommentTime;
        }

        public void setCommentTime(String CommentTime) {
            this.CommentTime = CommentTime;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public int getLikeCount() {
            return LikeCount;
        }

        public void setLikeCount(int LikeCount) {
            this.LikeCount = LikeCount;
        }

        public int getReplyTotal() {
            return ReplyTotal;
        }

        public void setReplyTotal(int ReplyTotal) {
            this.ReplyTotal = ReplyTotal;
        }

        public List<ReportBean> getReport() {
            return Report;
        }

        public void setReport(List<ReportBean> Report) {
            this.Report = Report;
        }

        public List<CircleListBean> getCircleList() {
            return CircleList;
        }

        public void setCircleList(List<CircleListBean> CircleList) {
            this.CircleList = CircleList;
        }

        public List<ReplyListBeanX> getReplyList() {
            return ReplyList;
        }

        public void setReplyList(List<ReplyListBeanX> ReplyList) {
            this.ReplyList = ReplyList;
        }

        public int getIsLike() {
            return IsLike;
        }

        public void setIsLike(int isLike) {
            IsLike = isLike;
        }

        private int IsLike;  //0 未点赞, 1 已点赞
        

        /**
         * Reply entry inside a comment. It has the same three fields as
         * HotCommentBean.ReplyListBean but is a separate type, so a List of one cannot be assigned
         * to a List of the other.
         */
        public static class ReplyListBeanX implements JsonInterface {

            private int UserId;
            private String NickName;
            private String Content;

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int UserId) {
                this.UserId = UserId;
            }

            public String getNickName() {
                return NickName;
            }

            public void setNickName(String NickName) {
                this.NickName = NickName;
            }

            public String getContent() {
                return Content;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }

            @Override
            public String toString() {
                // Null strings print as 'null' inside the quotes. For example, UserId 2, NickName
                // "a", Content "b" gives ReplyListBeanX{UserId=2, NickName='a', Content='b'}.
                return "ReplyListBeanX{" +
                        "UserId=" + UserId +
                        ", NickName='" + NickName + '\'' +
                        ", Content='" + Content + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            // Only some fields are printed: Report, CircleList, IsLike, FloorNum, isExtend,
            // contentCache, infoBean and topBean are left out. ReplyList prints through
            // List.toString, which calls ReplyListBeanX.toString for each reply, for example
            // ReplyList=[ReplyListBeanX{UserId=2, ...}]. ContentBean has no toString, so
            // contentBean prints as Object's class-name-and-hash form, or as null.
            return "CommentListBean{" +
                    "CommentId=" + CommentId +
                    ", UserId=" + UserId +
                    ", NickName='" + NickName + '\'' +
                    ", HeadUrl='" + HeadUrl + '\'' +
                    ", CommentTime='" + CommentTime + '\'' +
                    ", Content='" + Content + '\'' +
                    ", LikeCount=" + LikeCount +
                    ", ReplyTotal=" + ReplyTotal +
                    ", ReplyList=" + ReplyList +
                    ", mItemType=" + mItemType +
                    ", contentBean=" + contentBean +
                    '}';
        }
    }

    /* 热门--解头部实体*/
    public static class TopBean implements JsonInterface {
        /**
         * IsFollow here is an int like the outer field, but the outer IS_FOLLOW, NO_FOLLOW and
         * ME_FOLLOW constants are not referenced in this type. The Strings start null and the ints
         * start 0.
         */
        private int UserId;

        private String HeadUrl;

        private String NickName;

        private int IsFollow;


        public int getUserId() {
            return this.UserId;
        }

        public String getHeadUrl() {
            return this.HeadUrl;
        }

        public String getNickName() {
            return this.NickName;
        }

        public int getIsFollow() {
            return this.IsFollow;
        }

        public void setUserId(int i) {
            this.UserId = i;
        }

        public void setHeadUrl(String str) {
            this.HeadUrl = str;
        }

        public void setNickName(String str) {
            this.NickName = str;
        }

        public void setIsFollow(int i) {
            this.IsFollow = i;
        }

    }

    /* 热门--解正文信息容器算体*/
    public static class InfoBean implements JsonInterface {
        /**
         * TopicTime is stored as a String with no parsing. The two counts default to 0 and are
         * independent of the outer topic's counts.
         */
        private String TopicTime;

        private int CommentCount;

        private int LikeCount;


        public String getTopicTime() {
            return this.TopicTime;
        }

        public int getCommentCount() {
            return this.CommentCount;
        }

        public int getLikeCount() {
            return this.LikeCount;
        }

        public void setTopicTime(String str) {
            this.TopicTime = str;
        }

        public void setCommentCount(int i) {
            this.CommentCount = i;
        }

        public void setLikeCount(int i) {
            this.LikeCount = i;
        }

    }

    /* 热门评论内容*/
    public static class HotCommentBean implements JsonInterface {

        /**
         * HotCommentBean has the comment fields of CommentListBean but lacks Report, CircleList,
         * IsLike, the item type and the attached beans. Its replies use ReplyListBean instead of
         * ReplyListBeanX.
         */
        private int CommentId;
        private int UserId;
        private String NickName;
        private String HeadUrl;
        private String CommentTime;
        private String Content;
        private int LikeCount;
        private int ReplyTotal;
        private List<ReplyListBean> ReplyList;

        public int getCommentId() {
            return CommentId;
        }

        public void setCommentId(int CommentId) {
            this.CommentId = CommentId;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getHeadUrl() {
            return HeadUrl;
        }

        public void setHeadUrl(String HeadUrl) {
            this.HeadUrl = HeadUrl;
        }

        public String getCommentTime() {
            return CommentTime;
        }

        public void setCommentTime(String CommentTime) {
            this.CommentTime = CommentTime;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public int getLikeCount() {
            return LikeCount;
        }

        public void setLikeCount(int LikeCount) {
            this.LikeCount = LikeCount;
        }

        public int getReplyTotal() {
            return ReplyTotal;
        }

        public void setReplyTotal(int ReplyTotal) {
            this.ReplyTotal = ReplyTotal;
        }

        public List<ReplyListBean> getReplyList() {
            return ReplyList;
        }

        public void setReplyList(List<ReplyListBean> ReplyList) {
            this.ReplyList = ReplyList;
        }

        public static class ReplyListBean implements JsonInterface {

            /**
             * Same shape as ReplyListBeanX but without toString, so printing one shows only the
             * class name and hash.
             */
            private int UserId;
            private String NickName;
            private String Content;

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int UserId) {
                this.UserId = UserId;
            }

            public String getNickName() {
                return NickName;
            }

            public void setNickName(String NickName) {
                this.NickName = NickName;
            }

            public String getContent() {
                return Content;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }
        }
    }


    /* 贴士分类*/
    public static class CircleListBean implements JsonInterface {
        /**
         * Each entry pairs an int CircleId with its name. Both fields are null or 0 until set.
         */
        private int CircleId;
        private String CircleName;

        public int getCircleId() {
            return CircleId;
        }

        public void setCircleId(int CircleId) {
            this.CircleId = CircleId;
        }

        public String getCircleName() {
            return CircleName;
        }

        public void setCircleName(String CircleName) {
            this.CircleName = CircleName;
        }
    }


    /* 举报属性*/
    public static class ReportBean implements JsonInterface {
        /**
         * Id is a String here, while the other ids in this file are ints, so report ids compare as
         * text.
         */
        private String Id;
        private String Name;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }




    /* 帖子内容*/
    public static class ContentBean implements JsonInterface {

        /**
         * HtmlContent is kept as a raw string. MediaList holds one ExtraBean per media entry and
         * is null until set.
         */
        private String HtmlContent;
        private List<ExtraBean> MediaList;

        /**
         * extra is a single ExtraBean held apart from the MediaList entries. Setting one does not
         * touch the other.
         */
        private ExtraBean extra;

        /**
         * height defaults to 0 and is not computed from the H values in MediaList.
         */
        private int height;

        public ExtraBean getExtra() {
            return extra;
        }

        public void setExtra(ExtraBean extra) {
            this.extra = extra;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getHtmlContent() {
            return HtmlContent;
        }

        public void setHtmlContent(String HtmlContent) {
            this.HtmlContent = HtmlContent;
        }

        public List<ExtraBean> getMediaList() {
            return MediaList;
        }

        public void setMediaList(List<ExtraBean> MediaList) {
            this.MediaList = MediaList;
        }

        /**
         * ExtraBean is Serializable even though its enclosing ContentBean is not, so media entries
         * can be serialized on their own.
         */
        public static class ExtraBean implements JsonInterface, Serializable {

            private int Type;
            private String Tag;
            private String Src;
            /**
             * W and H stay 0 when never set, so a caller deriving an aspect ratio from them must
             * guard against a zero divisor.
             */
            private int W;
            private int H;


            public int getType() {
                return Type;
            }

            public void setType(int Type) {
                this.Type = Type;
            }

            public String getTag() {
                return Tag;
            }

            public void setTag(String Tag) {
                this.Tag = Tag;
            }

            public String getSrc() {
                return Src;
            }

            public void setSrc(String Src) {
                this.Src = Src;
            }

            public int getW() {
                return W;
            }

            public void setW(int W) {
                this.W = W;
            }

            public int getH() {
                return H;
            }

            public void setH(int H) {
                this.H = H;
            }


        }
    }
}

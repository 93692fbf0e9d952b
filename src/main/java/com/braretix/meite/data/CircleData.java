/*
 * Bean for one circle entry that extends BaseData for its item type. It holds the author's
 * nickname and head image, the circle's id, name and description, a list of cover images, and
 * counts for images, likes, comments and topics. It also holds a follower count, follow and push
 * flags and a rule topic id. Every field has a plain getter and setter.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

import java.util.ArrayList;

public final class CircleData extends BaseData implements JsonInterface {
   private int ArticleId;
   private int CircleId;
   private int CommentCount;
   /**
    * Cover has no initial value, so getCover returns null until set, while every String field
    * starts as "".
    */
   private ArrayList<String> Cover;
   /**
    * ImgCount is stored on its own and is not taken from Cover's size; the two are set
    * independently and can disagree.
    */
   private int ImgCount;
   private int IsFollow;
   private int LikeCount;
   private int RuleTopicId;
   private int SendFollowPush;
   private int TopicCount;
   private String NickName = "";
   private String HeadUrl = "";
   private String CircleName = "";
   private String Description = "";
   /**
    * FollowCount is a String, unlike the int counters, so any arithmetic on it needs parsing first
    * and fails on "".
    */
   private String FollowCount = "";
   /**
    * ArticleTime is kept as raw text; nothing here parses or formats it.
    */
   private String ArticleTime = "";

   public final int getArticleId() {
      return this.ArticleId;
   }

   public final void setArticleId(int articleId) {
      this.ArticleId = articleId;
   }

   public final String getNickName() {
      return this.NickName;
   }

   public final void setNickName(String nickName) {
      this.NickName = nickName;
   }

   public final String getHeadUrl() {
      return this.HeadUrl;
   }

   public final void setHeadUrl(String headUrl) {
      this.HeadUrl = headUrl;
   }

   public final String getArticleTime() {
      return this.ArticleTime;
   }

   public final void setArticleTime(String articleTime) {
      this.ArticleTime = articleTime;
   }

   /**
    * IsFollow is an int, not a boolean; it is stored and returned without any check of its range.
    */
   public final int getIsFollow() {
      return this.IsFollow;
   }

   public final void setIsFollow(int isFollow) {
      this.IsFollow = isFollow;
   }

   /**
    * Returns the list itself, not a copy, so changes by the caller show up in this object.
    */
   public final ArrayList<String> getCover() {
      return this.Cover;
   }

   public final void setCover(ArrayList<String> cover) {
      this.Cover = cover;
   }

   public final int getImgCount() {
      return this.ImgCount;
   }

   public final void setImgCount(int imgCount) {
      this.ImgCount = imgCount;
   }

   public final int getLikeCount() {
      return this.LikeCount;
   }

   public final void setLikeCount(int likeCount) {
      this.LikeCount = likeCount;
   }

   public final int getCommentCount() {
      return this.CommentCount;
   }

   public final void setCommentCount(int commentCount) {
      this.CommentCount = commentCount;
   }

   public final int getCircleId() {
      return this.CircleId;
   }

   public final void setCircleId(int circleId) {
      this.CircleId = circleId;
   }

   public final String getCircleName() {
      return this.CircleName;
   }

   public final void setCircleName(String circleName) {
      this.CircleName = circleName;
   }

   public final String getDescription() {
      return this.Description;
   }

   public final void setDescription(String description) {
      this.Description = description;
   }

   public final String getFollowCount() {
      return this.FollowCount;
   }

   public final void setFollowCount(String followCount) {
      this.FollowCount = followCount;
   }

   /**
    * SendFollowPush is also an int flag, passed through unchecked like IsFollow.
    */
   public final int getSendFollowPush() {
      return this.SendFollowPush;
   }

   public final void setSendFollowPush(int sendFollowPush) {
      this.SendFollowPush = sendFollowPush;
   }

   public final int getRuleTopicId() {
      return this.RuleTopicId;
   }

   public final void setRuleTopicId(int ruleTopicId) {
      this.RuleTopicId = ruleTopicId;
   }

   public final int getTopicCount() {
      return this.TopicCount;
   }

   public final void setTopicCount(int topicCount) {
      this.TopicCount = topicCount;
   }
}

/*
 * Holds one message entry as plain fields, with getters and setters that store values unchanged.
 * Two constants, 1 and 2, are declared beside the int MessageType field, but nothing in the class
 * checks MessageType against them, so any int is kept.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

public class MsgData implements JsonInterface {
    public static final int MSG_PERSON = 1;
    public static final int MSG_SYSTEM = 2;

    private int MessageType;
    private String UserName;
    private String MyContent;
    /**
     * MyType and MyContent sit beside MessageType and Content, and no code here links one pair to
     * the other.
     */
    private int MyType;
    private int UserId;
    private String Content;
    /**
     * ContentCache starts as an empty string, while Content and the other strings start as null.
     * So getContentCache returns null only after setContentCache(null) is called.
     */
    private String ContentCache = "";
    private String CircleName;
    private int CommentId;
    private int CircleId;
    private String Avatar;
    /**
     * Time and TimeString are separate fields, and setTime does not update TimeString, so each
     * must be set on its own to keep the two in step.
     */
    private int Time;
    private String TimeString;
    private int TopicId;

    public String getContentCache() {
        return ContentCache;
    }

    public void setContentCache(String contentCache) {
        ContentCache = contentCache;
    }

    public int getMessageType() {
        return MessageType;
    }

    public void setMessageType(int messageType) {
        MessageType = messageType;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        Time = time;
    }

    public String getTimeString() {
        return TimeString;
    }

    public void setTimeString(String timeString) {
        TimeString = timeString;
    }

    public int getTopicId() {
        return TopicId;
    }

    public void setTopicId(int topicId) {
        TopicId = topicId;
    }

    public String getMyContent() {
        return MyContent;
    }

    public void setMyContent(String myContent) {
        MyContent = myContent;
    }

    public String getCircleName() {
        return CircleName;
    }

    public void setCircleName(String circleName) {

        CircleName = circleName;
    }

    public int getCommentId() {
        return CommentId;
    }

    public void setCommentId(int commentId) {
        CommentId = commentId;
    }

    public int getCircleId() {
        return CircleId;
    }

    public void setCircleId(int circleId) {
        CircleId = circleId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getMyType() {
        return MyType;
    }

    public void setMyType(int myType) {
        MyType = myType;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}

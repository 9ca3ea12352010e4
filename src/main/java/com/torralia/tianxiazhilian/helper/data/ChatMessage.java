/*
 * Mutable holder for one chat message or conversation row: identifiers, display names, avatar and
 * logo strings, content, a timestamp and integer type and status codes. String fields start as
 * empty strings rather than null. The two display-name getters fall back to userId when their own
 * value is empty, while the Raw getters return the stored value untouched.
 */
package com.torralia.tianxiazhilian.helper.data;

import com.example.tianxiazhilian.choicepicture.StringUtils;

public class ChatMessage {

    /**
     * These int codes carry no checks: each setter stores any value, and each code is 0 until set.
     */
    private int     chatFrom, userType, chatType, bodyType, readStatus, sendStatus, voiceStatus,unread;

    /**
     * Empty-string defaults keep the getters from returning null unless a setter stores null.
     */
    private String packetId = "", chatId = "", userId = "", chatName = "", chatHead = "", groupName = "", groupLogo = "", chatContent = "";

    /**
     * Stored as a raw long with no unit conversion; it is whatever setChatDate received.
     */
    private long chatDate;

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChatName() {
        // Falls back to userId whenever StringUtils.isNotEmpty rejects chatName. For example,
        // chatName "" with userId "u42" yields "u42", so use getRawChatName to tell whether a name
        // was actually set.
        return StringUtils.isNotEmpty(chatName) ? chatName : userId;
    }

    public String getRawChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public void setGroupLogo(String groupLogo) {
        this.groupLogo = groupLogo;
    }

    public String getGroupLogo() {
        return groupLogo;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public void setChatHead(String chatHead) {
        this.chatHead = chatHead;
    }

    public String getChatHead() {
        return chatHead;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getChatContent() {
        return chatContent;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getBodyType() {
        return bodyType;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getVoiceStatus() {
        return voiceStatus;
    }

    public void setVoiceStatus(int voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public long getChatDate() {
        return chatDate;
    }

    public void setChatDate(long chatDate) {
        this.chatDate = chatDate;
    }

    public int getChatFrom() {
        return chatFrom;
    }

    public void setChatFrom(int chatFrom) {
        this.chatFrom = chatFrom;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getGroupName() {
        // Same fallback as getChatName: an empty groupName yields userId, not a group identifier,
        // so code that needs the stored name must call getRawGroupName.
        return StringUtils.isNotEmpty(groupName) ? groupName : userId;
    }

    public String getRawGroupName() {
        return groupName;
    }

    @Override
    public String toString() {
        // Prints the raw chatName and groupName fields, not the fallback values from their
        // getters.
        return "ChatMessage [packetId=" + packetId + ", chatId=" + chatId + ", userId=" + userId + ", chatName=" + chatName + ", chatHead=" + chatHead + ", groupName=" + groupName + ", groupLogo=" + groupLogo
                + ", userType=" + userType + ", chatContent=" + chatContent + ", chatType=" + chatType + ", bodyType=" + bodyType + ", readStatus=" + readStatus + ", sendStatus=" + sendStatus + ", voiceStatus="
                + voiceStatus + ", chatDate=" + chatDate + ", chatFrom=" + chatFrom + ", unread=" + unread + "]";
    }

}

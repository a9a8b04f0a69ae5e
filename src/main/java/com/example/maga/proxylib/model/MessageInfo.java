package com.example.maga.proxylib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Message entry that travels through a Parcel; MessageInfoCreator reads the fields back in the
 * same order.
 */
public class MessageInfo extends Entity implements EntityMarker {

    public static final Parcelable.Creator CREATOR = new MessageInfoCreator();
    private String to_id;
    private String from_id;
    private String avatar;
    private String nickname;
    private String content;
    private String publish_time;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getFrom_id() {
        return from_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    @Override
    public String toString() {
        return "MessageInfo{" +
                "to_id='" + to_id + '\'' +
                ", from_id='" + from_id + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", content='" + content + '\'' +
                ", publish_time='" + publish_time + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Order is to_id, from_id, avatar, nickname, content, publish_time and must match
        // MessageInfoCreator.
        dest.writeString(to_id);
        dest.writeString(from_id);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeString(content);
        dest.writeString(publish_time);

        // Superclass state goes last, after this class's own fields.
        super.writeToParcel(dest, flags);
    }
}

package com.example.maga.proxylib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds CommentInfo from a Parcel in the order CommentInfo.writeToParcel wrote it.
 */
final class CommentInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readCommentInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newCommentInfoArray(size);
    }

    /**
     * Returns null when the object cannot be created by reflection.
     */
    public CommentInfo readCommentInfo(Parcel in) {
        CommentInfo commentInfo = null;

        try {
            // direct instantiation to a new object
            commentInfo = (CommentInfo) EntityFactory.newEntity(CommentInfo.class);

            // Reads must follow the write order exactly: five strings, then likes as an int, then
            // publish_time.
            commentInfo.setTo_id(in.readString());
            commentInfo.setFrom_id(in.readString());
            commentInfo.setAvatar(in.readString());
            commentInfo.setNickname(in.readString());
            commentInfo.setContent(in.readString());
            commentInfo.setLikes(in.readInt());
            commentInfo.setPublish_time(in.readString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return commentInfo;
    }

    public CommentInfo[] newCommentInfoArray(int size) {
        return new CommentInfo[size];
    }
}

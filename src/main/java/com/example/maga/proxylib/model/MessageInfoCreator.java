package com.example.maga.proxylib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds MessageInfo from a Parcel in the order MessageInfo.writeToParcel wrote it.
 */
final class MessageInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readMessageInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newMessageInfoArray(size);
    }

    /**
     * Returns null when the object cannot be created by reflection.
     */
    public MessageInfo readMessageInfo(Parcel in) {
        MessageInfo messageInfo = null;

        try {
            // direct instantiation to a new object
            messageInfo = (MessageInfo) EntityFactory.newEntity(MessageInfo.class);

            // Reads follow the write order exactly: six strings from to_id through publish_time.
            messageInfo.setTo_id(in.readString());
            messageInfo.setFrom_id(in.readString());
            messageInfo.setAvatar(in.readString());
            messageInfo.setNickname(in.readString());
            messageInfo.setContent(in.readString());
            messageInfo.setPublish_time(in.readString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return messageInfo;
    }

    public MessageInfo[] newMessageInfoArray(int size) {
        return new MessageInfo[size];
    }
}

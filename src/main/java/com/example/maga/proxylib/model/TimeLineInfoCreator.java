package com.example.maga.proxylib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for TimeLineInfo; the read order below must match the write order used when
 * the object is parcelled.
 */
final class TimeLineInfoCreator implements Parcelable.Creator<TimeLineInfo> {
    @Override
    public TimeLineInfo createFromParcel(Parcel in) {
        return readTimeLineInfo(in);
    }

    @Override
    public TimeLineInfo[] newArray(int size) {
        return newTimeLineArray(size);
    }

    public TimeLineInfo[] newTimeLineArray(int size) {
        return new TimeLineInfo[size];
    }

    /**
     * Fields are read in a fixed order: two ints, eleven strings, three ints, then two strings.
     * Reordering or adding a field here without changing the writer shifts every later value.
     * Returns null if the entity cannot be instantiated.
     */
    public TimeLineInfo readTimeLineInfo(Parcel in) {
        TimeLineInfo info = null;
        try {
            info = (TimeLineInfo) EntityFactory.newEntity(TimeLineInfo.class);
            info.setId(in.readInt());
            info.setLocal_Id(in.readInt());
            info.setUid(in.readString());
            info.setFb_id(in.readString());
            info.setClient_id(in.readString());
            info.setCard_id(in.readString());
            info.setAvatar(in.readString());
            info.setNickname(in.readString());
            info.setContent(in.readString());
            info.setImg(in.readString());
            info.setImg_size(in.readString());
            info.setVideo_link(in.readString());
            info.setUrl(in.readString());
            info.setType(in.readInt());
            info.setLikes(in.readInt());
            info.setComment(in.readInt());
            info.setPublish_time(in.readString());
            info.setMd5(in.readString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return info;
    }
}

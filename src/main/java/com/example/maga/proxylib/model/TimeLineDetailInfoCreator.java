package com.example.maga.proxylib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds TimeLineDetailInfo from a Parcel: the timeline entry first, then the comments.
 */
final class TimeLineDetailInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readTimeLineDetailInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTimeLineDetailInfoArray(size);
    }

    /**
     * Returns null when the object cannot be created by reflection.
     */
    public TimeLineDetailInfo readTimeLineDetailInfo(Parcel in) {
        TimeLineDetailInfo timeLineDetailInfo = null;

        try {
            timeLineDetailInfo = (TimeLineDetailInfo) EntityFactory.newEntity(TimeLineDetailInfo.class);
            // The class loader lets the Parcel resolve the class name written by writeParcelable.
            timeLineDetailInfo.setTimeLineInfo((TimeLineInfo) in.readParcelable(TimeLineInfo.class.getClassLoader()));

            List<CommentInfo> commentInfoList = new ArrayList<CommentInfo>();
            // The list is always set, so after unparceling it is never null, though it may be
            // empty.
            in.readTypedList(commentInfoList, CommentInfo.CREATOR);

            timeLineDetailInfo.setCommentInfoList(commentInfoList);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return timeLineDetailInfo;
    }

    public TimeLineDetailInfo[] newTimeLineDetailInfoArray(int size) {
        return new TimeLineDetailInfo[size];
    }
}

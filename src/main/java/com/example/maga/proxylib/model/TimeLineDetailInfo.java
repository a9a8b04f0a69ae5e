package com.example.maga.proxylib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Pairs one timeline entry with its comment list for passing through a Parcel.
 */
public class TimeLineDetailInfo extends Entity implements EntityMarker {

    public static final Parcelable.Creator CREATOR = new TimeLineDetailInfoCreator();
    private TimeLineInfo timeLineInfo;
    private List commentInfoList;

    public List getCommentInfoList() {
        return commentInfoList;
    }

    public TimeLineInfo getTimeLineInfo() {
        return timeLineInfo;
    }

    public void setCommentInfoList(List commentInfoList) {
        this.commentInfoList = commentInfoList;
    }

    public void setTimeLineInfo(TimeLineInfo timeLineInfo) {
        this.timeLineInfo = timeLineInfo;
    }

    @Override
    public String toString() {
        // Throws NullPointerException if either the entry or the list has not been set.
        return "TimeLineDetailInfo{" +
                "TimeLineInfo=" + timeLineInfo.toString() +
                ", List<CommentInfo>=" + commentInfoList.toString() +

                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The entry is written with its class name and the comments as a typed list;
        // TimeLineDetailInfoCreator reads them back in this order.
        dest.writeParcelable(timeLineInfo, flags);
        dest.writeTypedList(commentInfoList);

        super.writeToParcel(dest, flags);
    }
}

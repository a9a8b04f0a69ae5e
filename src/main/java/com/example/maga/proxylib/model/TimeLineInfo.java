package com.example.maga.proxylib.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Timeline entry stored in the "TimeLineInfo" table; the COL_, INDEX_ and FLAG_ constants describe
 * the same eighteen columns in one fixed order.
 */
public class TimeLineInfo extends DBEntity implements EntityMarker {

    public static final Parcelable.Creator CREATOR = new TimeLineInfoCreator();

    public static final String COL_AVATAR = "avatar";
    public static final String COL_CARDID = "card_id";
    public static final String COL_CLIENTID = "client_id";
    public static final String COL_COMMENT = "comment";
    public static final String COL_CONTENT = "content";
    public static final String COL_FBID = "fb_id";
    public static final String COL_ID = "id";
    public static final String COL_IMG = "img";
    public static final String COL_IMG_SIZE = "img_size";
    public static final String COL_LIKES = "likes";
    public static final String COL_LOCAL_ID = "local_id";
    public static final String COL_MD5 = "md5";
    public static final String COL_NICKNAME = "nickname";
    public static final String COL_PUBLISH_TIME = "publish_time";
    public static final String COL_TYPE = "type";
    public static final String COL_UID = "uid";
    public static final String COL_URL = "url";
    public static final String COL_VIDEO_LINK = "video_link";
    public static final String TABLE = "TimeLineInfo";
    /**
     * Values for the type column.
     */
    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int VIDEO = 3;
    public static final int TEXT_IMAGE = 4;
    public static final int TEXT_VIDEO = 5;
    /**
     * Cursor column positions; convertFrom(Cursor) assumes the query selects columns in exactly
     * this order, so a reordered projection reads wrong fields.
     */
    public static final int INDEX_ID = 0;
    public static final int INDEX_LOCAL_ID = 1;
    public static final int INDEX_UID = 2;
    public static final int INDEX_FBID = 3;
    public static final int INDEX_CLIENTID = 4;
    public static final int INDEX_CARDID = 5;
    public static final int INDEX_AVATAR = 6;
    public static final int INDEX_NICKNAME = 7;
    public static final int INDEX_CONTENT = 8;
    public static final int INDEX_IMG = 9;
    public static final int INDEX_IMG_SIZE = 10;
    public static final int INDEX_VIDEO_LINK = 11;
    public static final int INDEX_URL = 12;
    public static final int INDEX_TYPE = 13;
    public static final int INDEX_LIKES = 14;
    public static final int INDEX_COMMENT = 15;
    public static final int INDEX_PUBLISH_TIME = 16;
    public static final int INDEX_MD5 = 17;

    /**
     * Bits of mFlag that choose which columns convertToContentValues writes; each column has its
     * own bit, so several may be combined, e.g. FLAG_UID | FLAG_LIKES = 4 + 16384 = 16388.
     */
    public static final int FLAG_NULL_ID         = -2;
    public static final int FLAG_ID         = 1;
    public static final int FLAG_LOCAL_ID   = 1 << 1;
    public static final int FLAG_UID        = 1 << 2;
    public static final int FLAG_FBID       = 1 << 3;
    public static final int FLAG_CLIENTID   = 1 << 4;
    public static final int FLAG_CARDID     = 1 << 5;
    public static final int FLAG_AVATAR     = 1 << 6;
    public static final int FLAG_NICKNAME   = 1 << 7;
    public static final int FLAG_CONTENT    = 1 << 8; // 2 ^ 8 = 256
    public static final int FLAG_IMG        = 1 << 9;
    public static final int FLAG_IMG_SIZE   = 1 << 10;
    public static final int FLAG_VIDEO_LINK = 1 << 11;
    public static final int FLAG_URL        = 1 << 12;
    public static final int FLAG_TYPE       = 1 << 13;
    public static final int FLAG_LIKES      = 1 << 14;
    public static final int FLAG_COMMENT    = 1 << 15;
    public static final int FLAG_PUBLISH_TIME = 1 << 16;
    public static final int FLAG_MD5        = 1 << 17;

    private static final long serialVersionUID = -7863980369623380189L;
    private int id;
    private int local_id;
    private String uid;
    private String fb_id;
    private String client_id;
    private String card_id;
    private String avatar;
    private String nickname;
    private String content;
    private String img;
    private String img_size;
    private String video_link;
    private String url;
    private int type;
    private int likes;
    private int comment;
    private String publish_time;
    private String md5;
    /**
     * Starts at FLAG_NULL_ID (-2), whose two's-complement form has every bit set except FLAG_ID,
     * so by default every column except id is written.
     */
    private int mFlag = FLAG_NULL_ID;


    @Override
    public void convertFrom(Cursor cursor) {

        // Reads by position, not by name, relying on the INDEX_ order above.
        setId(cursor.getInt(INDEX_ID));
        setLocal_Id(cursor.getInt(INDEX_LOCAL_ID));
        setUid(cursor.getString(INDEX_UID));
        setFb_id(cursor.getString(INDEX_FBID));
        setClient_id(cursor.getString(INDEX_CLIENTID));
        setCard_id(cursor.getString(INDEX_CARDID));
        setAvatar(cursor.getString(INDEX_AVATAR));
        setNickname(cursor.getString(INDEX_NICKNAME));
        setContent(cursor.getString(INDEX_CONTENT));
        setImg(cursor.getString(INDEX_IMG));
        setImg_size(cursor.getString(INDEX_IMG_SIZE));
        setVideo_link(cursor.getString(INDEX_VIDEO_LINK));
        setUrl(cursor.getString(INDEX_URL));
        setType(cursor.getInt(INDEX_TYPE));
        setLikes(cursor.getInt(INDEX_LIKES));
        setComment(cursor.getInt(INDEX_COMMENT));
        setPublish_time(cursor.getString(INDEX_PUBLISH_TIME));
        setMd5(cursor.getString(INDEX_MD5));
    }

    @Override
    public void convertFrom(Entity entity) {

        // Throws ClassCastException unless the argument is a TimeLineInfo.
        TimeLineInfo timeLineInfo = (TimeLineInfo) entity;

        // Copies every stored field, but not mFlag.
        id = timeLineInfo.getId();
        local_id = timeLineInfo.getLocal_Id();
        uid = timeLineInfo.getUid();
        fb_id = timeLineInfo.getFb_id();
        client_id = timeLineInfo.getClient_id();
        card_id = timeLineInfo.getCard_id();
        avatar = timeLineInfo.getAvatar();
        nickname = timeLineInfo.getNickname();
        content = timeLineInfo.getContent();
        img = timeLineInfo.getImg();
        img_size = timeLineInfo.getImg_size();
        video_link = timeLineInfo.getVideo_link();
        url = timeLineInfo.getUrl();
        type = timeLineInfo.getType();
        likes = timeLineInfo.getLikes();
        comment = timeLineInfo.getComment();
        publish_time = timeLineInfo.getPublish_time();
        md5 = timeLineInfo.getMd5();
    }

    @Override
    public void convertFrom(Map map) {

        // Only keys present in the map are copied; absent keys leave the current values untouched.
        if (map.containsKey(COL_ID)) {
            // Integer columns must hold Integer values; a null value throws NullPointerException
            // on unboxing and another type throws ClassCastException.
            this.id = (int) map.get(COL_ID);
        }

        if (map.containsKey(COL_LOCAL_ID)) {
            this.local_id = (int) map.get(COL_LOCAL_ID);
        }

        if (map.containsKey(COL_UID)) {
            this.uid = (String) map.get(COL_UID);
        }

        if (map.containsKey(COL_FBID)) {
            this.fb_id = (String) map.get(COL_FBID);
        }

        if (map.containsKey(COL_CLIENTID)) {
            this.client_id = (String) map.get(COL_CLIENTID);
        }

        if (map.containsKey(COL_CARDID)) {
            this.card_id = (String) map.get(COL_CARDID);
        }

        if (map.containsKey(COL_AVATAR)) {
            this.avatar = (String) map.get(COL_AVATAR);
        }

        if (map.containsKey(COL_NICKNAME)) {
            this.nickname = (String) map.get(COL_NICKNAME);
        }

        if (map.containsKey(COL_CONTENT)) {
            this.content = (String) map.get(COL_CONTENT);
        }

        if (map.containsKey(COL_IMG)) {
            this.img = (String) map.get(COL_IMG);
        }

        if (map.containsKey(COL_IMG_SIZE)) {
            this.img_size = (String) map.get(COL_IMG_SIZE);
        }

        if (map.containsKey(COL_VIDEO_LINK)) {
            this.video_link = (String) map.get(COL_VIDEO_LINK);
        }

        if (map.containsKey(COL_URL)) {
            this.url = (String) map.get(COL_URL);
        }

        if (map.containsKey(COL_TYPE)) {
            this.type = (int) map.get(COL_TYPE);
        }

        if (map.containsKey(COL_LIKES)) {
            this.likes = (int) map.get(COL_LIKES);
        }

        if (map.containsKey(COL_COMMENT)) {
            this.comment = (int) map.get(COL_COMMENT);
        }

        if (map.containsKey(COL_PUBLISH_TIME)) {
            this.publish_time = (String) map.get(COL_PUBLISH_TIME);
        }

        if (map.containsKey(COL_MD5)) {
            this.md5 = (String) map.get(COL_MD5);
        }
    }

    @Override
    public ContentValues convertToContentValues() {
        // Builds the values for an insert or update, containing only the columns whose bit is set
        // in mFlag.
        ContentValues cv = new ContentValues();

        // With the default mFlag this bit is clear, so id is left out and the database can assign
        // it.
        if ((mFlag & FLAG_ID) != 0) {
            cv.put(COL_ID, getId());
        }
        if ((mFlag & FLAG_LOCAL_ID) != 0) {
            cv.put(COL_LOCAL_ID, getLocal_Id());
        }
        if ((mFlag & FLAG_UID) != 0) {
            cv.put(COL_UID, getUid());
        }
        if ((mFlag & FLAG_FBID) != 0) {
            cv.put(COL_FBID, getFb_id());
        }
        if ((mFlag & FLAG_CLIENTID) != 0) {
            cv.put(COL_CLIENTID, getClient_id());
        }
        if ((mFlag & FLAG_CARDID) != 0) {
            cv.put(COL_CARDID, getCard_id());
        }
        if ((mFlag & FLAG_AVATAR) != 0) {
            cv.put(COL_AVATAR, getAvatar());
        }
        if ((mFlag & FLAG_NICKNAME) != 0) {
            cv.put(COL_NICKNAME, getNickname());
        }
        if ((mFlag & FLAG_CONTENT) != 0) {
            cv.put(COL_CONTENT, getContent());
        }
        if ((mFlag & FLAG_IMG) != 0) {
            cv.put(COL_IMG, getImg());
        }
        if ((mFlag & FLAG_IMG_SIZE) != 0) {
            cv.put(COL_IMG_SIZE, getImg_size());
        }
        if ((mFlag & FLAG_VIDEO_LINK) != 0) {
            cv.put(COL_VIDEO_LINK, getVideo_link());
        }
        if ((mFlag & FLAG_URL) != 0) {
            cv.put(COL_URL, getUrl());
        }
        if ((mFlag & FLAG_TYPE) != 0) {
            cv.put(COL_TYPE, getType());
        }
        if ((mFlag & FLAG_LIKES) != 0) {
            cv.put(COL_LIKES, getLikes());
        }
        if ((mFlag & FLAG_COMMENT) != 0) {
            cv.put(COL_COMMENT, getComment());
        }
        if ((mFlag & FLAG_PUBLISH_TIME) != 0) {
            cv.put(COL_PUBLISH_TIME, getPublish_time());
        }
        if ((mFlag & FLAG_MD5) != 0) {
            cv.put(COL_MD5, getMd5());
        }

        return cv;
    }

    @Override
    public Map convertToMap() {
        // Unlike convertToContentValues, this always includes every column regardless of mFlag.
        Map map = new HashMap();

        map.put(COL_ID, id);
        map.put(COL_LOCAL_ID, local_id);

        // Null text fields are replaced by "" on this object itself, not only in the returned map,
        // so calling this changes the entity.
        if (uid == null) {
            this.uid = "";
        }
        map.put(COL_UID, uid);

        if (fb_id == null) {
            this.fb_id = "";
        }
        map.put(COL_FBID, fb_id);

        if (client_id == null) {
            this.client_id = "";
        }
        map.put(COL_CLIENTID, client_id);

        if (card_id == null) {
            this.card_id = "";
        }
        map.put(COL_CARDID, card_id);

        if (avatar == null) {
            this.avatar = "";
        }
        map.put(COL_AVATAR, avatar);

        if (nickname == null) {
            this.nickname = "";
        }
        map.put(COL_NICKNAME, nickname);

        if (content == null) {
            this.content = "";
        }
        map.put(COL_CONTENT, content);

        if (img == null) {
            this.img = "";
        }
        map.put(COL_IMG, img);

        if (img_size == null) {
            this.img_size = "";
        }
        map.put(COL_IMG_SIZE, img_size);

        if (video_link == null) {
            this.video_link = "";
        }
        map.put(COL_VIDEO_LINK, video_link);

        if (url == null) {
            this.url = "";
        }
        map.put(COL_URL, url);

        map.put(COL_TYPE, type);
        map.put(COL_LIKES, likes);
        map.put(COL_COMMENT, comment);

        if (publish_time == null) {
            this.publish_time = "";
        }
        map.put(COL_PUBLISH_TIME, publish_time);

        if (md5 == null) {
            this.md5 = "";
        }
        map.put(COL_MD5, md5);

        return map;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public int getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public String getFb_id() {
        return fb_id;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getImg_size() {
        return img_size;
    }

    public int getLikes() {
        return likes;
    }

    public int getLocal_Id() {
        return local_id;
    }

    public String getMd5() {
        return md5;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo_link() {
        return video_link;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImg_size(String img_size) {
        this.img_size = img_size;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setLocal_Id(int local_id) {
        this.local_id = local_id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    @Override
    public String toString() {
        // id, local_id, uid and content are not included.
        return "TimeLineInfo{" +
                ", card_id='" + card_id + '\'' +
                ", fb_id=" + fb_id +
                ", client_id='" + client_id + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", img='" + img + '\'' +
                ", img_size='" + img_size + '\'' +
                ", url='" + url + '\'' +
                ", type=" + type +
                ", likes=" + likes +
                ", comment=" + comment +
                ", publish_time='" + publish_time + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the read order in TimeLineInfoCreator.
        dest.writeInt(id);
        dest.writeInt(local_id);
        dest.writeString(uid);
        dest.writeString(fb_id);
        dest.writeString(client_id);
        dest.writeString(card_id);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeString(content);
        dest.writeString(img);
        dest.writeString(img_size);
        dest.writeString(video_link);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeInt(likes);
        dest.writeInt(comment);
        dest.writeString(publish_time);
        dest.writeString(md5);

        // Superclass state goes last, after this class's own fields.
        super.writeToParcel(dest, flags);
    }
}

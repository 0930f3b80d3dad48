/*
 * Describes one channel-menu entry that can travel between components as a Parcelable and can be
 * turned into JSON text by toString. An entry points to its target either by channel Id or by URL,
 * depending on which constructor built it, and toString writes whichever one is set.
 */
package com.sydevo.xinhua.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道菜单中的一项：标题、类型，及频道Id或地址
 * 类型：0-网页，1/2/4-频道列表，3-文章，5-意见反馈，6-政务公开
 * toString输出JSON对象，菜单数据以Arrays.deepToString传给FirstLevelFragment解析
 */
public class SubChannelDataStruct implements Parcelable {
    public String strChannelName;
    public int iChannelType;
    public int iChannelId;
    public String strChannelUrl;
    /**
     * Neither constructor sets this field, so it stays 0 unless it is assigned directly.
     */
    public int iChannelImage;

    /**
     * Leaves strChannelUrl null, so toString writes "channel".
     */
    public SubChannelDataStruct(String strChannelName, int iChannelType, int iChannelId) {
        this.strChannelName = strChannelName;
        this.iChannelType = iChannelType;
        this.iChannelId = iChannelId;
    }

    /**
     * Leaves iChannelId at 0, and toString then writes "url" instead of "channel".
     */
    public SubChannelDataStruct(String strChannelName, int iChannelType, String strChannelUrl) {
        this.strChannelName = strChannelName;
        this.iChannelType = iChannelType;
        this.strChannelUrl = strChannelUrl;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other scrambles the fields.
     */
    private SubChannelDataStruct(Parcel in) {
        strChannelName = in.readString();
        iChannelType = in.readInt();
        iChannelId = in.readInt();
        strChannelUrl = in.readString();
        iChannelImage = in.readInt();
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", iChannelType);
            json.put("title", strChannelName);
            json.put("image", iChannelImage);
            // Example: new SubChannelDataStruct("X", 1, 12) gives type 1, title "X", image 0 and
            // channel 12, with no url key.
            if (strChannelUrl != null) {
                json.put("url", strChannelUrl);
            } else {
                json.put("channel", iChannelId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strChannelName);
        dest.writeInt(iChannelType);
        dest.writeInt(iChannelId);
        dest.writeString(strChannelUrl);
        dest.writeInt(iChannelImage);
    }

    public static final Parcelable.Creator<SubChannelDataStruct> CREATOR = new Parcelable.Creator<SubChannelDataStruct>() {
        @Override
        public SubChannelDataStruct createFromParcel(Parcel in) {
            return new SubChannelDataStruct(in);
        }

        @Override
        public SubChannelDataStruct[] newArray(int size) {
            return new SubChannelDataStruct[size];
        }
    };
}

/*
 * Holds one assistant chat title entry and passes it between Android components as a Parcelable.
 * Each entry has a title, a server unique_id and a local showEdit flag. Setters and getters turn
 * null into an empty string, but the Parcel path copies raw field values. Because of that,
 * writeToParcel and the Parcel constructor must keep the same order: title, uniqueId, then
 * showEdit as one byte.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AssistantTitlesItemBean implements Parcelable {


    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<AssistantTitlesItemBean> CREATOR = new Parcelable.Creator<AssistantTitlesItemBean>() {
        @Override
        public AssistantTitlesItemBean createFromParcel(Parcel source) {
            return new AssistantTitlesItemBean(source);
        }

        @Override
        public AssistantTitlesItemBean[] newArray(int size) {
            return new AssistantTitlesItemBean[size];
        }
    };
    private String title;
    @SerializedName("unique_id")
    private String uniqueId;
    /**
     * Local UI state with no SerializedName; it starts false and travels through the parcel as one
     * byte, 1 for true and 0 for false.
     */
    private boolean showEdit = false;

    /**
     * constructors
     */
    protected AssistantTitlesItemBean(Parcel in) {
        title = in.readString();
        uniqueId = in.readString();
        // Any nonzero byte reads back as true, matching the 1 that writeToParcel writes.
        showEdit = in.readByte() != 0;
    }

    /**
     * Leaves uniqueId null, so getUniqueId returns an empty string until one is set.
     */
    public AssistantTitlesItemBean(String title) {
        this.setTitle(title);
    }

    public AssistantTitlesItemBean(String title, String uniqueId) {
        this.setTitle(title);
        this.setUniqueId(uniqueId);
    }

    /**
     * getter and setter
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getUniqueId() {
        return uniqueId == null ? "" : uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId == null ? "" : uniqueId;
    }

    public boolean isShowEdit() {
        return showEdit;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    /**
     * parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.uniqueId);
        dest.writeByte(this.showEdit ? (byte) 1 : (byte) 0);
    }
}

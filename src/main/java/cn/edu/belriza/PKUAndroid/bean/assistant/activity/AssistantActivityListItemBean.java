/*
 * Describes one activity entry. Gson maps the snake_case JSON keys onto the fields, and the
 * Parcelable side lets an entry travel in a Parcel between Android components. The Parcel
 * constructor and writeToParcel must handle the same eight values in the same order: seven
 * strings, then one byte for isShowMore. getItemType gives 0 for every entry, so a multi-type
 * adapter treats them all as one view type.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.activity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.edu.belriza.PKUAndroid.utils.GsonUtil;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class AssistantActivityListItemBean implements MultiItemEntity, Parcelable {

    @SerializedName("event_name")
    private String eventName;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("event_location")
    private String eventLocation;
    @SerializedName("event_organizer")
    private String eventOrganizer;
    @SerializedName("event_introduction")
    private String eventIntroduction;
    @SerializedName("url")
    private String url;
    @SerializedName("account")
    private String account;

    /**
     * Not tied to a renamed JSON key, so it starts false unless set. It crosses a Parcel as one
     * byte: 1 for true, 0 for false.
     */
    private boolean isShowMore;

    /**
     * Reads the fields in the exact order writeToParcel writes them. Swapping two readString calls
     * would put the location into startTime, for example, and raise no error.
     */
    protected AssistantActivityListItemBean(Parcel in) {
        eventName = in.readString();
        startTime = in.readString();
        eventLocation = in.readString();
        eventOrganizer = in.readString();
        eventIntroduction = in.readString();
        url = in.readString();
        account = in.readString();
        isShowMore = in.readByte() != 0;
    }

    /**
     * Android uses this static CREATOR to rebuild single entries and arrays of them from a Parcel,
     * so it must stay public, static, final and named CREATOR.
     */
    public static final Creator<AssistantActivityListItemBean> CREATOR = new Creator<AssistantActivityListItemBean>() {
        @Override
        public AssistantActivityListItemBean createFromParcel(Parcel in) {
            return new AssistantActivityListItemBean(in);
        }

        @Override
        public AssistantActivityListItemBean[] newArray(int size) {
            return new AssistantActivityListItemBean[size];
        }
    };

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public String getEventOrganizer() {
        return eventOrganizer;
    }

    public void setEventOrganizer(String eventOrganizer) {
        this.eventOrganizer = eventOrganizer;
    }

    public String getEventIntroduction() {
        return eventIntroduction;
    }

    public void setEventIntroduction(String eventIntroduction) {
        this.eventIntroduction = eventIntroduction;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    /**
     * Always 0, so every entry shares one item layout in a multi-type adapter.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public String toString() {
        return GsonUtil.GsonString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int flags are unused. A new field must be added here and in the Parcel constructor at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(eventName);
        parcel.writeString(startTime);
        parcel.writeString(eventLocation);
        parcel.writeString(eventOrganizer);
        parcel.writeString(eventIntroduction);
        parcel.writeString(url);
        parcel.writeString(account);
        parcel.writeByte((byte) (isShowMore ? 1 : 0));
    }
}

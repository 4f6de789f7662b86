/*
 * Holds one linked page in an assistant reply: its url, owner and page name plus a show flag, and
 * can pass between components as a Parcelable. The Parcel constructor reads url, owner, pageName
 * and the show byte in the same order writeToParcel writes them. getItemType gives 0 for every
 * item.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class AssistantChatDataUrlsBean implements MultiItemEntity, Parcelable {

    private String url;
    private String owner;
    /**
     * The JSON key is all lower case, "pagename", and Gson matches field names by exact case, so
     * without this annotation pageName would stay null.
     */
    @SerializedName("pagename")
    private String pageName;

    /**
     * Starts false. It crosses a Parcel as one byte: 1 for true, 0 for false.
     */
    private boolean show = false;

    protected AssistantChatDataUrlsBean(Parcel in) {
        url = in.readString();
        owner = in.readString();
        pageName = in.readString();
        show = in.readByte() != 0;
    }

    public static final Creator<AssistantChatDataUrlsBean> CREATOR = new Creator<AssistantChatDataUrlsBean>() {
        @Override
        public AssistantChatDataUrlsBean createFromParcel(Parcel in) {
            return new AssistantChatDataUrlsBean(in);
        }

        @Override
        public AssistantChatDataUrlsBean[] newArray(int size) {
            return new AssistantChatDataUrlsBean[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must go at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeString(owner);
        parcel.writeString(pageName);
        parcel.writeByte((byte) (show ? 1 : 0));
    }
}

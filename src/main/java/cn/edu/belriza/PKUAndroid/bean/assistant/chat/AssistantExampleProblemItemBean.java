/*
 * Holds one example question, its title and content, which Gson fills and a Parcel can carry.
 * Every getter returns "" instead of null. getItemType is 0, so all questions share one adapter
 * view type.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class AssistantExampleProblemItemBean implements MultiItemEntity, Parcelable {
    private String content;
    @SerializedName("title")
    private String title;

    /**
     * Fields read from a Parcel can be null, because writeToParcel writes them as they are. The
     * getters still return "" in that case.
     */
    protected AssistantExampleProblemItemBean(Parcel in) {
        content = in.readString();
        title = in.readString();
    }

    public static final Creator<AssistantExampleProblemItemBean> CREATOR = new Creator<AssistantExampleProblemItemBean>() {
        @Override
        public AssistantExampleProblemItemBean createFromParcel(Parcel in) {
            return new AssistantExampleProblemItemBean(in);
        }

        @Override
        public AssistantExampleProblemItemBean[] newArray(int size) {
            return new AssistantExampleProblemItemBean[size];
        }
    };

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        // The setters store "" for null, but Gson and the Parcel constructor set the fields
        // without calling them, so the getters check for null again.
        this.content = content == null ? "" : content;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(content);
        parcel.writeString(title);
    }
}

/*
 * Wraps one chat row for a multi-type list: either a user entry held as AssistantTitlesItemBean or
 * an assistant reply held as AssistantChatDataBean, tagged with a type, an index and a timestamp.
 * Each constructor fills only one of the two content fields. getItemType returns type, so
 * USER_TYPE 0 and ASSISTANT_TYPE 1 select different view types. The index, the type and both
 * content slots cross a Parcel, with the empty slot sent as null. The timestamp is not written, so
 * it comes back as null.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import android.os.Parcel;
import android.os.Parcelable;

import cn.edu.belriza.PKUAndroid.utils.GsonUtil;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AssistantMessageBean implements MultiItemEntity, Parcelable {

    /**
     * String tags for kinds of update. Nothing in this class reads them.
     */
    public static final String UPDATE_TYPE_FINISH = "FINISH";
    public static final String UPDATE_TYPE_CONTENT = "CONTENT";
    public static final String UPDATE_TYPE_ADD_NEW = "ADD_NEW";
    public static final String UPDATE_TYPE_UPDATE_TOOL = "UPDATE_TOOL";
    public static final String UPDATE_TYPE_SHOW_DOC = "SHOW_DOC";

    public static final int ASSISTANT_TYPE = 1;
    public static final int USER_TYPE = 0;
    private int index;
    private int type;
    private String timestamp;
    private AssistantTitlesItemBean userContent;
    private AssistantChatDataBean assistantContent;

    /**
     * The order matches writeToParcel: index, type, user content, assistant content. Each nested
     * bean is loaded with its own class loader.
     */
    protected AssistantMessageBean(Parcel in) {
        index = in.readInt();
        type = in.readInt();
        userContent = in.readParcelable(AssistantTitlesItemBean.class.getClassLoader());
        assistantContent = in.readParcelable(AssistantChatDataBean.class.getClassLoader());
    }

    public static final Creator<AssistantMessageBean> CREATOR = new Creator<AssistantMessageBean>() {
        @Override
        public AssistantMessageBean createFromParcel(Parcel in) {
            return new AssistantMessageBean(in);
        }

        @Override
        public AssistantMessageBean[] newArray(int size) {
            return new AssistantMessageBean[size];
        }
    };

    public AssistantMessageBean(AssistantTitlesItemBean userContent, int type, int index, String timestamp) {
        setUserContent(userContent);
        setType(type);
        setIndex(index);
        setTimestamp(timestamp);
    }

    /**
     * The type argument is stored as given, so getItemType reports that value whichever
     * constructor was used.
     */
    public AssistantMessageBean(AssistantChatDataBean assistantContent, int type, int index, String timestamp) {
        setAssistantContent(assistantContent);
        setType(type);
        setIndex(index);
        setTimestamp(timestamp);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public AssistantTitlesItemBean getUserContent() {
        return userContent;
    }

    public void setUserContent(AssistantTitlesItemBean userContent) {
        this.userContent = userContent;
    }

    public AssistantChatDataBean getAssistantContent() {
        return assistantContent;
    }

    public void setAssistantContent(AssistantChatDataBean assistantContent) {
        this.assistantContent = assistantContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable accepts null for the unused content slot, and readParcelable returns it as
     * null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(index);
        parcel.writeInt(type);
        parcel.writeParcelable(userContent, i);
        parcel.writeParcelable(assistantContent, i);
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public String toString() {
        return GsonUtil.GsonString(this);
    }
}

/*
 * Holds one document snippet in an assistant reply: its content, its owner and a show flag. The
 * Parcel constructor reads content, owner and the show byte in the same order writeToParcel writes
 * them. getItemType returns 0, so all snippets share one adapter view type.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AssistantChatDataDocsBean implements MultiItemEntity, Parcelable {

    private String content;
    private String owner;

    /**
     * Starts false. It crosses a Parcel as one byte: 1 for true, 0 for false.
     */
    private boolean show = false;

    protected AssistantChatDataDocsBean(Parcel in) {
        content = in.readString();
        owner = in.readString();
        show = in.readByte() != 0;
    }

    public static final Creator<AssistantChatDataDocsBean> CREATOR = new Creator<AssistantChatDataDocsBean>() {
        @Override
        public AssistantChatDataDocsBean createFromParcel(Parcel in) {
            return new AssistantChatDataDocsBean(in);
        }

        @Override
        public AssistantChatDataDocsBean[] newArray(int size) {
            return new AssistantChatDataDocsBean[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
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
     * A new field must be written here and read back at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(content);
        parcel.writeString(owner);
        parcel.writeByte((byte) (show ? 1 : 0));
    }
}

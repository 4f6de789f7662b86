/*
 * One message from chat history, decoded from JSON and made Parcelable so it can travel in an
 * Intent or Bundle. All four fields are strings and are written and read back in the same order.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 历史记录中的一条消息：role 为 user 或 assistant，feedback 为 "0"/"1"/"2"
 */
public class AssistantChatHistoryItemBean implements Parcelable {
    private String role;
    private String content;
    private String timestamp;
    private String feedback;

    /**
     * Reads role, content, timestamp, feedback; this order must match writeToParcel exactly, or
     * values land in the wrong fields.
     */
    protected AssistantChatHistoryItemBean(Parcel in) {
        role = in.readString();
        content = in.readString();
        timestamp = in.readString();
        feedback = in.readString();
    }

    /**
     * Lets Android rebuild items from a parcel, singly or as an array.
     */
    public static final Creator<AssistantChatHistoryItemBean> CREATOR = new Creator<AssistantChatHistoryItemBean>() {
        @Override
        public AssistantChatHistoryItemBean createFromParcel(Parcel in) {
            return new AssistantChatHistoryItemBean(in);
        }

        @Override
        public AssistantChatHistoryItemBean[] newArray(int size) {
            return new AssistantChatHistoryItemBean[size];
        }
    };

    public String getRole() {
        return role;
    }

    public String getContent() {
        return content;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getFeedback() {
        return feedback;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(role);
        parcel.writeString(content);
        parcel.writeString(timestamp);
        parcel.writeString(feedback);
    }
}

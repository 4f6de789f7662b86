/*
 * Carries the chat history list, which Gson reads from the "chat_history" key, on top of whatever
 * AssistantStatusBean holds, and can cross a Parcel.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssistantChatHistoryBean extends AssistantStatusBean implements Parcelable {

    @SerializedName("chat_history")
    List<AssistantChatHistoryItemBean> chatHistoryList;

    /**
     * Rebuilds the list with AssistantChatHistoryItemBean.CREATOR. It pairs with writeTypedList,
     * so a null list written there comes back as null here.
     */
    protected AssistantChatHistoryBean(Parcel in) {
        chatHistoryList = in.createTypedArrayList(AssistantChatHistoryItemBean.CREATOR);
    }

    public static final Creator<AssistantChatHistoryBean> CREATOR = new Creator<AssistantChatHistoryBean>() {
        @Override
        public AssistantChatHistoryBean createFromParcel(Parcel in) {
            return new AssistantChatHistoryBean(in);
        }

        @Override
        public AssistantChatHistoryBean[] newArray(int size) {
            return new AssistantChatHistoryBean[size];
        }
    };

    public List<AssistantChatHistoryItemBean> getChatHistoryList() {
        return chatHistoryList;
    }

    public void setChatHistoryList(List<AssistantChatHistoryItemBean> chatHistoryList) {
        this.chatHistoryList = chatHistoryList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the history list is written. Nothing inherited from AssistantStatusBean crosses the
     * Parcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(chatHistoryList);
    }
}

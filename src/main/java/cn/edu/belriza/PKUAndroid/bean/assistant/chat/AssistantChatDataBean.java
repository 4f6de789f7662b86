/*
 * Holds one assistant reply: the raw answer text, the doc, url, markdown and location payloads
 * both as strings and as parsed lists, and UI flags for finish, stop, feedback and tool
 * visibility. getAnswer cleans the raw answer on every call. The list getters turn null into a
 * fresh empty list, so callers can iterate without checks. Only the scalar fields and flags cross
 * a Parcel. The four lists are not written, so a bean rebuilt from a Parcel reports them as empty
 * until they are set again.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import android.os.Parcel;
import android.os.Parcelable;

import cn.edu.belriza.PKUAndroid.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class AssistantChatDataBean implements Parcelable {

    /**
     * The feedback states are strings: "0" default, "1" bad, "2" good. feedBackType starts at the
     * default.
     */
    public static final String FEEDBACK_TYPE_DEFAULT = "0";
    public static final String FEEDBACK_TYPE_BAD = "1";
    public static final String FEEDBACK_TYPE_GOOD = "2";
    private String docs;
    private String urls;
    private String markdowns;
    private String locations;
    private String answer;
    private String end;

    private String avatarUrl;

    private boolean isFinish = false;

    private boolean isStop = false;

    private String feedBackType = FEEDBACK_TYPE_DEFAULT;

    private List<AssistantChatDataDocsBean> docList;
    private List<AssistantChatDataUrlsBean> urlList;
    private List<AssistantChatDataMarkdownsBean> markdownList;
    private List<AssistantChatDataLocationsBean> locationList;

    private boolean showUrlDocAll = false;

    /**
     * Starts true, unlike the other flags, so a new reply shows its tools unless this is changed.
     */
    private boolean showTools = true;

    public AssistantChatDataBean() {

    }

    /**
     * The order must match writeToParcel: six strings, two flag bytes, feedBackType,
     * showUrlDocAll, avatarUrl, then showTools.
     */
    protected AssistantChatDataBean(Parcel in) {
        docs = in.readString();
        urls = in.readString();
        markdowns = in.readString();
        locations = in.readString();
        answer = in.readString();
        end = in.readString();
        isFinish = in.readByte() != 0;
        isStop = in.readByte() != 0;
        feedBackType = in.readString();
        showUrlDocAll = in.readByte() != 0;
        avatarUrl = in.readString();
        showTools = in.readByte() != 0;
    }

    public static final Creator<AssistantChatDataBean> CREATOR = new Creator<AssistantChatDataBean>() {
        @Override
        public AssistantChatDataBean createFromParcel(Parcel in) {
            return new AssistantChatDataBean(in);
        }

        @Override
        public AssistantChatDataBean[] newArray(int size) {
            return new AssistantChatDataBean[size];
        }
    };

    /**
     * Sets only the answer, the finish state and the feedback type. The other fields keep their
     * declared defaults, such as showTools true and isStop false.
     */
    public AssistantChatDataBean(String answer, boolean isFinish, String feedBackType) {
        setAnswer(answer);
        setFinish(isFinish);
        setFeedBackType(feedBackType);
    }

    public String getAnswer() {
        String answer = this.answer;
        // Null becomes "". Each "@#" then becomes a newline before UnicodeUtil.decodeUnicode runs,
        // so "a@#b" gives "a" and "b" on two lines. The stored field is left unchanged.
        return UnicodeUtil.decodeUnicode(answer == null ? "" : answer.replaceAll("@#", "\n"));
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getDocs() {
        return docs;
    }

    public void setDocs(String docs) {
        this.docs = docs;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public boolean isShowUrlDocAll() {
        return showUrlDocAll;
    }

    public void setShowUrlDocAll(boolean showUrlDocAll) {
        this.showUrlDocAll = showUrlDocAll;
    }

    public List<AssistantChatDataDocsBean> getDocList() {
        // A null list yields a new empty ArrayList on each call, so items added to that returned
        // list are not kept. Call setDocList to store a list.
        return docList == null ? new ArrayList<>() : docList;
    }

    public void setDocList(List<AssistantChatDataDocsBean> docList) {
        this.docList = docList;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public List<AssistantChatDataUrlsBean> getUrlList() {
        return urlList == null ? new ArrayList<>() : urlList;
    }

    public void setUrlList(List<AssistantChatDataUrlsBean> urlList) {
        // Unlike setDocList, this setter swaps null for an empty list, so urlList stays non-null
        // once it has been set.
        this.urlList = urlList == null ? new ArrayList<>() : urlList;
    }

    public String getMarkdowns() {
        return markdowns;
    }

    public void setMarkdowns(String markdowns) {
        this.markdowns = markdowns;
    }

    public List<AssistantChatDataMarkdownsBean> getMarkdownList() {
        return markdownList == null ? new ArrayList<>() : markdownList;
    }

    public void setMarkdownList(List<AssistantChatDataMarkdownsBean> markdownList) {
        this.markdownList = markdownList == null ? new ArrayList<>() : markdownList;
    }

    public String getLocations() {
        return locations;
    }

    public void setLocations(String locations) {
        this.locations = locations;
    }

    public List<AssistantChatDataLocationsBean> getLocationList() {
        return locationList == null ? new ArrayList<>() : locationList;
    }

    public void setLocationList(List<AssistantChatDataLocationsBean> locationList) {
        this.locationList = locationList == null ? new ArrayList<>() : locationList;
    }

    public String getFeedBackType() {
        return feedBackType;
    }

    public void setFeedBackType(String feedBackType) {
        this.feedBackType = feedBackType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isShowTools() {
        return showTools;
    }

    public void setShowTools(boolean showTools) {
        this.showTools = showTools;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The lists are not written here. Add any new field at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(docs);
        parcel.writeString(urls);
        parcel.writeString(markdowns);
        parcel.writeString(locations);
        parcel.writeString(answer);
        parcel.writeString(end);
        parcel.writeByte((byte) (isFinish ? 1 : 0));
        parcel.writeByte((byte) (isStop ? 1 : 0));
        parcel.writeString(feedBackType);
        parcel.writeByte((byte) (showUrlDocAll ? 1 : 0));
        parcel.writeString(avatarUrl);
        parcel.writeByte((byte) (showTools ? 1 : 0));
    }

    @Override
    public String toString() {
        return GsonUtil.GsonString(this);
    }
}

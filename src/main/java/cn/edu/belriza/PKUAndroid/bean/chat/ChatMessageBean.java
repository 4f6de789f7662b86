/*
 * Carries one chat message for a multi-type list: getItemType returns the itemType given at
 * construction, which the com.chad.library adapter uses to choose the row layout. Its three
 * constructors fill different subsets of the text, link and image fields, and the bean travels
 * between Android components as a Parcelable. The Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them.
 */
package cn.edu.belriza.PKUAndroid.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatMessageBean implements MultiItemEntity, Parcelable {
    private String moduleID;
    private String title;
    private String dec;
    private String url;
    private String imgUrl;
    private int itemType;
    /**
     * Defaults to true, so the two constructors that take no isOpen argument produce open
     * messages.
     */
    private boolean isOpen = true;

    public ChatMessageBean(String dec,int itemType){
        this.dec = dec;
        this.itemType = itemType;
    }

    public ChatMessageBean(String moduleID, String title, String dec,String url,boolean isOpen,int itemType){
        this.moduleID = moduleID;
        this.title = title;
        this.dec = dec;
        this.url = url;
        this.isOpen = isOpen;
        this.itemType = itemType;
    }
    /**
     * The imgUrl parameter comes before url here, so a call site that swaps the two arguments
     * swaps the two links.
     */
    public ChatMessageBean(String moduleID, String title, String dec,String imgUrl,String url,int itemType){
        this.moduleID = moduleID;
        this.title = title;
        this.dec = dec;
        this.url = url;
        this.imgUrl = imgUrl;
        this.itemType = itemType;
    }

    protected ChatMessageBean(Parcel in) {
        moduleID = in.readString();
        title = in.readString();
        dec = in.readString();
        url = in.readString();
        imgUrl = in.readString();
        // The flag travels as a single byte, 1 for true and 0 for false, in the same position
        // writeToParcel uses.
        isOpen = in.readByte() != 0;
        itemType = in.readInt();
    }

    public static final Creator<ChatMessageBean> CREATOR = new Creator<ChatMessageBean>() {
        @Override
        public ChatMessageBean createFromParcel(Parcel in) {
            return new ChatMessageBean(in);
        }

        @Override
        public ChatMessageBean[] newArray(int size) {
            return new ChatMessageBean[size];
        }
    };

    public boolean isOpen() {
        return isOpen;
    }

    public String getModuleID() {
        // TextUtils.isEmpty is true for both null and a zero-length string, so every text getter
        // returns an empty string instead of null.
        return TextUtils.isEmpty(moduleID)?"":moduleID;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title)?"":title;
    }

    public String getDec() {
        return TextUtils.isEmpty(dec)?"":dec;
    }

    public String getImgUrl() {
        return TextUtils.isEmpty(imgUrl)?"":imgUrl;
    }

    public String getUrl() {
        return TextUtils.isEmpty(url)?"":url;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleID);
        dest.writeString(title);
        dest.writeString(dec);
        dest.writeString(url);
        dest.writeString(imgUrl);
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeInt(itemType);
    }

}

/*
 * Holds the block status of a mail account as read from JSON, with block_code and block_info
 * mapped from snake_case keys. It can cross Android component boundaries either as Serializable or
 * as Parcelable. The only declared constructor takes a Parcel.
 */
package cn.edu.belriza.PKUAndroid.bean.check_mail_block;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * description: pku邮箱封禁状态bean.
 */

public class CheckMailBlockBean implements Serializable, Parcelable {

    private boolean canUnblock;

    @SerializedName("block_code")
    private int blockCode;

    @SerializedName("block_info")
    private String blockInfo;

    public boolean isCanUnblock() {
        return canUnblock;
    }

    public void setCanUnblock(boolean canUnblock) {
        this.canUnblock = canUnblock;
    }

    public int getBlockCode() {
        return blockCode;
    }

    public void setBlockCode(int blockCode) {
        this.blockCode = blockCode;
    }

    public String getBlockInfo() {
        // Returns the stored value unchanged, so it is null when the response had no block_info.
        return blockInfo;
    }

    public void setBlockInfo(String blockInfo) {
        this.blockInfo = blockInfo;
    }

    /**
     * Reads canUnblock as a byte, then blockCode, then blockInfo; this order must match
     * writeToParcel exactly or the fields pick up one another's bytes.
     */
    protected CheckMailBlockBean(Parcel in) {
        canUnblock = in.readByte() != 0;
        blockCode = in.readInt();
        blockInfo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (canUnblock ? 1 : 0));
        dest.writeInt(blockCode);
        dest.writeString(blockInfo);
    }

    @SuppressWarnings("unused")
    public static final Creator<CheckMailBlockBean> CREATOR = new Creator<CheckMailBlockBean>() {
        @Override
        public CheckMailBlockBean createFromParcel(Parcel in) {
            return new CheckMailBlockBean(in);
        }

        @Override
        public CheckMailBlockBean[] newArray(int size) {
            return new CheckMailBlockBean[size];
        }
    };
}

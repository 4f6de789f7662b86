/*
 * Wraps an AED service response: a status code, a message and a typed Data payload, with SUCCESS
 * holding the code to compare against. Parcelling writes and reads only Code and Msg, so Data is
 * not carried across a Parcel. toString renders the object as JSON through GsonUtil.
 */
package cn.edu.belriza.PKUAndroid.bean.aed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.edu.belriza.PKUAndroid.utils.GsonUtil;

public class AedDataResult<T> implements Parcelable {

    public final static String SUCCESS = "00";
    private String Code;
    private String Msg;
    private T Data;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }

    /**
     * Reads in the same order that writeToParcel writes; changing one order without the other
     * swaps Code and Msg.
     */
    protected AedDataResult(Parcel in) {
        Code = in.readString();
        Msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Code);
        dest.writeString(Msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AedDataResult> CREATOR = new Creator<AedDataResult>() {
        @Override
        public AedDataResult createFromParcel(Parcel in) {
            return new AedDataResult(in);
        }

        @Override
        public AedDataResult[] newArray(int size) {
            return new AedDataResult[size];
        }
    };

    @Override
    public String toString() {
        return GsonUtil.GsonString(this);
    }

}

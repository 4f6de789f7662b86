/*
 * Holds a mail alias query result: the old alias, the new alias and a tips text. All three are
 * plain strings that may be null, since no getter or setter substitutes a default. The bean can be
 * passed as Serializable or as Parcelable.
 */
package cn.edu.belriza.PKUAndroid.bean.check_mail_block;

import android.os.Parcel;
import android.os.Parcelable;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import java.io.Serializable;

/**
 * description: 查询PKU邮箱别名bean.
 */

public class QueryStuEmailAliasBean extends BaseBean implements Serializable, Parcelable {

    private String oldAlias;
    private String newAlias;
    private String tips;

    public String getOldAlias() {
        return oldAlias;
    }

    public void setOldAlias(String oldAlias) {
        this.oldAlias = oldAlias;
    }

    public String getNewAlias() {
        return newAlias;
    }

    public void setNewAlias(String newAlias) {
        this.newAlias = newAlias;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * This is the only declared constructor. It reads the three strings in the order oldAlias,
     * newAlias, tips, which must stay in step with writeToParcel or values land in the wrong
     * fields.
     */
    protected QueryStuEmailAliasBean(Parcel in) {
        oldAlias = in.readString();
        newAlias = in.readString();
        tips = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each string even when it is null; Parcel.writeString accepts null and readString
        // returns it as null.
        dest.writeString(oldAlias);
        dest.writeString(newAlias);
        dest.writeString(tips);
    }

    @SuppressWarnings("unused")
    public static final Creator<QueryStuEmailAliasBean> CREATOR = new Creator<QueryStuEmailAliasBean>() {
        @Override
        public QueryStuEmailAliasBean createFromParcel(Parcel in) {
            return new QueryStuEmailAliasBean(in);
        }

        @Override
        public QueryStuEmailAliasBean[] newArray(int size) {
            return new QueryStuEmailAliasBean[size];
        }
    };
}

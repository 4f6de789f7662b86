/*
 * Wraps a comma-separated list of action codes for the mail-block flow. getActionCodeArray splits
 * it into single codes, and the bean is passed between components as Serializable or Parcelable
 * with one string field.
 */
package cn.edu.belriza.PKUAndroid.bean.check_mail_block;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import java.io.Serializable;

/**
 * description: 校务服务-邮件实体bean.
 */

public class QueryEmailActionCodesBean extends BaseBean implements Serializable, Parcelable {

    private String actionCode;

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public QueryEmailActionCodesBean() {
    }

    public QueryEmailActionCodesBean(String actionCode) {
        this.actionCode = actionCode;
    }

    /**
     * 获取按逗号拆分的actionCode数组
     * @return actionCode为空时返回null
     */
    public String[] getActionCodeArray(){
        // TextUtils.isEmpty covers both null and "", so either one returns null rather than an
        // empty array.
        if (TextUtils.isEmpty(actionCode)){
            return null;
        }
        // String.split drops trailing empty strings, so an input made only of commas, such as ",",
        // yields a zero-length array and returns null here; "a,,b" still yields three items, the
        // middle one empty.
        if (actionCode.split(",").length == 0){
            return null;
        }

        return actionCode.split(",");
    }

    protected QueryEmailActionCodesBean(Parcel in) {
        actionCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionCode);
    }

    @SuppressWarnings("unused")
    public static final Creator<QueryEmailActionCodesBean> CREATOR = new Creator<QueryEmailActionCodesBean>() {
        @Override
        public QueryEmailActionCodesBean createFromParcel(Parcel in) {
            return new QueryEmailActionCodesBean(in);
        }

        @Override
        public QueryEmailActionCodesBean[] newArray(int size) {
            return new QueryEmailActionCodesBean[size];
        }
    };
}

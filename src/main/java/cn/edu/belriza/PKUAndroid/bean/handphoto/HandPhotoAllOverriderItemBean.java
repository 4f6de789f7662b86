/*
 * One day group: classDate is a long day key and the list holds HandPhotoAllOverriderInItemBean
 * records. Gson maps the key "classDate" by that name, and the list has no key annotation.
 */
package cn.edu.belriza.PKUAndroid.bean.handphoto;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HandPhotoAllOverriderItemBean extends BaseBean {
    @SerializedName("classDate")
    private long classDate;
    List<HandPhotoAllOverriderInItemBean> handPhotoAllOverriderInItemBeans;
    public HandPhotoAllOverriderItemBean(long classDate) {
        // The constructor stores 0 unchanged; only setClassDate replaces 0 with the default.
        this.classDate = classDate;
    }
    public long getClassDate() {
        return classDate;
    }

    // 0 falls back to a fixed default date
    public void setClassDate( long classDate) {
        this.classDate= classDate==0?20200901L:classDate;
    }

    public List<HandPhotoAllOverriderInItemBean> getHandPhotoAllOverriderInItemBeans() {
        // Unlike the other beans' list getters, this one returns null while nothing has been set.
        return handPhotoAllOverriderInItemBeans;
    }

    public void setHandPhotoAllOverriderInItemBeans(List<HandPhotoAllOverriderInItemBean> handPhotoAllOverriderInItemBeans) {
        this.handPhotoAllOverriderInItemBeans = handPhotoAllOverriderInItemBeans;
    }

    @Override
    public String toString() {
        return  " {" +
                 "classDate=" + classDate +
                ", handPhotoAllOverriderInItemBeans=" + handPhotoAllOverriderInItemBeans +
                '}' ;
    }
}

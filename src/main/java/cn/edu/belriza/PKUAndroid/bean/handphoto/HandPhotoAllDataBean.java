/*
 * The "d" payload of a list reply: Gson reads total from "total" as a string and data from "data"
 * as HandPhotoItemBean records, and the getters and setters replace null with "" or an empty list.
 */
package cn.edu.belriza.PKUAndroid.bean.handphoto;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HandPhotoAllDataBean extends BaseBean {
    @SerializedName("total")
    private String total;
    @SerializedName("data")
    private List<HandPhotoItemBean> data;

    public HandPhotoAllDataBean() {
    }

    public String getTotal() {
        return total==null? "": total;
    }

    public void setTotal(String total) {
        this.total = total== null? "": total;
    }

    public List<HandPhotoItemBean> getData() {
        // While the field is null, each call returns a new list that is not kept, so items added
        // to it do not last; use setData instead.
        return data==null? new ArrayList<>(): data;
    }

    public void setData(List<HandPhotoItemBean> data) {
        this.data = data== null? new ArrayList<>(): data;
    }

    @Override
    public String toString() {
        return "{" +
                "total='" + total + '\'' +
                ", data=" + data +
                '}';
    }
}

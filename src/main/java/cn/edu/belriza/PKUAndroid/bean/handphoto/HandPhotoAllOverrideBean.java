/*
 * Result object filled in code rather than parsed, since it has no Gson keys. BaseBean status
 * comes from its only constructor, total is an int count, and the records are grouped into
 * HandPhotoAllOverriderItemBean day groups. The list getter never returns null, and the setter
 * stores an empty list in place of null.
 */
package cn.edu.belriza.PKUAndroid.bean.handphoto;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class HandPhotoAllOverrideBean extends BaseBean {
    private String type;
    /**
     * Stays 0 until setTotal is called.
     */
    private int total = 0;
    List<HandPhotoAllOverriderItemBean> handPhotoAllOverriderItemBeans;

    public HandPhotoAllOverrideBean(String errorCode, String errorMsg, boolean success) {
        super.setErrorCode(errorCode);
        super.setErrorMsg(errorMsg);
        super.setSuccess(success);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<HandPhotoAllOverriderItemBean> getHandPhotoAllOverriderItemBeans() {
        // While the field is null, the empty list returned is new on each call and not kept, so
        // fill the groups through the setter.
        return handPhotoAllOverriderItemBeans == null? new ArrayList<>(): handPhotoAllOverriderItemBeans;
    }

    public void setHandPhotoAllOverriderItemBeans(List<HandPhotoAllOverriderItemBean> handPhotoAllOverriderItemBeans) {
        this.handPhotoAllOverriderItemBeans = handPhotoAllOverriderItemBeans == null? new ArrayList<>(): handPhotoAllOverriderItemBeans;
    }

    @Override
    public String toString() {
        return "HandPhotoAllOverrideBean {" +
                " type='" + type + '\'' +
                ", total=" + total +
                ", handPhotoAllOverriderItemBeans=" + handPhotoAllOverriderItemBeans +
                "}";
    }
}

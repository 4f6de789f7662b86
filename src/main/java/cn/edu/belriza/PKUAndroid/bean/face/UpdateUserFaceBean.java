/*
 * Holds the response to a face library update, whose only data is the dec_image string mapped by
 * Gson; the string stays null when the key is absent.
 */
package cn.edu.belriza.PKUAndroid.bean.face;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.utils.GsonUtil;

import com.google.gson.annotations.SerializedName;

/**
 * description: 人脸识别-人脸库更新bean.
 */

public class UpdateUserFaceBean extends BaseBean {

    @SerializedName("dec_image")
    String decImage;

    public String getDecImage() {
        return decImage;
    }

    public void setDecImage(String decImage) {
        this.decImage = decImage;
    }

    public String toString(){
        return GsonUtil.GsonString(this);
    }
}

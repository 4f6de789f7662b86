/*
 * Holds the details of a face verification result, mapping the JSON keys score and verify_status
 * onto a float and a long. toString prints the bean through GsonUtil.GsonString.
 */
package cn.edu.belriza.PKUAndroid.bean.face;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.utils.GsonUtil;

import com.google.gson.annotations.SerializedName;

/**
 * description: 人脸识别-认证响应详情bean.
 */

public class FaceVerifyUserDetailsBean extends BaseBean {

    @SerializedName("score")
    float score;

    /**
     * Missing keys leave both fields at their Java defaults, 0.0 and 0.
     */
    @SerializedName("verify_status")
    long verifyStatus;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public long getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(long verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String toString(){
        return GsonUtil.GsonString(this);
    }
}

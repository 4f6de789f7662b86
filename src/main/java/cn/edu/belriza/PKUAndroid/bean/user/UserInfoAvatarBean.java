/*
 * Holds an avatar payload of two JSON-mapped strings, image and type. Its accessors swap null for
 * "", and toString delegates to GsonUtil.GsonString.
 */
package cn.edu.belriza.PKUAndroid.bean.user;

import androidx.annotation.NonNull;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.utils.GsonUtil;

import com.google.gson.annotations.SerializedName;

public class UserInfoAvatarBean extends BaseBean {

    /**
     * Kept as the raw string from the response; the class neither decodes nor checks it.
     */
    @SerializedName("image")
    private String image;

    @SerializedName("type")
    private String type;

    public String getImage() {
        return image != null ? image : "";
    }

    public void setImage(String value) {
        this.image = value != null ? value : "";
    }

    public String getType() {
        return type != null ? type : "";
    }

    public void setType(String value) {
        this.type = value != null ? value : "";
    }

    @NonNull
    @Override
    public String toString() {
        return GsonUtil.GsonString(this);
    }
}

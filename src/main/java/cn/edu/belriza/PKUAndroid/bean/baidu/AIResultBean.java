/*
 * Holds one assistant reply and passes it as a Parcelable: a recipient_id, a text and a nested
 * custom block with a module name, description and URL. The nested bean is not Parcelable itself,
 * so writeToParcel flattens its three strings after the two top-level ones. The Parcel constructor
 * reads them back in that same order into a new nested bean. Getters use TextUtils.isEmpty, so
 * null and empty text both come back as an empty string.
 */
package cn.edu.belriza.PKUAndroid.bean.baidu;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

public class AIResultBean extends BaseBean implements Parcelable {

    public static final Parcelable.Creator<AIResultBean> CREATOR = new Parcelable.Creator<AIResultBean>() {
        @Override
        public AIResultBean createFromParcel(Parcel source) {
            return new AIResultBean(source);
        }

        @Override
        public AIResultBean[] newArray(int size) {
            return new AIResultBean[size];
        }
    };
    /**
     * Field names match the JSON keys as written, since no SerializedName is used in this class.
     */
    private String recipient_id;
    private String text;
    private AIResultCustomBean custom;

    /**
     * constructors
     */
    protected AIResultBean(Parcel in) {
        // custom always comes back as a non-null AIResultCustomBean filled from the parcel.
        recipient_id = in.readString();
        text = in.readString();
        custom = new AIResultCustomBean();
        custom.moduleName = in.readString();
        custom.moduleDesc = in.readString();
        custom.moduleUrl = in.readString();
    }

    /**
     * getter and setter
     */
    public String getRecipient_id() {
        return TextUtils.isEmpty(recipient_id) ? "" : recipient_id;
    }

    public String getText() {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public AIResultCustomBean getCustom() {
        // A null custom yields a fresh empty bean on each call without storing it, so callers
        // never get null, but changes made to that returned bean are not kept.
        return custom == null ? new AIResultCustomBean() : custom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * parcelable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recipient_id);
        dest.writeString(this.text);
        // Going through getCustom means a null custom writes three null strings, keeping the
        // five-string layout the Parcel constructor expects.
        AIResultCustomBean c = getCustom();
        dest.writeString(c.moduleName);
        dest.writeString(c.moduleDesc);
        dest.writeString(c.moduleUrl);
    }

    /**
     * Its fields are package-private so the outer Parcel constructor can fill them directly; the
     * class has getters but no setters.
     */
    public static class AIResultCustomBean {
        String moduleName;
        String moduleDesc;
        String moduleUrl;

        public String getModuleName() {
            return TextUtils.isEmpty(moduleName) ? "" : moduleName;
        }

        public String getModuleDesc() {
            return TextUtils.isEmpty(moduleDesc) ? "" : moduleDesc;
        }

        public String getModuleUrl() {
            return TextUtils.isEmpty(moduleUrl) ? "" : moduleUrl;
        }
    }
}

/*
 * Holds the list of activity items that Gson reads from the JSON key "activity", the field name
 * itself since nothing renames it, and prints itself through GsonUtil.GsonString.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.activity;

import cn.edu.belriza.PKUAndroid.utils.GsonUtil;

import java.util.List;

public class AssistantActivityBean {
    List<AssistantActivityListItemBean> activity;

    public List<AssistantActivityListItemBean> getActivity() {
        return activity;
    }

    public void setActivity(List<AssistantActivityListItemBean> activity) {
        this.activity = activity;
    }

    @Override
    public String toString() {
        return GsonUtil.GsonString(this);
    }
}

/*
 * Sets up the shared activity list for the "other" event type, with its own title, share
 * description and share icon.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.fragment;

import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.activity.AssistantActivityRequestBean;

public class AssistantActivityOtherFragment extends AssistantActivityBaseFragment {
    @Override
    protected AssistantActivityRequestBean getRequestBean() {
        // "other" picks this list's data and also ends its share link.
        return new AssistantActivityRequestBean("other");
    }

    @Override
    protected String getShareDescription() {
        return "发现更多校园资讯，了解示例大学最新动态，精彩不容错过。";
    }

    @Override
    protected int getShareLogo() {
        return R.drawable.ic_assistant_other;
    }

    @Override
    protected void setTitle(TextView titleTV) {
        titleTV.setText("其他");
    }
}

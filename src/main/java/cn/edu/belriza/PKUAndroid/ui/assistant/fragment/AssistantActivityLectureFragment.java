/*
 * Sets up the shared activity list for lectures, with the 讲座 title and a lecture share text and
 * icon.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.fragment;

import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.activity.AssistantActivityRequestBean;

public class AssistantActivityLectureFragment extends AssistantActivityBaseFragment {
    @Override
    protected AssistantActivityRequestBean getRequestBean() {
        // The base fragment also appends this event type to the share link.
        return new AssistantActivityRequestBean("lecture");
    }

    @Override
    protected void setTitle(TextView titleTV) {
        titleTV.setText("讲座");
    }

    @Override
    protected String getShareDescription() {
        return "轻松获取讲座安排，追踪学术前沿，探索多元主题，拓展视野，启发灵感。";
    }

    @Override
    protected int getShareLogo() {
        return R.drawable.ic_assistant_lecture;
    }
}

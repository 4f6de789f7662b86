/*
 * Supplies the recruitment variant of the assistant activity list. The base fragment calls these
 * hooks to get the request category, the header text, and the description and drawable it uses
 * when sharing this list.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.fragment;

import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.activity.AssistantActivityRequestBean;

public class AssistantActivityRecruitmentFragment extends AssistantActivityBaseFragment {

    @Override
    protected AssistantActivityRequestBean getRequestBean() {
        return new AssistantActivityRequestBean("recruitment");
    }

    @Override
    protected void setTitle(TextView mTitle) {
        mTitle.setText("招聘");
    }

    @Override
    protected String getShareDescription() {
        return "掌握最新招聘动态，拓展职业发展空间，为未来助力。";
    }

    @Override
    protected int getShareLogo() {
        return R.drawable.ic_assistant_recruitment;
    }
}

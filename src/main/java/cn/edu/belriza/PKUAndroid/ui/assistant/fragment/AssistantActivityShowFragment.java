/*
 * Supplies the show variant of the assistant activity list. The base fragment calls these hooks to
 * get the "show" request category, the header text, and the description and drawable it uses when
 * sharing this list.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.fragment;

import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.activity.AssistantActivityRequestBean;

public class AssistantActivityShowFragment extends AssistantActivityBaseFragment {

    @Override
    protected AssistantActivityRequestBean getRequestBean() {
        return new AssistantActivityRequestBean("show");
    }

    @Override
    protected void setTitle(TextView mTitle) {
        mTitle.setText("演出");
    }

    @Override
    protected String getShareDescription() {
        return "一览校园精彩演出，感受文化魅力，尽享艺术盛宴。";
    }

    @Override
    protected int getShareLogo() {
        return R.drawable.ic_assistant_show;
    }
}

/*
 * Shows a screen titled 隐私政策 whose body comes from the activity_policy layout; its only behaviour
 * is the title-bar back icon, which finishes the activity.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.policy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;

public class PolicyActivity extends BaseV2Activity<PolicyPresenter> implements PolicyView {
    ImageView backIV;
    TextView titleTV;

    @Override
    protected PolicyPresenter createPresenter() {
        return new PolicyPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        backIV = findViewById(R.id.layout_title_back_iv);
        titleTV = findViewById(R.id.layout_title_title_tv);
    }

    @Override
    public void initData() {
        super.initData();
        titleTV.setText("隐私政策");
        // Relies on backIV having been looked up in initView before this runs.
        initListener();
    }

    private void initListener() {
        backIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base onClick runs first; only the back icon id is handled here, and other clicks do
        // nothing in this class.
        if (v.getId() == R.id.layout_title_back_iv) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_policy;
    }
}

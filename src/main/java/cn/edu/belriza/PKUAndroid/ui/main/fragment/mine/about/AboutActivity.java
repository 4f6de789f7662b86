/*
 * Shows the About screen. initView finds the title bar, filing text and version label. initData
 * sets the title, asks the presenter for the version name, which comes back through
 * getAppVersionName, and then wires the click handlers. The back icon closes the screen, and
 * tapping the filing text opens a web page in the browser.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.about;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;

public class AboutActivity extends BaseV2Activity<AboutPresenter> implements AboutView {

    //返回按钮
    ImageView backIV;
    //app 图标
    ImageView iconIV;
    //ICP
    TextView IcpTV;
    //标题
    TextView titleTV;
    //版本信息
    TextView versionTV;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_v2;
    }

    @Override
    protected AboutPresenter createPresenter() {
        return new AboutPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        backIV = findViewById(R.id.layout_title_back_iv);
        IcpTV = findViewById(R.id.IcpTextView);
        titleTV = findViewById(R.id.layout_title_title_tv);
        versionTV = findViewById(R.id.activity_about_v2_version_tv);
    }

    @Override
    public void initData() {
        super.initData();
        titleTV.setText("关于我们");
        // The presenter calls getAppVersionName straight away, so versionTV has to be found in
        // initView before this runs.
        mPresenter.getVersionName(this);
        initListener();
    }

    private void initListener() {
        // The activity is the listener for both views; onClick tells them apart by view id.
        backIV.setOnClickListener(this);
        IcpTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_back_iv:
                finish();
                break;
            case R.id.IcpTextView:
                openBrowser();
        }
    }

    /**
     * 跳转浏览器
     */
    public void openBrowser() {
        Intent intent = new Intent();
        // A VIEW action with a web URI lets the system choose an app, usually a browser, to show
        // the page.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("https://beian.miit.gov.cn/");
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    public void getAppVersionName(String versionName) {
        // The version name is shown after a fixed label.
        versionTV.setText("示例大学 " + versionName);
    }
}

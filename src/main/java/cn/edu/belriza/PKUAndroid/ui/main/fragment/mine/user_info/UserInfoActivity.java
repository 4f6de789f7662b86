/*
 * Shows the signed-in user's basic profile page: name, department, masked id, identity title and
 * avatar. initView binds the widgets, then initData asks UserInfoPresenter for the stored user
 * info, the avatar and the identity, and the presenter answers through the UserInfoView callbacks
 * below. The user info step runs first and fills mUserInfoBean, which setUserIdentity later reads
 * as its fallback. That step also triggers the id request.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.user_info;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.bean.token.UserInfoBean;
import cn.edu.belriza.PKUAndroid.bean.user.UserInfoAvatarBean;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;

/**
 * <p>用户信息 </p>
 */

public class UserInfoActivity extends BaseV2Activity<UserInfoPresenter> implements UserInfoView {

    ImageView backIV;
    TextView titleTV;
    TextView userInfoNameTv;
    TextView userInfoIdTv;
    TextView userInfoDeptTv;
    TextView userInfoIdentityTv;
    ImageView userInfoAvatarIv;
    LinearLayout userInfoLl;
    boolean isFirst;

    /**
     * Last bean received in getUserInfo; it is null when no user is stored, and setUserIdentity
     * then falls back to the default string resource.
     */
    private UserInfoBean mUserInfoBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        backIV = findViewById(R.id.layout_title_back_iv);
        titleTV = findViewById(R.id.layout_title_title_tv);
        userInfoNameTv = findViewById(R.id.activity_user_info_name_tv);
        userInfoIdTv = findViewById(R.id.activity_user_info_id_tv);
        userInfoDeptTv = findViewById(R.id.activity_user_info_dept_tv);
        userInfoIdentityTv = findViewById(R.id.activity_user_info_identity_tv);
        userInfoAvatarIv = findViewById(R.id.activity_user_info_avatar_iv);
        userInfoLl = findViewById(R.id.activity_user_info_ll);
    }

    @Override
    public void initData() {
        super.initData();
        titleTV.setText("个人基本信息");
        initListener();
        // Called before the two network requests, and answered synchronously, so mUserInfoBean is
        // already set when the identity result arrives on the main thread.
        mPresenter.getUserInfo();
        mPresenter.getUserAvatar();
        mPresenter.getUserIdentity();
    }

    private void initListener() {
        backIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_title_back_iv) {
            finish();
        }
    }

    @Override
    public void getUserInfo(UserInfoBean userInfoBean) {
        L.e("getUserInfo -- " + userInfoBean);
        mUserInfoBean = userInfoBean;
        if (userInfoBean != null) {
            userInfoNameTv.setText(userInfoBean.getName());
            userInfoDeptTv.setText(userInfoBean.getDept());
            // The raw identity id is not shown directly; the presenter passes it through
            // StringUtil.setPartPwd and returns it via getChangeId.
            mPresenter.getChangeId(userInfoBean.getIdentityId());
            userInfoLl.setVisibility(View.VISIBLE);
        } else {
            userInfoNameTv.setText("未登录");
            // Hides the details block when no user is stored, leaving only the not-logged-in name
            // text visible.
            userInfoLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void getChangeId(String changeId) {
        userInfoIdTv.setText(changeId);
    }

    @Override
    public void setUserInfoAvatar(UserInfoAvatarBean userInfoAvatarBean) {
        // Only a JPEG payload is decoded, from Base64 into a Bitmap; a PNG type gets a toast, and
        // any other or empty type leaves the avatar view unchanged.
        if (!TextUtils.isEmpty(userInfoAvatarBean.getType())) {
            if (userInfoAvatarBean.getType().equals("image/jpeg;charset=UTF-8")) {
                byte[] bytes = Base64.decode(userInfoAvatarBean.getImage(), Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                userInfoAvatarIv.setImageBitmap(bmp);
                userInfoAvatarIv.setBackgroundColor(Color.WHITE);
            } else if (userInfoAvatarBean.getType().equals("image/png;charset=UTF-8")) {
                T.showToast("头像格式为PNG，暂不做处理");
            }
        }
    }

    @Override
    public void setUserIdentity(String userIdentity) {
        // A non-empty identity is shown as is; an empty one falls back to the stored bean's
        // identity type, or to the default string resource when no bean is stored.
        userInfoIdentityTv.setText(TextUtils.isEmpty(userIdentity) ? mUserInfoBean == null ? getString(R.string.user_info_identity_default) : mUserInfoBean.getIdentityType() : userIdentity);
    }
}

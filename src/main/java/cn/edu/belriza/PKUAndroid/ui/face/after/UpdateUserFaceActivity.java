/*
 * Collects a new face image and uploads it. initData opens FaceVerifyUserActivity at once, and the
 * recollect button opens it again. When that activity reports success, the base64 image is read
 * from the shared static TempDataHolder, decoded and shown in a circle. The submit button asks the
 * presenter to upload, and updatePhotoResult offers to finish the screen, recollect or retry the
 * upload. TempDataHolder is cleared before each collection and when this screen is destroyed, so
 * an image from an earlier run is never shown.
 */
package cn.edu.belriza.PKUAndroid.ui.face.after;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager.ActivityRequestCode;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.MessageDialog;
import cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.ui.face.FaceVerifyUserActivity;
import cn.edu.belriza.PKUAndroid.ui.face.FaceVerifyUserPresenter;
import cn.edu.belriza.PKUAndroid.ui.face.FaceVerifyUserView;
import cn.edu.belriza.PKUAndroid.ui.face.utils.TempDataHolder;

import com.bumptech.glide.Glide;

/**
 * 修改头像界面
 */
public class UpdateUserFaceActivity extends BaseV2Activity<FaceVerifyUserPresenter> implements FaceVerifyUserView {
    public static final String RESULT_DATA_IMAGE_DATA = "RESULT_DATA_IMAGE_DATA";

    //标题名称
    private TextView tvTitle;
    //人脸图片
    private AppCompatImageView ivFaceImg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_update;
    }

    @Override
    protected FaceVerifyUserPresenter createPresenter() {
        return new FaceVerifyUserPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        ivFaceImg = findViewById(R.id.iv_face_image);
        tvTitle = findViewById(R.id.layout_title_title_tv);

        setOnClickListener(R.id.layout_title_back_iv, R.id.btn_recollect, R.id.btn_submit);
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText(R.string.update_face_title);
        openCollect();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.layout_title_back_iv) {
            finish();
        } else if (id == R.id.btn_recollect) {
            openCollect();
        } else if (id == R.id.btn_submit) {
            // updatePhoto takes no arguments; the image is not passed from this screen.
            mPresenter.updatePhoto();
        }
    }

    @Override
    public void updatePhotoResult(boolean isSuccess, String message) {
        if (isSuccess) {
            new MessageDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setTitle("人脸信息采集成功！")
                    // 确定按钮文本
                    .setConfirm("关闭")
                    // 设置 null 表示不显示取消按钮
                    .setCancel(null).setListener(new MessageDialog.OnListener() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    postFinish();
                }
            }).show();
        } else {
            new MessageDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setTitle("人脸信息采集失败！")
                    // 消息内容
                    .setMessage(message)
                    // 确定按钮文本
                    .setConfirm("重新采集")
                    .setCancel("再次更新").setListener(new MessageDialog.OnListener() {
                // Confirm starts a new collection, while cancel below retries the upload without
                // collecting again.
                @Override
                public void onConfirm(BaseDialog dialog) {
                    openCollect();
                }

                @Override
                public void onCancel(BaseDialog dialog) {
                    mPresenter.updatePhoto();
                }
            }).show();
        }
    }

    /**
     * 打开人脸图片采集
     */
    private void openCollect() {
        // Clearing before each collection means a failed or empty new collection shows an error,
        // not the previous image.
        TempDataHolder.clearFaceImageData();
        Bundle bundle = new Bundle();
        bundle.putString(FaceVerifyUserActivity.FACE_VERIFY_USER_KEY_TYPE, FaceVerifyUserActivity.FACE_VERIFY_USER_VALUE_AFTER_LOGIN_GET_IMG);
        OpenActivityManager.getInstance().openActivity(FaceVerifyUserActivity.class, bundle, ActivityRequestCode.ACTIVITY_FACE_COLLECTION_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code finishes this screen as well, the same as a failed or cancelled
        // collection.
        if (requestCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_REQUEST_CODE) {
            if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_SUCCESS) {
                //获取到人脸图片的base64
                String facialBase64 = TempDataHolder.getFaceImageData();
                if (TextUtils.isEmpty(facialBase64)) {
                    //没有获取到头像
                    showError("获取头像失败！");
                } else {
                    // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input.
                    // Nothing in this method catches it.
                    byte[] faceBytes = Base64.decode(facialBase64, Base64.DEFAULT);
                    Glide.with(UpdateUserFaceActivity.this).load(faceBytes).circleCrop().into(ivFaceImg);
                }
            } else {
                // Cancelling the collection closes this screen too, including the first collection
                // opened from initData, so the user never sees this screen without an image.
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The holder is cleared before super.onDestroy, so the static image data does not outlive
        // this screen.
        TempDataHolder.clearFaceImageData();
        super.onDestroy();
    }
}

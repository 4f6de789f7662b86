/*
 * Callbacks through which FaceVerifyUserPresenter reports each request's outcome as a success flag
 * plus a message or value. Every method is an empty default, so a screen overrides only the
 * results it needs.
 */
package cn.edu.belriza.PKUAndroid.ui.face;

import cn.edu.belriza.PKUAndroid.base.BaseView;

public interface FaceVerifyUserView extends BaseView {

    default void faceVerifyUserResult(boolean isSuccess, String  faceVerifyUserBean) {
    }
    default void getBlockInfoResult(boolean isSuccess,boolean isBlock,  String  faceVerifyBlockInfoBean) {
    }
    default void getUnBlockResult(boolean isSuccess, String  BaseBean) {
    }
    /**
     * filePath receives the response's getDecImage value. The presenter always passes an empty
     * string as reason.
     */
    default void verifyFacePostLoginWithImageResult(boolean isSuccess, String   filePath,String reason) {
    }

    default void sendPhoneBeforeLoginResult(boolean isSuccess, String  baseBean) {
    }
    default void registerPhoneBeforeLoginResult(boolean isSuccess, String baseBean) {
    }
    default void updatePhotoResult(boolean isSuccess, String baseBean) {
    }
    default void getBindPhoneResult(boolean isSuccess,String reason) {
    }
}

/*
 * Lets the presenter hand a date-grouped page of entries to the screen, alongside the BaseView
 * callbacks.
 */
package cn.edu.belriza.PKUAndroid.ui.hand_photo.fragment;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.bean.handphoto.HandPhotoAllOverrideBean;

/**
 * @description: 手拍的 View
 **/
public interface TabListView extends BaseView {

    void notifyHandPhotoTransformData(HandPhotoAllOverrideBean handPhotoAllOverrideBean);
}

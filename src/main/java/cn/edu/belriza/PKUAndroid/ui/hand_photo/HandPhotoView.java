package cn.edu.belriza.PKUAndroid.ui.hand_photo;

import cn.edu.belriza.PKUAndroid.base.BaseView;

/**
 * Adds no members, so implementers follow exactly the BaseView contract.
 */
public interface HandPhotoView extends BaseView {

}

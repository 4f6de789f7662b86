package cn.edu.belriza.PKUAndroid.ui.common;

import cn.edu.belriza.PKUAndroid.base.BaseView;

/**
 * 公共BaseView
 */
public interface CommonView extends BaseView {

    /**
     * 保存进入门户UI回调
     */
    default void saveAccessLogResult() {
        //do nothing
    }
}

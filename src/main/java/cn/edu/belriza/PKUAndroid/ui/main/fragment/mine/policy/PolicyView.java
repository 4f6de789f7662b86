/*
 * Empty view contract for the privacy-policy screen, adding nothing to BaseView.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.policy;

import cn.edu.belriza.PKUAndroid.base.BaseView;

public interface PolicyView extends BaseView {
}

/*
 * View callbacks through which the AED presenter delivers the combined place list.
 */
package cn.edu.belriza.PKUAndroid.ui.aed;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.bean.aed.AedData;

public interface AedView extends BaseView {
    void getAedData(AedData aedData);
}

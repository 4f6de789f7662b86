/*
 * Presenter for the privacy-policy screen that defines no data sources: both observable hooks
 * return empty arrays, so there is neither remote nor local work for this page.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.policy;

import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import io.reactivex.Observable;

public class PolicyPresenter extends BasePresenter<PolicyView, BaseBean> {
    public PolicyPresenter(PolicyView baseView) {
        super(baseView);
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }

    @Override
    public Observable[] setLocalObservable() {
        return new Observable[0];
    }
}

/*
 * Reads the app version name through AppStatusUtils with the given context and hands it straight
 * to the view. Both observable hooks return empty arrays, so this presenter supplies no
 * observables to the base class.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.about;

import android.content.Context;

import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.utils.AppStatusUtils;

import io.reactivex.Observable;

public class AboutPresenter extends BasePresenter<AboutView, BaseBean> {

    public AboutPresenter(AboutView aboutView) {
        super(aboutView);
    }

    public void getVersionName(Context context) {
        mBaseView.getAppVersionName(AppStatusUtils.getAppVersionName(context));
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

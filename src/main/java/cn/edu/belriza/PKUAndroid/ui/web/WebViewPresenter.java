/*
 * Exchanges a code for an access token. The request runs on an io thread, and its result comes
 * back on the main thread. The token goes to the view's getAccessToken, or the error message goes
 * to showError.
 */
package cn.edu.belriza.PKUAndroid.ui.web;

import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.token.AccessBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WebViewPresenter extends BasePresenter<WebViewView, BaseBean> {

    public WebViewPresenter(WebViewView baseView) {
        super(baseView);
    }

    @Override
    public Observable[] setLocalObservable() {
        return new Observable[0];
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }

    /**
     * 根据code获取token
     */
    public void getData(String code) {
        Observable<AccessBean> accessTokenResult = getAccessTokenResult(code);
        accessTokenResult.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AccessBean>() {
                    @Override
                    public <B> void onSuccess(B data) {
                        // The generic data is the AccessBean emitted by the token request, so the
                        // cast matches that stream.
                        mBaseView.getAccessToken((AccessBean) data);
                    }

                    @Override
                    public void onError(String msg) {
                        mBaseView.showError(msg);
                    }
                });
    }
}

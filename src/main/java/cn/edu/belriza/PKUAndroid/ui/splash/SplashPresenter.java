/*
 * Presenter for the splash screen. Its only request, getUpdate, fetches the published version on
 * an I/O thread and answers on the main thread by calling either showUpdateDialog or openMain on
 * the view. Both observable hooks return null, so this presenter adds no local or custom
 * observables to its base.
 */
package cn.edu.belriza.PKUAndroid.ui.splash;

import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.updateInfo.UpdateInfoBean;
import cn.edu.belriza.PKUAndroid.utils.AppStatusUtils;
import cn.edu.belriza.PKUAndroid.utils.L;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SplashPresenter extends BasePresenter<SplashView, BaseBean> {

    public SplashPresenter(SplashView mBaseView) {
        super(mBaseView);
    }

    @Override
    public Observable[] setLocalObservable() {
        return null;
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return null;
    }


    /**
     * Offers an update only when the server version is newer than versionName. For example, local
     * 1.2.0 and remote 1.3.0 give compareVersion < 0 and show the dialog; equal versions, an older
     * remote, or a null versionName all go to openMain.
     */
    public void getUpdate(String versionName) {
        mApiServer.checkVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateInfoBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull UpdateInfoBean updateInfoBean) {
                        L.e("升级信息 " + "成功" + " -- " + updateInfoBean.toString());
                        String vs = updateInfoBean.getVersion().trim();
                        String du = updateInfoBean.getDownloadUrl().trim();
                        // A blank version or download path means nothing can be offered, so the
                        // view continues to main.
                        if (vs.equals("") || du.equals("")) {
                            mBaseView.openMain();
                            return;
                        }
                        // Drops one leading slash, so "/app.apk" becomes "app.apk" before the view
                        // appends it to its base path.
                        if (du.startsWith("/"))
                            du = du.substring(1);
                        if (versionName != null) {
                            if (!vs.equals(versionName)) {
                                if (AppStatusUtils.compareVersion(versionName, vs) < 0)
                                    mBaseView.showUpdateDialog(du);
                                else mBaseView.openMain();
                            } else mBaseView.openMain();
                        } else mBaseView.openMain();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        L.e("getUpdate --onError- " + "\n" + e);
                        // A failed check still moves the view on to main, so the splash never
                        // waits on the network.
                        mBaseView.openMain();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}

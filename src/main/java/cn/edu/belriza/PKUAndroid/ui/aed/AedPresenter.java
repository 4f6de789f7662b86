/*
 * Loads every AED place by requesting pages of fifty one after another and collecting them in one
 * list. Each request is signed, runs on the IO scheduler and is handled on the main thread. A
 * successful page either triggers the next request or, once all pages are in, hands the combined
 * list to the view. A failed code, missing data or a network error goes to the view's showError
 * and ends the paging.
 */
package cn.edu.belriza.PKUAndroid.ui.aed;

import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.aed.AedData;
import cn.edu.belriza.PKUAndroid.bean.aed.AedDataList;
import cn.edu.belriza.PKUAndroid.bean.aed.AedDataResult;
import cn.edu.belriza.PKUAndroid.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

/**
 * AED点位：分页获取全部点位
 */
public class AedPresenter extends BasePresenter<AedView, BaseBean> {
    private static final String ORG_CODE = "ORG_CODE_PLACEHOLDER";
    private static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";
    private static final int PAGE_SIZE = 50;

    /**
     * Shared by all pages of one load; getAedData clears it before requesting page 1.
     */
    private final List<AedDataList> places = new ArrayList<>();

    public AedPresenter(AedView baseView) {
        super(baseView);
    }

    public void getAedData() {
        places.clear();
        getAedPage(1);
    }

    private void getAedPage(int page) {
        String nonceStr = StringUtil.generateRandomStringAbc(16);
        // The sign is the MD5 of org code, nonce and secret joined in that order, as uppercase
        // hex; a fresh sixteen-character nonce per page gives each request a different sign.
        String sign = ByteString.encodeUtf8(ORG_CODE + nonceStr + APP_SECRET).md5().hex().toUpperCase();
        mApiServer.getAedPlaceInfo(ORG_CODE, nonceStr, sign, page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AedDataResult<AedData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AedDataResult<AedData> result) {
                        // If the view is gone when a page arrives, the result is dropped and no
                        // further pages are requested.
                        if (mBaseView == null) return;
                        if (!AedDataResult.SUCCESS.equals(result.getCode()) || result.getData() == null) {
                            mBaseView.showError(result.getMsg());
                            return;
                        }
                        List<AedDataList> list = result.getData().getList();
                        places.addAll(list);
                        // Paging stops on an empty page or once the count reaches the total. For
                        // example, a total of 120 gives pages of 50, 50 and 20, and after page 3
                        // the count of 120 is no longer below 120. The empty-page check keeps a
                        // total larger than the real data from looping forever.
                        if (!list.isEmpty() && places.size() < result.getData().getTotal()) {
                            getAedPage(page + 1);
                        } else {
                            AedData data = new AedData();
                            data.setTotal(result.getData().getTotal());
                            // The view gets a copy, so a later load that clears places does not
                            // empty the list the view holds.
                            data.setList(new ArrayList<>(places));
                            mBaseView.getAedData(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mBaseView != null) mBaseView.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public Observable[] setLocalObservable() {
        // Both overrides return empty arrays, so this presenter gives the base class no
        // observables.
        return new Observable[0];
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }
}

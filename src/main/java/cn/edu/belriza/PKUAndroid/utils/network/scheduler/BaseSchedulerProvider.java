/*
 * Abstract source of RxJava schedulers for computation, I/O and UI work, plus a transformer that
 * applies them to an Observable.
 */
package cn.edu.belriza.PKUAndroid.utils.network.scheduler;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

public abstract class BaseSchedulerProvider {
    public abstract Scheduler computation();


    public abstract Scheduler IO();


    public abstract Scheduler UI();

    public abstract <T> ObservableTransformer<T, T> applySchedulers();
}

// Stand-in for RxPatternLockView (not served): the view's pattern events as an Observable.
package com.andrognito.rxpatternlockview;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent;

import io.reactivex.Observable;

public class RxPatternLockView {
    public static Observable<PatternLockCompoundEvent> patternChanges(final PatternLockView view) {
        return Observable.create(emitter -> {
            PatternLockView.Listener l = (type, pattern) -> emitter.onNext(new PatternLockCompoundEvent(type, pattern));
            view.addListener(l);
            emitter.setCancellable(() -> view.removeListener(l));
        });
    }
}

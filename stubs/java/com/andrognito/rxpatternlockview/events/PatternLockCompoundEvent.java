// Stand-in for RxPatternLockView (not served): one pattern event; types 0 started, 1 progress, 2 complete, 3 cleared.
package com.andrognito.rxpatternlockview.events;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockCompoundEvent {
    private final int eventType;
    private final List<PatternLockView.Dot> pattern;

    public PatternLockCompoundEvent(int eventType, List<PatternLockView.Dot> pattern) {
        this.eventType = eventType;
        this.pattern = pattern;
    }

    public int getEventType() { return eventType; }

    public List<PatternLockView.Dot> getPattern() { return pattern; }
}

// Stand-in for VoiceLine (not served): the voice level line, a plain view here.
package com.carlos.voiceline.mylibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VoiceLineView extends View {
    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

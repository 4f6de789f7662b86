package cn.edu.belriza.PKUAndroid.common.action;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Activity helpers for any type that can supply a Context.
 */
public interface ActivityAction {

    Context getContext();

    /**
     * The activity behind the context, or null when there is none.
     */
    default Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

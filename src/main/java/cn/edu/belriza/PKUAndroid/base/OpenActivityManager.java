/*
 * Starts screens by intent action strings instead of by class. opens builds one intent per action
 * through generateIntent, which can append a verification screen when the app needs
 * re-verification. It launches them from the caller's activity, from a fragment's host, or from
 * the application in a new task. openForResult maps an action to a request code and starts it from
 * an activity or fragment without the verification step, while open clears the task and starts a
 * single action. The nested annotation types hold the action strings, request and result codes,
 * and extras keys these calls share.
 */
package cn.edu.belriza.PKUAndroid.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.edu.belriza.PKUAndroid.application.MyApplication;
import cn.edu.belriza.PKUAndroid.ui.verify.patternLock_verify.PatternLockActivity;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 页面跳转管理类
 */
public class OpenActivityManager {

    /**
     * Time of the last call accepted by the two-argument openForResult, shared by all callers. It
     * starts at 0, so the first call always passes.
     */
    private static long inSaveActTime = 0;

    /**
     * Starts the action as the only activity of a fresh task, with no extras. A failure is only
     * logged.
     */
    public static void open(String action) {
        openNewTask(action, null);

    }

    /**
     * The same bundle goes into every intent. From an activity, or from a fragment's host, the
     * intents stack onto the current task. Any other object, including null, falls back to the
     * application context, which is not an activity and so needs FLAG_ACTIVITY_NEW_TASK on every
     * intent.
     */
    public static void opens(Object from, @Nullable Bundle bundle, String... actions) {
        Intent[] intents = generateIntent(bundle, actions);
        if (from instanceof BaseV2Activity) {
            BaseV2Activity activity = (BaseV2Activity) from;
            activity.startActivities(intents);
        } else if (from instanceof BaseV2Fragment) {
            BaseV2Fragment fragment = (BaseV2Fragment) from;
            // The fragment must be attached, since getActivity() returns null otherwise.
            fragment.getActivity().startActivities(intents);
        } else {
            for (Intent intent : intents) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            MyApplication.mApp.startActivities(intents);
        }
    }

    /**
     * Starts the main action with no verification intent added. If from is neither base type,
     * nothing is started.
     */
    public static void openMain(Object from) {
        Intent intent = new Intent();
        intent.setAction(ActivityAction.ACTIVITY_MAIN);
        if (from instanceof BaseV2Activity) {
            BaseV2Activity activity = (BaseV2Activity) from;
            activity.startActivity(intent);
        } else if (from instanceof BaseV2Fragment) {
            BaseV2Fragment fragment = (BaseV2Fragment) from;
            fragment.startActivity(intent);
        }
    }

    public static void opens(Object from, String... actions) {
        opens(from, null, actions);
    }

    /**
     * isSkip is overwritten on every pass, so only the last intent's action decides. Example:
     * [Web, Main] gives true and [Main, Web] gives false; an empty array gives false. Every intent
     * needs an action, because switching on a null String throws NullPointerException.
     */
    public static boolean getIsSkip(Intent[] intents) {
        boolean isSkip = false;
        for (Intent intent : intents) {
            String action = intent.getAction();
            switch (action) {
                case ActivityAction.ACTIVITY_FINGER:
                case ActivityAction.ACTIVITY_LOGIN:
                case ActivityAction.ACTIVITY_VERIFY:
                case ActivityAction.ACTIVITY_MAIN:
                case Intent.ACTION_MAIN:
                case ActivityAction.ACTIVITY_SEARCH:
                case ActivityAction.ACTIVITY_POLICY:
                case ActivityAction.ACTIVITY_SIMPLE_WEB:
                    isSkip = true;
                    break;
                default:
                    isSkip = false;
                    break;
            }
        }
        return isSkip;
    }

    /**
     * When verification is required, a lock is on and the target is not exempt, one extra intent is
     * appended at the end. startActivities places the last intent on top, so it shows first.
     * Example: ["…Web"] with pattern lock gives [Web, Finger with patternLockKey=verify]; with the
     * fingerprint lock alone it gives [Web, Verify].
     */
    public static Intent[] generateIntent(@Nullable Bundle bundle, String... actions) {
        Intent[] intents = getIntents(bundle, actions);
        boolean isSkip = getIsSkip(intents);
        boolean isVerify = InfoUtils.getIsVerify();
        L.e("isSkip == " + isSkip + " == " + isVerify);
        boolean isPatternLockVerify = InfoUtils.getIsPatternLockVerify();
        boolean isFingerprintVerify = InfoUtils.getIsFingerprintVerify();
        // All three must hold: verification pending, a last action that is not exempt, and at
        // least one lock enabled.
        if (isVerify && !isSkip && (isPatternLockVerify || isFingerprintVerify)) {
            Intent[] newIntens = new Intent[actions.length + 1];
            Intent newIntent = new Intent();
            // When both locks are on, the pattern lock path wins.
            if (isPatternLockVerify) {
                Bundle newBundle = new Bundle();
                newBundle.putString(PatternLockActivity.PatternLockBundle.ACTIVITY_PATTERN_LOCK_KEY, PatternLockActivity.PatternLockBundle.ACTIVITY_PATTERN_LOCK_VALUE_VERIFY);
                newIntent.setAction(ActivityAction.ACTIVITY_FINGER);
                // The earlier intents have already copied the bundle's entries, so the lock key
                // reaches only the appended intent. A bundle passed in by the caller gains the key
                // itself.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putAll(newBundle);
                newIntent.putExtras(bundle);
            } else {
                newIntent.setAction(ActivityAction.ACTIVITY_VERIFY);
            }
            for (int i = 0; i < intents.length; i++) {
                newIntens[i] = intents[i];
            }
            newIntens[intents.length] = newIntent;
            intents = newIntens;
        }
        return intents;
    }

    @NonNull
    public static Intent[] getIntents(@Nullable Bundle bundle, String[] actions) {
        // Builds one intent per action, each with a copy of the bundle's extras. An empty actions
        // array gives an empty result.
        Intent[] intents = new Intent[actions.length];
        for (int i = 0; i < actions.length; i++) {
            Intent intent = new Intent();
            intent.setAction(actions[i]);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intents[i] = intent;
        }
        return intents;
    }

    /**
     * Actions outside the switch keep request code 0. These intents never pass through
     * generateIntent, so no verification screen is added. Every action must be non-null, because
     * the switch on a null String throws. If from is neither base type, nothing is started.
     */
    public static void openForResult(Object from, String action, Bundle bundle) {
        int requestCode = 0;
        switch (action) {
            case ActivityAction.ACTIVITY_MAIN:
                requestCode = ActivityRequestCode.ACTIVITY_MAIN_REQUEST_CODE;
                break;
            case ActivityAction.ACTIVITY_WEB:
                requestCode = ActivityRequestCode.ACTIVITY_WEB_REQUEST_CODE;
                break;
            case ActivityAction.ACTIVITY_SEARCH:
                requestCode = ActivityRequestCode.ACTIVITY_SEARCH_REQUEST_CODE;
                break;
            case ActivityAction.ACTIVITY_RESET_PASSWORD:
                requestCode = ActivityRequestCode.ACTIVITY_RESET_PASSWORD_REQUEST_CODE;
                break;
            case ActivityAction.ACTIVITY_FINGER:
                requestCode = ActivityRequestCode.ACTIVITY_FINGER_REQUEST_CODE;
                break;
            case ActivityAction.ACTIVITY_BIND_PHONE:
                requestCode = ActivityRequestCode.ACTIVITY_BIND_PHONE_REQUEST_CODE;
                break;
            case ActivityAction.ACTIVITY_BIND_OTP:
                requestCode = ActivityRequestCode.ACTIVITY_BIND_OTP_REQUEST_CODE;
                break;
            case ActivityAction.ACTIVITY_LOGIN:
                requestCode = ActivityRequestCode.ACTIVITY_LOGIN_REQUEST_CODE;
                break;
            case ActivityAction.ACTIVITY_VERIFY:
                requestCode = ActivityRequestCode.ACTIVITY_VERIFY_REQUEST_CODE;
                break;
            case ActivityAction.ACTIVITY_SCAN_SIGNATURE:
                requestCode = ActivityRequestCode.ACTIVITY_SCAN_SIGNATURE_REQUEST_CODE;
                break;
            case ActivityAction.ACTIVITY_CENTER_ALL:
                requestCode = ActivityRequestCode.ACTIVITY_CENTER_ALL_REQUEST_CODE;
                break;
            default:
                break;
        }
        // Starting from the fragment makes the result arrive in the fragment's own
        // onActivityResult, not only in the host's.
        if (from instanceof BaseV2Activity) {
            BaseV2Activity activity = (BaseV2Activity) from;
            activityOpenForResult(activity, action, bundle, requestCode);
        } else if (from instanceof BaseV2Fragment) {
            BaseV2Fragment fragment = (BaseV2Fragment) from;
            fragmentOpenForResult(fragment, action, bundle, requestCode);
        }
    }

    private static void openNewTask(String action, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // NEW_TASK is required because the start comes from the application context, and
        // CLEAR_TASK makes the new activity the only one in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Any exception from starting the activity, such as no activity matching the action, is
        // only logged.
        try {
            MyApplication.mApp.startActivity(intent);
        } catch (Exception e) {
            L.e(e.toString());
        }
    }

    /**
     * Calls within 1000 ms of the last accepted call are dropped. Example: a call accepted at 5000
     * ms means a call at 5800 is ignored, while a call at 6000 passes because 6000 − 5000 is not
     * below 1000. Only this overload updates inSaveActTime.
     */
    public static void openForResult(Object from, String action) {
        if ((System.currentTimeMillis() - inSaveActTime) < 1000) {
            return;
        }
        inSaveActTime = System.currentTimeMillis();
        OpenActivityManager.openForResult(from, action, null);
    }

    private static void activityOpenForResult(BaseV2Activity activity, String action, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private static void fragmentOpenForResult(BaseV2Fragment fragment, String action, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * These annotation types serve only as constant holders; their fields are implicitly public
     * static final, and source retention keeps the annotations themselves out of the compiled
     * code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityAction {
        String ROOT = "cn.edu.belriza.PKUAndroid.";
        /**
         * Actions are matched by intent resolution, e.g. ROOT + "Main" gives
         * "cn.edu.belriza.PKUAndroid.Main".
         */
        String ACTIVITY_MAIN = ROOT + "Main";
        String ACTIVITY_ASSISTANT = ROOT + "Assistant";
        String ACTIVITY_WEB = ROOT + "Web";
        String ACTIVITY_SEARCH = ROOT + "Search";
        String ACTIVITY_CHAT = ROOT + "Chat";
        String ACTIVITY_CHECK_MAIL_BLOCK2 = ROOT + "CheckMailBlock2";
        String ACTIVITY_CHECK_MAIL_BLOCK3 = ROOT + "CheckMailBlock3";
        String ACTIVITY_CHAT1 = ROOT + "Chat1";
        String ACTIVITY_LOGIN = ROOT + "Login";
        String ACTIVITY_FINGER = ROOT + "Finger";

        String ACTIVITY_SPLASH_FIRST = ROOT + "SplashFirst";
        String ACTIVITY_VERIFY = ROOT + "Verify";
        String ACTIVITY_OFFLINE_PAY = ROOT + "OfflinePay";
        String ACTIVITY_BIND_PHONE = ROOT + "BindPhone";
        String ACTIVITY_BIND_OTP = ROOT + "BindOtp";
        String ACTIVITY_FACE_VERIFY_USER = ROOT + "FaceVerifyUser";
        String ACTIVITY_SIMPLE_WEB = ROOT + "SimpleWeb";
        String ACTIVITY_RESET_PASSWORD1 = ROOT + "ResetPassword1";
        String ACTIVITY_RESET_PASSWORD = ROOT + "ResetPassword";
        String ACTIVITY_POLICY = ROOT + "Policy";
        String ACTIVITY_CENTER_ALL = ROOT + "Center_All";
        String ACTIVITY_ABOUT = ROOT + "About";
        String ACTIVITY_AED = ROOT + "Aed";
        String ACTIVITY_USER_INFO = ROOT + "UserInfo";
        String ACTIVITY_SCAN = ROOT + "Scan";
        String ACTIVITY_SCAN_SIGNATURE = ROOT + "ScanSignature";


    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityRequestCode {
        /**
         * Request codes step by ten, and their result codes add small offsets. For example, verify
         * uses 210 for the request and 211, 212 and 213 for the results. openForResult maps no
         * action to 190, 240 or 250.
         */
        int ACTIVITY_MAIN_REQUEST_CODE = 110;
        int ACTIVITY_MAIN_RESULT_CODE_SUCCESS = 111;


        int ACTIVITY_CENTER_ALL_REQUEST_CODE = 120;
        int ACTIVITY_CENTER_ALL_RESULT_CODE_SUCCESS = 121;

        int ACTIVITY_WEB_REQUEST_CODE = 130;
        int ACTIVITY_WEB_RESULT_CODE_SUCCESS = 131;

        int ACTIVITY_SEARCH_REQUEST_CODE = 140;
        int ACTIVITY_SEARCH_RESULT_CODE_SUCCESS = 141;

        int ACTIVITY_RESET_PASSWORD_REQUEST_CODE = 150;
        int ACTIVITY_RESET_PASSWORD_RESULT_CODE_SUCCESS = 151;

        int ACTIVITY_FINGER_REQUEST_CODE = 160;
        int ACTIVITY_FINGER_RESULT_CODE_SET_SUCCESS = 161;
        int ACTIVITY_FINGER_RESULT_CODE_VERIFY_ERROR = 162;
        int ACTIVITY_FINGER_RESULT_CODE_VERIFY_SUCCESS = 163;
        int ACTIVITY_FINGER_RESULT_CODE_VERIFY_CANCEL = 164;

        int ACTIVITY_BIND_PHONE_REQUEST_CODE = 170;
        int ACTIVITY_BIND_PHONE_RESULT_CODE_SUCCESS = 171;
        int ACTIVITY_BIND_PHONE_RESULT_CODE_ERROR = 172;

        int ACTIVITY_BIND_OTP_REQUEST_CODE = 180;
        int ACTIVITY_BIND_OTP_REQUEST_CODE_SUCCESS = 181;
        int ACTIVITY_BIND_OTP_REQUEST_CODE_ERROR = 182;

        int ACTIVITY_ABOUT_REQUEST_CODE = 190;
        int ACTIVITY_ABOUT_RESULT_CODE_SUCCESS = 191;

        int ACTIVITY_LOGIN_REQUEST_CODE = 200;
        int ACTIVITY_LOGIN_RESULT_CODE_SUCCESS = 201;

        int ACTIVITY_VERIFY_REQUEST_CODE = 210;
        int ACTIVITY_VERIFY_RESULT_CODE_SUCCESS = 211;
        int ACTIVITY_VERIFY_RESULT_CODE_ERROR = 212;
        int ACTIVITY_VERIFY_RESULT_CODE_CANCEL = 213;

        int ACTIVITY_FACE_COLLECTION_REQUEST_CODE = 240;
        int ACTIVITY_FACE_COLLECTION_RESULT_CODE_SUCCESS = 241;
        int ACTIVITY_FACE_COLLECTION_RESULT_CODE_ERROR = 242;
        int ACTIVITY_FACE_COLLECTION_RESULT_CODE_CANCEL = 243;

        int ACTIVITY_FACE_COLLECTION_SUCCESS_REQUEST_CODE = 250;
        int ACTIVITY_FACE_COLLECTION_SUCCESS_RESULT_CODE_SUCCESS = 251;
        int ACTIVITY_FACE_COLLECTION_SUCCESS_RESULT_CODE_EXIT = 252;


        int ACTIVITY_SCAN_SIGNATURE_REQUEST_CODE = 260;
        int ACTIVITY_SCAN_SIGNATURE_RESULT_CODE_SUCCESS = 261;
        int ACTIVITY_SCAN_SIGNATURE_RESULT_CODE_EXIT = 262;


    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface WebModule {
        /**
         * Extras key that carries the module for the web screen.
         */
        String ACTIVITY_WEB_EXTRAS_KEY_MODULE = "module";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityBundle {
        /**
         * The voice flag is the String "true", not a boolean extra, so readers have to compare
         * strings.
         */
        String ACTIVITY_SEARCH_EXTRAS_KEY_IS_VOICE = "isVoice";
        String ACTIVITY_SEARCH_EXTRAS_VALUE_IS_VOICE = "true";
        String ACTIVITY_HAND_PHOTO_EXTRAS_ITEM_DETAIL_DATA = "handPhotoItemData";
        String ACTIVITY_HAS_ID_CARD = "ACTIVITY_HAS_ID_CARD";
    }
}

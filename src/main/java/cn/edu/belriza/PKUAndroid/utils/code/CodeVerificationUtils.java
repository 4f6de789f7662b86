/*
 * Validates strings against fixed regular expressions. verifyCode picks one of two code formats
 * from a shared static mode, and any other mode value fails every code. The phone check is
 * separate and does not use the mode.
 */
package cn.edu.belriza.PKUAndroid.utils.code;

public class CodeVerificationUtils {
    public static final int VERIFY_METHOD_1 = 1;
    public static final int VERIFY_METHOD_2 = 2;
    public static int CURRENT_VERIFY_METHOD = VERIFY_METHOD_1;

    public static boolean verifyCode  (String code){
        switch (CURRENT_VERIFY_METHOD) {
            case VERIFY_METHOD_1:
                return isValidCode1(code);
            case VERIFY_METHOD_2:
                return isValidCode2(code);
            default:
                return false;
        }
    }

    /**
     * This overload writes the shared mode before checking, so every later one-argument call keeps
     * using this method too.
     */
    public static boolean verifyCode (String code , int method){
        CURRENT_VERIFY_METHOD = method;
        return verifyCode(code);
    }

    public static boolean isValidCode1 (String code){
        if (code == null) return false;
        return code.matches("^[a-zA-Z0-9]{1,10}$");
    }

    public static boolean isValidCode2 (String code){
        if (code == null) return false;
        // Accepts only two to six digits; for example "1234" passes, while "1" and "1234567" fail.
        return code.matches("^\\d{2,6}$");
    }

    public static boolean isValidPhone (String phone){
        if (phone == null) return false;
        return phone.matches("^1[3-9]\\d{9}$");
    }
}

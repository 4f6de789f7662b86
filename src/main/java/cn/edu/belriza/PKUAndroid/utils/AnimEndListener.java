/*
 * Callback interface whose single method signals that an animation ended.
 */
package cn.edu.belriza.PKUAndroid.utils;

public interface AnimEndListener {

    void onAnimEnd();
}

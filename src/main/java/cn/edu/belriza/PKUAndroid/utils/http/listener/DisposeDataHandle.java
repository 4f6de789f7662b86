/*
 * Pairs a response listener with a target class; both public fields start out null.
 */
package cn.edu.belriza.PKUAndroid.utils.http.listener;

public class DisposeDataHandle {
    public DisposeDataListener mListener;
    public Class<?> mClass;
}

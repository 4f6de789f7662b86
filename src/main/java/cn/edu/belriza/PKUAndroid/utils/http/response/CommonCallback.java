/*
 * Success and failure hooks; they are package-private, so they can only be implemented within this
 * package.
 */
package cn.edu.belriza.PKUAndroid.utils.http.response;

public abstract class CommonCallback {
    abstract void onSuccess(Object obj);

    abstract void onFailure(Object obj);
}

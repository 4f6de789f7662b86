/*
 * Message-less base-exception subtype signalling empty user info.
 */
package cn.edu.belriza.PKUAndroid.base.http.exception;

import cn.edu.belriza.PKUAndroid.base.BaseException;

public class UserInfoEmptyException extends BaseException {
    public UserInfoEmptyException() {
    }
}

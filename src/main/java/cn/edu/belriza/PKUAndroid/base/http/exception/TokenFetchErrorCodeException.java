/*
 * Base-exception subtype for token fetches, constructed with or without a message.
 */
package cn.edu.belriza.PKUAndroid.base.http.exception;

import cn.edu.belriza.PKUAndroid.base.BaseException;

public class TokenFetchErrorCodeException extends BaseException {
    public TokenFetchErrorCodeException() {
    }

    public TokenFetchErrorCodeException(String message) {
        super(message);
    }
}

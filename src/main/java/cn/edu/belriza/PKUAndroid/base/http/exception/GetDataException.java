/*
 * Base-exception subtype that carries a message about data that could not be fetched.
 */
package cn.edu.belriza.PKUAndroid.base.http.exception;

import cn.edu.belriza.PKUAndroid.base.BaseException;

public class GetDataException extends BaseException {
    public GetDataException(String message) {
        super(message);
    }
}

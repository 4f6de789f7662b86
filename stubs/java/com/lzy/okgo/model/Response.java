// Stand-in for OkGo 3 (not served): the result handed to a callback (the body text, null when the call failed before a body came).
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}

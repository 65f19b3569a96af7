/*
 * Receives a request's start, its parsed success object, or a coded failure.
 */
package com.syvelor.doctor.protocol.base;

import com.syvelor.doctor.app.AppException;

public interface ProtocolCallback<T> {

    void success(T object);
    void fail(int code,AppException e,String msg);
    void start();
}

/*
 * Confirm callback with a typed payload and a string; cancel is optional and does nothing by
 * default.
 */
package com.dorrivik.mylibrary.base;

public abstract class ComentLister<T> {
    public abstract void comfir(T data, String data2);

    public void cancel() {
    }
}

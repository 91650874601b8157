/*
 * Callback base where comfir(T, String) is required and cancel() does nothing by default.
 */
package com.dorrivik.yidongda.dialog;

public abstract class ComentLister <T> {
    public void cancel(){

    }
    public abstract void comfir(T t, String str);
}

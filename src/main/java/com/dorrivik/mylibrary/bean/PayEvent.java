/*
 * Carries a single int type, set once through the constructor.
 */
package com.dorrivik.mylibrary.bean;

public class PayEvent {

    public int type;

    public PayEvent(int type) {
        this.type = type;
    }
}

/*
 * Carries a single code string handed in through the constructor.
 */
package com.dorrivik.mylibrary.bean;

public class WxEvent {

    public String code;

    public WxEvent(String code) {
        this.code = code;
    }
}

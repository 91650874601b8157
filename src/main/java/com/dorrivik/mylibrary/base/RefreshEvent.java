/*
 * Holds an int type fixed by the constructor, plus optional id, num and sijiId.
 */
package com.dorrivik.mylibrary.base;

public class RefreshEvent {

    public int type;
    public String id;
    public int num;
    public String sijiId;

    public RefreshEvent(int type) {
        this.type = type;
    }
}

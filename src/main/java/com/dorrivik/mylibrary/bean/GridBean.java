/*
 * Holds a name and integer resource id set by the constructor; id, icon and title start null.
 */
package com.dorrivik.mylibrary.bean;

public class GridBean {

    public String name;
    public int resId;
    public String id;
    public String icon;
    public String title;

    public GridBean(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}

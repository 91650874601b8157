/*
 * Serializable holder pairing one ListBean with a cateId1 and cateName1 string.
 */
package com.dorrivik.mylibrary.bean;

import java.io.Serializable;

public class CarTypeBean implements Serializable {

    public ListBean listBean;
    public String cateId1;
    public String cateName1;

}

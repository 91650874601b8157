/*
 * Serializable record of public string fields plus two lists. Only cateName1 and mItems start
 * non-null, as an empty string and an empty list, so code reading the other fields must allow
 * null.
 */
package com.dorrivik.mylibrary.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DiaoyBean implements Serializable {

    public String id;
    public String sijiId;
    public String headImg;
    public String isCang;
    public String nickname;
    public String title;
    public String phone;
    public String chang;
    public String kuan;
    public String gao;
    public String sjhei;
    public String isDt;
    public String pingScore;
    public String cateName1 = "";
    public String plateNo;


    public ArrayList<String> subs;
    public ArrayList<ListBean> mItems = new ArrayList<>();
}

/*
 * A plain data holder: businessID defaults to "goods", the other fields start null.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

/**
 * 聊天中发送的商品卡片：商品 id、名称和首图
 */
public class CustomGoodsMessage {
    public String businessID = "goods";
    public String id;
    public String name;
    public String img;
}

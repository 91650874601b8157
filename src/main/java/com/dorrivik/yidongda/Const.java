package com.dorrivik.yidongda;

/**
 * 常量
 */
public class Const {
    /**
     * 腾讯云 IM 的 SDKAppID
     */
    public static int SDKAppID = 0;
}

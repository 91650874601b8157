/*
 * Decoded API response: result and resultNote drive ObservableUtil's routing, data or dataList
 * holds the payload typed per endpoint, and other fields carry paging counts and extras.
 */
package com.dorrivik.mylibrary.http;

import com.dorrivik.mylibrary.bean.ListBean;

import java.io.Serializable;
import java.util.List;

public class ResultBean<T> implements Serializable {
    public String result;
    public String resultNote;
    public String status;
    public String url;
    //分页
    public int totalPage;
    public int totalCount;  //总数
    public ListBean qishouOrder;
    public ListBean memberOrderShouhouApply;
    public String jiesuanMoneySum;

    //  返回需要的数据
    public T data;
    public List<T> dataList;

}

// Stand-in for AMap's AMapException: the checked exception of AMap's search services.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}

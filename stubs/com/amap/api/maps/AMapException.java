// Stand-in for the map SDK: thrown when no map app can take the request.
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}

/*
 * Holds one banner picture path, read from "picPath" after BaseEntity has parsed its part. The
 * path is relative, and ApartmentIntroductActivity prefixes the host before loading it. A missing
 * key only prints the exception and leaves picPath unchanged.
 */
package com.lorvilio.ningapartment.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播图片，picPath 为相对路径
 */
public class BannerEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String picPath;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    @Override
    public void setJSONObject(JSONObject jsonObject) {
        super.setJSONObject(jsonObject);
        try {
            setPicPath(jsonObject.getString("picPath"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Holds one announcement as three strings and fills itself from a JSON object after BaseEntity has
 * read its part. getString throws on the first missing key, so the fields after it keep their
 * earlier values, and the exception is only printed.
 */
package com.lorvilio.ningapartment.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息（公告）：类型 1 通知、2 催缴、3 停用；内容；时间
 */
public class AnnouncementEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as the raw text code, for example "1", not as a number.
     */
    private String type;
    private String content;
    private String ctime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    @Override
    public void setJSONObject(JSONObject jsonObject) {
        super.setJSONObject(jsonObject);
        try {
            setType(jsonObject.getString("type"));
            setContent(jsonObject.getString("content"));
            setCtime(jsonObject.getString("ctime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

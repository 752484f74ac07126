/*
 * Holds one room as strings, filled from JSON by setJSONObject after BaseEntity has read its part.
 * Every scalar is read with getString, so numbers such as price, floor and area arrive as text,
 * and price is in cents. The nested roomSupportingBOList becomes RoomSupportingEntity objects,
 * each of which parses its own element. A missing key throws JSONException, which is only printed.
 */
package com.lorvilio.ningapartment.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间（某户型下的一间），价格单位为分
 */
public class ApartmentDetailEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String roomId;
    private String status;      //1 可签约 2 已租 3 即将到期 4 租约过期
    private String houseName;
    private String number;
    private String floor;
    private String face;
    private String area;
    private String price;       //月租，分
    private String floorCount;
    private String arriveTime;  //租约到期时间
    /**
     * Starts as an empty list so callers can iterate it before any parse; setJSONObject replaces
     * the list rather than adding to it.
     */
    private List<RoomSupportingEntity> roomSupportingEntities = new ArrayList<>();

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFloorCount() {
        return floorCount;
    }

    public void setFloorCount(String floorCount) {
        this.floorCount = floorCount;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public List<RoomSupportingEntity> getRoomSupportingEntities() {
        return roomSupportingEntities;
    }

    /**
     * Keeps the given list itself, not a copy, so the caller's later edits show through.
     */
    public void setRoomSupportingEntities(List<RoomSupportingEntity> roomSupportingEntities) {
        this.roomSupportingEntities = roomSupportingEntities;
    }

    @Override
    public void setJSONObject(JSONObject jsonObject) {
        super.setJSONObject(jsonObject);
        try {
            // Keys are read in this order. If, say, "face" is missing, roomId through floor are
            // set, while face and everything after it, including the supporting list, keep their
            // earlier values.
            setRoomId(jsonObject.getString("roomId"));
            setStatus(jsonObject.getString("status"));
            setHouseName(jsonObject.getString("houseName"));
            setNumber(jsonObject.getString("number"));
            setFloor(jsonObject.getString("floor"));
            setFace(jsonObject.getString("face"));
            setArea(jsonObject.getString("area"));
            setPrice(jsonObject.getString("price"));
            setFloorCount(jsonObject.getString("floorCount"));
            setArriveTime(jsonObject.getString("arriveTime"));

            // Filled in a local list and stored only after every element has parsed, so a failure
            // inside the array leaves the previous list in place.
            List<RoomSupportingEntity> roomSupportingEntities = new ArrayList<>();
            // getJSONArray throws if the key is missing or is not an array; an empty array gives
            // an empty list.
            JSONArray array = jsonObject.getJSONArray("roomSupportingBOList");
            for (int i = 0; i < array.length(); i++) {
                RoomSupportingEntity entity = new RoomSupportingEntity();
                entity.setJSONObject(array.getJSONObject(i));
                roomSupportingEntities.add(entity);
            }
            setRoomSupportingEntities(roomSupportingEntities);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

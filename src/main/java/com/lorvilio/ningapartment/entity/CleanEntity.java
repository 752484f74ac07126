/*
 * Holds one cleaning order as strings and fills itself from a JSON object after BaseEntity has
 * read its part. Keys map one to one onto fields, except that the JSON keys "ctime" and "mtime"
 * fill cTime and mTime, whose accessors are named getcTime/setcTime and getmTime/setmTime. Every
 * value, including price and serviceStar, is kept as text exactly as received.
 */
package com.lorvilio.ningapartment.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保洁订单. Price is in cents; times stay as the raw strings received.
 */
public class CleanEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Order id; it is the first key read, so a JSON without it leaves every field of this class
	 * unchanged.
	 */
	private String cleanId;
	private String cleanState;
	private String roomno;
	private String phone;
	private String bookingTime;
	private String cTime;
	private String allocationTime;
	private String price;
	private String mTime;
	private String commentContent;
	private String serviceStar;
	public String getCleanId() {
		return cleanId;
	}
	public void setCleanId(String cleanId) {
		this.cleanId = cleanId;
	}
	public String getCleanState() {
		return cleanState;
	}
	public void setCleanState(String cleanState) {
		this.cleanState = cleanState;
	}
	public String getRoomno() {
		return roomno;
	}
	public void setRoomno(String roomno) {
		this.roomno = roomno;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getBookingTime() {
		return bookingTime;
	}
	public void setBookingTime(String bookingTime) {
		this.bookingTime = bookingTime;
	}
	public String getcTime() {
		return cTime;
	}
	public void setcTime(String cTime) {
		this.cTime = cTime;
	}
	public String getAllocationTime() {
		return allocationTime;
	}
	public void setAllocationTime(String allocationTime) {
		this.allocationTime = allocationTime;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getmTime() {
		return mTime;
	}
	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public String getServiceStar() {
		return serviceStar;
	}
	public void setServiceStar(String serviceStar) {
		this.serviceStar = serviceStar;
	}
	@Override
	public void setJSONObject(JSONObject obj) {
		super.setJSONObject(obj);
		// As in RepairEntity, the first missing key ends the parse.
		try {
			// Example: a JSON without "allocationTime" sets cleanId through cTime, and leaves
			// allocationTime, price, mTime, commentContent and serviceStar as they were.
			setCleanId(obj.getString("cleanId"));
			setCleanState(obj.getString("cleanState"));
			setRoomno(obj.getString("roomno"));
			setPhone(obj.getString("phone"));
			setBookingTime(obj.getString("bookingTime"));
			// The lower-case key "ctime" goes into cTime, and "mtime" further down goes into
			// mTime; the key case differs from the field names.
			setcTime(obj.getString("ctime"));
			setAllocationTime(obj.getString("allocationTime"));
			setPrice(obj.getString("price"));
			setmTime(obj.getString("mtime"));
			setCommentContent(obj.getString("commentContent"));
			setServiceStar(obj.getString("serviceStar"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

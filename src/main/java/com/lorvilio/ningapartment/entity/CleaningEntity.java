package com.lorvilio.ningapartment.entity;

/**
 * 清洁类型定价: one cleaning type and its price text.
 */
public class CleaningEntity extends BaseEntity {
	private String type;
	private String price;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}

}

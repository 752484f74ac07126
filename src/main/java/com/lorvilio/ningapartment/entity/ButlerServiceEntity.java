/*
 * Plain holder of one int type with a getter and setter; there is no JSON parsing, so the value is
 * set in code.
 */
package com.lorvilio.ningapartment.entity;

import java.io.Serializable;

/**
 * 管家服务卡片. type 0..5 picks the card image.
 */
public class ButlerServiceEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

}

package com.lorvilio.ningapartment.entity;

import java.io.Serializable;

public class ImageEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private boolean hasChecked;
	private String path;
	public boolean isHasChecked() {
		return hasChecked;
	}
	public void setHasChecked(boolean hasChecked) {
		this.hasChecked = hasChecked;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * Two images are equal when their paths match, ignoring case. An argument that is not an
	 * ImageEntity falls back to BaseEntity's equality; null, or an unset path, is equal only to
	 * the same image.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isSame = false;
		try {
			ImageEntity entity = (ImageEntity) o;
			isSame = this == o || (entity != null && path != null && path.equalsIgnoreCase(entity.path));
		} catch (ClassCastException e) {
			e.printStackTrace();
			isSame = super.equals(o);
		}
		return isSame;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		for (int i = 0; path != null && i < path.length(); i++) {
			// 与 equalsIgnoreCase 一致：逐字符先转大写再转小写
			hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
		}
		return hash;
	}
	
	
}

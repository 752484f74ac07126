/*
 * Label with a title and a checked flag; with no setter or parser here, they start as null and
 * false.
 */
package com.lorvilio.ningapartment.entity;

import java.io.Serializable;

/**
 * 房源详情标签
 */
public class ApartmentDetailAdEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private boolean hasChecked;

    public String getTitle() {
        return title;
    }

    public boolean isHasChecked() {
        return hasChecked;
    }
}

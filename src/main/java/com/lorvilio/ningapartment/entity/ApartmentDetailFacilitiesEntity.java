/*
 * Holds one facility name; with no setter or parser here, facilityName stays null.
 */
package com.lorvilio.ningapartment.entity;

import java.io.Serializable;

/**
 * 房屋设施
 */
public class ApartmentDetailFacilitiesEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String facilityName;

    public String getFacilityName() {
        return facilityName;
    }
}

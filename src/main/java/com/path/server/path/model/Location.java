/*
 * A plain location record of public fields with snake_case names. is_area is a Boolean object, so
 * an absent value stays null instead of false.
 */
package com.path.server.path.model;

import com.path.common.util.BaseModel;

import java.io.Serializable;

/**
 * JSON POJO for a standard location object
 */
public class Location extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String city;
    public String province;
    public String province_code;
    public String postal_code;
    public String neighborhood;
    public String country;
    public String space;
    public String spot;
    public Boolean is_area;
}

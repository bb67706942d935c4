/*
 * Holds a city's id and name as a Serializable value. The accessor names differ from the fields:
 * getId and setId work on cityId, and getCity_name and setCity_name work on cityName.
 */
package com.calvivio.yiwan.bean;

import java.io.Serializable;

public class Cityinfo implements Serializable {

    private String cityId;
    private String cityName;

    public String getCity_name() {
        return cityName;
    }

    public String getId() {
        return cityId;
    }

    public void setCity_name(String city_name) {
        this.cityName = city_name;
    }

    public void setId(String id) {
        this.cityId = id;
    }

    @Override
    public String toString() {
        return "Cityinfo [id=" + cityId + ", city_name=" + cityName + "]";
    }

}

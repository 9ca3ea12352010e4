/*
 * Serializable value holder for one region entry: a name and pcode, a selected flag, and province,
 * city, area and type strings. Each field is read and written through plain getters and setters
 * that do no checking.
 */
package com.example.tianxiazhilian.location;

import java.io.Serializable;

public class RegionInfo implements Serializable {
    /**
     * Fixed version id that Java serialization compares when reading a stored instance back;
     * changing it makes instances written with the old id unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    private String pcode;

    /**
     * Defaults to false until setSelected is called.
     */
    private boolean selected;

    private String province;

    private String city;

    private String area;

    private String type;

    public String getName() {
        return name;
    }

    public String getPcode() {
        return pcode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; null strings appear as the text null through
        // string concatenation.
        return "RegionInfo [name=" + name + ", pcode=" + pcode + ", selected=" + selected + ", province=" + province
                + ", city=" + city + ", area=" + area + ", type=" + type + "]";
    }

}

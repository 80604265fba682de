package com.tordero.ggl.data;

/**
 * A province, city and district chosen in the address wheels.
 */
public class AddressData {
    private String prov;
    private String city;
    private String area;

    public AddressData(String prov, String city, String area) {
        this.prov = prov;
        this.city = city;
        this.area = area;
    }

    public String getProv() {
        return prov;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }
}

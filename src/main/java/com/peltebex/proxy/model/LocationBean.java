/*
 * Carries the location answer as plain mutable properties, with one getter and one setter per
 * field and no parsing.
 */
package com.peltebex.proxy.model;

/**
 * The IP location answer: the address, its city, country (name and code), region and "lat,lng".
 */
public class LocationBean {
    private String ip;
    private String city;
    private String country;
    /**
     * The underscore stays in the accessors getCountry_short and setCountry_short, so bean naming
     * yields the property name country_short.
     */
    private String country_short;
    private String region;
    /**
     * Kept as raw text; splitting it into latitude and longitude is left to callers.
     */
    private String loc;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_short() {
        return country_short;
    }

    public void setCountry_short(String country_short) {
        this.country_short = country_short;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }
}

/*
 * Holds one row of the Reciever table: a database id, the required shipperId, contact fields,
 * coordinates kept as text, a pipe-separated area string and two further identifiers. RecieverDao
 * fills it through the ten-argument constructor or the setters, and reads it back through the
 * getters when binding an insert or update. getArea2 turns the area string into one display
 * string. Because it extends DtoBase it also carries that class's view flags, which RecieverDao
 * does not store.
 */
package com.jalrator.hyt.dao;

import com.jalrator.hyt.dto.DtoBase;

public class Reciever extends DtoBase{

    /**
     * Primary key; null until the row is inserted, after which RecieverDao writes the assigned row
     * id back here.
     */
    private Long id;
    /** Not-null value. */
    private String shipperId;
    private String telephone;
    private String address;
    /**
     * Latitude and longitude stay strings exactly as given; nothing in this class parses them.
     */
    private String lat;
    private String lon;
    private String recieverName;
    /**
     * Area names joined with '|', the form getArea2 splits.
     */
    private String strArea;
    private String districtId;
    private String recieverId;

    public String getRecieverId() {
        return recieverId;
    }

    public void setRecieverId(String recieverId) {
        this.recieverId = recieverId;
    }

    public Reciever() {
    }

    public Reciever(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order RecieverDao.readEntity reads, offset 0 to 9.
     */
    public Reciever(Long id, String shipperId, String telephone, String address, String lat, String lon, String recieverName, String strArea, String districtId, String recieverId) {
        this.id = id;
        this.shipperId = shipperId;
        this.telephone = telephone;
        this.address = address;
        this.lat = lat;
        this.lon = lon;
        this.recieverName = recieverName;
        this.strArea = strArea;
        this.districtId = districtId;
        this.recieverId = recieverId;
    }

    /**
     * Leaves id null, so inserting this entity lets the database assign the key.
     */
    public Reciever(String shipperId, String telephone, String address, String lat, String lon, String recieverName, String strArea, String districtId, String recieverId) {
        this.shipperId = shipperId;
        this.telephone = telephone;
        this.address = address;
        this.lat = lat;
        this.lon = lon;
        this.recieverName = recieverName;
        this.strArea = strArea;
        this.districtId = districtId;
        this.recieverId = recieverId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStrArea() {
        return strArea;
    }

    public void setStrArea(String strArea) {
        this.strArea = strArea;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    /** Not-null value. */
    public String getShipperId() {
        return shipperId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setShipperId(String shipperId) {
        this.shipperId = shipperId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Splits strArea on a literal pipe (escaped because split takes a regex), blanks the first
     * part when there are at least three parts and the first equals the second, then joins the
     * parts with no separator. Example: "X|X|Y" becomes "XY", "A|B" becomes "AB" because the
     * duplicate check needs three parts, and a null strArea gives "".
     */
    public String getArea2() {

        String result = "";
        if(this.strArea!=null){
            String[] arrs = this.strArea.split("\\|");
            // drop the first part when it repeats the second one
            if (arrs.length >= 3 && arrs[0].equals(arrs[1])) {
                arrs[0] = "";
            }
            for (String arr : arrs) {
                result += arr;
            }
            // Trims only leading and trailing whitespace of the joined text; spaces inside parts
            // are kept.
            result=result.trim();
        }
        return result;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getRecieverName() {
        return recieverName;
    }

    public void setRecieverName(String recieverName) {
        this.recieverName = recieverName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}

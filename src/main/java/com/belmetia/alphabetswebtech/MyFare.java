/*
 * Holds one booking's fields as a plain object, with a getter and a setter for each field. The
 * ints default to 0 when never set. The four coordinates are boxed Double, so they stay null until
 * set, and unboxing an unset one into a double throws NullPointerException.
 */
package com.belmetia.alphabetswebtech;

public class MyFare {

    /**
     * The fields are package-private, so code in this package can read or write them without going
     * through the accessors.
     */
    int booking_id;
    int cust_user_id;
    int car_driver_id;
    int vechicle_id;
    String passanger;
    String email;
    String contact_no1;
    String message;
    String awt_user_name;
    String awt_user_photo;
    String awt_user_contactno;
    /**
     * Addresses are stored as given; null is accepted and returned unchanged.
     */
    String pickup_address;
    String drop_address;
    /**
     * Boxed coordinates let null mean not set, whereas a primitive double would read as 0.0, which
     * is itself a valid coordinate.
     */
    Double pickup_lat;
    Double pickup_lng;
    Double drop_lat;
    Double drop_lng;

    /**
     * The setters only store the value. No id is checked for range or sign, so 0 or a negative id
     * is kept as given.
     */
    public int getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(int booking_id) {
        this.booking_id = booking_id;
    }


    public int getVechicle_id() {
        return vechicle_id;
    }

    public void setVechicle_id(int vechicle_id) {
        this.vechicle_id = vechicle_id;
    }

    public int getCust_user_id() {
        return cust_user_id;
    }

    public void setCust_user_id(int cust_user_id) {
        this.cust_user_id = cust_user_id;
    }

    public int getCar_driver_id() {
        return car_driver_id;
    }

    public void setCar_driver_id(int car_driver_id) {
        this.car_driver_id = car_driver_id;
    }

    public String getPassanger() {
        return passanger;
    }

    public void setPassanger(String passanger) {
        this.passanger = passanger;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact_no1() {
        return contact_no1;
    }

    public void setContact_no1(String contact_no1) {
        this.contact_no1 = contact_no1;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAwt_user_name() {
        return awt_user_name;
    }

    public void setAwt_user_name(String awt_user_name) {
        this.awt_user_name = awt_user_name;
    }

    public String getAwt_user_photo() {
        return awt_user_photo;
    }

    public void setAwt_user_photo(String awt_user_photo) {
        this.awt_user_photo = awt_user_photo;
    }

    public String getAwt_user_contactno() {
        return awt_user_contactno;
    }

    public void setAwt_user_contactno(String awt_user_contactno) {
        this.awt_user_contactno = awt_user_contactno;
    }

    public String getPickup_address() {
        return pickup_address;
    }

    public void setPickup_address(String pickup_address) {
        this.pickup_address = pickup_address;
    }

    public String getDrop_address() {
        return drop_address;
    }

    public void setDrop_address(String drop_address) {
        this.drop_address = drop_address;
    }

    /**
     * The getter returns the boxed value as it is, so callers must check for null before doing
     * arithmetic with it.
     */
    public Double getPickup_lat() {
        return pickup_lat;
    }

    public void setPickup_lat(Double pickup_lat) {
        this.pickup_lat = pickup_lat;
    }

    public Double getPickup_lng() {
        return pickup_lng;
    }

    public void setPickup_lng(Double pickup_lng) {
        this.pickup_lng = pickup_lng;
    }

    public Double getDrop_lat() {
        return drop_lat;
    }

    public void setDrop_lat(Double drop_lat) {
        this.drop_lat = drop_lat;
    }

    public Double getDrop_lng() {
        return drop_lng;
    }

    public void setDrop_lng(Double drop_lng) {
        this.drop_lng = drop_lng;
    }
}

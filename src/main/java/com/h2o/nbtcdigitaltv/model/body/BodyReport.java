/*
 * Payload for a report about a showtime: ids, national id, phone, free-text detail and location,
 * set once by the constructor and read back through getters.
 */
package com.h2o.nbtcdigitaltv.model.body;

public class BodyReport {
    public BodyReport(int showtimeId, int userId, int typeId, String nationalId, String phone, String detail, String location) {
        showtime_id = showtimeId;
        user_id = userId;
        type_id = typeId;
        national_id = nationalId;
        this.phone = phone;
        this.detail = detail;
        this.location = location;
    }

    private int showtime_id;

    private int user_id;

    private int type_id;

    private String national_id;

    private String phone;

    private String detail;

    private String location;

    public String getDetail() {
        return detail;
    }

    public String getLocation() {
        return location;
    }

    public String getNationalId() {
        return national_id;
    }

    public String getPhone() {
        return phone;
    }

    public int getShowtimeId() {
        return showtime_id;
    }

    public int getTypeId() {
        return type_id;
    }

    public int getUserId() {
        return user_id;
    }
}

package com.h2o.nbtcdigitaltv.model.body;

public class BodyReport {
    public BodyReport(int s, int u, int t, String nid, String p, String detail, String l) {
        showtime_id = s;
        user_id = u;
        type_id = t;
        national_id = nid;
        phone = p;
        this.detail = detail;
        location = l;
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

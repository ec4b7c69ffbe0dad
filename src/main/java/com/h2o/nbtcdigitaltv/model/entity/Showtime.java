/*
 * Holds one scheduled showing of a TV program, parsed by Gson from the annotated JSON keys, and
 * formats its times for display. It can also be built by copying from a ShowtimeInfo, which fills
 * every field except shareUrl; that one stays null. formatStartDatetime relies on parseDatetime to
 * read startDatetime in the yyyy-MM-dd HH:mm:ss form and renders it with a Thai-locale pattern,
 * while getEndTimeText shortens endTime from HH:mm:ss to HH:mm.
 */
package com.h2o.nbtcdigitaltv.model.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

public class Showtime {

    @SerializedName("share_url")
    private String shareUrl;

    @SerializedName("id")
    private int id;

    @SerializedName("channel_id") // channel_id
    private int channelId;

    @SerializedName("channel_name")
    private String channelName;

    @SerializedName("channel_no")
    private int channelNo;

    @SerializedName("name")
    private String name;

    @SerializedName("program_id") // program_id
    private int programId;

    @SerializedName("rate_id")
    private int rateId;

    @SerializedName("rate_name")
    private String rateName;

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("description")
    private String description;

    /**
     * date, startTime and endTime are kept as separate strings; only startDatetime is parsed into
     * a date-time here, and only endTime is reformatted.
     */
    @SerializedName("date")
    private String date;

    @SerializedName("start_time") // start_time
    private String startTime;

    @SerializedName("end_time") // end_time
    private String endTime;

    @SerializedName("start_datetime") // start_datetime
    private String startDatetime;

    @SerializedName("end_datetime") // end_datetime
    private String endDatetime;

    @SerializedName("media_id") // media_id
    private int mediaId;

    @SerializedName("media_type") // media_type
    private int mediaType;

    @SerializedName("media_resource") // media_resource
    private String mediaResource;

    @SerializedName("recommend")
    private int recommend;

    @SerializedName("rating")
    private int rating;

    @SerializedName("picture_id") // picture_id
    private int pictureId;

    @SerializedName("picture_type") // picture_type
    private int pictureType;

    @SerializedName("picture_resource")
    private String pictureResource;

    public String getShareUrl() {
        return shareUrl;
    }


    /**
     * A null showTInfo throws NullPointerException at the first getter call, before any field is
     * set.
     */
    public Showtime(ShowtimeInfo showTInfo) {
        this.id = showTInfo.getId();
        this.channelId = showTInfo.getChannelId();
        this.channelName = showTInfo.getChannelName();
        this.channelNo = showTInfo.getChannelNo();
        this.name = showTInfo.getName();
        this.programId = showTInfo.getProgramId();
        this.rateId = showTInfo.getRateId();
        this.rateName = showTInfo.getRateName();
        this.categoryId = showTInfo.getCategoryId();
        this.categoryName = showTInfo.getCategoryName();
        this.description = showTInfo.getDescription();
        this.date = showTInfo.getDate();
        this.startTime = showTInfo.getStartTime();
        this.endTime = showTInfo.getEndTime();
        this.startDatetime = showTInfo.getStartDatetime();
        this.endDatetime = showTInfo.getEndDatetime();
        this.mediaId = showTInfo.getMediaId();
        this.mediaType = showTInfo.getMediaType();
        this.mediaResource = showTInfo.getMediaResource();
        this.recommend = showTInfo.getRecommend();
        this.rating = showTInfo.getRating();
        this.pictureId = showTInfo.getPictureId();
        this.pictureType = showTInfo.getPictureType();
        this.pictureResource = showTInfo.getPictureResource();

    }

    /**
     * Needed by ShowtimeDetail, whose implicit constructor calls it; all fields then stay at null
     * or 0 until Gson or other code sets them.
     */
    public Showtime() {

    }

    /**
     * shortDay swaps EEEE (full weekday name) for EEE (abbreviated name); the rest of the pattern
     * is the day of month and a 24-hour time. A start at 20:05:00 on the 3rd of a month renders as
     * the weekday name, then 3, then 20:05.
     */
    public String formatStartDatetime(boolean shortDay) {
        String pattern = "EEEE,ที่ d เวลา HH:mm";
        if (shortDay) {
            pattern = "EEE,ที่ d เวลา HH:mm";
        }
        // A null startDatetime comes back from parseDatetime as the current moment, so the text
        // then shows the present time instead of failing.
        return parseDatetime(startDatetime).toString(DateTimeFormat.forPattern(pattern).withLocale(new Locale("th", "TH")));
    }


    /**
     * A string in any other layout makes Joda throw IllegalArgumentException, which is not caught
     * here and reaches the caller.
     */
    public LocalDateTime parseDatetime(String datetime) {

        if(datetime == null){
            return new LocalDateTime();
        }

        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseLocalDateTime(datetime);
    }

    public int getRating() {
        return rating;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getProgramId(){
        return programId;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }


    /**
     * Returns the empty string when endTime is null; otherwise parses it as HH:mm:ss and drops the
     * seconds, so 21:45:30 becomes 21:45.
     */
    public String getEndTimeText() {

        if (endTime == null) {
            return "";
        }

        // dt starts as the current time, so if endTime does not parse, the stack trace is printed
        // and the current hour and minute are returned.
        Date dt = new Date();
        SimpleDateFormat parser = new SimpleDateFormat("HH:mm:ss");
        try {
            dt = parser.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        return format.format(dt);


    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getRateName() {
        return rateName;
    }

    public String getMediaResource() {
        return mediaResource;
    }

    /**
     * Type code 1 marks a video; any other value, including 0 for a missing key, counts as not
     * video.
     */
    public boolean isMediaVideo() {
        return mediaType == 1;
    }

    public String getPictureResource() {
        return pictureResource;
    }

    /**
     * Same rule as isMediaVideo, applied to the picture's type code.
     */
    public boolean isPictureVideo() {
        return pictureType == 1;
    }
}

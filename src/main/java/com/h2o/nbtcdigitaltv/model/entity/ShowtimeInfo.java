/*
 * Holds one showing of a TV program as parsed by Gson, with a getter for every field, and is what
 * the Showtime copy constructor reads from. It implements Serializable, and all its fields are
 * ints or Strings, so instances can be written with Java serialization.
 * NotificationTimeShow.schedule reads its id, name, channel name, program id and start date-time
 * to set a reminder alarm.
 */
package com.h2o.nbtcdigitaltv.model.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

import org.joda.time.format.DateTimeFormat;

public class ShowtimeInfo implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("channel_id")
    private int channelId;

    @SerializedName("channel_no")
    private int channelNo;

    @SerializedName("channel_name")
    private String channelName;


    @SerializedName("name")
    private String name;

    /**
     * NotificationTimeShow uses programId, not id, as both the alarm's request code and the
     * notification id; id only goes into the showtime_id extra of the intent that opens the app.
     */
    @SerializedName("program_id")
    private int programId;

    @SerializedName("rate_id")
    private int rateId;

    @SerializedName("rate_name")
    private String rateName;

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("media_id")
    private int mediaId;

    @SerializedName("media_type")
    private int mediaType;

    @SerializedName("media_resource")
    private String mediaResource;

    @SerializedName("description")
    private String description;

    @SerializedName("date")
    private String date;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    /**
     * Holds the full yyyy-MM-dd HH:mm:ss value that formatStartDatetime and
     * NotificationTimeShow.schedule both parse.
     */
    @SerializedName("start_datetime")
    private String startDatetime;

    @SerializedName("end_datetime")
    private String endDatetime;

    @SerializedName("picture_id")
    private int pictureId;

    @SerializedName("picture_type")
    private int pictureType;

    @SerializedName("picture_resource")
    private String pictureResource;

    @SerializedName("recommend")
    private int recommend;

    @SerializedName("rating")
    private int rating;

    @SerializedName("share_url")
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }



    /**
     * Unlike Showtime.formatStartDatetime, there is no null check: startDatetime goes straight to
     * the yyyy-MM-dd HH:mm:ss parser, and a value in another layout throws
     * IllegalArgumentException. The output pattern is the same, full or abbreviated weekday by
     * shortDay.
     */
    public String formatStartDatetime(boolean shortDay) {
        String pattern = "EEEE,ที่ d เวลา HH:mm";
        if (shortDay) {
            pattern = "EEE,ที่ d เวลา HH:mm";
        }
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseLocalDateTime(startDatetime)
                .toString(DateTimeFormat.forPattern(pattern).withLocale(new Locale("th", "TH")));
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

    public int getMediaId() {
        return mediaId;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }


    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Parses startTime as HH:mm:ss and returns HH:mm, so 06:00:30 gives 06:00. Parser and
     * formatter both use the default time zone, so the hour and minute come back exactly as
     * written.
     */
    public String getStartTimeText() {
        // If parsing throws ParseException, the trace is printed and this preset current time is
        // formatted instead.
        Date dt = new Date();
        SimpleDateFormat parser = new SimpleDateFormat("HH:mm:ss");
        try {
            dt = parser.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(dt);
    }

    /**
     * Same steps as getStartTimeText, applied to endTime; 23:59:59 gives 23:59.
     */
    public String getEndTimeText() {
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

    public String getEndDatetime() {
        return endDatetime;
    }


    public int getRecommend() {
        return recommend;
    }


    /**
     * Type code 1 means the picture resource is a video; any other code, including 0, does not.
     */
    public boolean isPictureVideo() {
        return pictureType == 1;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getRateId() {
        return rateId;
    }

    public String getRateName() {
        return rateName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getMediaResource() {
        return mediaResource;
    }

    public int getPictureId() {
        return pictureId;
    }

    public int getPictureType() {
        return pictureType;
    }

    public String getPictureResource() {
        return pictureResource;
    }

    public int getRating() {
        return rating;
    }
}

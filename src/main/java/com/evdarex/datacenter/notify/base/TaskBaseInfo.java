/*
 * Plain data holder for a task: id, description, task type, content type and end time, with
 * getters and setters. The nested annotations list the allowed codes for type (daily only) and for
 * contentType (image or video).
 */
package com.evdarex.datacenter.notify.base;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class TaskBaseInfo {
    public static final int TYPE_DAILY = 0;
    /**
     * With source retention this is only a lint check where callers annotate their values; the
     * class does not use it on its own fields.
     */
    @IntDef({TYPE_DAILY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static final int CONTENT_TYPE_IMAGE = 0;
    public static final int CONTENT_TYPE_VIDEO = 1;
    /**
     * Marks contentType values as 0 for image or 1 for video; nothing at runtime rejects other
     * values.
     */
    @IntDef({CONTENT_TYPE_IMAGE, CONTENT_TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentType {
    }

    private long id;
    private String desc;
    private int type;
    private int contentType;
    private long endTime;

    public int getContentType() {
        return contentType;
    }

    public String getDesc() {
        return desc;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int; no check against CONTENT_TYPE_IMAGE or CONTENT_TYPE_VIDEO is made here.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}

package com.evdarex.datacenter.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One row of the `userExtendInfo` table, keyed by userId. attributes (dictionary ids) and tags
 * (tag names) are stored as JSON text in the attributes and tags columns.
 */
@Entity(tableName = "userExtendInfo")
public class TUserExtendInfo {
    @Ignore
    private static final Gson GSON = new Gson();

    @PrimaryKey
    private long userId;
    private String province;
    private String city;
    private String hometown;
    @Ignore
    private long[] attributes;
    @Ignore
    private List<String> tags;
    @ColumnInfo(name = "attributes")
    private String attributesDB;
    @ColumnInfo(name = "tags")
    private String tagsDB;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public long[] getAttributes() {
        return attributes;
    }

    public void setAttributes(long[] attributes) {
        this.attributes = attributes;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * The attributes column: the ids as a JSON array, or null when there are none.
     */
    public String getAttributesDB() {
        return attributes == null ? null : GSON.toJson(attributes);
    }

    public void setAttributesDB(String attributesDB) {
        this.attributes = attributesDB == null ? null : GSON.fromJson(attributesDB, long[].class);
    }

    /**
     * The tags column: the names as a JSON array, or null when there are none.
     */
    public String getTagsDB() {
        return tags == null ? null : GSON.toJson(tags);
    }

    public void setTagsDB(String tagsDB) {
        this.tags = tagsDB == null ? null : GSON.fromJson(tagsDB, new TypeToken<List<String>>() {
        }.getType());
    }
}

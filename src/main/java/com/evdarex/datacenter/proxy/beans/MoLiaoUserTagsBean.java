package com.evdarex.datacenter.proxy.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user tags offered for a profile, read from the bundled tags JSON, and the tag whose color is
 * used for names not in the list.
 */
public class MoLiaoUserTagsBean {
    private List<TagBean> tags;
    @SerializedName("default")
    private TagBean defaultTag;

    public List<TagBean> getTags() {
        return tags;
    }

    public TagBean getDefault() {
        return defaultTag;
    }

    public static class TagBean {
        private String name;
        private String color;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }
    }
}

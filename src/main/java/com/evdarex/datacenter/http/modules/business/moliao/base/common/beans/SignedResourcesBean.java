package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

import java.util.List;

public class SignedResourcesBean {
    private List<Resource> resources;
    private long expireAt;

    public List<Resource> getResources() {
        return resources;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public static class Resource {
        private String key;
        private String url;

        public String getKey() {
            return key;
        }

        public String getUrl() {
            return url;
        }
    }
}

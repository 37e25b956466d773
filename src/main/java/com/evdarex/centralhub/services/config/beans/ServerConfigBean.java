package com.evdarex.centralhub.services.config.beans;

/**
 * The server configuration fetched from the address in the local config.
 */
public class ServerConfigBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
}

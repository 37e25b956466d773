package com.evdarex.datacenter.manager.beans;

/**
 * Whose messages of a private chat to delete: my is the own user id, you the other user's id. An
 * empty side is left alone.
 */
public class MessageDelete {
    private String my;
    private String you;

    public String getMy() {
        return my;
    }

    public void setMy(String my) {
        this.my = my;
    }

    public String getYou() {
        return you;
    }

    public void setYou(String you) {
        this.you = you;
    }
}

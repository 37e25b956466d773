package com.evdarex.datacenter.repository.beans;

/**
 * One of a user's tags, with the color it is shown in.
 */
public class UserTagBean {
    private String name;
    private String color;

    public UserTagBean(String name, String color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}

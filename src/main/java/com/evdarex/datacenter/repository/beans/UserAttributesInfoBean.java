/*
 * Collects fifteen user profile attributes, from appointment through weight, each held as a
 * DicsBean.DicBean rather than a raw value. The class only stores and returns these references:
 * every getter has a matching setter, and none checks or converts the value.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;

public class UserAttributesInfoBean {
    /**
     * Each field stays null until its setter is called, so a missing attribute reads as null
     * rather than as an empty DicBean.
     */
    private DicsBean.DicBean appointment;
    private DicsBean.DicBean body;
    private DicsBean.DicBean car;
    private DicsBean.DicBean charm;
    private DicsBean.DicBean cohabitation;
    private DicsBean.DicBean drink;
    private DicsBean.DicBean education;
    private DicsBean.DicBean heartbeat;
    /**
     * height and weight are DicBean entries like the rest, not numeric fields, so they hold
     * whatever a DicBean holds.
     */
    private DicsBean.DicBean height;
    private DicsBean.DicBean house;
    private DicsBean.DicBean income;
    private DicsBean.DicBean live;
    private DicsBean.DicBean love;
    private DicsBean.DicBean smoke;
    private DicsBean.DicBean weight;

    /**
     * Getters return the stored reference itself, not a copy.
     */
    public DicsBean.DicBean getAppointment() {
        return appointment;
    }

    public DicsBean.DicBean getBody() {
        return body;
    }

    public DicsBean.DicBean getCar() {
        return car;
    }

    public DicsBean.DicBean getCharm() {
        return charm;
    }

    public DicsBean.DicBean getCohabitation() {
        return cohabitation;
    }

    public DicsBean.DicBean getDrink() {
        return drink;
    }

    public DicsBean.DicBean getEducation() {
        return education;
    }

    public DicsBean.DicBean getHeartbeat() {
        return heartbeat;
    }

    public DicsBean.DicBean getHeight() {
        return height;
    }

    public DicsBean.DicBean getHouse() {
        return house;
    }

    public DicsBean.DicBean getIncome() {
        return income;
    }

    public DicsBean.DicBean getLive() {
        return live;
    }

    public DicsBean.DicBean getLove() {
        return love;
    }

    public DicsBean.DicBean getSmoke() {
        return smoke;
    }

    public DicsBean.DicBean getWeight() {
        return weight;
    }

    /**
     * Setters store the given reference as is; passing null clears the attribute.
     */
    public void setAppointment(DicsBean.DicBean appointment) {
        this.appointment = appointment;
    }

    public void setBody(DicsBean.DicBean body) {
        this.body = body;
    }

    public void setCar(DicsBean.DicBean car) {
        this.car = car;
    }

    public void setCharm(DicsBean.DicBean charm) {
        this.charm = charm;
    }

    public void setCohabitation(DicsBean.DicBean cohabitation) {
        this.cohabitation = cohabitation;
    }

    public void setDrink(DicsBean.DicBean drink) {
        this.drink = drink;
    }

    public void setEducation(DicsBean.DicBean education) {
        this.education = education;
    }

    public void setHeartbeat(DicsBean.DicBean heartbeat) {
        this.heartbeat = heartbeat;
    }

    public void setHeight(DicsBean.DicBean height) {
        this.height = height;
    }

    public void setHouse(DicsBean.DicBean house) {
        this.house = house;
    }

    public void setIncome(DicsBean.DicBean income) {
        this.income = income;
    }

    public void setLive(DicsBean.DicBean live) {
        this.live = live;
    }

    public void setLove(DicsBean.DicBean love) {
        this.love = love;
    }

    public void setSmoke(DicsBean.DicBean smoke) {
        this.smoke = smoke;
    }

    public void setWeight(DicsBean.DicBean weight) {
        this.weight = weight;
    }
}

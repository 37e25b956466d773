package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans;

public class RegisterAwardBean {
}

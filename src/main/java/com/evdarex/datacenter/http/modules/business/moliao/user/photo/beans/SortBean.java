package com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans;

public class SortBean {
}

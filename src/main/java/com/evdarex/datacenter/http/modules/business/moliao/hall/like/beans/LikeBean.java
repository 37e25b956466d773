package com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans;

public class LikeBean {
}

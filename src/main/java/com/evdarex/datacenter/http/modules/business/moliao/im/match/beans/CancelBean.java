package com.evdarex.datacenter.http.modules.business.moliao.im.match.beans;

public class CancelBean {
}

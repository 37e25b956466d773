package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class DetectFaceBean {
}

package com.evdarex.datacenter.http.modules.base.user.tone.bean;

public class UploadBean {
}

package com.evdarex.datacenter.http.modules.base.user.photo.beans;

public class DeleteBean {
}

package com.evdarex.datacenter.http.modules.base.user.mine.beans;

public class BindTripartiteBean {
}

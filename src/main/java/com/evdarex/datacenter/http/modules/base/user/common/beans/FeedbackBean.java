package com.evdarex.datacenter.http.modules.base.user.common.beans;

public class FeedbackBean {
}

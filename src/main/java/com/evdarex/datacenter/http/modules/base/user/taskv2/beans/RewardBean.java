package com.evdarex.datacenter.http.modules.base.user.taskv2.beans;

public class RewardBean {
}

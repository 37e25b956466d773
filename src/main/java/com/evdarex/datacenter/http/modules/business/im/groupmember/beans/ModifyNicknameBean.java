package com.evdarex.datacenter.http.modules.business.im.groupmember.beans;

public class ModifyNicknameBean {
}

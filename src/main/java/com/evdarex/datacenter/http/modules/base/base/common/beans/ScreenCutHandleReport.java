package com.evdarex.datacenter.http.modules.base.base.common.beans;

public class ScreenCutHandleReport {
}

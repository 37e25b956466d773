package com.evdarex.datacenter.http.modules.base.base.common.beans.config;

public class ShortcutBean {
}

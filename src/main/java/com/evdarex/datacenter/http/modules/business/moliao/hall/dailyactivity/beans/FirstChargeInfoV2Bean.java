package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans;

public class FirstChargeInfoV2Bean {
}

package com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans;

import java.util.List;

public class OwnedBean {
    private List<Long> medals;

    public List<Long> getMedals() {
        return medals;
    }
}

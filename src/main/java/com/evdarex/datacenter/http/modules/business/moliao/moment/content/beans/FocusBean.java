package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import java.util.List;

public class FocusBean {
    private List<DetailBean> contents;

    public List<DetailBean> getContents() {
        return contents;
    }
}

package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import java.util.LinkedList;

/**
 * The data of a response that asks the user to read cozy notices first. The items are shown one
 * after another and taken off the queue as they are shown. respCode is the code of the response
 * that carried them; it tells what follows the last notice (real-name check and the like), and
 * idName and idNo prefill that check. cancleBtDisable is set by the client, not the server.
 */
@Keep
public class SysCozyNoticeNotifyWrapper {
    private LinkedList<SysCozyNoticeNotify> items;
    private String idName;
    private String idNo;
    private int respCode;
    private boolean cancleBtDisable;

    public String getIdName() {
        return idName;
    }

    public String getIdNo() {
        return idNo;
    }

    public LinkedList<SysCozyNoticeNotify> getItems() {
        return items;
    }

    public int getRespCode() {
        return respCode;
    }

    public boolean isCancleBtDisable() {
        return cancleBtDisable;
    }

    public void setCancleBtDisable(boolean cancleBtDisable) {
        this.cancleBtDisable = cancleBtDisable;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }
}

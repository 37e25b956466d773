/*
 * Holds a manager search result: a code (0 success, 1 not found), a nullable role, and the user,
 * which may be null.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.manager.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class ManagerSearchBean {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOT_FOUND = 1;

    @IntDef({
            CODE_SUCCESS,
            CODE_NOT_FOUND,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Code {
    }

    private int code;
    /**
     * role is a boxed Integer so it can be null, unlike code, which defaults to 0.
     */
    private Integer role;
    private TUser user;

    public int getCode() {
        return code;
    }

    public Integer getRole() {
        return role;
    }

    public TUser getUser() {
        return user;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public void setUser(TUser user) {
        this.user = user;
    }
}

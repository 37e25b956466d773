/*
 * Represents a forbidden login as an ApiException with the fixed code 18 and the given
 * description. It also carries a Parcelable Data holder with the user, an end time and a reason,
 * so Android components can pass these details along. Callers read the details back through
 * getData.
 */
package com.evdarex.datacenter.http.exceptions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

public class LoginForbiddenException extends ApiException {
    /**
     * Stored exactly as given. The constructor does not check it, so it can be null.
     */
    private final Data data;

    public LoginForbiddenException(String desc, Data data) {
        super(18, desc);
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    @Keep
    public static class Data implements Parcelable {
        private TUser user;
        private long endTime;
        private String reason;

        public Data() {
        }

        public long getEndTime() {
            return endTime;
        }

        public String getReason() {
            return reason;
        }

        public TUser getUser() {
            return user;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in the order user, endTime, reason. Data(Parcel) must read them
            // in that same order, or the values end up in the wrong fields.
            dest.writeParcelable(user, flags);
            dest.writeLong(endTime);
            dest.writeString(reason);
        }

        public Data(Parcel in) {
            // The TUser class loader lets the nested parcelable be recreated. A user written as
            // null by writeParcelable comes back as null.
            user = in.readParcelable(TUser.class.getClassLoader());
            endTime = in.readLong();
            reason = in.readString();
        }

        /**
         * Android uses this static CREATOR to rebuild Data from a Parcel and to allocate typed
         * arrays.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}

/*
 * Carries a list of typed dictionary entries and can pass it between Android components as a
 * Parcelable. Each DicBean holds an id, a type code, a name, a sort key and a color, and is
 * written and read field by field. DicsBean writes its array as a typed array of DicBean.
 * getSortedDicsByType filters entries by one type code and orders them by sort key.
 */
package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public class DicsBean implements Parcelable {
    @Keep
    public static class DicBean implements Parcelable {
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({DIC_TYPE_HEIGHT,
                DIC_TYPE_WEIGHT,
                DIC_TYPE_BODY,
                DIC_TYPE_CHARM,
                DIC_TYPE_INCOME,
                DIC_TYPE_EDUCATION,
                DIC_TYPE_LOVE,
                DIC_TYPE_LIVE,
                DIC_TYPE_COHABITATION,
                DIC_TYPE_APPOINTMENT,
                DIC_TYPE_HOUSE,
                DIC_TYPE_CAR,
                DIC_TYPE_DRINK,
                DIC_TYPE_SMOKE,
                DIC_TYPE_HEARTBEAT,})
        public @interface DicType {
        }

        public static final int DIC_TYPE_HEIGHT = 1;//身高
        public static final int DIC_TYPE_WEIGHT = 2;//体重
        public static final int DIC_TYPE_BODY = 3;//体型
        public static final int DIC_TYPE_CHARM = 4;//魅力
        public static final int DIC_TYPE_INCOME = 5;//收入
        public static final int DIC_TYPE_EDUCATION = 6;//教育程度
        public static final int DIC_TYPE_LOVE = 7;//恋爱状态
        public static final int DIC_TYPE_LIVE = 8;//居住地
        public static final int DIC_TYPE_COHABITATION = 9;//是否同居
        public static final int DIC_TYPE_APPOINTMENT = 10;
        public static final int DIC_TYPE_HOUSE = 11;//房子
        public static final int DIC_TYPE_CAR = 12;//车子
        public static final int DIC_TYPE_DRINK = 13;//饮酒
        public static final int DIC_TYPE_SMOKE = 14;//吸烟
        public static final int DIC_TYPE_HEARTBEAT = 15;//心动

        /**
         * Static accessors used by the filter and comparator in getSortedDicsByType; dic must not
         * be null.
         */
        public static int sortOf(DicBean dic) {
            return dic.sort;
        }

        public static int typeOf(DicBean dic) {
            return dic.type;
        }

        private long id;
        private int type;
        private String name;
        private int sort;
        private String color;

        public DicBean() {
        }

        public String getColor() {
            return color;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSort() {
            return sort;
        }

        public int getType() {
            return type;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order (long, int, String, int, String) must match the Parcel constructor
         * exactly. Swapping the two int writes would silently swap type and sort on read.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeInt(this.type);
            dest.writeString(this.name);
            dest.writeInt(this.sort);
            dest.writeString(this.color);
        }

        public static final Creator<DicBean> CREATOR = new Creator<DicBean>() {
            @Override
            public DicBean createFromParcel(Parcel source) {
                return new DicBean(source);
            }

            @Override
            public DicBean[] newArray(int size) {
                return new DicBean[size];
            }
        };

        /**
         * Reads in the same order writeToParcel wrote, so any new field must be added in both
         * places at the same position.
         */
        private DicBean(Parcel in) {
            this.id = in.readLong();
            this.type = in.readInt();
            this.name = in.readString();
            this.sort = in.readInt();
            this.color = in.readString();
        }
    }

    private DicBean[] dics;

    public DicBean[] getDics() {
        return dics;
    }

    /**
     * Walks dics in array order, keeps entries whose type equals the argument, then sorts the new
     * list by sort in ascending order. Collections.sort is stable, so equal keys keep their array
     * order. Example: types [1, 2, 1] with sorts [5, 0, 3] and type 1 give the entry with sort 3,
     * then the one with sort 5. An unmatched type gives an empty list, and a null dics array
     * throws NullPointerException at the loop.
     */
    public List<DicBean> getSortedDicsByType(@DicBean.DicType int type) {
        final List<DicBean> list = new ArrayList<>();
        for (DicBean dic : dics) {
            if (DicBean.typeOf(dic) == type) {
                list.add(dic);
            }
        }
        Collections.sort(list, (dic1, dic2) -> DicBean.sortOf(dic1) - DicBean.sortOf(dic2));
        return list;
    }

    public void setDics(DicBean[] dics) {
        this.dics = dics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedArray writes the length and then each element through its own writeToParcel,
        // so a null array is read back as null by createTypedArray.
        dest.writeTypedArray(this.dics, flags);
    }

    /**
     * This is the only declared constructor and it is private, so outside this class instances
     * cannot be made with new.
     */
    private DicsBean(Parcel in) {
        this.dics = in.createTypedArray(DicBean.CREATOR);
    }

    public static final Creator<DicsBean> CREATOR = new Creator<DicsBean>() {
        @Override
        public DicsBean createFromParcel(Parcel source) {
            return new DicsBean(source);
        }

        @Override
        public DicsBean[] newArray(int size) {
            return new DicsBean[size];
        }
    };
}

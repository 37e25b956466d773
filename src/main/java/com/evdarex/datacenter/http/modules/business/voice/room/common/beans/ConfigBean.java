/*
 * Carries voice-room configuration, which is an array of columns each holding its topics, an array
 * of hammers and an array of image strings, so it can travel in an Android Parcel. Each class
 * writes its fields in writeToParcel and reads them back, in the same order, in a private Parcel
 * constructor. A public static CREATOR exposes that constructor to the platform. Nested arrays are
 * written through writeTypedArray and rebuilt with createTypedArray and the element class's own
 * CREATOR.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ConfigBean implements Parcelable
{
    private ColumnBean[] columns;
    private HammerBean[] hammers;
    private String[] images;

    /**
     * Leaves every array null; getters return null until a setter or the Parcel constructor fills
     * them.
     */
    public ConfigBean()
    {
    }

    /**
     * Reads in the write order of writeToParcel: columns, image count, images, hammers. A change
     * to one order must be matched in the other, or later fields read the wrong data.
     */
    private ConfigBean(Parcel in)
    {
        columns = in.createTypedArray(ColumnBean.CREATOR);
        // The array is sized from the written count, so an images field that was null comes back
        // as an empty array, not null. readStringArray then fills this array and needs the length
        // stored with the strings to equal this size.
        images = new String[in.readInt()];
        if (images.length > 0)
            in.readStringArray(images);
        // createTypedArray returns null when writeTypedArray was given null, so null columns and
        // hammers survive the round trip, unlike images.
        hammers = in.createTypedArray(HammerBean.CREATOR);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild the bean from a parcel;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>()
    {
        @Override
        public ConfigBean createFromParcel(Parcel in)
        {
            return new ConfigBean(in);
        }

        @Override
        public ConfigBean[] newArray(int size)
        {
            return new ConfigBean[size];
        }
    };

    public ColumnBean[] getColumns()
    {
        return columns;
    }

    public HammerBean[] getHammers()
    {
        return hammers;
    }

    public String[] getImages()
    {
        return images;
    }

    public void setColumns(ColumnBean[] columns)
    {
        this.columns = columns;
    }

    public void setHammers(HammerBean[] hammers)
    {
        this.hammers = hammers;
    }

    public void setImages(String[] images)
    {
        this.images = images;
    }

    @Override
    public int describeContents()
    {
        // Zero means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Columns go first and hammers last; the reading constructor relies on exactly this order.
        dest.writeTypedArray(columns, flags);
        // A null images array is written as zero images. For example, two images write the int 2,
        // then the string array with its own length.
        dest.writeInt(images == null ? 0 : images.length);
        // Skipped for an empty array because the reader calls readStringArray only when the count
        // is above zero, which keeps both sides in step.
        if (images != null && images.length > 0)
            dest.writeStringArray(images);
        dest.writeTypedArray(hammers, flags);
    }

    @Keep
    public static class ColumnBean implements Parcelable
    {
        private long id;
        private String name; // 专栏名
        private TopicBean[] topics;

        public ColumnBean()
        {
        }

        private ColumnBean(Parcel in)
        {
            // Reads id, name, then topics, in the order writeToParcel writes them.
            id = in.readLong();
            name = in.readString();
            topics = in.createTypedArray(TopicBean.CREATOR);
        }

        public static final Creator<ColumnBean> CREATOR = new Creator<ColumnBean>()
        {
            @Override
            public ColumnBean createFromParcel(Parcel in)
            {
                return new ColumnBean(in);
            }

            @Override
            public ColumnBean[] newArray(int size)
            {
                return new ColumnBean[size];
            }
        };

        public long getId()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public TopicBean[] getTopics()
        {
            return topics;
        }

        public void setId(long id)
        {
            this.id = id;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void setTopics(TopicBean[] topics)
        {
            this.topics = topics;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeLong(id);
            dest.writeString(name);
            // Each topic is written with the same flags through TopicBean.writeToParcel.
            dest.writeTypedArray(topics, flags);
        }

        @Keep
        public static class TopicBean implements Parcelable
        {
            private long id;
            private String name;

            public TopicBean()
            {
            }

            private TopicBean(Parcel in)
            {
                // Reads id then name, matching writeToParcel.
                id = in.readLong();
                name = in.readString();
            }

            public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>()
            {
                @Override
                public TopicBean createFromParcel(Parcel in)
                {
                    return new TopicBean(in);
                }

                @Override
                public TopicBean[] newArray(int size)
                {
                    return new TopicBean[size];
                }
            };

            public long getId()
            {
                return id;
            }

            public String getName()
            {
                return name;
            }

            public void setId(long id)
            {
                this.id = id;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            @Override
            public int describeContents()
            {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
                dest.writeLong(id);
                dest.writeString(name);
            }
        }
    }

    @Keep
    public static class HammerBean implements Parcelable
    {
        private long id;
        private int type;

        public HammerBean()
        {
        }

        private HammerBean(Parcel in)
        {
            // Reads id as a long, then type as an int; swapping the order in only one of the two
            // methods would misread both fields.
            id = in.readLong();
            type = in.readInt();
        }

        public static final Creator<HammerBean> CREATOR = new Creator<HammerBean>()
        {
            @Override
            public HammerBean createFromParcel(Parcel in)
            {
                return new HammerBean(in);
            }

            @Override
            public HammerBean[] newArray(int size)
            {
                return new HammerBean[size];
            }
        };

        public long getId()
        {
            return id;
        }

        public int getType()
        {
            return type;
        }

        public void setId(long id)
        {
            this.id = id;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeLong(id);
            dest.writeInt(type);
        }
    }
}

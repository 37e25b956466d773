/*
 * Carries the dare templates response as an array of TemplateBean entries, each a type number and
 * a content string, and makes both levels Parcelable. The outer writeToParcel hands the array to
 * writeTypedArray, which calls each element's writeToParcel. createTypedArray reads the array back
 * through TemplateBean.CREATOR, so the inner class's write and read order must stay matched.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class TemplatesBean implements Parcelable
{
    public static final Creator<TemplatesBean> CREATOR = new Creator<TemplatesBean>()
    {
        @Override
        public TemplatesBean createFromParcel(Parcel in)
        {
            return new TemplatesBean(in);
        }

        @Override
        public TemplatesBean[] newArray(int size)
        {
            return new TemplatesBean[size];
        }
    };

    private TemplateBean[] templates;

    private TemplatesBean(Parcel in)
    {
        // A null array written by writeTypedArray comes back as null here, and a null element
        // comes back as a null entry. Callers of getTemplates must therefore allow both.
        templates = in.createTypedArray(TemplateBean.CREATOR);
    }

    public TemplatesBean()
    {

    }

    /**
     * Returns the stored array itself, not a copy, so changes to its elements show up in this
     * bean.
     */
    public TemplateBean[] getTemplates()
    {
        return templates;
    }

    public void setTemplates(TemplateBean[] templates)
    {
        this.templates = templates;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes the array length followed by each element, or a marker for a null array, which
        // createTypedArray in the parcel constructor decodes.
        dest.writeTypedArray(templates, flags);
    }

    @Keep
    public static class TemplateBean implements Parcelable
    {
        public static final Creator<TemplateBean> CREATOR = new Creator<TemplateBean>()
        {
            @Override
            public TemplateBean createFromParcel(Parcel in)
            {
                return new TemplateBean(in);
            }

            @Override
            public TemplateBean[] newArray(int size)
            {
                return new TemplateBean[size];
            }
        };

        private int type;
        private String content;

        /**
         * Reads type before content, matching writeToParcel. Swapping the order on only one side
         * would misread both fields.
         */
        private TemplateBean(Parcel in)
        {
            type = in.readInt();
            content = in.readString();
        }

        public TemplateBean()
        {

        }

        public String getContent()
        {
            return content;
        }

        public int getType()
        {
            return type;
        }

        public void setContent(String content)
        {
            this.content = content;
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
            dest.writeInt(type);
            // writeString accepts null and readString then returns null, so an absent content
            // survives the round trip.
            dest.writeString(content);
        }
    }
}

/*
 * Holds the fields for creating a piece of content: text, an image array, a video, an audio item
 * and an int type that tags which kind it is. It only stores values and never checks that the type
 * matches the fields that are filled.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class CreateParamsBean
{
    public static final int CONTENT_TYPE_IMAGE_TEXT = 0;
    public static final int CONTENT_TYPE_VIDEO = 1;
    public static final int CONTENT_TYPE_AUDIO = 2;

    /**
     * Source retention means lint checks the allowed values only where this annotation is used; at
     * runtime nothing stops other ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CONTENT_TYPE_IMAGE_TEXT, CONTENT_TYPE_VIDEO, CONTENT_TYPE_AUDIO})
    public @interface ContentType
    {
    }

    private String content;
    private ImageBean[] images;
    /**
     * A bean whose type is never set keeps 0, which equals CONTENT_TYPE_IMAGE_TEXT.
     */
    private int type;
    private VideoBean video;
    private AudioBean audio;

    public AudioBean getAudio()
    {
        return audio;
    }

    public String getContent()
    {
        return content;
    }

    public ImageBean[] getImages()
    {
        return images;
    }

    public int getType()
    {
        return type;
    }

    public VideoBean getVideo()
    {
        return video;
    }

    public void setAudio(AudioBean audio)
    {
        this.audio = audio;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    /**
     * Stores the caller's array reference, so later edits to that array show through getImages.
     */
    public void setImages(ImageBean[] images)
    {
        this.images = images;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setVideo(VideoBean video)
    {
        this.video = video;
    }
}

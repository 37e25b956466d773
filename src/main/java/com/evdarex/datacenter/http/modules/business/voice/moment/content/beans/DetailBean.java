package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    private TUser user;
    private long id;
    private int likeNum;
    private int commentNum;
    private boolean isLike;
    private int type;
    private String content;
    private ImageBean[] images;
    private VideoBean video;
    private AudioBean audio;
    private long time;

    public TUser getUser() {
        return user;
    }

    public long getId() {
        return id;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public ImageBean[] getImages() {
        return images;
    }

    public VideoBean getVideo() {
        return video;
    }

    public AudioBean getAudio() {
        return audio;
    }

    public long getTime() {
        return time;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImages(ImageBean[] images) {
        this.images = images;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

/*
 * Value object for the avatar upload task, holding only a title and a reward description. Equality
 * and hashing both use the two strings, and either string may be null. For example, two instances
 * with null titles and equal descriptions are equal.
 */
package com.evdarex.datacenter.manager.task;

import java.util.Objects;

/**
 * 上传头像任务
 */
public class MoLiaoUploadAvatarTaskInfo {

    /**
     * title : 上传真头像领取红包
     * rewardDesc : 可领400元红包...
     */

    private String title;
    private String rewardDesc;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MoLiaoUploadAvatarTaskInfo that = (MoLiaoUploadAvatarTaskInfo) o;
        return Objects.equals(title, that.title) &&
                Objects.equals(rewardDesc, that.rewardDesc);
    }

    public String getRewardDesc() {
        return rewardDesc;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Hashes the same two strings that equals compares, so equal instances hash alike even
        // when a field is null.
        return Objects.hash(title, rewardDesc);
    }

    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

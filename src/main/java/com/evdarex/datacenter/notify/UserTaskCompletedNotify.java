package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;

@Keep
public class UserTaskCompletedNotify extends BaseNotify<UserTaskCompletedNotify.UserTaskCompletedData> {
    @Keep
    public static class UserTaskCompletedData {
        private ListV2Bean.TaskBean.TaskInfoBean taskInfo;
        private long rewardNum;

        public long getRewardNum() {
            return rewardNum;
        }

        public ListV2Bean.TaskBean.TaskInfoBean getTaskInfo() {
            return taskInfo;
        }

        public void setRewardNum(long rewardNum) {
            this.rewardNum = rewardNum;
        }

        public void setTaskInfo(ListV2Bean.TaskBean.TaskInfoBean taskInfo) {
            this.taskInfo = taskInfo;
        }
    }
}

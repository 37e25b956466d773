package com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans;

public class ListV2Bean {
    private TaskBean[] tasks;

    public TaskBean[] getTasks() {
        return tasks;
    }

    public static class TaskBean {
        private long completeValue;
        private TaskBean.TaskInfoBean taskInfo;
        private long rewardNum;
        private long deadline;
        private int rewardState;

        public long getCompleteValue() {
            return completeValue;
        }

        public TaskBean.TaskInfoBean getTaskInfo() {
            return taskInfo;
        }

        public long getRewardNum() {
            return rewardNum;
        }

        public long getDeadline() {
            return deadline;
        }

        public int getRewardState() {
            return rewardState;
        }

        public static class TaskInfoBean {
            private String title;
            private TaskBean.TaskInfoBean.RewardBean rewardV2;
            private long id;
            private String content;
            private long target;
            private int type;
            private int period;

            public String getTitle() {
                return title;
            }

            public TaskBean.TaskInfoBean.RewardBean getRewardV2() {
                return rewardV2;
            }

            public long getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public long getTarget() {
                return target;
            }

            public int getType() {
                return type;
            }

            public int getPeriod() {
                return period;
            }

            public static class RewardBean {
                private long id;
                private long num;
                private int type;
                private TaskBean.TaskInfoBean.RewardBean.ItemBean item;

                public long getId() {
                    return id;
                }

                public long getNum() {
                    return num;
                }

                public int getType() {
                    return type;
                }

                public TaskBean.TaskInfoBean.RewardBean.ItemBean getItem() {
                    return item;
                }

                public static class ItemBean {
                    private long id;
                    private long max;
                    private long num;

                    public long getId() {
                        return id;
                    }

                    public long getMax() {
                        return max;
                    }

                    public long getNum() {
                        return num;
                    }
                }
            }
        }
    }
}

package com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans;

public class ListV2Bean {
    private ListV2Bean.TaskBean[] tasks;

    public ListV2Bean.TaskBean[] getTasks() {
        return tasks;
    }

    public static class TaskBean {
        private long completeValue;
        private ListV2Bean.TaskBean.TaskInfoBean taskInfo;
        private long deadline;
        private int rewardState;
        private long rewardNum;

        public long getCompleteValue() {
            return completeValue;
        }

        public ListV2Bean.TaskBean.TaskInfoBean getTaskInfo() {
            return taskInfo;
        }

        public long getDeadline() {
            return deadline;
        }

        public int getRewardState() {
            return rewardState;
        }

        public long getRewardNum() {
            return rewardNum;
        }

        public static class TaskInfoBean {
            private long target;
            private int type;
            private int period;
            private String title;
            private ListV2Bean.TaskBean.TaskInfoBean.RewardBean rewardV2;
            private long id;
            private String content;

            public long getTarget() {
                return target;
            }

            public int getType() {
                return type;
            }

            public int getPeriod() {
                return period;
            }

            public String getTitle() {
                return title;
            }

            public ListV2Bean.TaskBean.TaskInfoBean.RewardBean getRewardV2() {
                return rewardV2;
            }

            public long getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public static class RewardBean {
                private int type;
                private ListV2Bean.TaskBean.TaskInfoBean.RewardBean.ItemBean item;
                private long id;
                private long num;

                public int getType() {
                    return type;
                }

                public ListV2Bean.TaskBean.TaskInfoBean.RewardBean.ItemBean getItem() {
                    return item;
                }

                public long getId() {
                    return id;
                }

                public long getNum() {
                    return num;
                }

                public static class ItemBean {
                    private long id;
                    private double max;
                    private double num;

                    public long getId() {
                        return id;
                    }

                    public double getMax() {
                        return max;
                    }

                    public double getNum() {
                        return num;
                    }
                }
            }
        }
    }
}

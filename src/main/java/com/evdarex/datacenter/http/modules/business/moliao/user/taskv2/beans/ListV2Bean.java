package com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans;

public class ListV2Bean {
    private com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean.TaskBean[] tasks;

    public com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean.TaskBean[] getTasks() {
        return tasks;
    }

    public static class TaskBean {
        private long completeValue;
        private com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean.TaskBean.TaskInfoBean taskInfo;
        private long deadline;
        private int rewardState;
        private double rewardNum;

        public long getCompleteValue() {
            return completeValue;
        }

        public com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean.TaskBean.TaskInfoBean getTaskInfo() {
            return taskInfo;
        }

        public long getDeadline() {
            return deadline;
        }

        public int getRewardState() {
            return rewardState;
        }

        public double getRewardNum() {
            return rewardNum;
        }

        public static class TaskInfoBean {
            private long target;
            private int type;
            private int period;
            private String title;
            private com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean.TaskBean.TaskInfoBean.RewardV2Bean rewardV2;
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

            public com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean.TaskBean.TaskInfoBean.RewardV2Bean getRewardV2() {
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
                private com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean.TaskBean.TaskInfoBean.RewardBean.ItemBean item;

                public int getType() {
                    return type;
                }

                public com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean.TaskBean.TaskInfoBean.RewardBean.ItemBean getItem() {
                    return item;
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

            public static class RewardV2Bean {
                private com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean.TaskBean.TaskInfoBean.RewardV2Bean.ItemBean item;

                public com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean.TaskBean.TaskInfoBean.RewardV2Bean.ItemBean getItem() {
                    return item;
                }

                public static class ItemBean {
                    private long id;
                    private double num;

                    public long getId() {
                        return id;
                    }

                    public double getNum() {
                        return num;
                    }
                }
            }
        }
    }
}

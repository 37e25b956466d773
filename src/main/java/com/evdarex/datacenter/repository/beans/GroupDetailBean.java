/*
 * Describes one group. It holds the ids, owner and managers, name and texts, a notice with its
 * author and time, mode flags, the members and two nested parts. RedPacketDetailBean holds gift
 * and packet figures as plain fields. TaskInfoBean is the only Parcelable type in the file, and
 * its write and read orders are kept in step. The outer bean and RedPacketDetailBean have no
 * parcel code and are filled only through setters.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class GroupDetailBean {
    /**
     * groupId is a numeric id and imId a separate string id; both are stored as given, and no link
     * between them is checked.
     */
    private long groupId;
    private String imId;
    private TUser owner;
    /**
     * A primitive array: getManagerIds returns this same array, so edits made by callers show up
     * in the bean.
     */
    private long[] managerIds;
    private String groupName;
    private String desc;
    private String groupPic;
    private String groupNotice;
    private TUser noticeUser;
    /**
     * Boxed Long, so a missing notice time stays null; unboxing it into a long without a check
     * throws.
     */
    private Long noticeTime;
    /**
     * The nested GroupDetailBean.TaskInfoBean declared below, not the TaskInfoBean that
     * AdventurePacketInfoBean imports from another package.
     */
    private TaskInfoBean task;
    private boolean quietAll;
    private boolean privateMode;
    private boolean privilegeOpen;
    /**
     * Set separately from members; nothing keeps it equal to members.size().
     */
    private int memberNum;
    private List<TUser> members;
    /**
     * null until setPacket runs.
     */
    private RedPacketDetailBean packet;

    public String getDesc() {
        return desc;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public String getGroupPic() {
        return groupPic;
    }

    public String getImId() {
        return imId;
    }

    public long[] getManagerIds() {
        return managerIds;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public List<TUser> getMembers() {
        return members;
    }

    public Long getNoticeTime() {
        return noticeTime;
    }

    public TUser getNoticeUser() {
        return noticeUser;
    }

    public TUser getOwner() {
        return owner;
    }

    public RedPacketDetailBean getPacket() {
        return packet;
    }

    public TaskInfoBean getTask() {
        return task;
    }

    public boolean isPrivateMode() {
        return privateMode;
    }

    public boolean isPrivilegeOpen() {
        return privilegeOpen;
    }

    public boolean isQuietAll() {
        return quietAll;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public void setGroupPic(String groupPic) {
        this.groupPic = groupPic;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public void setManagerIds(long[] managerIds) {
        this.managerIds = managerIds;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public void setMembers(List<TUser> members) {
        this.members = members;
    }

    public void setNoticeTime(Long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public void setNoticeUser(TUser noticeUser) {
        this.noticeUser = noticeUser;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public void setPacket(RedPacketDetailBean packet) {
        this.packet = packet;
    }

    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public void setPrivilegeOpen(boolean privilegeOpen) {
        this.privilegeOpen = privilegeOpen;
    }

    public void setQuietAll(boolean quietAll) {
        this.quietAll = quietAll;
    }

    public void setTask(TaskInfoBean task) {
        this.task = task;
    }

    public static class RedPacketDetailBean {

        private String giftIcon;//礼物图标
        private String giftEffect;//礼物动画
        private String giftName;//礼物名称
        private String desc;//红包描述
        private int num;//剩余红包数量
        private double reward;
        private long giftId;//礼物id
        private int giftNum;//礼物数量
        /**
         * Kept as a String, so this bean does no parsing or formatting of the time.
         */
        private String sendTime;//发送时间

        public String getDesc() {
            return desc;
        }

        public String getGiftEffect() {
            return giftEffect;
        }

        public String getGiftIcon() {
            return giftIcon;
        }

        public long getGiftId() {
            return giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public int getNum() {
            return num;
        }

        public double getReward() {
            return reward;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setGiftEffect(String giftEffect) {
            this.giftEffect = giftEffect;
        }

        public void setGiftIcon(String giftIcon) {
            this.giftIcon = giftIcon;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setReward(double reward) {
            this.reward = reward;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }
    }

    public static class TaskInfoBean implements Parcelable {
        private int arrangeType;
        /**
         * Boxed so a null type survives parceling; arrangeType is primitive and defaults to 0.
         */
        private Integer type;
        private String content;

        public int getArrangeType() {
            return arrangeType;
        }

        public String getContent() {
            return content;
        }

        public Integer getType() {
            return type;
        }

        public void setArrangeType(int arrangeType) {
            this.arrangeType = arrangeType;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order arrangeType, type, content must match the Parcel constructor exactly.
            dest.writeInt(this.arrangeType);
            // writeValue adds a type tag, which lets a null type be read back as null.
            dest.writeValue(this.type);
            dest.writeString(this.content);
        }

        public TaskInfoBean() {
        }

        /**
         * Public, unlike the Parcel constructors of the other beans, so other code can build one
         * directly from a Parcel positioned at its data.
         */
        public TaskInfoBean(Parcel in) {
            this.arrangeType = in.readInt();
            this.type = (Integer) in.readValue(Integer.class.getClassLoader());
            this.content = in.readString();
        }

        /**
         * Android finds this static CREATOR by name when it unparcels a TaskInfoBean or an array
         * of them.
         */
        public static final Creator<TaskInfoBean> CREATOR = new Creator<TaskInfoBean>() {
            @Override
            public TaskInfoBean createFromParcel(Parcel source) {
                return new TaskInfoBean(source);
            }

            @Override
            public TaskInfoBean[] newArray(int size) {
                return new TaskInfoBean[size];
            }
        };
    }
}

/*
 * Pairs a chat MessageInfo, tagged with type 10007, with a UserCard that holds the profile data
 * shown in a card message. The message is built around a card that may hold only a user id at
 * first. The card's remaining fields are filled in later through its setters. Because the card is
 * shared by reference, readers of the message see those later values. PhotoBean groups a photo
 * count with a list of photo entries.
 */
package com.evdarex.sliao.ui.im2;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;

import java.util.List;

public class UserCardMessageInfo extends MessageInfo
{
    /**
     * The card reference is final, but the card itself stays mutable, so filling it after
     * construction changes what this message shows.
     */
    private final UserCard mCard;

    public UserCardMessageInfo(@NonNull UserCard card)
    {
        setMsgType(10007);
        mCard = card;
    }

    public UserCard getCard()
    {
        return mCard;
    }

    public static class UserCard
    {
        private long userId;
        private TUser userInfo;
        /**
         * The field is boxed, so null stands for "no distance known" rather than a distance of 0.
         */
        private Double distance;
        private TUserExtendInfo extendInfo;
        private PhotoBean photo;

        public Double getDistance() {
            return distance;
        }

        public TUserExtendInfo getExtendInfo() {
            return extendInfo;
        }

        public PhotoBean getPhoto() {
            return photo;
        }

        public long getUserId() {
            return userId;
        }

        public TUser getUserInfo() {
            return userInfo;
        }

        public void setDistance(Double distance) {
            this.distance = distance;
        }

        public void setExtendInfo(TUserExtendInfo extendInfo) {
            this.extendInfo = extendInfo;
        }

        public void setPhoto(PhotoBean photo) {
            this.photo = photo;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setUserInfo(TUser userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * count and photos are set independently, so count can be larger than the number of
         * entries in photos.
         */
        public static class PhotoBean {
            private int count;
            private List<ListBean.PhotoBean> photos;

            public int getCount() {
                return count;
            }

            public List<ListBean.PhotoBean> getPhotos() {
                return photos;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setPhotos(List<ListBean.PhotoBean> photos) {
                this.photos = photos;
            }
        }
    }

}

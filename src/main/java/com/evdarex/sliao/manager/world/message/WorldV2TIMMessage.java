/*
 * Presents a world server message bean and its sender user as an SDK message, so code written
 * against V2TIMMessage can read it. Timestamps, IDs, group and recall status come from
 * serverMessage.getContent(), while nickname, remark and portrait come from the sender user. Body
 * entries are read by position: getElem(index) builds a new element of the matching World*Elem
 * class on each call. Each element keeps this message and its index so its getNextElem can call
 * back with index plus one. The typed getters check getElemType, which reads the first body entry,
 * and then cast getElem(0). Of the setters, only the local custom int and data are kept, in memory
 * on this object.
 */
package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMMergerElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;

import app.config.PathResolver;
import service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import text.StringUtils;

public class WorldV2TIMMessage extends V2TIMMessage {
    /**
     * Source of almost every getter; it is not null-checked, so a null bean fails on the first
     * such call.
     */
    private final WorldServerMessageBean serverMessage;
    /**
     * Starts as the empty string and, like localCustomInt (starting at 0), lives only in this
     * object.
     */
    private String localCustomData;
    private int localCustomInt;
    /**
     * May be null; the sender-based getters then return null and isSelf returns false.
     */
    private final TUser sender;

    public WorldV2TIMMessage(WorldServerMessageBean serverMessage, TUser sender) {
        this.serverMessage = serverMessage;
        this.sender = sender;
        localCustomData = "";
        localCustomInt = 0;
    }

    public WorldServerMessageBean getServerMessage() {
        return serverMessage;
    }

    /**
     * Ignored: both exclusion flags are reported as false by the getters below whatever is set.
     */
    @Override
    public void setExcludedFromUnreadCount(boolean excludedFromUnreadCount) {
    }

    @Override
    public void setExcludedFromLastMessage(boolean excludedFromLastMessage) {
    }

    @Override
    public void setLocalCustomInt(int value) {
        localCustomInt = value;
    }

    @Override
    public void setLocalCustomData(String value) {
        localCustomData = value;
    }

    /**
     * Ignored: cloud custom data is read only from the server content.
     */
    @Override
    public void setCloudCustomData(String data) {
    }

    @Override
    public long getTimestamp() {
        return serverMessage.getContent().getMsgTime();
    }

    @Override
    public boolean isSelf() {
        // Compares the user ID of the locally stored self user with the sender's; false when
        // either user is missing.
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo == null) {
            return false;
        }
        if (sender == null) {
            return false;
        }
        return sender.getUserId() == userInfo.getUserId();
    }

    @Override
    public boolean isPeerRead() {
        return true;
    }

    @Override
    public boolean isRead() {
        return true;
    }

    @Override
    public int getStatus() {
        // 6: locally revoked, 2: sent successfully
        if(serverMessage.isRecall())
            return 6;
        else
            return 2;
    }

    @Override
    public boolean isExcludedFromUnreadCount() {
        return false;
    }

    @Override
    public boolean isExcludedFromLastMessage() {
        return false;
    }

    @Override
    public String getLocalCustomData() {
        return localCustomData;
    }

    @Override
    public int getLocalCustomInt() {
        return localCustomInt;
    }

    @Override
    public String getCloudCustomData() {
        // A missing value becomes the empty string, so callers never receive null.
        String cloudCustomData = serverMessage.getContent().getCloudCustomData();
        if(cloudCustomData == null)
            return "";
        else
            return cloudCustomData;
    }

    @Override
    public String getMsgID() {
        // The decimal text of the sequence number, e.g. sequence 1024 gives "1024", so getMsgID
        // and getSeq always agree.
        return String.valueOf(serverMessage.getContent().getMsgSeq());
    }

    @Override
    public long getSeq() {
        return serverMessage.getContent().getMsgSeq();
    }

    @Override
    public long getRandom() {
        return serverMessage.getContent().getRandom();
    }

    @Override
    public String getSender() {
        // Taken from the server's From_Account field, not from the sender user, so it can be set
        // even when getNickName returns null.
        return serverMessage.getContent().getFrom_Account();
    }

    @Override
    public String getNickName() {
        if(sender == null)
            return null;
        return sender.getNickName();
    }

    @Override
    public String getNameCard() {
        return null;
    }

    @Override
    public String getFriendRemark() {
        if(sender == null)
            return null;
        return sender.getRemark();
    }

    @Override
    public String getFaceUrl() {
        // With no sender user there is no portrait to resolve.
        if(sender == null)
            return null;
        // the portrait is a path on the file server; TUIKit loads the address it is handed
        return ServiceLocator.get(PathResolver.class).getLocalPath(sender.getPortrait());
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return null;
    }

    @Override
    public String getUserID() {
        // No peer user ID; the message is exposed only through getGroupID.
        return null;
    }

    @Override
    public String getGroupID() {
        return serverMessage.getContent().getGroupId();
    }

    @Override
    public List<String> getGroupAtUserList() {
        // A new empty list on each call, so no @ mentions are reported.
        return new ArrayList<>();
    }

    @Override
    public int getElemType() {
        // Only the first body entry decides the type; an empty body gives 0.
        if(serverMessage.getContent().getMsgBody().isEmpty())
            return 0;
        // Codes 1 to 8 match the typed getters below, e.g. "TIMImageElem" gives 3, which
        // getImageElem checks; an unknown type string gives 0.
        switch (serverMessage.getContent().getMsgBody().get(0).getMsgType())
        {
            case "TIMTextElem":
                return 1;
            case "TIMCustomElem":
                return 2;
            case "TIMImageElem":
                return 3;
            case "TIMSoundElem":
                return 4;
            case "TIMVideoFileElem":
                return 5;
            case "TIMFileElem":
                return 6;
            case "TIMLocationElem":
                return 7;
            case "TIMFaceElem":
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Builds a new element from the body entry at index on each call; an index equal to or beyond
     * the body size returns null, and a negative index is not checked.
     */
    public V2TIMElem getElem(int index)
    {
        if(index >= serverMessage.getContent().getMsgBody().size())
            return null;
        WorldServerMessageBean.ContentBean.MsgBody msgBody = serverMessage.getContent().getMsgBody().get(index);
        WorldServerMessageBean.ContentBean.MsgBody.MsgContent msgContent;
        switch (msgBody.getMsgType())
        {
            case "TIMTextElem":
            {
                V2TIMTextElem textElem = new WorldV2TIMTextElem(this, index);
                textElem.setText(msgBody.getMsgContent().getText());
                return textElem;
            }
            case "TIMCustomElem":
            {
                msgContent = msgBody.getMsgContent();
                V2TIMCustomElem customElem = new WorldV2TIMCustomElem(this, index);
                // The data string is turned into bytes with the platform default charset.
                customElem.setData(msgContent.getData().getBytes());
                customElem.setDescription(msgContent.getDesc());
                return customElem;
            }
            case "TIMImageElem":
            {
                WorldV2TIMImageElem imageElem = new WorldV2TIMImageElem(this, index);
                // Each server image becomes one image object; the type mapping below turns, e.g.,
                // server type 3 into 1.
                List<WorldServerMessageBean.ContentBean.MsgBody.MsgContent.ImageInfo> imageInfoArray = msgBody.getMsgContent().getImageInfoArray();
                List<WorldV2TIMImageElem.WorldV2TIMImage> images = new ArrayList<>(imageInfoArray.size());
                for(WorldServerMessageBean.ContentBean.MsgBody.MsgContent.ImageInfo imageInfo : imageInfoArray)
                {
                    // server type 2 -> large (2), 3 -> thumb (1), otherwise origin (0)
                    int imageType;
                    switch (imageInfo.getType())
                    {
                        case 2:
                            imageType = 2;
                            break;
                        case 3:
                            imageType = 1;
                            break;
                        default:
                            imageType = 0;
                            break;
                    }
                    WorldV2TIMImageElem.WorldV2TIMImage image = imageElem.new WorldV2TIMImage();
                    // The URL doubles as the UUID, with null becoming the empty string, while
                    // setUrl receives the raw URL.
                    String uuid = StringUtils.nullToEmpty(imageInfo.getURL());;
                    image.setUUID(uuid);
                    image.setType(imageType);
                    image.setSize(imageInfo.getSize());
                    image.setWidth(imageInfo.getWidth());
                    image.setHeight(imageInfo.getHeight());
                    image.setUrl(imageInfo.getURL());
                    images.add(image);
                }
                imageElem.setImageList(images);
                return imageElem;
            }
            case "TIMSoundElem":
            {
                msgContent = msgBody.getMsgContent();
                // As for images, the URL serves as the UUID (null becomes the empty string) and
                // also as the download URL; the download flag is kept so the sound element can
                // choose how to fetch the audio.
                String uuid = StringUtils.nullToEmpty(msgContent.getUrl());
                int dataSize = msgContent.getSize();
                int duration = msgContent.getSecond();
                int downloadFlag = msgContent.getDownload_Flag();
                String downloadUrl = msgContent.getUrl();
                V2TIMSoundElem soundElem = new WorldV2TIMSoundElem(this, index, uuid, dataSize, duration, downloadFlag, downloadUrl);
                return soundElem;
            }
            case "TIMVideoFileElem":
            {
                msgContent = msgBody.getMsgContent();
                // The video and its snapshot each use their own URL as UUID in the same way,
                // together with their own size and download flag.
                String videoUuid = StringUtils.nullToEmpty(msgContent.getVideoUrl());
                int videoSize = msgContent.getVideoSize();
                int videoDuration = msgContent.getVideoSecond();
                int videoDownLoadFlag = msgContent.getVideoDownloadFlag();
                String videoUrl = msgContent.getVideoUrl();

                String snapshotUUID = StringUtils.nullToEmpty(msgContent.getThumbUrl());
                int snapshotSize = msgContent.getThumbSize();
                int snapshotWidth = msgContent.getThumbWidth();
                int snapshotHeight = msgContent.getThumbHeight();
                int downloadFlag = msgContent.getThumbDownloadFlag();
                String thumbUrl = msgContent.getThumbUrl();
                return new WorldV2TIMVideoElem(this, index, videoUuid, videoSize, videoDuration, videoDownLoadFlag, videoUrl, snapshotUUID, snapshotSize, snapshotWidth, snapshotHeight, downloadFlag, thumbUrl);
            }
            case "TIMFileElem":
            {
                msgContent = msgBody.getMsgContent();
                // Same URL-as-UUID pattern for files, with the file name and size passed through.
                String uuid = StringUtils.nullToEmpty(msgContent.getUrl());
                String fileName = msgContent.getFileName();
                int fileSize = msgContent.getFileSize();
                int downloadFlag = msgContent.getDownload_Flag();
                String downloadUrl = msgContent.getUrl();
                return new WorldV2TIMFileElem(this, index, uuid, fileName, fileSize, downloadFlag, downloadUrl);
            }
            case "TIMLocationElem":
            {
                msgContent = msgBody.getMsgContent();
                V2TIMLocationElem locationElem = new WorldV2TIMLocationElem(this, index);
                locationElem.setDesc(msgContent.getDesc());
                locationElem.setLatitude(msgContent.getLatitude());
                locationElem.setLongitude(msgContent.getLongitude());
                return locationElem;
            }
            case "TIMFaceElem":
            {
                msgContent = msgBody.getMsgContent();
                V2TIMFaceElem faceElem = new WorldV2TIMFaceElem(this, index);
                faceElem.setIndex(msgContent.getIndex());
                // Face data is converted with the platform default charset, as for custom
                // elements.
                faceElem.setData(msgContent.getData().getBytes());
                return faceElem;
            }
            default:
                return null;
        }
    }

    @Override
    public V2TIMTextElem getTextElem() {
        // The check and getElem(0) read the same first entry through matching switches, so the
        // cast holds whenever the codes agree; the other typed getters follow the same pattern.
        if(getElemType() == 1)
        {
            return (V2TIMTextElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMCustomElem getCustomElem() {
        if(getElemType() == 2)
        {
            return (V2TIMCustomElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMImageElem getImageElem() {
        if(getElemType() == 3)
        {
            return (V2TIMImageElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMSoundElem getSoundElem() {
        if(getElemType() == 4)
        {
            return (V2TIMSoundElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMVideoElem getVideoElem() {
        if(getElemType() == 5)
        {
            return (V2TIMVideoElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMFileElem getFileElem() {
        if(getElemType() == 6)
        {
            return (V2TIMFileElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMLocationElem getLocationElem() {
        if(getElemType() == 7)
        {
            return (V2TIMLocationElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMFaceElem getFaceElem() {
        if(getElemType() == 8)
        {
            return (V2TIMFaceElem) getElem(0);
        }
        return null;
    }

    @Override
    public V2TIMGroupTipsElem getGroupTipsElem() {
        // Group tips and merged elements are never produced here; this getter and getMergerElem
        // always return null.
        return null;
    }

    @Override
    public V2TIMMergerElem getMergerElem() {
        return null;
    }
}

/*
 * Models one world-chat history entry: the repository record's ID and recall flag, plus the
 * decoded payload in ContentBean. ContentBean, its MsgBody elements, their MsgContent and the
 * ImageInfo entries are filled by Gson reflection. Their field names, capital letters and
 * underscores included, must therefore equal the JSON keys, and @Keep stops code shrinking from
 * renaming them. MsgContent is one flat class that carries the fields of every element type, and
 * only keys present in the JSON are set. The StringDef and IntDef annotations give lint the
 * allowed MsgType strings and image Type numbers.
 */
package com.evdarex.sliao.manager.world.message;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class WorldServerMessageBean {


    /**
     * Set from the parsed JSON. WorldMessageManager reads its sender account to decide which
     * profiles to look up.
     */
    private ContentBean content;
    /**
     * Record ID copied from the history bean, kept separate from the sequence number inside
     * ContentBean.
     */
    private long id;
    /**
     * Copied from the history record through setRecall. Defaults to false when never set.
     */
    private boolean isRecall;

    public ContentBean getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public boolean isRecall() {
        return isRecall;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRecall(boolean recall) {
        isRecall = recall;
    }

    /**
     * Gson writes these fields directly by reflection, so the setters play no part in parsing. A
     * key missing from the JSON leaves the field at its Java default: null for strings and lists,
     * 0 for numbers.
     */
    @Keep
    public static class ContentBean {

        private String CallbackCommand;
        private String CloudCustomData;
        /**
         * Sender account. WorldMessageManager treats the exact value "administrator" as having no
         * user profile and converts any other value into a user ID.
         */
        private String From_Account;
        private String GroupId;
        /**
         * Ordered elements of one message. Each entry pairs a type string with its content.
         */
        private List<MsgBody> MsgBody;
        /**
         * Sequence number, time and random value are longs, so JSON values beyond the int range
         * still parse.
         */
        private long MsgSeq;
        private long MsgTime;
        private int OnlineOnlyFlag;
        private String Operator_Account;
        private long Random;

        public String getCallbackCommand() {
            return CallbackCommand;
        }

        public String getCloudCustomData() {
            return CloudCustomData;
        }

        public String getFrom_Account() {
            return From_Account;
        }

        public String getGroupId() {
            return GroupId;
        }

        public List<MsgBody> getMsgBody() {
            return MsgBody;
        }

        public long getMsgSeq() {
            return MsgSeq;
        }

        public long getMsgTime() {
            return MsgTime;
        }

        public int getOnlineOnlyFlag() {
            return OnlineOnlyFlag;
        }

        public String getOperator_Account() {
            return Operator_Account;
        }

        public long getRandom() {
            return Random;
        }

        public void setCallbackCommand(String CallbackCommand) {
            this.CallbackCommand = CallbackCommand;
        }

        public void setCloudCustomData(String CloudCustomData) {
            this.CloudCustomData = CloudCustomData;
        }

        public void setFrom_Account(String From_Account) {
            this.From_Account = From_Account;
        }

        public void setGroupId(String GroupId) {
            this.GroupId = GroupId;
        }

        public void setMsgBody(List<MsgBody> MsgBody) {
            this.MsgBody = MsgBody;
        }

        public void setMsgSeq(long MsgSeq) {
            this.MsgSeq = MsgSeq;
        }

        public void setMsgTime(long MsgTime) {
            this.MsgTime = MsgTime;
        }

        public void setOnlineOnlyFlag(int OnlineOnlyFlag) {
            this.OnlineOnlyFlag = OnlineOnlyFlag;
        }

        public void setOperator_Account(String Operator_Account) {
            this.Operator_Account = Operator_Account;
        }

        public void setRandom(long Random) {
            this.Random = Random;
        }

        /**
         * One element of a message. MsgType tells the reader which MsgContent fields carry data.
         */
        @Keep
        public static class MsgBody {

            private MsgContent MsgContent;
            private String MsgType;

            public MsgContent getMsgContent() {
                return MsgContent;
            }

            public String getMsgType() {
                return MsgType;
            }

            public void setMsgContent(MsgContent MsgContent) {
                this.MsgContent = MsgContent;
            }

            public void setMsgType(String MsgType) {
                this.MsgType = MsgType;
            }

            /**
             * Union of the content keys for every element type, so fields of other types stay at
             * their defaults. Example: if an element's JSON carries only Text, getLatitude returns
             * 0.0 and getImageInfoArray returns null.
             */
            @Keep
            public static class MsgContent {

                private String Desc;
                private String Ext;
                /**
                 * Int fields hold values up to Integer.MAX_VALUE. A JSON number outside the int
                 * range makes Gson fail the whole parse rather than truncate.
                 */
                private int Size;
                private String UUID;


                /**
                 * Doubles keep the fractional part of the coordinates. Absent keys read as 0.0.
                 */
                private double Latitude;
                private double Longitude;


                /**
                 * Kept as the raw string. Any structure inside it is left to whoever reads it.
                 */
                private String Data;


                /**
                 * Zero is also what an absent key yields, so a stored 0 cannot be told apart from
                 * a missing key.
                 */
                private int Index;


                /**
                 * Flag fields are plain ints, with no constant or check here restricting their
                 * values.
                 */
                private int Download_Flag;
                private String FileName;
                private int FileSize;
                private int ThumbDownloadFlag;
                private String ThumbFormat;
                private String Url;
                private int VideoDownloadFlag;
                private String VideoFormat;
                private int VideoSize;
                private int VideoSecond;
                private String VideoUrl;



                private String Text;
                private String Sound;
                private int Second;
                private int ThumbSize;
                /**
                 * Can hold several entries for one image, told apart by each entry's Type value.
                 */
                private List<ImageInfo> ImageInfoArray;
                private String ThumbUrl;
                private int ThumbWidth;
                private int ThumbHeight;
                private int ImageFormat;

                public String getText() {
                    return Text;
                }

                public String getSound() {
                    return Sound;
                }

                public int getSecond() {
                    return Second;
                }

                public int getIndex() {
                    return Index;
                }

                public String getData() {
                    return Data;
                }

                public String getDesc() {
                    return Desc;
                }

                public String getExt() {
                    return Ext;
                }

                public void setExt(String Ext) {
                    this.Ext = Ext;
                }

                public int getSize() {
                    return Size;
                }

                public String getUUID() {
                    return UUID;
                }

                public int getDownload_Flag() {
                    return Download_Flag;
                }

                public double getLatitude() {
                    return Latitude;
                }

                public double getLongitude() {
                    return Longitude;
                }

                public String getUrl() {
                    return Url;
                }

                public List<ImageInfo> getImageInfoArray() {
                    return ImageInfoArray;
                }

                public String getFileName() {
                    return FileName;
                }

                public int getFileSize() {
                    return FileSize;
                }

                public String getThumbUrl() {
                    return ThumbUrl;
                }

                public int getThumbWidth() {
                    return ThumbWidth;
                }

                public int getThumbHeight() {
                    return ThumbHeight;
                }

                public int getImageFormat() {
                    return ImageFormat;
                }

                public int getVideoDownloadFlag() {
                    return VideoDownloadFlag;
                }

                public int getThumbDownloadFlag() {
                    return ThumbDownloadFlag;
                }

                public String getThumbFormat() {
                    return ThumbFormat;
                }

                public String getVideoFormat() {
                    return VideoFormat;
                }

                public int getVideoSize() {
                    return VideoSize;
                }

                public int getVideoSecond() {
                    return VideoSecond;
                }

                public String getVideoUrl() {
                    return VideoUrl;
                }

                public int getThumbSize() {
                    return ThumbSize;
                }

                public void setData(String Data) {
                    this.Data = Data;
                }

                public void setDesc(String Desc) {
                    this.Desc = Desc;
                }

                public void setDownload_Flag(int Download_Flag) {
                    this.Download_Flag = Download_Flag;
                }

                public void setFileName(String FileName) {
                    this.FileName = FileName;
                }

                public void setFileSize(int FileSize) {
                    this.FileSize = FileSize;
                }

                public void setImageFormat(int ImageFormat) {
                    this.ImageFormat = ImageFormat;
                }

                public void setImageInfoArray(List<ImageInfo> ImageInfoArray) {
                    this.ImageInfoArray = ImageInfoArray;
                }

                public void setIndex(int Index) {
                    this.Index = Index;
                }

                public void setLatitude(double Latitude) {
                    this.Latitude = Latitude;
                }

                public void setLongitude(double Longitude) {
                    this.Longitude = Longitude;
                }

                public void setSecond(int Second) {
                    this.Second = Second;
                }

                public void setSize(int Size) {
                    this.Size = Size;
                }

                public void setSound(String Sound) {
                    this.Sound = Sound;
                }

                public void setText(String Text) {
                    this.Text = Text;
                }

                public void setThumbDownloadFlag(int ThumbDownloadFlag) {
                    this.ThumbDownloadFlag = ThumbDownloadFlag;
                }

                public void setThumbFormat(String ThumbFormat) {
                    this.ThumbFormat = ThumbFormat;
                }

                public void setThumbHeight(int ThumbHeight) {
                    this.ThumbHeight = ThumbHeight;
                }

                public void setThumbSize(int ThumbSize) {
                    this.ThumbSize = ThumbSize;
                }

                public void setThumbUrl(String ThumbUrl) {
                    this.ThumbUrl = ThumbUrl;
                }

                public void setThumbWidth(int ThumbWidth) {
                    this.ThumbWidth = ThumbWidth;
                }

                public void setUUID(String UUID) {
                    this.UUID = UUID;
                }

                public void setUrl(String Url) {
                    this.Url = Url;
                }

                public void setVideoDownloadFlag(int VideoDownloadFlag) {
                    this.VideoDownloadFlag = VideoDownloadFlag;
                }

                public void setVideoFormat(String VideoFormat) {
                    this.VideoFormat = VideoFormat;
                }

                public void setVideoSecond(int VideoSecond) {
                    this.VideoSecond = VideoSecond;
                }

                public void setVideoSize(int VideoSize) {
                    this.VideoSize = VideoSize;
                }

                public void setVideoUrl(String VideoUrl) {
                    this.VideoUrl = VideoUrl;
                }

                /**
                 * Describes one variant of an image. Its Type field is meant to hold one of the
                 * TYPE_ constants.
                 */
                @Keep
                public static class ImageInfo {

                    /**
                     * These three values are the ones the Type IntDef lets lint accept.
                     */
                    public static final int TYPE_ORIGIN = 1;
                    public static final int TYPE_LARGE = 2;
                    public static final int TYPE_THUMB = 3;
                    private int Height;
                    private int Size;
                    private int Type;
                    private String URL;
                    private int Width;

                    public int getHeight() {
                        return Height;
                    }

                    public int getSize() {
                        return Size;
                    }

                    public int getType() {
                        return Type;
                    }

                    public String getURL() {
                        return URL;
                    }

                    public int getWidth() {
                        return Width;
                    }

                    public void setHeight(int height) {
                        Height = height;
                    }

                    public void setSize(int size) {
                        Size = size;
                    }

                    public void setType(int type) {
                        Type = type;
                    }

                    public void setURL(String URL) {
                        this.URL = URL;
                    }

                    public void setWidth(int width) {
                        Width = width;
                    }

                    /**
                     * SOURCE retention drops the annotation after compilation, so Gson can still
                     * store any int in Type. Readers must cope with numbers outside the three
                     * constants.
                     */
                    @Retention(RetentionPolicy.SOURCE)
                    @IntDef({TYPE_ORIGIN, TYPE_LARGE, TYPE_THUMB})
                    public @interface Type {

                    }
                }
            }

            /**
             * Lint checks annotated strings against these constants. Because the strings come from
             * JSON, comparisons at run time must use equals.
             */
            @Retention(RetentionPolicy.SOURCE)
            @StringDef({MSG_TYPE_TEXT, MSG_TYPE_FACE, MSG_TYPE_SOUND, MSG_TYPE_IMAGE, MSG_TYPE_VIDEO_FILE, MSG_TYPE_FILE, MSG_TYPE_LOCATION, MSG_TYPE_CUSTOM})
            public @interface MsgType {

            }

            /**
             * Values as they appear under the MsgType key. Matching is exact and case-sensitive.
             */
            public static final String MSG_TYPE_TEXT = "TIMTextElem";
            public static final String MSG_TYPE_FACE = "TIMFaceElem";
            public static final String MSG_TYPE_SOUND = "TIMSoundElem";
            public static final String MSG_TYPE_IMAGE = "TIMImageElem";
            public static final String MSG_TYPE_VIDEO_FILE = "TIMVideoFileElem";
            public static final String MSG_TYPE_FILE = "TIMFileElem";
            public static final String MSG_TYPE_LOCATION = "TIMLocationElem";
            public static final String MSG_TYPE_CUSTOM = "TIMCustomElem";
        }
    }
}

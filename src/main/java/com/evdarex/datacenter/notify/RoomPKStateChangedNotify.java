package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomPKStateChangedNotify extends BaseNotify<RoomPKStateChangedNotify.RoomPKStateChangedData> {
    @Keep
    public static class RoomPKStateChangedData {
        private int state;
        private long startTime;
        private long endTime;
        private int result;
        private int redNum;
        private int blueNum;

        public int getBlueNum() {
            return blueNum;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getRedNum() {
            return redNum;
        }

        public int getResult() {
            return result;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getState() {
            return state;
        }

        public void setBlueNum(int blueNum) {
            this.blueNum = blueNum;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setRedNum(int redNum) {
            this.redNum = redNum;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}

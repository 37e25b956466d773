package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

@Keep
public class RoomTopicChangedNotify extends BaseNotify<RoomTopicChangedNotify.RoomTopicChangedData> {
    @Keep
    public static class RoomTopicChangedData {
        @Keep
        public static class Topic {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        private Topic topic;

        public Topic getTopic() {
            return topic;
        }

        public void setTopic(Topic topic) {
            this.topic = topic;
        }
    }
}

package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;

@Keep
public class RoomMatchSuccessNotify extends BaseNotify<RoomMatchSuccessNotify.RoomMatchSuccessData> {
    @Keep
    public static class RoomMatchSuccessData {
        @Keep
        public static class Agora {
            private String token;
            private String channel;

            public String getChannel() {
                return channel;
            }

            public String getToken() {
                return token;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public void setToken(String token) {
                this.token = token;
            }
        }

        private Agora agora;
        private TUser user;

        public Agora getAgora() {
            return agora;
        }

        public TUser getUser() {
            return user;
        }

        public void setAgora(Agora agora) {
            this.agora = agora;
        }

        public void setUser(TUser user) {
            this.user = user;
        }
    }
}

package com.evdarex.datacenter.notify;

import androidx.annotation.Keep;

import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;

@Keep
public class TokenInvalidNotify extends BaseNotify<TokenInvalidNotify.TokenInvalidData> {
    /**
     * tokens are the login tokens that lost their validity; punishInfo is set when the account was
     * banned.
     */
    @Keep
    public static class TokenInvalidData {
        private String[] tokens;
        private LoginForbiddenException.Data punishInfo;

        public LoginForbiddenException.Data getPunishInfo() {
            return punishInfo;
        }

        public String[] getTokens() {
            return tokens;
        }

        public void setPunishInfo(LoginForbiddenException.Data punishInfo) {
            this.punishInfo = punishInfo;
        }

        public void setTokens(String[] tokens) {
            this.tokens = tokens;
        }
    }
}

/*
 * Holds three strings for an IM login: a chat id, a password and an IM type. It has plain getters
 * and setters with no checks, and @Keep stops code shrinking from removing or renaming the class
 * or its members.
 */
package com.evdarex.datacenter.http.modules.business.im.iminfo.beans;

import androidx.annotation.Keep;

@Keep
public class LoginInfoBean
{
    private String chatId;
    private String password;
    private String imType;

    public String getChatId()
    {
        return chatId;
    }

    public String getImType()
    {
        return imType;
    }

    public String getPassword()
    {
        return password;
    }

    public void setChatId(String chatId)
    {
        this.chatId = chatId;
    }

    public void setImType(String imType)
    {
        this.imType = imType;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
}

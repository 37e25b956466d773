/*
 * Converts between numeric server IDs, IM account IDs of the form "<platform code>_<id>" or
 * "<platform code>_family_<id>", and conversation IDs that prefix those with "c2c_" or "group_".
 * Every parser reads the text after the last underscore.
 */
package com.evdarex.datacenter.utils;

import android.util.Log;

import com.evdarex.datacenter.repository.CommonRepository;

import app.util2.NumberFormatter;

public final class IDConverterUtil
{

    public static final String TIM_ADMIN_ACCOUNT = "administrator";

    public static long getGroupIdByIMId(String imId)
    {
        try
        {
            // With no underscore, lastIndexOf gives -1, so the whole string is parsed. Null, empty
            // or non-numeric input lands in the catch and returns 0.
            return Long.parseLong(imId.substring(imId.lastIndexOf("_") + 1));
        }
        catch (Exception e)
        {
            Log.d(IDConverterUtil.class.getSimpleName(), "IMID解析失败》》》" + imId);
            return 0;
        }
    }

    public static String getIMConversationIdByGroupIMId(String groupIMId)
    {
        return NumberFormatter.format("group_%s", groupIMId);
    }

    public static String getIMConversationIdByGroupId(long groupId)
    {
        // For example, group 9 becomes "<code>_family_9" and then "group_<code>_family_9".
        return getIMConversationIdByGroupIMId(getIMIdByGroupId(groupId));
    }

    public static String getIMConversationIdByUserIMId(String userIMId)
    {
        return NumberFormatter.format("c2c_%s", userIMId);
    }

    public static String getIMConversationIdByUserId(long userId)
    {
        return getIMConversationIdByUserIMId(getIMIdByUserId(userId));
    }

    public static String getIMIdByGroupId(long groupId)
    {
        // The platform code is read from the locally cached API config on every call.
        return CommonRepository.getInstance().getApiConfigFromLocal().getPlatformCode() + "_" + "family" + "_" + groupId;
    }

    public static String getIMIdByUserId(long userId)
    {
        return CommonRepository.getInstance().getApiConfigFromLocal().getPlatformCode() + "_" + userId;
    }

    public static long getServerIdByIMConversationId(String conversationID)
    {
        // Unlike the other parsers, this lets NumberFormatException propagate. For example,
        // "c2c_<code>_42" gives 42, while "group_abc" throws.
        return Long.parseLong(conversationID.substring(conversationID.lastIndexOf("_") + 1));
    }

    public static long getUserIdByIMId(String userIMId)
    {
        // -1 marks null input, input without an underscore, or a non-numeric suffix. A string
        // without an underscore is never parsed here, unlike in getGroupIdByIMId.
        long userId = -1;
        if (userIMId != null && userIMId.contains("_"))
        {
            String id = userIMId.substring(userIMId.lastIndexOf("_") + 1);
            try
            {
                userId = Long.parseLong(id);
            }
            catch (NumberFormatException ignored)
            {
            }
        }

        return userId;
    }

    public static boolean isC2CConversationId(String conversationId)
    {
        // True only when the ID starts with "c2c_"; a null argument throws.
        return conversationId.indexOf("c2c_") == 0;
    }
}

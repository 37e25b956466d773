package com.evdarex.datacenter.constants;

/**
 * Set when a user is blocked from their home page, so the lists shown next refresh once and the
 * message list drops that user. Each reader resets the field it consumed to null.
 */
public class UserOPT {
    public static String DEL_RETURN;
    public static Long DEL_USER_ID;
}

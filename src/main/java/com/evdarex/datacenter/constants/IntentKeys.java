/*
 * Two string constants used as keys for intent extras.
 */
package com.evdarex.datacenter.constants;

public interface IntentKeys {
    String CHECK_REAL_NAME_COUSE = "realNameCouse";
    String CHECK_REAL_MAN_COUSE = "realManCouse";
}

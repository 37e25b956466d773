/*
 * An abstract class with no members, so it holds no state or behavior.
 */
package com.evdarex.datacenter;

public abstract class VoiceSDKEvents {
}

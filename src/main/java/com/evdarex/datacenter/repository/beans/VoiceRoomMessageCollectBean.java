package com.evdarex.datacenter.repository.beans;

/**
 * The prompt in the room's messages that asks the user to collect (follow) the room. It carries
 * nothing beyond id and time.
 */
public class VoiceRoomMessageCollectBean extends VoiceRoomMessageBaseBean {
}

// Stand-in for Google WebRTC (org.webrtc): a session description (SDP) with its type.
package org.webrtc;


public class SessionDescription {
    public enum Type {
        OFFER, PRANSWER, ANSWER;
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}

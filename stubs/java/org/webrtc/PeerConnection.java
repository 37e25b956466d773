// Stand-in for Google WebRTC (org.webrtc): a peer connection. The real one negotiates media with
// SDP and sends it over ICE/DTLS/SRTP. The stand-in negotiates as the real one does (offer and
// answer with audio and, when asked, video sections; the signalling state follows the
// descriptions set) and reports through its observer on its own signalling thread, but it has no
// network transport: it gathers no ICE candidates, and once both descriptions are set the ICE
// state stays at CHECKING until the connection is closed.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnection {
    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public interface Observer {
        void onIceConnectionChange(IceConnectionState newState);

        void onIceCandidate(IceCandidate candidate);
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                if (urls == null || urls.isEmpty()) {
                    throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                }
                this.urls = new ArrayList<>(urls);
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    private final List<IceServer> iceServers;
    private final Observer observer;
    private final ExecutorService signalingThread = Executors.newSingleThreadExecutor();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final long sessionId = Math.abs(new Random().nextLong());
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceState = IceConnectionState.NEW;

    PeerConnection(List<IceServer> iceServers, Observer observer) {
        this.iceServers = iceServers;
        this.observer = observer;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.execute(() -> {
            if (signalingState == SignalingState.CLOSED) {
                sdpObserver.onCreateFailure("PeerConnection is closed");
                return;
            }
            boolean video = wants(constraints, "OfferToReceiveVideo");
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildSdp(video)));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signalingThread.execute(() -> {
            if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called when not in have-remote-offer state");
                return;
            }
            boolean video = remoteDescription.description.contains("m=video");
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, buildSdp(video)));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signalingThread.execute(() -> {
            String error = apply(sdp, true);
            if (error != null) {
                sdpObserver.onSetFailure(error);
                return;
            }
            localDescription = sdp;
            sdpObserver.onSetSuccess();
            startChecking();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signalingThread.execute(() -> {
            String error = apply(sdp, false);
            if (error != null) {
                sdpObserver.onSetFailure(error);
                return;
            }
            remoteDescription = sdp;
            sdpObserver.onSetSuccess();
            startChecking();
        });
    }

    /** Fails (false) while no remote description is set, as the real connection does. */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (remoteDescription == null || signalingState == SignalingState.CLOSED) {
            return false;
        }
        remoteCandidates.add(candidate);
        return true;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public synchronized SignalingState signalingState() {
        return signalingState;
    }

    public void close() {
        synchronized (this) {
            if (signalingState == SignalingState.CLOSED) {
                return;
            }
            signalingState = SignalingState.CLOSED;
            remoteCandidates.clear();
        }
        setIceState(IceConnectionState.CLOSED);
    }

    public void dispose() {
        close();
        signalingThread.shutdown();
    }

    private synchronized String apply(SessionDescription sdp, boolean local) {
        if (sdp == null || sdp.description == null) {
            return "SessionDescription is NULL.";
        }
        if (signalingState == SignalingState.CLOSED) {
            return "PeerConnection is closed";
        }
        boolean offer = sdp.type == SessionDescription.Type.OFFER;
        if (offer) {
            if (signalingState != SignalingState.STABLE) {
                return "Called in wrong state: " + signalingState;
            }
            signalingState = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
            return null;
        }
        SignalingState expected = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
        if (signalingState != expected) {
            return "Called in wrong state: " + signalingState;
        }
        signalingState = SignalingState.STABLE;
        return null;
    }

    private void startChecking() {
        boolean ready;
        synchronized (this) {
            ready = localDescription != null && remoteDescription != null
                    && signalingState == SignalingState.STABLE && iceState == IceConnectionState.NEW;
        }
        if (ready) {
            setIceState(IceConnectionState.CHECKING);
        }
    }

    private void setIceState(IceConnectionState state) {
        synchronized (this) {
            if (iceState == state) {
                return;
            }
            iceState = state;
        }
        observer.onIceConnectionChange(state);
    }

    private static boolean wants(MediaConstraints constraints, String key) {
        if (constraints == null) {
            return false;
        }
        for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
            if (key.equals(pair.getKey())) {
                return "true".equalsIgnoreCase(pair.getValue());
            }
        }
        return false;
    }

    private String buildSdp(boolean video) {
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\n")
                .append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n")
                .append(video ? "a=group:BUNDLE 0 1\r\n" : "a=group:BUNDLE 0\r\n")
                .append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n")
                .append("c=IN IP4 0.0.0.0\r\n")
                .append("a=mid:0\r\n")
                .append("a=sendrecv\r\n")
                .append("a=rtpmap:111 opus/48000/2\r\n");
        if (video) {
            sb.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\n")
                    .append("c=IN IP4 0.0.0.0\r\n")
                    .append("a=mid:1\r\n")
                    .append("a=sendrecv\r\n")
                    .append("a=rtpmap:96 VP8/90000\r\n");
        }
        return sb.toString();
    }
}

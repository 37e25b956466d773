// Stand-in for the Tencent IM SDK (imsdk-plus): the SDK's connection to the IM service.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.evdarex.datacenter.repository.CommonRepository;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The signed-in account's connection to the IM service: the service's routes of the app's server (the stand-in,
 * stubs/java/localserver/ImRoutes) at the apiServer of the server config the app holds, as the account with its
 * UserSig. Requests run one after another on a thread of their own and answer on the main thread. While the
 * account is signed in it asks every POLL_MS for what reached it since the last answer. Messages go in the
 * service's REST shape (MsgBody of TIMTextElem, TIMCustomElem, TIMImageElem, TIMSoundElem); the files of images
 * and voices are uploaded first.
 */
final class IMServiceClient {
    static final long POLL_MS = 1000;
    static final int ERR_NETWORK = 9520;

    interface Answer {
        void onAnswer(JsonObject data);

        void onError(int code, String desc);
    }

    private final ScheduledExecutorService io = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "imsdk-service");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile String base;
    private volatile String identifier;
    private volatile String userSig;
    /** The seq of the service up to which the account has what reached it (-1: nothing yet). Read and written on io. */
    private long since = -1;
    /** Counts the sign-ins and sign-outs: an answer of an earlier one is dropped. */
    private volatile int generation;
    private ScheduledFuture<?> poll;

    /**
     * Signs in: everything kept for the account arrives first (onAnswer), then every POLL_MS what is new
     * (live, to the message manager).
     */
    synchronized void login(String userID, String sig, Answer answer) {
        stop();
        String address = null;
        try {
            address = CommonRepository.getInstance().getServerConfigFromLocal().getData().getApiServer();
        } catch (RuntimeException e) {
            // no server config yet: the sign-in fails below
        }
        if (address == null || address.isEmpty()) {
            answer.onError(ERR_NETWORK, "no server address");
            return;
        }
        base = address.replaceAll("/+$", "");
        identifier = userID;
        userSig = sig;
        final int current = ++generation;
        io.execute(() -> {
            since = 0;
            sync(current, answer);
        });
        poll = io.scheduleWithFixedDelay(() -> sync(current, null), POLL_MS, POLL_MS, TimeUnit.MILLISECONDS);
    }

    /** Stops asking (signed out); answers still on their way are dropped. */
    synchronized void stop() {
        generation++;
        identifier = null;
        if (poll != null) {
            poll.cancel(false);
            poll = null;
        }
    }

    private void sync(int current, Answer first) {
        if (current != generation || (first == null && since < 0)) {
            return;
        }
        try {
            JsonObject data = call("/sys/im/sync", json("since", since));
            since = data.get("seq").getAsLong();
            main.post(() -> {
                if (current != generation) {
                    return;
                }
                if (first != null) {
                    first.onAnswer(data);
                } else {
                    V2TIMManager.getMessageManager().apply(data, true);
                }
            });
        } catch (ServiceError e) {
            if (first != null) {
                since = -1;
                stop();
                main.post(() -> first.onError(e.code, e.getMessage()));
            }
        }
    }

    /** Sends a message (its files uploaded first) to receiver or groupID. */
    void send(V2TIMMessage message, String receiver, String groupID, boolean onlineUserOnly, Answer answer) {
        final int current = generation;
        io.execute(() -> {
            try {
                JsonObject msg = json("MsgId", message.msgID, "MsgRandom", message.random, "MsgBody", body(message),
                        "CloudCustomData", message.cloudCustomData, "OnlineOnlyFlag", onlineUserOnly ? 1 : 0);
                if (groupID != null) {
                    msg.addProperty("GroupId", groupID);
                } else {
                    msg.addProperty("To_Account", receiver);
                }
                JsonObject data = call(groupID != null ? "/sys/im/v4/group_open_http_svc/send_group_msg" : "/sys/im/v4/openim/sendmsg", msg);
                main.post(() -> answer.onAnswer(data));
            } catch (ServiceError e) {
                main.post(() -> answer.onError(current != generation ? V2TIMManager.ERR_SDK_NOT_LOGGED_IN : e.code, e.getMessage()));
            }
        });
    }

    /** A request whose answer only the service needs (read, delete, revoke); a failure is printed. */
    void tell(String path, JsonObject request) {
        if (identifier == null) {
            return;
        }
        io.execute(() -> {
            try {
                call(path, request);
            } catch (ServiceError e) {
                System.err.println("imsdk: " + path + " failed: " + e.getMessage());
            }
        });
    }

    private JsonObject call(String path, JsonObject request) throws ServiceError {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + path + "?identifier=" + URLEncoder.encode(identifier, "UTF-8")
                    + "&usersig=" + URLEncoder.encode(userSig, "UTF-8")).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject answer;
            try (InputStream in = c.getInputStream()) {
                answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            if (answer.get("code").getAsInt() != 0) {
                throw new ServiceError(answer.get("code").getAsInt(), String.valueOf(answer.get("message")));
            }
            return answer.get("data") != null && answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : new JsonObject();
        } catch (java.io.IOException | RuntimeException e) {
            throw new ServiceError(ERR_NETWORK, e.toString());
        }
    }

    /** The message's body in the service's shape; local files of its elements are uploaded and named by address. */
    private JsonArray body(V2TIMMessage message) throws ServiceError {
        JsonArray body = new JsonArray();
        for (V2TIMElem elem = message.elem; elem != null; elem = elem.nextElem) {
            JsonObject content;
            String type;
            if (elem instanceof V2TIMTextElem) {
                type = "TIMTextElem";
                content = json("Text", ((V2TIMTextElem) elem).getText());
            } else if (elem instanceof V2TIMCustomElem) {
                V2TIMCustomElem custom = (V2TIMCustomElem) elem;
                type = "TIMCustomElem";
                content = json("Data", custom.getData() == null ? "" : new String(custom.getData(), StandardCharsets.UTF_8),
                        "Desc", custom.getDescription(), "Ext", custom.getExtension());
            } else if (elem instanceof V2TIMImageElem) {
                type = "TIMImageElem";
                JsonArray infos = new JsonArray();
                String url = null;
                for (V2TIMImageElem.V2TIMImage image : ((V2TIMImageElem) elem).imageList) {
                    url = url != null ? url : upload(image.getUrl());
                    image.setUrl(url);
                    int restType = image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN ? 1
                            : image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE ? 2 : 3;
                    infos.add(json("Type", restType, "Size", image.getSize(), "Width", image.getWidth(),
                            "Height", image.getHeight(), "URL", url));
                }
                content = json("UUID", message.msgID, "ImageFormat", 255, "ImageInfoArray", infos);
            } else if (elem instanceof V2TIMSoundElem) {
                V2TIMSoundElem sound = (V2TIMSoundElem) elem;
                type = "TIMSoundElem";
                content = json("Url", upload(sound.path), "UUID", sound.uuid, "Size", sound.dataSize,
                        "Second", sound.duration, "Download_Flag", 2);
            } else {
                continue;
            }
            body.add(json("MsgType", type, "MsgContent", content));
        }
        return body;
    }

    /** The address of a file: an http(s) address as it is, a local file uploaded to the service. */
    private String upload(String path) throws ServiceError {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        try {
            File file = new File(path.startsWith("file://") ? path.substring(7) : path);
            return call("/sys/im/upload", json("name", file.getName(), "contentType", "application/octet-stream",
                    "data", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())))).get("url").getAsString();
        } catch (java.io.IOException e) {
            throw new ServiceError(ERR_NETWORK, e.toString());
        }
    }

    /** A message the service reports (its REST shape), as the signed-in account self sees it. */
    static V2TIMMessage toMessage(JsonObject m, String self) {
        V2TIMMessage message = new V2TIMMessage();
        message.msgID = m.get("MsgId").getAsString();
        message.seq = m.get("MsgSeq").getAsLong();
        message.timestamp = m.get("MsgTime").getAsLong();
        message.random = m.get("MsgRandom").getAsLong();
        message.sender = m.get("From_Account").getAsString();
        message.self = message.sender.equals(self);
        message.groupID = string(m, "GroupId");
        message.userID = message.groupID != null ? null : message.self ? string(m, "To_Account") : message.sender;
        message.cloudCustomData = string(m, "CloudCustomData");
        message.nickName = string(m, "Nick");
        message.faceUrl = string(m, "FaceUrl");
        message.status = m.has("revoked") && m.get("revoked").getAsBoolean()
                ? V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED : V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        V2TIMElem last = null;
        for (JsonElement e : m.getAsJsonArray("MsgBody")) {
            JsonObject c = e.getAsJsonObject().getAsJsonObject("MsgContent");
            int type;
            V2TIMElem elem;
            switch (e.getAsJsonObject().get("MsgType").getAsString()) {
                case "TIMTextElem":
                    type = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
                    elem = new V2TIMTextElem();
                    ((V2TIMTextElem) elem).setText(string(c, "Text"));
                    break;
                case "TIMCustomElem":
                    type = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
                    V2TIMCustomElem custom = new V2TIMCustomElem();
                    custom.setData(string(c, "Data") == null ? new byte[0] : string(c, "Data").getBytes(StandardCharsets.UTF_8));
                    custom.setDescription(string(c, "Desc"));
                    elem = custom;
                    break;
                case "TIMImageElem":
                    type = V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
                    V2TIMImageElem imageElem = new V2TIMImageElem();
                    for (JsonElement i : c.getAsJsonArray("ImageInfoArray")) {
                        JsonObject info = i.getAsJsonObject();
                        V2TIMImageElem.V2TIMImage image = new V2TIMImageElem.V2TIMImage();
                        int restType = info.get("Type").getAsInt();
                        image.setType(restType == 1 ? V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN
                                : restType == 2 ? V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE : V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB);
                        image.setUUID(restType + "_" + string(c, "UUID"));
                        image.setSize(info.get("Size").getAsInt());
                        image.setWidth(info.get("Width").getAsInt());
                        image.setHeight(info.get("Height").getAsInt());
                        image.setUrl(string(info, "URL"));
                        imageElem.imageList.add(image);
                    }
                    elem = imageElem;
                    break;
                case "TIMSoundElem":
                    type = V2TIMMessage.V2TIM_ELEM_TYPE_SOUND;
                    V2TIMSoundElem sound = new V2TIMSoundElem();
                    sound.path = string(c, "Url");
                    sound.uuid = string(c, "UUID");
                    sound.dataSize = c.has("Size") ? c.get("Size").getAsInt() : 0;
                    sound.duration = c.has("Second") ? c.get("Second").getAsInt() : 0;
                    elem = sound;
                    break;
                default:
                    continue;
            }
            if (last == null) {
                message.elemType = type;
                message.elem = elem;
            } else {
                last.nextElem = elem;
            }
            last = elem;
        }
        return message;
    }

    static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** A JSON object of key-value pairs (null values left out). */
    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v != null) {
                o.addProperty((String) kv[i], v.toString());
            }
        }
        return o;
    }

    static final class ServiceError extends Exception {
        final int code;

        ServiceError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}

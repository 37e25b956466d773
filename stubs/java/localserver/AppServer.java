/*
 * Stands in for the app's own server, which cannot be had: a small HTTP server on this machine's loopback that
 * answers the requests of the start and login path in the envelope the app reads ({code, message, data}).
 * Every answer comes from its own state: the users it registers, the tokens and SMS codes it issues, the
 * captchas it draws, the files and profiles the users save, and the configuration it serves. The state is kept
 * in memory and saved to a JSON file (uploaded bytes in a folder beside it), so a later start finds the same
 * users and tokens. Paths it does not know answer code 400 (interface not found).
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public final class AppServer {
    static final int CODE_SUCCESS = 0;
    static final int CODE_FAIL = 1;
    static final int CODE_PARAMS_ERROR = 2;
    static final int CODE_CAPTCHA_ERROR = 3;
    static final int CODE_AUTH_CODE_ERROR = 4;
    static final int CODE_NEED_CAPTCHA = 6;
    static final int CODE_NEED_UPGRADE = 11;
    static final int CODE_PARAMS_NOT_FOUND = 400;
    static final int CODE_TOKEN_NOT_EXIST = 701;
    static final int CODE_PHONE_NUMBER_WRONG = 1002;
    static final int CODE_PHONE_NUMBER_NOT_EXIST = 1004;

    /** A new user has no sex yet; the app then opens the first-login profile. */
    static final int GENDER_UNSET = 2;
    static final long SMS_CODE_TTL = 5 * 60 * 1000L;
    static final long SMS_RESEND_INTERVAL = 60 * 1000L;
    static final long MQTT_TOKEN_TTL = 24 * 60 * 60 * 1000L;
    static final long DISCOUNT_WINDOW = 24 * 60 * 60 * 1000L;

    static final Gson GSON = new Gson();
    static final Gson STATE_GSON = new GsonBuilder().setPrettyPrinting().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static final String[] NICK_HEADS = {"晴天", "微风", "星河", "月光", "清晨", "暖阳", "山海", "云朵"};
    static final String[] NICK_TAILS_MALE = {"少年", "旅人", "骑士", "行者"};
    static final String[] NICK_TAILS_FEMALE = {"姑娘", "小鹿", "花朵", "精灵"};
    /** 3x5 bitmaps of the digits 0-9 for the picture captcha, rows from the top. */
    static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};

    final HttpServer server;
    final ExecutorService executor;
    final File stateFile;
    final File filesDir;
    final File webDir;
    final Map<String, Route> routes = new HashMap<>();
    final Pushes pushes = new Pushes(this);
    State state;
    /** When the state file was last read or written here: a later change is the operators' edit, read at the next request. */
    long stateTime;

    // ------------------------------------------------------------------ state

    static final class User {
        long id;
        String phone, password, token, nickName, portrait, sign, region, job, inviteCode, imPassword, mqttToken;
        int gender = GENDER_UNSET;
        Long birthday, invitedBy;
        Integer star;
        /** null until set (hometown by the user, province and city by placing the user): the profile leaves the row out. */
        String province, city, hometown;
        List<String> tags = new ArrayList<>();
        List<Long> attributes = new ArrayList<>();
        boolean online, closed;
        /** Real-name and real-person certification, as the operators' review grants them. */
        boolean certified, realPerson;
        boolean showMyLevel = true, showMedal = true, showPosition = true, showGuard = true;
        int level, charmLvl, vip;
        long vipExpireTime, familyId, mqttExpireTime, createdAt;
        Map<String, Long> coins = new HashMap<>();
        boolean inviteSwitch, oppositeSexRecommend = true, contentNotification = true;
        JsonElement device;
    }

    static final class SmsCode {
        String code;
        long sentAt;
    }

    /** A file a user may PUT (size -1 until it arrives); its bytes are kept under filesDir at its path. */
    static final class Upload {
        long userId, time, size = -1;
        String fileName, contentType;
    }

    static final class State {
        long nextUserId = 100001, nextId = 1;
        List<User> users = new ArrayList<>();
        Map<String, SmsCode> smsCodes = new HashMap<>();
        Map<String, String> captchas = new HashMap<>();
        Map<String, Upload> uploads = new LinkedHashMap<>();
        List<Map<String, String>> activations = new ArrayList<>();
        JsonObject config;
        /** The records of the route groups in the other files of this package, by table name. */
        Map<String, JsonArray> tables = new HashMap<>();
    }

    /** An answer with a failure code. */
    static final class ApiError extends Exception {
        final int code;
        /** What the answer carries beside the failure code (most failures carry none). */
        Object data;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Route {
        Object handle(Request r) throws ApiError;
    }

    /** One request: its query and body fields, JSON body, headers and the host it reached. */
    final class Request {
        final Map<String, String> params = new HashMap<>(), headers = new HashMap<>();
        JsonElement json;
        String base;

        String param(String name) {
            return params.get(name);
        }

        String required(String name) throws ApiError {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw new ApiError(CODE_PARAMS_ERROR, "missing " + name);
            }
            return v;
        }

        User user() throws ApiError {
            User u = userByToken(headers.get("authorization"));
            if (u == null) {
                throw new ApiError(CODE_TOKEN_NOT_EXIST, "token not exist");
            }
            return u;
        }
    }

    // ------------------------------------------------------------------ start / stop

    private AppServer(int port, File stateFile) throws IOException {
        this.stateFile = stateFile.getAbsoluteFile();
        this.filesDir = new File(this.stateFile.getParentFile(), this.stateFile.getName() + ".files");
        this.webDir = new File(this.stateFile.getParentFile(), "web");
        load();
        registerRoutes();
        registerMainScreenRoutes();
        // route groups (other files of this package), one line each:
        WalletRoutes.register(this);
        GreetRoutes.register(this);
        RecordRoutes.register(this);
        MessageRoutes.register(this);
        MineRoutes.register(this);
        UserRoutes.register(this);
        HallRoutes.register(this);
        CallRoutes.register(this);
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        BoxRoutes.register(this);
        PromoRoutes.register(this);
        ImRoutes.register(this);
        Pushes.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on the loopback at port (0 picks a free one), with its state in stateFile. */
    public static AppServer start(int port, File stateFile) throws IOException {
        return new AppServer(port, stateFile);
    }

    public static AppServer start(int port, String stateFile) throws IOException {
        return start(port, new File(stateFile));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        pushes.stop();
        synchronized (this) {
            save();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String file = args.length > 1 ? args[1] : "localserver-state.json";
        AppServer s = start(port, file);
        System.out.println("App server on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + s.getPort() + " (state " + s.stateFile + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    synchronized void load() throws IOException {
        // an edit saved from an earlier read of the file must not hand out the ids given since (the IM service's
        // seq among them: a client that synced past them would never get the messages that take them again)
        long handedOut = state == null ? 0 : state.nextId;
        if (stateFile.isFile()) {
            try (Reader in = Files.newBufferedReader(stateFile.toPath(), StandardCharsets.UTF_8)) {
                state = STATE_GSON.fromJson(in, State.class);
            }
        }
        if (state != null && state.nextId < handedOut) {
            state.nextId = handedOut;
        }
        if (state == null) {
            state = new State();
        }
        if (state.config == null) {
            state.config = defaultConfig();
            save();
        }
        stateTime = stateFile.lastModified();
    }

    void save() {
        try {
            File parent = stateFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File tmp = new File(stateFile.getPath() + ".tmp");
            try (Writer out = Files.newBufferedWriter(tmp.toPath(), StandardCharsets.UTF_8)) {
                STATE_GSON.toJson(state, out);
            }
            Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            stateTime = stateFile.lastModified();
        } catch (IOException e) {
            System.err.println("localserver: cannot save state: " + e);
        }
    }

    /**
     * The configuration served on first start. "{base}" stands for the address the client reached this
     * server on (http://host:port), "{authority}" for its host:port and "{host}" for its host name.
     */
    static JsonObject defaultConfig() {
        return JsonParser.parseString("""
                {"server": {"apiServer": "{base}", "updateHost": "{base}", "updateUrl": "/config/android.json",
                  "openImApiAddr": "{base}/openim", "openImWsAddr": "ws://{authority}/openim",
                  "userAgreement": "{base}/web/userAgreement.html", "privacyPolicy": "{base}/web/privacyPolicy.html",
                  "vipAgreement": "{base}/web/vipAgreement.html", "levelExplain": "{base}/web/levelExplain.html",
                  "faq": "{base}/web/faq.html", "smallWorldNorm": "{base}/web/smallWorldNorm.html",
                  "civilizedConvention": "{base}/web/civilizedConvention.html",
                  "userCloseAgreement": "{base}/web/userCloseAgreement.html", "helpUrl": "{base}/web/help.html",
                  "familyIntroUrl": "{base}/web/familyIntro.html", "guidePage": "{base}/web/guide.html",
                  "shareUrl": "{base}/web/share.html", "shareIcon": "", "wechatNumber": "", "wechatTips": "",
                  "dyResource": "{base}/resources", "imQuickWords": "{base}/config/imQuickWords.json",
                  "anchorTask": "", "conversationET": "",
                  "conversationETh": 168, "intimacyLimit": 0, "forceAvatar": false, "quickWords": []},
                 "android": {"versionCode": 0, "versionName": "", "must": false, "market": false, "downloadUrl": "",
                  "content": ""},
                 "mqtt": {"host": "{host}", "port": "1883"},
                 "api": {"contacts": [], "fileServerUrl": "{base}/files", "splashUrl": "", "defaultFemaleHead": "",
                  "defaultMaleHead": "", "customerService": "{base}/web/customerService.html",
                  "inviteImgUrl": "{base}/web/invite.png", "bindAlipayUrl": "{base}/web/bindAlipay.html",
                  "withdrawUrl": "{base}/web/withdraw.html", "promotionGroupUrl": "{base}/web/promotionGroup.html",
                  "userRatingIntroUrl": "{base}/web/userRatingIntro.html",
                  "userAgreement": "{base}/web/userAgreement.html", "privacyPolicy": "{base}/web/privacyPolicy.html",
                  "levelExplain": "{base}/web/levelExplain.html", "smallWorldNorm": "{base}/web/smallWorldNorm.html",
                  "faq": "{base}/web/faq.html", "checkBoxVersion": 0, "showIntimacy": true, "mqttTopic": "local",
                  "platformCode": "local", "wxLogin": false, "intimacyRatio": 1, "showRedPacketBtn": false,
                  "showUserTaskBtn": false, "luckyGiftDesc": "", "shortcut": {}},
                 "privilege": {"levelPrivileges": [], "vipPrivileges": [{"vip": 1, "privileges": [1, 2, 3]}],
                  "privileges": [{"id": 1, "name": "尊贵标识", "description": "专属VIP身份标识"},
                  {"id": 2, "name": "免费消息", "description": "每日免费私信"}, {"id": 3, "name": "访客记录", "description": "查看全部访客"}]},
                 "level": {"exps": [{"level": 0, "exp": 0, "title": "新手", "intimacy": 0},
                  {"level": 1, "exp": 100, "title": "青铜", "intimacy": 0}, {"level": 2, "exp": 500, "title": "白银", "intimacy": 0},
                  {"level": 3, "exp": 2000, "title": "黄金", "intimacy": 0}, {"level": 4, "exp": 5000, "title": "铂金", "intimacy": 0},
                  {"level": 5, "exp": 10000, "title": "钻石", "intimacy": 0}]},
                 "charm": {"exps": [{"level": 0, "exp": 0, "title": "新人", "womanTitle": "新人", "intimacy": 0},
                  {"level": 1, "exp": 100, "title": "潜力男神", "womanTitle": "潜力女神", "intimacy": 0},
                  {"level": 2, "exp": 500, "title": "人气男神", "womanTitle": "人气女神", "intimacy": 0},
                  {"level": 3, "exp": 2000, "title": "魅力男神", "womanTitle": "魅力女神", "intimacy": 0},
                  {"level": 4, "exp": 5000, "title": "超级男神", "womanTitle": "超级女神", "intimacy": 0},
                  {"level": 5, "exp": 10000, "title": "传奇男神", "womanTitle": "传奇女神", "intimacy": 0}]},
                 "hall": {"gifts": [{"giftId": 201, "name": "玫瑰", "icon": "{base}/web/gift_201.png", "type": 0, "income": 10},
                  {"giftId": 202, "name": "棒棒糖", "icon": "{base}/web/gift_202.png", "type": 0, "income": 1},
                  {"giftId": 203, "name": "钻戒", "icon": "{base}/web/gift_203.png", "type": 0, "income": 52}], "dresses": [], "worldChatRoom": "local_world", "giftVersion": "0", "home": "0,1,2",
                  "chatTips": "", "smash": true, "wechatSwitch": false, "noticeQueueSize": 10, "messageStorage": false,
                  "unreadMessageCount": 99, "chargeShopId": 101, "giftShopId": 102, "vipShopId": 103, "eggShopId": 104,
                  "exchangeShopId": 105, "withdrawRatio": 10, "browseUserDetailTime": 10000, "giftFemaleDiscount": 1},
                 "voiceroom": {"columns": [], "hammers": [{"id": 501, "type": 0}, {"id": 502, "type": 1}, {"id": 503, "type": 2}],
                  "images": [], "eggs": [{"type": 0, "gifts": [203, 201], "winRate": 0.5}, {"type": 1, "gifts": [201, 202], "winRate": 0.5},
                  {"type": 2, "gifts": [202], "winRate": 0.5}]},
                 "dics": {"dics": [
                  {"id": 101, "type": 1, "name": "150cm", "sort": 1},
                  {"id": 102, "type": 1, "name": "155cm", "sort": 2},
                  {"id": 103, "type": 1, "name": "160cm", "sort": 3},
                  {"id": 104, "type": 1, "name": "165cm", "sort": 4},
                  {"id": 105, "type": 1, "name": "170cm", "sort": 5},
                  {"id": 106, "type": 1, "name": "175cm", "sort": 6},
                  {"id": 107, "type": 1, "name": "180cm", "sort": 7},
                  {"id": 108, "type": 1, "name": "185cm", "sort": 8},
                  {"id": 109, "type": 1, "name": "190cm", "sort": 9},
                  {"id": 201, "type": 2, "name": "40kg", "sort": 1},
                  {"id": 202, "type": 2, "name": "45kg", "sort": 2},
                  {"id": 203, "type": 2, "name": "50kg", "sort": 3},
                  {"id": 204, "type": 2, "name": "55kg", "sort": 4},
                  {"id": 205, "type": 2, "name": "60kg", "sort": 5},
                  {"id": 206, "type": 2, "name": "65kg", "sort": 6},
                  {"id": 207, "type": 2, "name": "70kg", "sort": 7},
                  {"id": 208, "type": 2, "name": "75kg", "sort": 8},
                  {"id": 209, "type": 2, "name": "80kg", "sort": 9},
                  {"id": 210, "type": 2, "name": "90kg", "sort": 10}, {"id": 301, "type": 3, "name": "偏瘦", "sort": 1},
                  {"id": 302, "type": 3, "name": "匀称", "sort": 2}, {"id": 303, "type": 3, "name": "微胖", "sort": 3},
                  {"id": 304, "type": 3, "name": "健壮", "sort": 4}, {"id": 401, "type": 4, "name": "眼睛", "sort": 1},
                  {"id": 402, "type": 4, "name": "笑容", "sort": 2}, {"id": 403, "type": 4, "name": "身材", "sort": 3},
                  {"id": 404, "type": 4, "name": "声音", "sort": 4}, {"id": 405, "type": 4, "name": "气质", "sort": 5},
                  {"id": 501, "type": 5, "name": "5千以下", "sort": 1},
                  {"id": 502, "type": 5, "name": "5千-1万", "sort": 2},
                  {"id": 503, "type": 5, "name": "1-2万", "sort": 3},
                  {"id": 504, "type": 5, "name": "2万以上", "sort": 4},
                  {"id": 601, "type": 6, "name": "高中及以下", "sort": 1}, {"id": 602, "type": 6, "name": "大专", "sort": 2},
                  {"id": 603, "type": 6, "name": "本科", "sort": 3}, {"id": 604, "type": 6, "name": "硕士及以上", "sort": 4},
                  {"id": 701, "type": 7, "name": "单身", "sort": 1}, {"id": 702, "type": 7, "name": "恋爱中", "sort": 2},
                  {"id": 703, "type": 7, "name": "已婚", "sort": 3}, {"id": 704, "type": 7, "name": "离异", "sort": 4},
                  {"id": 801, "type": 8, "name": "独居", "sort": 1}, {"id": 802, "type": 8, "name": "与父母同住", "sort": 2},
                  {"id": 803, "type": 8, "name": "与朋友合租", "sort": 3}, {"id": 901, "type": 9, "name": "接受", "sort": 1},
                  {"id": 902, "type": 9, "name": "不接受", "sort": 2}, {"id": 903, "type": 9, "name": "看情况", "sort": 3},
                  {"id": 1001, "type": 10, "name": "接受", "sort": 1},
                  {"id": 1002, "type": 10, "name": "不接受", "sort": 2},
                  {"id": 1003, "type": 10, "name": "看情况", "sort": 3},
                  {"id": 1101, "type": 11, "name": "已购房", "sort": 1},
                  {"id": 1102, "type": 11, "name": "租房", "sort": 2},
                  {"id": 1103, "type": 11, "name": "住宿舍", "sort": 3},
                  {"id": 1201, "type": 12, "name": "已购车", "sort": 1},
                  {"id": 1202, "type": 12, "name": "未购车", "sort": 2},
                  {"id": 1301, "type": 13, "name": "不喝酒", "sort": 1},
                  {"id": 1302, "type": 13, "name": "偶尔喝", "sort": 2},
                  {"id": 1303, "type": 13, "name": "经常喝", "sort": 3},
                  {"id": 1401, "type": 14, "name": "不吸烟", "sort": 1},
                  {"id": 1402, "type": 14, "name": "偶尔吸", "sort": 2},
                  {"id": 1403, "type": 14, "name": "经常吸", "sort": 3},
                  {"id": 1501, "type": 15, "name": "温柔体贴", "sort": 1, "color": "#FF7A9E"},
                  {"id": 1502, "type": 15, "name": "幽默风趣", "sort": 2, "color": "#FFB347"},
                  {"id": 1503, "type": 15, "name": "成熟稳重", "sort": 3, "color": "#6CB4EE"},
                  {"id": 1504, "type": 15, "name": "阳光开朗", "sort": 4, "color": "#7ED957"}]},
                 "medal": {"medals": [{"id": 1, "name": "新人", "desc": "注册即得", "icon": "", "isDefault": true, "sort": 1,
                   "gender": 2}, {"id": 2, "name": "守护之星", "desc": "守护榜第一", "icon": "", "isDefault": false,
                   "sort": 2, "gender": 2}, {"id": 3, "name": "魅力女神", "desc": "魅力等级达到10级", "icon": "",
                   "isDefault": false, "sort": 3, "gender": 0}, {"id": 4, "name": "财富之王", "desc": "财富等级达到10级",
                   "icon": "", "isDefault": false, "sort": 4, "gender": 1}]},
                 "imQuickWords": {"female": ["你好呀，很高兴认识你", "在忙什么呢？", "可以和你聊聊天吗？"],
                  "male": ["你好，很高兴认识你", "今天过得怎么样？", "有空一起聊聊吗？"], "femaleShort": ["你好呀", "在吗", "嗯嗯"],
                  "maleShort": ["你好", "在吗", "哈哈"]},
                 "intimacy": {"levels": [{"level": 0, "title": "陌生人", "intimacy": 0, "womanDesc": "", "manDesc": ""},
                  {"level": 1, "title": "相识", "intimacy": 10, "womanDesc": "可以语音通话", "manDesc": "可以语音通话"},
                  {"level": 2, "title": "好友", "intimacy": 100, "womanDesc": "可以视频通话", "manDesc": "可以视频通话"},
                  {"level": 3, "title": "知己", "intimacy": 500, "womanDesc": "专属亲密标识", "manDesc": "专属亲密标识"},
                  {"level": 4, "title": "挚爱", "intimacy": 2000, "womanDesc": "守护特效", "manDesc": "守护特效"}]},
                 "stickers": {"packets": []},
                 "family": {"levels": [{"level": 0, "exp": 0}, {"level": 1, "exp": 100}, {"level": 2, "exp": 500},
                  {"level": 3, "exp": 2000}, {"level": 4, "exp": 5000}, {"level": 5, "exp": 10000}]},
                 "greet": {"realPerson": false, "certified": false, "callNotifySwitch": true, "withdraw": false,
                  "newRelationshipLimit": false, "videoRefuseCount": 0, "unreadMessageCount": 0, "operationInterval": 0}}
                """).getAsJsonObject();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    // ------------------------------------------------------------------ HTTP

    void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
            }
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.startsWith(EngineResources.PREFIX)) {
                EngineResources.serve(ex, path.substring(EngineResources.PREFIX.length()));
            } else if (path.startsWith("/captcha/") && path.endsWith(".png")) {
                serveCaptcha(ex, path.substring("/captcha/".length(), path.length() - 4));
            } else if (path.startsWith("/web/")) {
                serveWeb(ex, path.substring("/web/".length()));
            } else if (path.equals("/config/server.json")) {
                sendJson(ex, envelope(CODE_SUCCESS, null, config("server", host)));
            } else if (path.equals("/config/imQuickWords.json")) {
                sendJson(ex, config("imQuickWords", host));
            } else if (path.equals("/config/android.json")) {
                sendJson(ex, updateInfo(ex, host));
            } else if (path.equals("/open/api/mine/code")) {
                serveInviteQr(ex, host);
            } else if (path.startsWith("/api/") || path.startsWith("/open/api/") || path.startsWith("/sys/")) {
                sendJson(ex, api(ex, path, host));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, envelope(500, e.toString(), null));
        } finally {
            ex.close();
        }
    }

    JsonObject api(HttpExchange ex, String path, String host) throws IOException {
        Request r = new Request();
        r.base = "http://" + host;
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = r.headers.getOrDefault("content-type", "");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.contains("json") || text.startsWith("{") || text.startsWith("[")) {
            if (!text.isEmpty()) {
                r.json = JsonParser.parseString(text);
                if (r.json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            parseForm(text, r.params);
        }
        Route route = routes.get(path);
        if (route == null) {
            return envelope(CODE_PARAMS_NOT_FOUND, "interface not found: " + path, null);
        }
        synchronized (this) {
            if (stateFile.lastModified() != stateTime) {
                try {
                    load();
                } catch (IOException | RuntimeException e) {
                    System.err.println("localserver: cannot read the edited state: " + e);
                }
            }
            // a forced update ("must") of a newer version than the client's versionCode header: no API for it but the
            // start's (the base calls and the configurations, stickers too; not the device's activation, which the
            // start does not wait for)
            JsonObject android = state.config.getAsJsonObject("android");
            String own = r.headers.getOrDefault("versioncode", "");
            if (android.get("must").getAsBoolean() && (!path.startsWith("/api/base/") || path.equals("/api/base/activate"))
                    && !path.contains("config")
                    && !path.equals("/api/chat/stickers") && own.matches("\\d+")
                    && Long.parseLong(own) < android.get("versionCode").getAsLong()) {
                return envelope(CODE_NEED_UPGRADE, "请升级到最新版本", null);
            }
            // an operators' popup set on this path (table "popups": {path, code, data, userId?}, for one user or any):
            // answered once instead of the route, then gone
            for (JsonElement e : table("popups")) {
                JsonObject p = e.getAsJsonObject();
                if (!path.equals(p.get("path").getAsString())) {
                    continue;
                }
                User caller = p.has("userId") ? userByToken(r.headers.get("authorization")) : null;
                if (!p.has("userId") || caller != null && caller.id == p.get("userId").getAsLong()) {
                    table("popups").remove(e);
                    save();
                    return envelope(p.get("code").getAsInt(), "", p.get("data"));
                }
            }
            try {
                Object data = route.handle(r);
                save();
                return envelope(CODE_SUCCESS, "success", data);
            } catch (ApiError e) {
                return envelope(e.code, e.getMessage(), e.data);
            } catch (NumberFormatException e) {
                return envelope(CODE_PARAMS_ERROR, e.getMessage(), null);
            }
        }
    }

    static JsonObject envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("timestamp", String.valueOf(System.currentTimeMillis()));
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A config section with "{base}" and "{host}" filled in for the address the client reached. */
    synchronized JsonElement config(String section, String host) {
        String hostName = host.startsWith("[") ? host.substring(0, host.indexOf(']') + 1) : host.split(":")[0];
        String text = GSON.toJson(state.config.get(section))
                .replace("{base}", "http://" + host).replace("{authority}", host).replace("{host}", hostName);
        return JsonParser.parseString(text);
    }

    /** The version check: the served version, or the asking client's own when none is configured (no update). */
    JsonObject updateInfo(HttpExchange ex, String host) {
        JsonObject info = config("android", host).getAsJsonObject();
        String own = ex.getRequestHeaders().getFirst("versionCode");
        if (info.get("versionCode").getAsLong() <= 0 && own != null && own.matches("\\d+")) {
            info.addProperty("versionCode", Long.parseLong(own));
        }
        return info;
    }

    void serveFile(HttpExchange ex, String path) throws IOException {
        Upload up;
        synchronized (this) {
            up = state.uploads.get(path);
        }
        File file = new File(filesDir, path);
        if (up == null || path.contains("..")) {
            send(ex, 404, "text/plain", new byte[0]);
        } else if ("PUT".equals(ex.getRequestMethod())) {
            byte[] bytes = readAll(ex.getRequestBody());
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            synchronized (this) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                up.contentType = type != null ? type : up.contentType;
                up.size = bytes.length;
                up.time = System.currentTimeMillis();
                save();
            }
            send(ex, 200, "text/plain", new byte[0]);
        } else if (up.size >= 0 && file.isFile() && String.valueOf(ex.getRequestURI().getQuery())
                .startsWith("x-oss-process=video/snapshot")) {
            byte[] frame = snapshot(file);
            send(ex, frame != null ? 200 : 400, frame != null ? "image/jpeg" : "text/plain", frame != null ? frame : new byte[0]);
        } else if (up.size >= 0 && file.isFile()) {
            send(ex, 200, up.contentType != null ? up.contentType : "application/octet-stream",
                    Files.readAllBytes(file.toPath()));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * The cover OSS's video/snapshot (ar_auto) makes of an MP4: a JPEG frame of the video's size, turned as it plays;
     * nothing here decodes video, so the frame is black. Null for a file with no video track.
     */
    static byte[] snapshot(File file) throws IOException {
        int[] video = new int[3];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            tracks(in, 0, in.length(), video);
        } catch (IOException e) {
            return null;
        }
        if (video[0] <= 0 || video[1] <= 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(video[2] == 0 ? video[0] : video[1], video[2] == 0 ? video[1] : video[0],
                BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** The first sized track header (tkhd) in the MP4 boxes between from and to: width, height, 1 if turned by 90 or 270. */
    static void tracks(RandomAccessFile in, long from, long to, int[] video) throws IOException {
        for (long at = from, size; at + 8 <= to && video[0] <= 0; at += size) {
            in.seek(at);
            size = Integer.toUnsignedLong(in.readInt());
            byte[] type = new byte[4];
            in.readFully(type);
            String name = new String(type, StandardCharsets.ISO_8859_1);
            long header = size == 1 ? 16 : 8;
            size = size == 1 ? in.readLong() : size == 0 ? to - at : size;
            if (size < header) {
                return;
            }
            if (name.equals("moov") || name.equals("trak")) {
                tracks(in, at + header, at + size, video);
            } else if (name.equals("tkhd")) {
                in.skipBytes((in.readInt() >>> 24 == 1 ? 32 : 20) + 16);
                int a = in.readInt();
                in.skipBytes(32);
                video[0] = in.readInt() >>> 16;
                video[1] = in.readInt() >>> 16;
                video[2] = a == 0 ? 1 : 0;
            }
        }
    }

    void serveWeb(HttpExchange ex, String name) throws IOException {
        File file = new File(webDir, name);
        // a file of the state's web folder, else the page shipped with the stand-in (stubs/resources/localserver/web)
        try (InputStream shipped = name.contains("..") || file.isFile() ? null : AppServer.class.getResourceAsStream("web/" + name)) {
            if (name.contains("..") || !file.isFile() && shipped == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                String type = name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
                send(ex, 200, type, shipped != null ? shipped.readAllBytes() : Files.readAllBytes(file.toPath()));
            }
        }
    }

    /** The QR code of a user's invite link (the served shareUrl with the user's invitation code, the link the app copies), a PNG. */
    void serveInviteQr(HttpExchange ex, String host) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String id = params.getOrDefault("userId", "");
        String link;
        synchronized (this) {
            User u = id.matches("\\d+") ? userById(Long.parseLong(id)) : null;
            link = u == null ? null : config("server", host).getAsJsonObject().get("shareUrl").getAsString() + "?code=" + u.inviteCode;
        }
        if (link == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, "image/png", qrPng(link));
    }

    /** The QR code of a text, black on white, as a 300 px square PNG. */
    static byte[] qrPng(String text) throws IOException {
        BitMatrix bits;
        try {
            bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < bits.getHeight(); y++) {
            for (int x = 0; x < bits.getWidth(); x++) {
                img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    /** Draws the captcha's digits, scaled up, dark on light, with a little noise. */
    void serveCaptcha(HttpExchange ex, String id) throws IOException {
        String code;
        synchronized (this) {
            code = state.captchas.get(id);
        }
        if (code == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        int scale = 6;
        int w = (code.length() * 4 + 1) * scale;
        int h = 7 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, RANDOM.nextInt(12) == 0 ? 0xB0B8C8 : 0xF2F4F8);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String bits = DIGITS[code.charAt(i) - '0'];
            int color = 0x203060 + RANDOM.nextInt(0x40) * 0x10000;
            for (int b = 0; b < 15; b++) {
                if (bits.charAt(b) != '1') {
                    continue;
                }
                int x0 = ((i * 4 + 1) + b % 3) * scale;
                int y0 = (1 + b / 3) * scale;
                for (int y = y0; y < y0 + scale; y++) {
                    for (int x = x0; x < x0 + scale; x++) {
                        img.setRGB(x, y, color);
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    // ------------------------------------------------------------------ users

    User find(Predicate<User> test) {
        for (User u : state.users) {
            if (test.test(u)) {
                return u;
            }
        }
        return null;
    }

    User userByToken(String token) {
        return token == null || token.isEmpty() ? null : find(u -> token.equals(u.token));
    }

    User userByPhone(String phone) {
        return find(u -> phone.equals(u.phone));
    }

    User userById(long id) {
        return find(u -> u.id == id);
    }

    User userByInviteCode(String code) {
        return find(u -> code.equalsIgnoreCase(u.inviteCode));
    }

    static String randomToken() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String checkPhone(Request r) throws ApiError {
        String phone = r.required("phone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(CODE_PHONE_NUMBER_WRONG, "phone number wrong");
        }
        return phone;
    }

    /** Takes the SMS code issued for the phone if it matches and has not expired. */
    void useSmsCode(String phone, String code) throws ApiError {
        SmsCode sms = state.smsCodes.get(phone);
        if (sms == null || code == null || !sms.code.equals(code.trim())
                || System.currentTimeMillis() - sms.sentAt > SMS_CODE_TTL) {
            throw new ApiError(CODE_AUTH_CODE_ERROR, "auth code error");
        }
        state.smsCodes.remove(phone);
    }

    User register(String phone) {
        User u = new User();
        u.id = state.nextUserId++;
        u.phone = phone;
        u.createdAt = System.currentTimeMillis();
        u.imPassword = randomToken();
        do {
            u.inviteCode = randomDigits(6);
        } while (userByInviteCode(u.inviteCode) != null);
        state.users.add(u);
        return u;
    }

    JsonObject userInfo(User u) {
        return obj("code", 0, "userId", u.id, "chatNo", String.valueOf(u.id), "nickName", u.nickName,
                "portrait", u.portrait, "gender", u.gender, "sign", u.sign, "region", u.region, "birthday", u.birthday,
                "job", u.job, "star", u.star, "level", u.level, "charmLvl", u.charmLvl, "vip", currentVip(u),
                "isCertified", u.certified, "isCharged", WalletRoutes.maxCharge(this, u) > 0, "isRealPerson", u.realPerson,
                "isShowMyLevel", u.showMyLevel, "showMedal", u.showMedal);
    }

    /** Whether a WeChat (0) or QQ (1) account is bound to the user (table "tripartite" of AccountRoutes). */
    boolean bound(User u, int thirdType) {
        for (JsonElement e : table("tripartite")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsLong() == u.id && o.get("thirdType").getAsInt() == thirdType) {
                return true;
            }
        }
        return false;
    }

    static int currentVip(User u) {
        return u.vipExpireTime > System.currentTimeMillis() ? u.vip : 0;
    }

    List<Long> ids(String list) {
        List<Long> ids = new ArrayList<>();
        if (list != null) {
            for (String s : list.replaceAll("[\\[\\]\\s\"]", "").split(",")) {
                if (!s.isEmpty()) {
                    ids.add(Long.parseLong(s));
                }
            }
        }
        return ids;
    }

    String randomNickname(int gender) {
        String[] tails = gender == 0 ? NICK_TAILS_FEMALE : NICK_TAILS_MALE;
        for (int i = 0; ; i++) {
            String name = NICK_HEADS[RANDOM.nextInt(NICK_HEADS.length)] + tails[RANDOM.nextInt(tails.length)]
                    + (i < 20 ? "" : randomDigits(3));
            boolean used = false;
            for (User u : state.users) {
                used |= name.equals(u.nickName);
            }
            if (!used) {
                return name;
            }
        }
    }

    // ------------------------------------------------------------------ routes

    /** A route group's records (JSON objects), kept and saved with the rest of the state. */
    JsonArray table(String name) {
        return state.tables.computeIfAbsent(name, k -> new JsonArray());
    }

    void registerRoutes() {
        // configuration
        routes.put("/api/base/config", r -> config("api", host(r)));
        routes.put("/api/base/appConfig", r -> config("server", host(r)));
        routes.put("/api/user/privilege/configs", r -> config("privilege", host(r)));
        routes.put("/api/user/level/configs", r -> config("level", host(r)));
        routes.put("/api/user/charm/configs", r -> config("charm", host(r)));
        routes.put("/api/hall/config", r -> config("hall", host(r)));
        routes.put("/api/voiceroom/config", r -> config("voiceroom", host(r)));
        routes.put("/api/base/dics", r -> config("dics", host(r)));
        routes.put("/api/user/medal/config", r -> config("medal", host(r)));
        routes.put("/api/user/intimacy/level_config", r -> config("intimacy", host(r)));
        routes.put("/api/chat/stickers", r -> config("stickers", host(r)));
        routes.put("/api/family/level_config", r -> config("family", host(r)));
        routes.put("/api/user/greet/config", r -> config("greet", host(r)));
        routes.put("/api/base/signedResources", r -> {
            String prefix = r.param("prefix") == null ? "" : r.param("prefix");
            JsonArray resources = new JsonArray();
            for (Map.Entry<String, Upload> e : state.uploads.entrySet()) {
                if (e.getValue().size >= 0 && e.getKey().startsWith(prefix)) {
                    resources.add(obj("key", e.getKey(), "url", r.base + "/files/" + e.getKey()));
                }
            }
            return obj("resources", resources, "expireAt", System.currentTimeMillis() + 60 * 60 * 1000L);
        });
        routes.put("/api/base/activate", r -> {
            Map<String, String> record = new LinkedHashMap<>(r.headers);
            record.keySet().removeIf(k -> k.equals("authorization") || k.equals("host") || k.startsWith("content-")
                    || k.equals("connection") || k.equals("accept-encoding") || k.equals("user-agent"));
            record.put("time", String.valueOf(System.currentTimeMillis()));
            state.activations.add(record);
            return new JsonObject();
        });

        // captcha, SMS code, login
        routes.put("/api/base/captcha", r -> {
            String id = "c" + state.nextId++;
            state.captchas.put(id, randomDigits(4));
            return obj("captchaId", id, "captchaUrl", r.base + "/captcha/" + id + ".png");
        });
        routes.put("/api/base/verify", r -> {
            String phone = checkPhone(r);
            String captchaId = r.param("captchaId");
            SmsCode last = state.smsCodes.get(phone);
            if (captchaId != null && !captchaId.isEmpty()) {
                String expected = state.captchas.remove(captchaId);
                if (expected == null || !expected.equals(r.param("captchaCode"))) {
                    throw new ApiError(CODE_CAPTCHA_ERROR, "captcha error");
                }
            } else if (last != null && System.currentTimeMillis() - last.sentAt < SMS_RESEND_INTERVAL) {
                throw new ApiError(CODE_NEED_CAPTCHA, "need captcha");
            }
            SmsCode sms = new SmsCode();
            sms.code = randomDigits(4);
            sms.sentAt = System.currentTimeMillis();
            state.smsCodes.put(phone, sms);
            System.out.println("SMS code for " + phone + ": " + sms.code);
            System.out.flush();
            return new JsonObject();
        });
        routes.put("/api/user/passport/close", r -> {
            User u = r.user();
            u.closed = true;
            u.token = null;
            return null;
        });
        routes.put("/api/user/passport/loginByPhoneCode", r -> {
            String phone = checkPhone(r);
            useSmsCode(phone, r.param("code"));
            User u = userByPhone(phone);
            boolean created = u == null;
            if (created) {
                u = register(phone);
            }
            u.closed = false;
            String oldToken = u.token;
            u.token = randomToken();
            pushes.tokenReplaced(u, oldToken);
            return obj("token", u.token, "register", created);
        });
        routes.put("/api/user/passport/loginByPhone", r -> {
            String phone = checkPhone(r);
            User u = userByPhone(phone);
            if (u == null) {
                throw new ApiError(CODE_PHONE_NUMBER_NOT_EXIST, "phone number not exist");
            }
            if (u.password == null || !u.password.equals(r.param("password"))) {
                throw new ApiError(CODE_FAIL, u.password == null ? "该账号未设置密码，请使用验证码登录" : "手机号或密码错误");
            }
            u.closed = false;
            String oldToken = u.token;
            u.token = randomToken();
            pushes.tokenReplaced(u, oldToken);
            return obj("token", u.token);
        });
        routes.put("/api/user/passport/resetPassword", r -> {
            String phone = checkPhone(r);
            User u = userByPhone(phone);
            if (u == null) {
                throw new ApiError(CODE_PHONE_NUMBER_NOT_EXIST, "phone number not exist");
            }
            useSmsCode(phone, r.param("code"));
            u.password = r.required("password");
            return null;
        });
        routes.put("/api/user/passport/isTokenValid",
                r -> obj("valid", userByToken(r.headers.get("authorization")) != null));
        routes.put("/api/user/passport/logout", r -> {
            User u = r.user();
            u.token = null;
            u.online = false;
            return null;
        });
        routes.put("/api/user/mine/setPassword", r -> {
            r.user().password = r.required("password");
            return null;
        });

        // profile
        routes.put("/api/user/mine/userInfo", r -> {
            User u = r.user();
            JsonObject o = userInfo(u);
            obj("account", String.valueOf(u.id), "phone", u.phone, "bindWechat", bound(u, 0), "bindQQ", bound(u, 1),
                    "bindWebo", false, "canModifyAccount", false, "setPassword", u.password != null)
                    .entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return o;
        });
        routes.put("/api/user/mine/random_nickname", r -> {
            r.user();
            String gender = r.param("gender");
            return obj("nickname", randomNickname(gender == null ? 1 : Integer.parseInt(gender)));
        });
        routes.put("/api/user/mine/updateUserInfo", r -> {
            User u = r.user();
            Map<String, String> p = r.params;
            if (p.containsKey("gender")) {
                int gender = Integer.parseInt(p.get("gender"));
                if (gender != 0 && gender != 1) {
                    throw new ApiError(CODE_PARAMS_ERROR, "gender");
                }
                u.gender = gender;
            }
            u.nickName = p.getOrDefault("nickName", u.nickName);
            u.portrait = p.getOrDefault("portrait", u.portrait);
            u.sign = p.getOrDefault("sign", u.sign);
            u.region = p.getOrDefault("region", u.region);
            u.job = p.getOrDefault("job", u.job);
            u.birthday = p.containsKey("birthday") ? Long.valueOf(p.get("birthday")) : u.birthday;
            u.star = p.containsKey("star") ? Integer.valueOf(p.get("star")) : u.star;
            return new JsonObject();
        });
        routes.put("/api/user/invitation/bind", r -> {
            User u = r.user();
            if ("1".equals(r.param("bindType"))) {
                // by the inviter's user id with screenshots: an application the operators review ("bind_applies")
                String id = r.required("code").trim();
                User inviter = id.matches("\\d+") ? userById(Long.parseLong(id)) : null;
                if (inviter == null || inviter == u) {
                    throw new ApiError(CODE_FAIL, "用户不存在");
                }
                table("bind_applies").add(obj("id", state.nextId++, "userId", u.id, "targetId", inviter.id, "code", id,
                        "pic", r.required("pic"), "status", 0, "time", System.currentTimeMillis()));
                return new JsonObject();
            }
            User inviter = userByInviteCode(r.required("code"));
            if (inviter == null || inviter == u) {
                throw new ApiError(CODE_FAIL, "邀请码无效");
            }
            if (u.invitedBy != null) {
                throw new ApiError(CODE_FAIL, "已绑定邀请人");
            }
            u.invitedBy = inviter.id;
            return obj("userId", inviter.id);
        });
        routes.put("/api/base/uploadUrl", r -> {
            User u = r.user();
            String name = r.required("file").replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
            String biz = r.param("biz") == null ? "file" : r.param("biz").replaceAll("[^A-Za-z0-9_-]", "_");
            String path = biz + "/" + u.id + "/" + (state.nextId++) + "-" + name;
            Upload up = new Upload();
            up.userId = u.id;
            up.fileName = r.param("file");
            up.contentType = r.required("contentType");
            up.time = System.currentTimeMillis();
            state.uploads.put(path, up);
            return obj("url", r.base + "/files/" + path, "path", path);
        });

        // post-login bundle
        routes.put("/api/user/info/userInfo", r -> {
            r.user();
            JsonArray users = new JsonArray();
            for (long id : ids(r.param("userIds"))) {
                User other = userById(id);
                users.add(other != null ? userInfo(other) : obj("code", 1, "userId", id));
            }
            return obj("users", users);
        });
        routes.put("/api/user/info/extend", r -> {
            r.user();
            JsonArray users = new JsonArray();
            for (long id : ids(r.param("userIds"))) {
                User other = userById(id);
                if (other != null) {
                    users.add(obj("userId", id, "province", other.province, "city", other.city,
                            "hometown", other.hometown, "attributes", other.attributes, "tags", other.tags));
                }
            }
            return obj("users", users);
        });
        routes.put("/api/user/vip/info", r -> {
            r.user();
            User other = userById(Long.parseLong(r.required("userId")));
            if (other == null) {
                throw new ApiError(CODE_FAIL, "用户不存在");
            }
            // A user without VIP gets the time it ended (the registration time when it never began): the app
            // reads an expire time of 0 as a VIP that never ends.
            return obj("vip", currentVip(other), "expireTime",
                    currentVip(other) > 0 || other.vipExpireTime > 0 ? other.vipExpireTime : other.createdAt);
        });
        routes.put("/api/family/id", r -> {
            r.user();
            JsonArray users = new JsonArray();
            for (long id : ids(r.json == null ? null : r.json.toString())) {
                User other = userById(id);
                users.add(obj("familyId", other == null ? 0 : other.familyId));
            }
            return obj("users", users);
        });
        routes.put("/api/hall/un_purchase/discount/deadline",
                r -> obj("deadline", r.user().createdAt + DISCOUNT_WINDOW));
        routes.put("/api/user/account/coin_num", r -> {
            Long num = r.user().coins.get(String.valueOf(r.param("coinId")));
            return obj("num", num == null ? 0 : num);
        });
        routes.put("/api/user/mqtt", r -> {
            User u = r.user();
            // the app asks for its online and its offline connection at once; the user is online once it asks for the
            // first. Each connection has a client id of its own: the broker would let one take the other's session;
            // the id holds part of the user's token, so that a user of another state file on the same broker never
            // receives what the broker kept for this one.
            boolean online = !"false".equals(r.param("isOnline"));
            if (online) {
                u.online = true;
            }
            if (u.mqttToken == null || u.mqttExpireTime < System.currentTimeMillis()) {
                u.mqttToken = randomToken();
                u.mqttExpireTime = System.currentTimeMillis() + MQTT_TOKEN_TTL;
            }
            JsonObject mqtt = config("mqtt", host(r)).getAsJsonObject();
            return obj("serverUrl", mqtt.get("host").getAsString(), "port", mqtt.get("port").getAsString(),
                    "clientId", "user_" + u.id + "_" + u.mqttToken.substring(0, 8) + (online ? "_online" : "_offline"), "username", String.valueOf(u.id),
                    "token", u.mqttToken, "expireTime", u.mqttExpireTime);
        });
        routes.put("/api/chat/loginInfo", r -> {
            User u = r.user();
            // The app's IM ids are <platformCode>_<userId> (IDConverterUtil).
            String platform = state.config.getAsJsonObject("api").get("platformCode").getAsString();
            return obj("chatId", platform + "_" + u.id, "password", u.imPassword, "imType", "tencent");
        });

        // main screen: users recommended from those registered here
        routes.put("/api/hall/user/recommend", r -> {
            User self = r.user();
            String gender = r.param("gender");
            int pageNo = r.param("pageNo") == null ? 1 : Integer.parseInt(r.param("pageNo"));
            int pageSize = r.param("pageSize") == null ? 20 : Integer.parseInt(r.param("pageSize"));
            List<User> found = new ArrayList<>();
            for (User u : state.users) {
                if (u != self && u.gender != GENDER_UNSET && (gender == null || gender.equals(String.valueOf(u.gender))
                        || !gender.matches("[01]")) && HallRoutes.screened(r, u)) {
                    found.add(u);
                }
            }
            JsonArray users = new JsonArray();
            for (int i = Math.max(0, (pageNo - 1) * pageSize); i < found.size() && i < pageNo * pageSize; i++) {
                User u = found.get(i);
                users.add(obj("online", u.online, "isFocus", HallRoutes.follows(this, self, u),
                        "isNewcomer", System.currentTimeMillis() - u.createdAt < 7 * DISCOUNT_WINDOW,
                        "user", userInfo(u)));
            }
            return obj("users", users);
        });
    }

    /** Calls the main screen makes on its first show, answered from the user's own settings and records. */
    void registerMainScreenRoutes() {
        // the system notices an operator put up (table "notices": {id, startTime, endTime, interval, content})
        routes.put("/api/hall/notice/list", r -> obj("notices", table("notices")));
        routes.put("/api/user/mine/compensation", r -> {
            r.user().online = true;
            return new JsonObject();
        });
        routes.put("/api/user/mine/device", r -> {
            r.user().device = r.json;
            return new JsonObject();
        });
        // the device-security token the app reports for a business action (table "cheating_reports")
        routes.put("/api/user/cheating/verify", r -> {
            User u = r.user();
            table("cheating_reports").add(obj("userId", u.id, "bizId", r.param("bizId"), "flag", r.param("flag"),
                    "time", System.currentTimeMillis()));
            return new JsonObject();
        });
        routes.put("/api/user/mine/invite/switch", r -> obj("switch", r.user().inviteSwitch));
        routes.put("/api/user/setting/info", r -> obj("oppositeSexRecommend", r.user().oppositeSexRecommend,
                "contentNotification", r.user().contentNotification));
        routes.put("/api/user/setting/opposite_sex_recommend", r -> {
            r.user().oppositeSexRecommend = Boolean.parseBoolean(r.required("allow"));
            return new JsonObject();
        });
        routes.put("/api/user/setting/content_notification", r -> {
            r.user().contentNotification = Boolean.parseBoolean(r.required("allow"));
            return new JsonObject();
        });
        // no moments are posted to this server, so the recommended moments list is empty
        routes.put("/api/content/recommend", r -> {
            r.user();
            return obj("contents", new JsonArray());
        });
    }

    static String host(Request r) {
        return r.base.substring("http://".length());
    }
}

/*
 * Runs an IM smoke test when a broadcast with a specific action arrives. It reads the engine key,
 * addresses and credentials from intent extras and selects the matching provider in
 * ProviderRegistry. It then initializes the registry's client with a listener that only logs,
 * except for a one-time test send on the first connect success. Login is issued straight after
 * init. On login success it requests the conversation list with 20 as the argument and logs each
 * entry. The login chain and the connection-driven send run independently, so their log lines can
 * interleave in either order.
 */
package com.evdarex.sliao.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.data.MessageEntry;
import app.data.RequestBuilder;
import app.im.provider.Provider;
import app.im.provider.ProviderRegistry;
import app.im2.ImCallback;
import app.im2.ImConfig;
import app.im2.ImMessageListener;

import com.evdarex.centralhub.services.config.beans.LocalConfigBean;

import service.ServiceLocator;
import config.ConfigService;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImEngineTestReceiver extends BroadcastReceiver {
    // Ensures the test message is sent only on the first successful connection
    public final AtomicBoolean loginStarted = new AtomicBoolean(false);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal also covers a null action, so any other broadcast returns
        // before extras are read or the provider changes.
        if (!"com.evdarex.sliao.TEST_IM_ENGINE".equals(intent.getAction())) return;

        // getStringExtra gives null for an absent extra, and no extra is checked here, so a null
        // passes unchanged into fromKey, the config, login or the send target.
        String engine = intent.getStringExtra("engine");
        String apiAddr = intent.getStringExtra("apiAddr");
        String wsAddr = intent.getStringExtra("wsAddr");
        String userId = intent.getStringExtra("userId");
        String token = intent.getStringExtra("token");

        Log.i("ImEngineTest", "=== IM 引擎冒烟测试开始 ===");
        Log.i("ImEngineTest", "engine=" + engine + ", userId=" + userId + ", apiAddr=" + apiAddr + ", wsAddr=" + wsAddr);

        // The provider is placed in the registry before any getClient call below, and each of
        // those calls reads the client back through ProviderRegistry.
        Provider provider = Provider.fromKey(engine);
        ProviderRegistry.setProvider(provider);

        ImConfig config = new ImConfig();
        LocalConfigBean cfg = ServiceLocator.get(ConfigService.class).getLocalConfig();
        // logLevel becomes -1 when there is no local config or it has no timsdk section; otherwise
        // it takes that section's appId value.
        config.logLevel = null == cfg || null == cfg.getTimsdk() ? -1 : cfg.getTimsdk().getAppId();
        config.userId = apiAddr;
        config.userSig = wsAddr;

        ProviderRegistry.getClient().init(context, config, new ImMessageListener() {
            @Override
            public void onRecvNewMessage(RequestBuilder msg) {
                Log.i("ImEngineTest", "[事件] onRecvNewMessage clientMsgId=" + msg.method
                        + " 类型=" + msg.state + " 文本=" + msg.value + " customData=" + msg.host + " 来自=" + msg.name);
            }

            @Override public void onConnecting() {
                Log.i("ImEngineTest", "[事件] onConnecting 连接中");
            }

            @Override
            public void onConnectSuccess() {
                Log.i("ImEngineTest", "[事件] onConnectSuccess 连接成功，WS 通道就绪");
                // compareAndSet makes the test and set one atomic step, so even overlapping
                // connect callbacks send at most once per receiver instance; nothing in this class
                // resets the flag.
                if (loginStarted.compareAndSet(false, true)) {
                    // The target is the same userId extra that is passed to login below.
                    sendTestMessage(userId);
                }
            }

            @Override
            public void onConnectFailed(int code, String error) {
                Log.e("ImEngineTest", "[事件] onConnectFailed code=" + code + " err=" + error);
            }

            @Override public void onKickedOffline() {
                Log.w("ImEngineTest", "[事件] onKickedOffline 被踢下线");
            }

            @Override public void onUserSigExpired() {
                Log.w("ImEngineTest", "[事件] onUserSigExpired 凭证过期");
            }
        });

        Log.i("ImEngineTest", "init 完成，开始 login...");
        // login is called right after init returns, without waiting for onConnecting or
        // onConnectSuccess; its outcome arrives only through this callback.
        ProviderRegistry.getClient().login(userId, token, new ImCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                Log.i("ImEngineTest", "login 成功！开始拉取会话列表...");
                // The fetch sits inside login's success callback, so it runs only after login
                // succeeds; a login error ends the chain at the log in onError.
                ProviderRegistry.getClient().getConversationList(20, new ImCallback<List<MessageEntry>>() {
                    @Override
                    public void onSuccess(List<MessageEntry> result) {
                        // A null result counts as 0 and skips the loop, and the pass line below is
                        // still logged in that case.
                        Log.i("ImEngineTest", "会话列表拉取成功，数量=" + (result == null ? 0 : result.size()));
                        if (result != null) {
                            for (MessageEntry c : result) {
                                Log.i("ImEngineTest", "  会话: " + c.title + " 未读=" + c.type + " 名称=" + c.extra);
                            }
                        }
                        Log.i("ImEngineTest", "=== 基础链路冒烟测试通过 ===");
                    }

                    @Override
                    public void onError(int code, String reason) {
                        Log.e("ImEngineTest", "会话列表拉取失败 code=" + code + " desc=" + reason);
                    }
                });
            }

            @Override
            public void onError(int code, String reason) {
                Log.e("ImEngineTest", "login 失败 code=" + code + " desc=" + reason);
            }
        });
    }

    /**
     * Appends the current time in milliseconds to the text, so each run's body differs and can be
     * matched against the onRecvNewMessage log. The id returned by sendMessageId is logged as soon
     * as the call returns, which can happen before the callback reports success or failure.
     */
    public final void sendTestMessage(String toRefer) {
        String text = "OpenIM 冒烟测试 " + System.currentTimeMillis();
        RequestBuilder msg = RequestBuilder.create(text);
        msg.setReferer(toRefer);

        String clientMsgId = ProviderRegistry.getClient().sendMessageId(msg, new ImCallback<RequestBuilder>() {
            @Override
            public void onSuccess(RequestBuilder sentMsg) {
                Log.i("ImEngineTest", "消息发送成功 clientMsgId=" + sentMsg.method
                        + " msgId=" + sentMsg.url + " status=" + sentMsg.retries
                        + " 内容=" + sentMsg.value);
            }

            @Override
            public void onError(int code, String reason) {
                Log.e("ImEngineTest", "消息发送失败 code=" + code + " desc=" + reason);
            }
        });

        Log.i("ImEngineTest", "sendMessage 已提交，clientMsgId=" + clientMsgId + " 期待推送内容=" + text);
    }
}

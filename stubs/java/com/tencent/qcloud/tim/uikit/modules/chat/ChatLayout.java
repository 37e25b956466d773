// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A whole chat screen: title bar, message list, quick words row and input. Views declared inside
 * it in a layout file go between the message list and the quick words.
 */
public class ChatLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final View viewLine;
    private final MessageLayout messageLayout;
    private final HorizontalScrollView quickHSL;
    private final LinearLayout quickLL;
    private final InputLayout inputLayout;
    private final List<View> ownViews = new ArrayList<>();
    private ChatInfo chatInfo;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        viewLine = new View(context);
        viewLine.setBackgroundColor(Color.LTGRAY);
        messageLayout = new MessageLayout(context);
        quickHSL = new HorizontalScrollView(context);
        quickLL = new LinearLayout(context);
        quickHSL.addView(quickLL);
        quickHSL.setVisibility(GONE);
        inputLayout = new InputLayout(context);
        addOwn(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addOwn(viewLine, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, ScreenUtil.getPxByDp(0.5f))));
        addOwn(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addOwn(quickHSL, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addOwn(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addOwn(View view, LayoutParams params) {
        ownViews.add(view);
        addView(view, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> declared = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (!ownViews.contains(getChildAt(i))) {
                declared.add(getChildAt(i));
            }
        }
        for (View view : declared) {
            removeView(view);
            addView(view, indexOfChild(quickHSL));
        }
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public View getViewLine() {
        return viewLine;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public HorizontalScrollView getQuickHSL() {
        return quickHSL;
    }

    public LinearLayout getQuickLL() {
        return quickLL;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    private ChatManagerKit kit() {
        return chatInfo != null && chatInfo.getType() == V2TIMConversation.V2TIM_GROUP
                ? GroupChatManagerKit.getInstance() : C2CChatManagerKit.getInstance();
    }

    /**
     * Opens the chat in this layout: its messages, its name as title and its saved draft.
     */
    public void setChatInfo(ChatInfo chatInfo, FragmentActivity activity) {
        this.chatInfo = chatInfo;
        inputLayout.setHostActivity(activity);
        ChatManagerKit kit = kit();
        kit.setCurrentChatInfo(chatInfo);
        messageLayout.setProvider(kit.getCurrentProvider());
        titleBar.setTitle(chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        V2TIMManager.getConversationManager().getConversation(conversationID(), new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                if (conversation.getDraftText() != null && inputLayout.getInputText().length() == 0) {
                    inputLayout.getInputText().setText(conversation.getDraftText());
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private String conversationID() {
        return (chatInfo.getType() == V2TIMConversation.V2TIM_GROUP ? "group_" : "c2c_") + chatInfo.getId();
    }

    /**
     * Typed messages are sent in this chat, and scrolling to the top loads older messages.
     */
    public void initDefault() {
        inputLayout.setMessageHandler(msg -> sendMessage(msg, false));
        messageLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1) && chatInfo != null) {
                    kit().loadChatMessages(null);
                }
            }
        });
    }

    public void sendMessage(MessageInfo msg, boolean retry) {
        if (chatInfo == null) {
            return;
        }
        kit().sendMessage(msg, retry, null);
        messageLayout.scrollToEnd();
    }

    /**
     * Leaves the chat: the typed text is kept as the conversation's draft and playback stops.
     */
    public void exitChat() {
        AudioPlayer.getInstance().stopPlay();
        if (chatInfo == null) {
            return;
        }
        String draft = inputLayout.getInputText().getText().toString();
        V2TIMManager.getConversationManager().setConversationDraft(conversationID(), draft.trim().isEmpty() ? null : draft, null);
        ChatManagerKit kit = kit();
        if (kit.getCurrentChatInfo() == chatInfo) {
            kit.destroyChat();
        }
        messageLayout.setProvider(null);
    }
}

// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat input: voice key, text field, emoji key, "more" key and send key, then the emoji row,
 * the "more" actions (photo, camera) and the app's extra menu entries. What is sent goes to the
 * message handler.
 */
public class InputLayout extends LinearLayout {

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public interface IconAndVoiceClickListener {
        void iconClickListener();

        void voiceClickListener();
    }

    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE0E",
            "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83C\uDF39", "\u2764\uFE0F"};

    private final ImageButton voiceButton;
    private final EditText inputText;
    private final ImageButton emojiButton;
    private final ImageButton moreButton;
    private final ImageButton sendButton;
    private final HorizontalScrollView emojiPanel;
    private final LinearLayout actionPanel;
    private final LinearLayout inputMoreMenu;
    private final View photoAction;
    private final View captureAction;

    private MessageHandler messageHandler;
    private IconAndVoiceClickListener iconAndVoiceClickListener;
    private final Map<String, String> mentions = new LinkedHashMap<>();
    private boolean sendDisabled;
    private boolean sendFileDisabled;
    private boolean videoRecordDisabled;
    private double intimacy;
    private Double intimacyThreshold;

    /** Voice messages: 16 kHz mono 16-bit PCM, written as WAV. */
    private static final int RECORD_RATE = 16000;

    private FragmentActivity hostActivity;
    private volatile AudioRecord recorder;
    private Thread recordThread;
    private File recordFile;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = ScreenUtil.getPxByDp(6);
        int key = ScreenUtil.getPxByDp(40);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        voiceButton = key(android.R.drawable.ic_btn_speak_now);
        inputText = new EditText(context);
        inputText.setMaxLines(4);
        emojiButton = key(android.R.drawable.star_off);
        moreButton = key(android.R.drawable.ic_input_add);
        sendButton = key(android.R.drawable.ic_menu_send);
        row.addView(voiceButton, new LayoutParams(key, key));
        row.addView(inputText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(emojiButton, new LayoutParams(key, key));
        row.addView(moreButton, new LayoutParams(key, key));
        row.addView(sendButton, new LayoutParams(key, key));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        emojiPanel = new HorizontalScrollView(context);
        LinearLayout emojiRow = new LinearLayout(context);
        for (String emoji : EMOJIS) {
            TextView item = new TextView(context);
            item.setText(emoji);
            item.setTextSize(24);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> inputText.getText().insert(Math.max(inputText.getSelectionStart(), 0), emoji));
            emojiRow.addView(item);
        }
        emojiPanel.addView(emojiRow);
        emojiPanel.setVisibility(GONE);
        addView(emojiPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        actionPanel = new LinearLayout(context);
        actionPanel.setPadding(pad, pad, pad, pad);
        photoAction = key(android.R.drawable.ic_menu_gallery);
        photoAction.setOnClickListener(v -> startSendPhoto());
        captureAction = key(android.R.drawable.ic_menu_camera);
        captureAction.setOnClickListener(v -> startCapture());
        actionPanel.addView(photoAction, new LayoutParams(key, key));
        actionPanel.addView(captureAction, new LayoutParams(key, key));
        actionPanel.setVisibility(GONE);
        addView(actionPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        inputMoreMenu = new LinearLayout(context);
        inputMoreMenu.setGravity(Gravity.CENTER_VERTICAL);
        inputMoreMenu.setPadding(pad, 0, pad, pad);
        addView(inputMoreMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        sendButton.setOnClickListener(v -> sendText());
        emojiButton.setOnClickListener(v -> handleEmojiClicked());
        moreButton.setOnClickListener(v -> handleMoreClicked());
        voiceButton.setOnClickListener(v -> onVoiceClick());
    }

    private ImageButton key(int icon) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setBackground(null);
        button.setScaleType(ImageButton.ScaleType.FIT_CENTER);
        return button;
    }

    /**
     * The activity that starts the gallery and camera for this input.
     */
    public void setHostActivity(FragmentActivity activity) {
        this.hostActivity = activity;
    }

    public void setMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setIconAndVoiceClickListener(IconAndVoiceClickListener listener) {
        this.iconAndVoiceClickListener = listener;
    }

    public EditText getInputText() {
        return inputText;
    }

    /**
     * Voice messages need the intimacy with the chat partner to reach the threshold.
     */
    public void setIntimacy(double intimacy, Double threshold) {
        this.intimacy = intimacy;
        this.intimacyThreshold = threshold;
    }

    /**
     * Adds the app's entry to the menu row under the input; the entries share the row, each a key as tall as the
     * input's keys (an entry that brings its own layout params keeps them).
     */
    public void addInputMoreMenu(View view) {
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        inputMoreMenu.addView(view, view.getLayoutParams() != null ? view.getLayoutParams()
                : new LayoutParams(0, ScreenUtil.getPxByDp(32), 1));
    }

    public void removeAllInputMoreMenu() {
        inputMoreMenu.removeAllViews();
    }

    /**
     * Empties the "more" panel.
     */
    public void clearCustomActionList() {
        actionPanel.removeAllViews();
        actionPanel.setVisibility(GONE);
    }

    public void disableSend(boolean disable) {
        sendDisabled = disable;
        sendButton.setEnabled(!disable);
    }

    public void disableAudioInput(boolean disable) {
        voiceButton.setVisibility(disable ? GONE : VISIBLE);
    }

    public void disableEmojiInput(boolean disable) {
        emojiButton.setVisibility(disable ? GONE : VISIBLE);
    }

    public void disableMoreInput(boolean disable) {
        moreButton.setVisibility(disable ? GONE : VISIBLE);
        if (disable) {
            actionPanel.setVisibility(GONE);
        }
    }

    public void disableCaptureAction(boolean disable) {
        captureAction.setVisibility(disable ? GONE : VISIBLE);
    }

    public void disableSendPhotoAction(boolean disable) {
        photoAction.setVisibility(disable ? GONE : VISIBLE);
    }

    /**
     * The "more" panel has no file action; the flag is kept for when one is offered.
     */
    public void disableSendFileAction(boolean disable) {
        sendFileDisabled = disable;
    }

    /**
     * The "more" panel has no video action; the flag is kept for when one is offered.
     */
    public void disableVideoRecordAction(boolean disable) {
        videoRecordDisabled = disable;
    }

    /**
     * Opens or closes the "more" panel, as the "more" key does.
     */
    public void handleMoreClicked() {
        if (iconAndVoiceClickListener != null) {
            iconAndVoiceClickListener.iconClickListener();
        }
        emojiPanel.setVisibility(GONE);
        actionPanel.setVisibility(actionPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void handleEmojiClicked() {
        actionPanel.setVisibility(GONE);
        emojiPanel.setVisibility(emojiPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /**
     * Mentions the user: "@name " goes into the text, and the message is sent as an @ message to
     * userID while the text still holds it.
     */
    public void updateInputText(String name, String userID) {
        String mention = "@" + name + " ";
        mentions.put(mention, userID);
        inputText.getText().insert(Math.max(inputText.getSelectionStart(), 0), mention);
        inputText.requestFocus();
    }

    /**
     * Sends what the text field holds, as the send key does.
     */
    public void sendText() {
        String text = inputText.getText().toString();
        if (sendDisabled || TextUtils.isEmpty(text.trim()) || messageHandler == null) {
            return;
        }
        List<String> atUsers = new ArrayList<>();
        for (Map.Entry<String, String> entry : mentions.entrySet()) {
            if (text.contains(entry.getKey()) && !atUsers.contains(entry.getValue())) {
                atUsers.add(entry.getValue());
            }
        }
        MessageInfo info = atUsers.isEmpty() ? MessageInfoUtil.buildTextMessage(text) : MessageInfoUtil.buildTextAtMessage(atUsers, text);
        mentions.clear();
        inputText.setText("");
        messageHandler.sendMessage(info);
    }

    /**
     * Starts or stops a voice recording, as the voice key does.
     */
    public void onVoiceClick() {
        if (intimacyThreshold != null && intimacy < intimacyThreshold) {
            if (iconAndVoiceClickListener != null) {
                iconAndVoiceClickListener.voiceClickListener();
            }
            return;
        }
        if (recorder == null) {
            startRecord();
        } else {
            stopRecordAndSend();
        }
    }

    /** Records from the microphone on a thread of its own into a WAV file of the chat cache. */
    private void startRecord() {
        File file = new File(cacheDir(), "record_" + System.currentTimeMillis() + ".wav");
        int size = Math.max(AudioRecord.getMinBufferSize(RECORD_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORD_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
        } catch (RuntimeException e) {
            return;
        }
        recorder = record;
        recordFile = file;
        recordThread = new Thread(() -> {
            byte[] buffer = new byte[size];
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[44]);
                while (recorder == record) {
                    int n = record.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            } catch (java.io.IOException e) {
                file.delete();
            }
        }, "InputLayout-record");
        recordThread.start();
        voiceButton.setSelected(true);
    }

    /** Ends the recording and sends it with the length of the sound recorded (a second at least). */
    private void stopRecordAndSend() {
        AudioRecord record = recorder;
        recorder = null;
        voiceButton.setSelected(false);
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        record.stop();
        record.release();
        long data = recordFile.length() - 44;
        int duration = (int) (data * 1000 / (RECORD_RATE * 2));
        if (duration < 1000 || messageHandler == null) {
            return;
        }
        try (RandomAccessFile raf = new RandomAccessFile(recordFile, "rw")) {
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt((int) data + 36).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(RECORD_RATE).putInt(RECORD_RATE * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt((int) data);
            raf.write(header.array());
        } catch (java.io.IOException e) {
            return;
        }
        messageHandler.sendMessage(MessageInfoUtil.buildAudioMessage(recordFile.getAbsolutePath(), duration));
    }

    private File cacheDir() {
        File dir = new File(getContext().getCacheDir(), "chat");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Picks a picture from the gallery and sends it.
     */
    public void startSendPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startForResult(intent, data -> {
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                return;
            }
            File file = new File(cacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContext().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    return;
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                return;
            }
            sendImage(file);
        });
    }

    /**
     * Takes a picture with the camera app and sends it.
     */
    public void startCapture() {
        startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), data -> {
            Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            if (bitmap == null) {
                return;
            }
            File file = new File(cacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                return;
            }
            sendImage(file);
        });
    }

    private void sendImage(File file) {
        if (messageHandler != null) {
            messageHandler.sendMessage(MessageInfoUtil.buildImageMessage(file.getAbsolutePath()));
        }
        actionPanel.setVisibility(GONE);
    }

    private void startForResult(Intent intent, ResultFragment.Callback callback) {
        FragmentActivity activity = hostActivity != null ? hostActivity
                : getContext() instanceof FragmentActivity ? (FragmentActivity) getContext() : null;
        if (activity == null) {
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.intent = intent;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "tuikit_input_result").commitAllowingStateLoss();
    }

    /**
     * Starts one activity for a result, hands the result on and removes itself.
     */
    public static class ResultFragment extends Fragment {
        interface Callback {
            void onResult(Intent data);
        }

        Intent intent;
        Callback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            try {
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK && callback != null) {
                callback.onResult(data);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

package richtext;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.util.AssetBitmapLoader;
import com.xinuo.qiyu.R;

import app.error2.Playable;
import app.error2.TransferCallback;

import app.util.ClipboardUtils;
import app.util.ImageLoader;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import util.PathUtils;

public class LinkTextHandler {
    /**
     * May be null. Every use checks it before calling, so with a null listener navigation links do
     * nothing, while copy and server-request actions still run.
     */
    public final LinkListener listener;

    /**
     * Image size is fixed here: every inline drawable is bounded by a square whose side is the
     * line height computed from the view's paint.
     */
    public LinkTextHandler(TextView textView, String html, LinkListener listener) {
        this.listener = listener;

        // Line height taken from the paint's font metrics as bottom minus top plus leading. For
        // example, top -20, bottom 5 and leading 2 give 27 pixels, which becomes the side of each
        // image square.
        int halfFontHeight = (int) (textView.getPaint().getFontMetrics().bottom - textView.getPaint().getFontMetrics().top + textView.getPaint().getFontMetrics().leading);
        // Html.fromHtml calls the image getter once per img tag with its src. A null return means
        // that tag gets no image from this code. With no tag handler, unknown tags get no special
        // handling.
        Spanned spanned = Html.fromHtml(html, source -> createImageDrawable(halfFontHeight, source), null);
        // Copied into a mutable builder because the Spanned from fromHtml cannot have spans
        // removed or added.
        SpannableStringBuilder sb = new SpannableStringBuilder(spanned);
        // The spans are collected into an array before the loop, so removing and adding spans
        // inside it does not disturb the iteration.
        URLSpan[] urlSpans = sb.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            replaceUrlSpan(sb, span);
        }
        Log.d(LinkTextHandler.class.getSimpleName(), "系统通知消息");
        textView.setText(sb);
        // Without LinkMovementMethod, taps on the TextView would never reach
        // ClickableSpan.onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Resolves img://assets/... and img://oss/... sources into drawables sized to the line height.
    public static Drawable createImageDrawable(int lineHeight, String source) {
        // Null sources, sources without a scheme or host, and unknown schemes or hosts all end up
        // returning null.
        if (source == null) {
            return null;
        }
        Uri uri = Uri.parse(source);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        switch (uri.getScheme()) {
            case "img":
                switch (uri.getHost()) {
                    case "assets":
                        Bitmap bitmap = AssetBitmapLoader.loadAssetBitmap(
                                PathUtils.join("app",
                                        uri.getPath()));
                        if (bitmap == null) {
                            return null;
                        }
                        Drawable drawable = new BitmapDrawable(Utils.getApp().getResources(), bitmap);
                        // A drawable is drawn within its bounds, so this squares the bitmap to the
                        // line height whatever its aspect ratio. Without bounds it would have zero
                        // size.
                        drawable.setBounds(0, 0, lineHeight, lineHeight);
                        return drawable;
                    case "oss":
                        // Below API level 23 (Android M), oss images are not loaded and the tag
                        // gets null.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            return null;
                        }
                        // The oss URI path goes to ImageLoader. The returned drawable is bounded
                        // and handed back in this same call, just as in the asset case.
                        Drawable d = ImageLoader.getInstance().loadDrawableDefault(Utils.getApp(), uri.getPath(), 0, null);
                        d.setBounds(0, 0, lineHeight, lineHeight);
                        return d;
                }
        }
        return null;
    }

    // Replaces a plain URLSpan with a clickable span that dispatches link://?action=... URIs.
    public final void replaceUrlSpan(SpannableStringBuilder builder, URLSpan span) {
        // Start, end and flags must be read before removeSpan below, because a removed span no
        // longer reports its position or flags.
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        // The anonymous span captures the original URLSpan and reads its URL only when clicked.
        ClickableSpan c = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (span.getURL() == null) {
                    return;
                }
                Uri uri = Uri.parse(span.getURL());
                // A URL whose scheme is not link, such as plain http, does nothing on click. The
                // original URLSpan has been removed, so nothing else opens it.
                if (!Objects.equals(uri.getScheme(), "link")) {
                    return;
                }
                String action;
                try {
                    // getQueryParameter throws UnsupportedOperationException for opaque URIs such
                    // as link:abc, which lack the // part. That case is treated like a missing
                    // action.
                    action = uri.getQueryParameter("action");
                    if (action == null) {
                        return;
                    }
                } catch (UnsupportedOperationException e) {
                    return;
                }
                switch (action) {
                    case "app-copy":
                        handleAppCopy(uri);
                        break;
                    case "app-page":
                        handlePageRoute(uri);
                        break;
                    case "browser":
                        handleBrowser(uri);
                        break;
                    case "app-server":
                        handleAppServer(uri);
                        break;
                    case "app-send-welcome-family-message":
                        handleSendWelcome(uri);
                        break;
                    case "app-browser":
                        handleAppBrowser(uri);
                        break;
                }
            }
        };
        // The replacement takes the exact range and flags of the removed span, so the link stays
        // on the same characters.
        builder.removeSpan(span);
        builder.setSpan(c, start, end, flags);
    }

    /**
     * Copies the content parameter, already URL-decoded by getQueryParameter, to the clipboard and
     * then shows the copy-success string. A missing content leaves the clipboard unchanged and
     * shows nothing.
     */
    public final void handleAppCopy(Uri uri) {
        String content;
        try {
            content = uri.getQueryParameter("content");
            if (content == null) {
                return;
            }
        } catch (UnsupportedOperationException e) {
            return;
        }
        ClipboardUtils.copyText(content);
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_copy_success);
    }

    public final void handleSendWelcome(Uri uri) {
        Long userId;
        String nickname;
        try {
            // Long.valueOf throws NumberFormatException for a missing or non-numeric userId, and
            // that is caught below. For example, userId=42&nickname=abc sends 42 and abc to the
            // listener.
            userId = Long.valueOf(uri.getQueryParameter("userId"));
            nickname = uri.getQueryParameter("nickname");
            if (userId == null || nickname == null) {
                return;
            }
        } catch (UnsupportedOperationException | NumberFormatException e) {
            return;
        }
        if (listener != null) {
            listener.sendWelcomeFamilyMessage(userId, nickname);
        }
    }

    /**
     * Passes only the url parameter to toExternalWeb. Unlike handleAppBrowser, it sends no title.
     */
    public final void handleBrowser(Uri uri) {
        String url;
        try {
            url = uri.getQueryParameter("url");
            if (url == null) {
                return;
            }
        } catch (UnsupportedOperationException e) {
            return;
        }
        if (listener != null) {
            listener.toExternalWeb(url);
        }
    }

    public final void handleAppBrowser(Uri uri) {
        String url;
        String title;
        try {
            url = uri.getQueryParameter("url");
            // Only url is required. title may be null when absent and is passed to toWeb as it is.
            title = uri.getQueryParameter("title");
            if (url == null) {
                return;
            }
        } catch (UnsupportedOperationException e) {
            return;
        }
        if (listener != null) {
            listener.toWeb(url, title);
        }
    }

    public final void handleAppServer(Uri uri) {
        String path;
        String format;
        String params;
        try {
            // path and format are required. params may be null and goes to the repository
            // unchanged.
            path = uri.getQueryParameter("path");
            format = uri.getQueryParameter("format");
            params = uri.getQueryParameter("params");
            if (path == null || format == null) {
                return;
            }
        } catch (UnsupportedOperationException e) {
            return;
        }
        // format selects the encoding: form posts through postFormString and json through
        // postJsonString. Any other value sends nothing and starts no Playable.
        switch (format) {
            case "form":
                // Playable is started before subscribing and stopped by doFinally, which runs
                // after success or error, so start and stop stay paired.
                ServiceLocator.get(Playable.class).start();
                MoLiaoRepository.getInstance()
                        .postFormString(path, params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(LinkTextHandler::hideFormLoading)
                        .subscribe(LinkTextHandler::showFormResult, ServiceLocator.get(TransferCallback.class)::onError);
                break;
            case "json":
                ServiceLocator.get(Playable.class).start();
                MoLiaoRepository.getInstance()
                        .postJsonString(path, params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(LinkTextHandler::hideJsonLoading)
                        .subscribe(LinkTextHandler::showJsonResult, ServiceLocator.get(TransferCallback.class)::onError);
                break;
        }
    }

    /**
     * hideFormLoading and hideJsonLoading have identical bodies, and so do showFormResult and
     * showJsonResult. Each pair gives one method reference per request path.
     */
    public static void hideFormLoading() {
        ServiceLocator.get(Playable.class).stop();
    }

    /**
     * The result parameter matches the subscriber's signature and is not read.
     */
    public static void showFormResult(String ignoredResult) {
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_operate_success);
    }


    public static void hideJsonLoading() {
        ServiceLocator.get(Playable.class).stop();
    }

    public static void showJsonResult(String ignoredResult) {
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_operate_success);
    }

    // Opens an in-app page selected by the numeric "page" query parameter.
    public final void handlePageRoute(Uri uri) {
        int page;
        try {
            // Integer.parseInt throws NumberFormatException for a missing or non-numeric page, so
            // such links do nothing.
            page = Integer.parseInt(uri.getQueryParameter("page"));
        } catch (UnsupportedOperationException | NumberFormatException e) {
            return;
        }
        // Page codes with no case, such as 0, 13, 14 or 31, do nothing. Case order does not affect
        // the switch, so 15 placed before 12 changes nothing.
        switch (page) {
            case 1:
                if (listener != null) {
                    listener.toMain();
                }
                break;
            case 2:
                if (listener != null) {
                    listener.toEditInfo();
                }
                break;
            case 3:
                if (listener != null) {
                    listener.toVoiceMatch();
                }
                break;
            case 4:
                if (listener != null) {
                    listener.toVideoMatch();
                }
                break;
            case 5:
                if (listener != null) {
                    listener.toVoiceIdentifyRecord();
                }
                break;
            case 6:
                String userHomeParams;
                try {
                    userHomeParams = uri.getQueryParameter("params");
                } catch (UnsupportedOperationException | NumberFormatException e) {
                    return;
                }
                if (userHomeParams == null) {
                    return;
                }
                long userId;
                try {
                    // params must be a JSON object. For example, params={"userId":7} (URL-encoded)
                    // opens user 7's home. Invalid JSON or a missing or non-numeric userId throws
                    // JSONException and ends the call.
                    userId = new JSONObject(userHomeParams)
                            .getLong("userId");
                } catch (JSONException e) {
                    return;
                }
                if (listener != null) {
                    listener.toUserHome(userId);
                }
                break;
            case 7:
                // Page 7 relies on the locally stored self user. With none stored nothing happens.
                // A user whose isRealPerson flag is set goes to toVerifyCenter, and any other user
                // to toRealPerson.
                TUser user = SelfRepository.getInstance()
                        .getSelfUserInfoFromLocal();
                if (user == null) {
                    return;
                }
                if (listener != null) {
                    if (user.getIsRealPerson()) {
                        listener.toVerifyCenter();
                    } else {
                        listener.toRealPerson();
                    }
                }
                break;
            case 8:
                if (listener != null) {
                    listener.toIncome();
                }
                break;
            case 9:
                if (listener != null) {
                    listener.toModifySign();
                }
                break;
            case 10:
                if (listener != null) {
                    listener.toPublishMoment();
                }
                break;
            case 11:
                if (listener != null) {
                    listener.toTaskCenter();
                }
                break;
            case 15:
                String privateParams;
                try {
                    privateParams = uri.getQueryParameter("params");
                } catch (UnsupportedOperationException | NumberFormatException e) {
                    return;
                }
                if (privateParams == null) {
                    return;
                }
                long privateTasrgetId;
                try {
                    // Same userId extraction as page 6, but the id opens a private chat.
                    privateTasrgetId = new JSONObject(privateParams)
                            .getLong("userId");
                } catch (JSONException e) {
                    return;
                }
                if (listener != null) {
                    listener.toPrivateChat(privateTasrgetId);
                }
                break;
            case 12:
                if (listener != null) {
                    listener.toVisitor();
                }
                break;
            case 16:
                if (listener != null) {
                    listener.toRecharge();
                }
                break;
            case 17:
                if (listener != null) {
                    listener.showGiftDialog();
                }
                break;
            case 18:
                String rewardParams;
                try {
                    rewardParams = uri.getQueryParameter("params");
                } catch (UnsupportedOperationException | NumberFormatException e) {
                    return;
                }
                if (rewardParams == null) {
                    return;
                }
                long taskId;
                try {
                    // Page 18 reads taskId rather than userId. For example, params={"taskId":5}
                    // fetches task 5 before choosing a destination.
                    taskId = new JSONObject(rewardParams)
                            .getLong("taskId");
                } catch (JSONException e) {
                    return;
                }
                // This page waits for a server lookup. The Playable brackets the request, and
                // openTask runs on the main thread only when the fetch succeeds.
                ServiceLocator.get(Playable.class).start();
                MoLiaoRepository.getInstance().getTaskInfo(taskId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(LinkTextHandler::hideTaskLoading)
                        .subscribe(this::openTask, ServiceLocator.get(TransferCallback.class)::onError);
                break;
            case 19:
                String giftParams;
                try {
                    giftParams = uri.getQueryParameter("params");
                } catch (UnsupportedOperationException | NumberFormatException e) {
                    return;
                }
                if (giftParams == null) {
                    return;
                }
                long giftTarget;
                try {
                    // Page 19 takes userId the same way and opens a chat with the gift dialog.
                    giftTarget = new JSONObject(giftParams)
                            .getLong("userId");
                } catch (JSONException e) {
                    return;
                }
                if (listener != null) {
                    listener.toChatAndShowGiftDialog(giftTarget);
                }
                break;
            case 20:
                if (listener != null) {
                    listener.toPhoto();
                }
                break;
            case 21:
                if (listener != null) {
                    listener.toLevel();
                }
                break;
            case 22:
                if (listener != null) {
                    listener.toCharmLevel();
                }
                break;
            case 23:
                if (listener != null) {
                    listener.toFamilyList();
                }
                break;
            case 24:
                String familyParams;
                try {
                    familyParams = uri.getQueryParameter("params");
                } catch (UnsupportedOperationException | NumberFormatException e) {
                    return;
                }
                if (familyParams == null) {
                    return;
                }
                long familyId;
                try {
                    // Pages 24, 25 and 26 each read familyId from params in the same way and
                    // differ only in the listener call: detail, chat or apply.
                    familyId = new JSONObject(familyParams)
                            .getLong("familyId");
                } catch (JSONException e) {
                    return;
                }
                if (listener != null) {
                    listener.toFamilyDetail(familyId);
                }
                break;
            case 25:
                String chatFamilyParams;
                try {
                    chatFamilyParams = uri.getQueryParameter("params");
                } catch (UnsupportedOperationException | NumberFormatException e) {
                    return;
                }
                if (chatFamilyParams == null) {
                    return;
                }
                long chatFamilyParamsId;
                try {
                    chatFamilyParamsId = new JSONObject(chatFamilyParams)
                            .getLong("familyId");
                } catch (JSONException e) {
                    return;
                }
                if (listener != null) {
                    listener.toFamilyChat(chatFamilyParamsId);
                }
                break;
            case 26:
                String applyFamilyParams;
                try {
                    applyFamilyParams = uri.getQueryParameter("params");
                } catch (UnsupportedOperationException | NumberFormatException e) {
                    return;
                }
                if (applyFamilyParams == null) {
                    return;
                }
                long applyFamilyParamsId;
                try {
                    applyFamilyParamsId = new JSONObject(applyFamilyParams)
                            .getLong("familyId");
                } catch (JSONException e) {
                    return;
                }
                if (listener != null) {
                    listener.toFamilyApply(applyFamilyParamsId);
                }
                break;
            case 27:
                if (listener != null) {
                    listener.toWechatSet();
                }
                break;
            case 28:
                if (listener != null) {
                    listener.toWechatView();
                }
                break;
            case 29:
                if (listener != null) {
                    listener.toVipView();
                }
                break;
            case 30:
                if (listener != null) {
                    listener.tosViolationView();
                }
                break;
        }
    }

    /**
     * Stops the Playable started for page 18, whether the task fetch succeeded or failed.
     */
    public static void hideTaskLoading() {
        ServiceLocator.get(Playable.class).stop();
    }

    private void openTask(ListV2Bean.TaskBean bean) {
        // A task whose completed value has reached or passed its target goes to the task center,
        // otherwise to that task's type. For example, 3 of target 5 calls toTask, while 5 of 5
        // calls toTaskCenter.
        if (bean.getCompleteValue() >= bean.getTaskInfo().getTarget()) {
            if (listener != null) {
                listener.toTaskCenter();
            }
        } else {
            if (listener != null) {
                listener.toTask(bean.getTaskInfo().getType());
            }
        }
    }

    /**
     * Receives every navigation the handler cannot do itself. Ids and strings come straight from
     * the tapped link's query parameters or, for toTask, from fetched task info. Each call happens
     * either during a click or after a repository result observed on the main thread.
     */
    public interface LinkListener {
        void toRecharge();

        /**
         * title is null when the link has no title parameter.
         */
        void toWeb(String url, String title);

        void toUserHome(long userId);

        void toMain();

        void toVideoMatch();

        void toTaskCenter();

        void showGiftDialog();

        void toLevel();

        void toPrivateChat(long userId);

        /**
         * Receives the type from the fetched task info, not the taskId from the link.
         */
        void toTask(int type);

        void toPublishMoment();

        void toVisitor();

        void toEditInfo();

        void toIncome();

        void toRealPerson();

        void toChatAndShowGiftDialog(long userId);

        void toVerifyCenter();

        void toVoiceMatch();

        void toPhoto();

        void toVoiceIdentifyRecord();

        void toFamilyList();

        void toFamilyDetail(long familyId);

        void toFamilyChat(long familyId);

        void toFamilyApply(long familyId);

        void toCharmLevel();

        void toWechatSet();

        void toWechatView();

        void toVipView();

        void tosViolationView();

        void toModifySign();

        void toExternalWeb(String url);

        /**
         * Called for the app-send-welcome-family-message action with the userId and nickname
         * parsed from the link.
         */
        void sendWelcomeFamilyMessage(long userId, String nickname);
    }
}

package com.evdarex.sliao.ui.dynamic;

import static org.junit.Assert.assertEquals;

import com.evdarex.datacenter.repository.beans.MomentCommentAndReplyListBean;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 66: the moment detail shows the moment and its comments from the server; the user comments on it and
 * replies to another user's comment, and the server keeps both (the reply aimed at the comment's author).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobs66")
public class DynamicDetailJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job66DetailCommentAndReply() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            String other = HallUsers.register(app, "13900000066", 0, "小雨姑娘");
            long momentId = HallUsers.call("/api/content/create", other, "type=0&content=other-moment")
                    .getAsJsonObject("data").get("contentId").getAsLong();
            HallUsers.call("/api/content/comment/create", other, "contentId=" + momentId + "&content=first");
            MainActivity main = app.loginNewUser("13800138066");

            ActivityNavigator.getInstance().openDynamicDetail(main, momentId, true);
            DynamicDetailActivity detail = app.follow(DynamicDetailActivity.class);
            AppSession.waitUntil(() -> "other-moment".equals(detail.dynamicText.getText().toString())
                    && detail.adapter.getData().size() == 1, "the moment and its comment are not shown");
            assertEquals("1", detail.commentNumText.getText().toString());

            detail.commentText.performClick();
            DynamicTextDialog dialog = app.waitForDialog(DynamicTextDialog.class);
            dialog.inputText.setText("nice");
            dialog.sendButton.performClick();
            AppSession.waitUntil(() -> table(state, "moment_comments").size() == 2
                    && detail.adapter.getData().size() == 2, "the comment was not posted");
            JsonObject comment = table(state, "moment_comments").get(1).getAsJsonObject();
            assertEquals("nice", comment.get("content").getAsString());
            assertEquals(100002L, comment.get("userId").getAsLong());
            assertEquals("2", detail.commentNumText.getText().toString());

            int row = -1;
            for (int i = 0; i < detail.adapter.getData().size(); i++) {
                if (comment(detail, i).getComment().getUser().getUserId() == 100001L) {
                    row = i + detail.adapter.getHeaderLayoutCount();
                }
            }
            int position = row;
            detail.contentRecyclerView.scrollToPosition(position);
            AppSession.waitUntil(() -> detail.adapter.getViewByPosition(position, R.id.tv_comment_reply) != null,
                    "the other user's comment is not shown");
            detail.adapter.getViewByPosition(position, R.id.tv_comment_reply).performClick();
            DynamicTextDialog reply = app.waitForDialog(DynamicTextDialog.class);
            reply.inputText.setText("thanks");
            reply.sendButton.performClick();
            AppSession.waitUntil(() -> table(state, "moment_replies").size() == 1, "the reply was not posted");
            JsonObject saved = table(state, "moment_replies").get(0).getAsJsonObject();
            assertEquals(table(state, "moment_comments").get(0).getAsJsonObject().get("id").getAsLong(),
                    saved.get("commentId").getAsLong());
            assertEquals(100001L, saved.get("targetId").getAsLong());
            assertEquals("thanks", saved.get("content").getAsString());
            AppSession.waitUntil(() -> "3".equals(detail.commentNumText.getText().toString()),
                    "the comment count does not count the reply");
        }
    }

    private static MomentCommentAndReplyListBean.CommentBean comment(DynamicDetailActivity detail, int i) {
        return ((DynamicDetailActivity.CommentItem) detail.adapter.getItem(i)).comment;
    }

    static JsonArray table(File state, String name) {
        try {
            JsonObject tables = JsonParser.parseString(new String(Files.readAllBytes(state.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("tables");
            return tables != null && tables.has(name) ? tables.getAsJsonArray(name) : new JsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

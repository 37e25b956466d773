package com.evdarex.datacenter.http.modules.business.moliao.im.call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testing.AppSession;

/**
 * Job 101: a call segment left on disk by an earlier run (its upload did not finish) is put to the server by the
 * retry the app schedules at start, and the call's recording is completed there with its key; the local file goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.jobsH2.recordupload")
public class WebRtcRecordUploaderJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job101PendingSegmentIsUploadedAndCompletedAtStart() throws Exception {
        File stateFile = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(stateFile)) {
            File segment = new File(WebRtcRecordUploader.newRecordFile(4242, 0));
            byte[] video = "a recorded call segment".getBytes(StandardCharsets.UTF_8);
            Files.write(segment.toPath(), video);
            app.loginNewUser("13800131011");
            long userId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();

            JsonObject[] record = new JsonObject[1];
            AppSession.waitUntil(() -> (record[0] = completedRecord(stateFile)) != null,
                    "the server has no completed recording of the call");
            assertEquals(userId, record[0].get("userId").getAsLong());
            JsonArray keys = record[0].getAsJsonArray("ossKeys");
            assertEquals(1, keys.size());
            assertEquals(video.length, record[0].get("fileSize").getAsLong());
            assertArrayEquals(video, Files.readAllBytes(
                    new File(stateFile.getPath() + ".files", keys.get(0).getAsString()).toPath()));
            AppSession.waitUntil(() -> !segment.exists(), "the uploaded segment was not deleted");
            assertFalse(segment.exists());
        }
    }

    /** The completed recording of call 4242 in the server's saved state, or null. */
    private static JsonObject completedRecord(File stateFile) {
        try {
            JsonObject tables = JsonParser.parseString(new String(Files.readAllBytes(stateFile.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("tables");
            JsonArray records = tables == null ? null : tables.getAsJsonArray("callRecords");
            if (records != null) {
                for (int i = 0; i < records.size(); i++) {
                    JsonObject o = records.get(i).getAsJsonObject();
                    if (o.get("callId").getAsLong() == 4242 && o.get("completed").getAsBoolean()) {
                        return o;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // the state is being written: look again
        }
        return null;
    }
}

package com.evdarex.sliao.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import app.navigation.ActivityNavigator;
import testing.AppSession;

/**
 * Job 71: the own album adds a picture the user picks: it is uploaded, kept in the user's album on the server
 * and listed after the add tile; a long press on it starts its drag to sort or delete it, and dragged past the
 * next picture it takes that place on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.albumeditjob")
public class UserAlbumEditJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job71AddPhotoToAlbum() throws Exception {
        File state = folder.newFile("server-state.json");
        File picture = folder.newFile("photo.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138071");
            // The user allows the storage and the camera when the system asks.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                    "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
            long self = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
            ActivityNavigator.getInstance().openUserAlbumEdit(main, self);
            UserAlbumEditActivity album = app.follow(UserAlbumEditActivity.class);
            AppSession.waitUntil(() -> album.adapter.getData().size() == 1, "the album does not show the add tile");

            album.confirmButton.performClick();
            ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
            AppSession.waitUntil(() -> (picker[0] = shadowOf(album).getNextStartedActivityForResult()) != null,
                    "the picture picker does not open");
            // The picker answers with the picture the user chose.
            LocalMedia chosen = new LocalMedia();
            chosen.setPath(picture.getAbsolutePath());
            chosen.setRealPath(picture.getAbsolutePath());
            chosen.setMimeType("image/png");
            chosen.setWidth(2);
            chosen.setHeight(2);
            ArrayList<LocalMedia> selection = new ArrayList<>();
            selection.add(chosen);
            selection.add(chosen);
            selection.add(chosen);
            shadowOf(album).receiveResult(picker[0].intent, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, selection));

            AppSession.waitUntil(() -> album.adapter.getData().size() == 4, "the added pictures are not listed");
            JsonObject server = JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject();
            JsonArray photos = server.getAsJsonObject("tables").getAsJsonArray("photos");
            assertEquals(3, photos.size());
            assertEquals(self, photos.get(0).getAsJsonObject().get("userId").getAsLong());
            String url = photos.get(0).getAsJsonObject().get("url").getAsString();
            // The kept picture is the file the app uploaded.
            assertTrue(server.getAsJsonObject("uploads").getAsJsonObject(url).get("size").getAsLong() > 0);

            // A long press on the first picture starts its drag: the delete target shows.
            View tile = album.albumRecyclerView.findViewHolderForAdapterPosition(1).itemView;
            float x = tile.getX() + tile.getWidth() / 2f, y = tile.getY() + tile.getHeight() / 2f;
            long down = SystemClock.uptimeMillis();
            album.albumRecyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            assertEquals(View.VISIBLE, album.deleteAlbumView.getVisibility());
            // Moved past the second picture and let go, it takes the second's place on the server too.
            for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                album.albumRecyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                        x + tile.getWidth() * 1.1f, y, 0));
            }
            long first = photos.get(0).getAsJsonObject().get("id").getAsLong();
            AppSession.waitUntil(() -> photoIdAt(state, 1) == first, "the moved picture is not second on the server");
        }
    }

    private static long photoIdAt(File state, int index) {
        try {
            return JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject().getAsJsonObject("tables")
                    .getAsJsonArray("photos").get(index).getAsJsonObject().get("id").getAsLong();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

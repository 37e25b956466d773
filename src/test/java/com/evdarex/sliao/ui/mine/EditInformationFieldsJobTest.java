package com.evdarex.sliao.ui.mine;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.dialog2.RadioListDialog;
import testing.AppSession;
import testing.HallUsers;

/**
 * Job 70: each dictionary field of the profile keeps its own choice: a height chosen after the car does not erase
 * the car, and the editor opened again shows both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.editfieldsjob")
public class EditInformationFieldsJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job70DictionaryFieldsKeepTheirChoices() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            MainActivity main = app.loginNewUser("13800138071");
            main.findViewById(R.id.fl_main_tab_mine).performClick();
            AppSession.idle();
            main.findViewById(R.id.ll_edit_profile).performClick();
            EditInformationActivity edit = app.follow(EditInformationActivity.class);
            choose(edit, R.id.ll_have_car, "未购车");
            choose(edit, R.id.ll_height, "160cm");
            edit.finish();
            AppSession.idle();
            Thread.sleep(1100); // the Mine tab's entries take one click a second

            main.findViewById(R.id.ll_edit_profile).performClick();
            EditInformationActivity again = app.follow(EditInformationActivity.class);
            HallUsers.waitUntil(() -> "160cm".equals(((TextView) again.findViewById(R.id.tv_height)).getText().toString())
                    && "未购车".equals(((TextView) again.findViewById(R.id.tv_have_car)).getText().toString()),
                    "the editor does not show both choices");
        }
    }

    /** Opens the field's picker and taps the row with the text. */
    private static void choose(EditInformationActivity edit, int field, String text) {
        edit.findViewById(field).performClick();
        HallUsers.waitUntil(() -> row(edit, text) != null, "the picker does not list " + text);
        View row = row(edit, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        HallUsers.waitUntil(() -> edit.getSupportFragmentManager().findFragmentByTag("user_base_info") == null, "the picker stays open");
    }

    private static View row(EditInformationActivity edit, String text) {
        RadioListDialog dialog = (RadioListDialog) edit.getSupportFragmentManager().findFragmentByTag("user_base_info");
        return dialog == null || dialog.getDialog() == null ? null : HallUsers.findText(dialog.getDialog().getWindow().getDecorView(), text);
    }
}

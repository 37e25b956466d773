/*
 * Builds the user-task dialogs and maps task action codes to navigation, with handleTaskAction as
 * the entry point. Code -1 opens the sign-in dialog, whose signed callback opens the sign-success
 * dialog, whose listener opens the user-task screen; code 1 shows the certification dialog when
 * the local user is missing or not a real person. Other codes go to ActivityNavigator screens or
 * main tabs, always from the passed Activity.
 */
package app.usertask;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.home.userTask.UserTaskActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.UserSignInDialog;
import com.evdarex.sliao.ui.widget.UserSignSuccessDialog;
import com.xinuo.qiyu.R;

import app.navigation.ActivityNavigator;

public class UserTaskDialogs {

    public static UserTaskDialogs instance;

    public static UserTaskDialogs getInstance() {
        if (instance == null) {
            instance = new UserTaskDialogs();
        }
        return instance;
    }

    /**
     * Shows a dialog asking the user to complete real-person certification, then opens
     * {@link app.navigation.ActivityNavigator#openMyRealAuthentication}.
     */
    public final void showRealAuthDialog(Activity activity) {
        // Content and confirm text come from the application's string resources, not from the
        // passed activity.
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp()
                .getString(R.string.app_activity_real_authentication_dialog_context));
        dialog.setConfirmText(Utils.getApp()
                .getString(R.string.app_real_person_certify));
        // Both buttons dismiss the dialog; only confirm goes on to the real-person authentication
        // screen, from the same activity the dialog was built on.
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                ActivityNavigator nav = ActivityNavigator.getInstance();
                nav.openMyRealAuthentication(activity);
            }
        });
        dialog.show();
    }

    /** Shows the check-in dialog. On sign-in, calls {@link #showSignSuccessDialog} with the reward. */
    public final void showSignInDialog(Activity activity) {
        UserSignInDialog dialog = new UserSignInDialog(activity);
        // The reward arrives as a String and is passed on unchanged to the success dialog.
        dialog.setSignedListener(rewardNum -> onSignedIn(activity, rewardNum));
        dialog.show();
    }

    private void onSignedIn(Activity activity, String rewardNum) {
        showSignSuccessDialog(activity, rewardNum);
    }

    /** Shows the reward-earned dialog. Its listener calls {@link #onSignSuccessConfirmed}, which opens the user-task screen unless already there. */
    public final void showSignSuccessDialog(Activity activity, String rewardNum) {
        UserSignSuccessDialog dialog = new UserSignSuccessDialog(activity, rewardNum);
        // The lambda receives the dialog itself and passes it on together with the original
        // activity.
        dialog.setListener(d -> onSignSuccessConfirmed(activity, d));
        dialog.show();
    }

    public static void onSignSuccessConfirmed(Activity activity, UserSignSuccessDialog dialog) {
        // From any other activity the user-task screen is opened; when the caller is already a
        // UserTaskActivity the call does nothing, so no second copy of that screen is started.
        if (!(activity instanceof UserTaskActivity)) {
            ActivityNavigator.getInstance().openUserTask(activity);
        }
    }

    /**
     * Routes a user-task action-type code to the appropriate screen.
     */
    public void handleTaskAction(Activity activity, int code) {
        // Codes not listed here have no effect; several codes share one branch, for example 20 and
        // 34 both open the edit-information screen.
        switch (code) {
            case -1:
                showSignInDialog(activity);
                break;
            case 1:
                TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                // A missing local user is treated like a non-real person, so it gets the
                // certification prompt instead of openAuthentication.
                if (user != null && user.getIsRealPerson()) {
                    ActivityNavigator.getInstance().openAuthentication(activity);
                } else {
                    showRealAuthDialog(activity);
                }
                break;
            case 3:
                ActivityNavigator.getInstance().openMainWithTab(activity, 0);
                break;
            case 16:
            case 19:
            case 20:
            case 21:
            case 30:
                ActivityNavigator.getInstance().openEditInformation(activity);
                break;
            case 17:
                TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                // With no local user the album screen is not opened, since it needs that user's
                // id.
                if (self != null) {
                    ActivityNavigator.getInstance().openUserAlbumEdit(activity, self.getUserId());
                }
                break;
            case 18:
                // Opens the generic edit screen with the fixed value 1, the signature-title string
                // and null as the last argument.
                ActivityNavigator.getInstance().openEditCommonModify(activity, 1,
                        Utils.getApp().getString(R.string.app_mine_modify_sign_title), null);
                break;
            case 22:
            case 23:
            case 26:
                // Tab index 1 of the main screen; codes 3, 24, 25, 31, 33 and 35 go to index 0,
                // and 37 and 38 to index 2.
                ActivityNavigator.getInstance().openMainWithTab(activity, 1);
                break;
            case 24:
            case 25:
            case 31:
                ActivityNavigator.getInstance().openMainWithTab(activity, 0);
                break;
            case 27:
                ActivityNavigator.getInstance().openMyRealAuthentication(activity);
                break;
            case 28:
                ActivityNavigator.getInstance().openVoiceMatch(activity, false);
                break;
            case 29:
                ActivityNavigator.getInstance().openVideoMatch(activity, false);
                break;
            case 33:
            case 35:
                ActivityNavigator.getInstance().openMainWithTab(activity, 0);
                break;
            case 34:
            case 36:
                ActivityNavigator.getInstance().openEditInformation(activity);
                break;
            case 37:
            case 38:
                ActivityNavigator.getInstance().openMainWithTab(activity, 2);
                break;
        }
    }
}

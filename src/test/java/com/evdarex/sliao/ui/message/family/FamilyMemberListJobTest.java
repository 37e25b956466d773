package com.evdarex.sliao.ui.message.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.VoiceSocialApplication;
import com.google.gson.JsonParser;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.family.listener.FamilyMemberListFragment;
import app.navigation.ActivityNavigator;
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Job 43: the family's founder opens the member list, which lists the member who joined, mutes that member (whose
 * posts the group then refuses with 10017, which the app shows as 禁止发送) and puts that member out from the
 * member's menu: the server drops the membership and the list shrinks; the family can't take the name another
 * family holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.familymembersjob")
public class FamilyMemberListJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job43_founderPutsAMemberOut() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            PeerUser member = PeerUser.register(app, "13900000007", "小琴");
            MainActivity main = app.loginNewUser("13800138000");
            long familyId = HallUsers.call("/api/family/create", SelfRepository.getInstance().getSelfTokenFromLocal(),
                    "name=清风家族").getAsJsonObject("data").get("id").getAsLong();
            member.call("/api/family/join", "familyId=" + familyId);

            ActivityNavigator.getInstance().openFamilyMemberList(main, familyId, true, false);
            FamilyMemberListActivity list = app.follow(FamilyMemberListActivity.class);
            HallUsers.waitUntil(() -> !list.fragments.isEmpty() && list.fragments.get(0).getView() != null
                    && adapterOf(list) != null && adapterOf(list).getItemCount() == 2, "the member is not listed");
            HallUsers.waitUntil(() -> HallUsers.findText(list.getWindow().getDecorView(), "成员列表") != null, "the title is not 成员列表");
            FamilyMemberListFragment fragment = (FamilyMemberListFragment) list.fragments.get(0);
            BaseQuickAdapter adapter = adapterOf(list);
            int position = 0;
            while (((MoLiaoFamilyMemberListBean.MemberBean) adapter.getItem(position)).getUser().getUserId() != member.id) {
                position++;
            }

            FamilyMemberListFragment.muteMemberClick(fragment, (MoLiaoFamilyMemberListBean.MemberBean) adapter.getItem(position), null);
            app.waitForDialog(CommonWhiteDialog.class).confirmButton.performClick();
            String post = "{\"GroupId\": \"" + IDConverterUtil.getIMIdByGroupId(familyId)
                    + "\", \"MsgBody\": [{\"MsgType\": \"TIMTextElem\", \"MsgContent\": {\"Text\": \"我被禁言了吗\"}}]}";
            HallUsers.waitUntil(() -> ((MoLiaoFamilyMemberListBean.MemberBean) adapter.getItem(0)).isMute()
                    || ((MoLiaoFamilyMemberListBean.MemberBean) adapter.getItem(1)).isMute(), "the member is not muted");
            assertEquals(10017, member.call("/sys/im/v4/group_open_http_svc/send_group_msg", post).get("code").getAsInt());

            FamilyMemberListFragment.kickOutMemberClick(fragment, (MoLiaoFamilyMemberListBean.MemberBean) adapter.getItem(position),
                    adapter, position, null);
            HallUsers.waitUntil(() -> adapter.getItemCount() == 1, "the member stays on the list");
            String members = JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                    .getAsJsonObject("tables").get("family_members").toString().replaceAll("\\s", "");
            assertFalse(members, members.contains("\"userId\":" + member.id + ","));

            // the founder can't rename the family to the name another family holds
            member.call("/api/family/create", "name=明月家族");
            ActivityNavigator.getInstance().openFamilySetting(main, familyId);
            app.follow(FamilySettingActivity.class).updateFamilySetting("明月家族", null, null, null, null, null, null);
            HallUsers.waitUntil(() -> "家族名称已存在".equals(ShadowToast.getTextOfLatestToast()), "another family's name was taken");
        }
    }

    /** The member list's adapter (the refresh layout takes the list out of the fragment's view tree). */
    static BaseQuickAdapter adapterOf(FamilyMemberListActivity list) {
        try {
            java.lang.reflect.Field field = FamilyMemberListFragment.class.getDeclaredField("recyclerView");
            field.setAccessible(true);
            RecyclerView recycler = (RecyclerView) field.get(list.fragments.get(0));
            return recycler == null ? null : (BaseQuickAdapter) recycler.getAdapter();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

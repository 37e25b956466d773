package com.evdarex.sliao.ui.mine;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.VoiceSocialApplication;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonParser;
import com.xinuo.qiyu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import localserver.ServerSeeds;
import testing.AppSession;
import testing.HallUsers;
import testing.PeerUser;

/**
 * Job 91: a guild's owner removes a member from the guild's member list (nothing in the app opens the screen; it
 * is opened here with the members, as its opener would): the row goes and the server drops the membership.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceSocialApplication.class, instrumentedPackages = "isolated.guildmembersjob")
public class GuildMembersJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void job91_ownerRemovesAMember() throws Exception {
        File state = folder.newFile("server-state.json");
        try (AppSession app = AppSession.start(state)) {
            PeerUser member = PeerUser.register(app, "13900000091", "小月");
            MainActivity main = app.loginNewUser("13800138091");
            long self = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
            ServerSeeds.record(app.server(), "guilds", "{\"id\": 7, \"ownerId\": " + self + "}");
            ServerSeeds.record(app.server(), "guild_members", "{\"guildId\": 7, \"userId\": " + member.id + "}");
            ArrayList<TUser> users = new ArrayList<>();
            users.add(SelfRepository.getInstance().getSelfUserInfoFromLocal());
            TUser other = new TUser();
            other.setUserId(member.id);
            other.setNickName(member.nickName);
            users.add(other);

            Bundle extras = new Bundle();
            extras.putLong(FamilyMembersActivity.EXTRA_GUILD_ID, 7);
            extras.putLong(FamilyMembersActivity.EXTRA_SELF_ID, self);
            extras.putParcelableArrayList(FamilyMembersActivity.EXTRA_TUSER_LIST, users);
            main.startActivity(new Intent(main, FamilyMembersActivity.class).putExtras(extras));
            FamilyMembersActivity list = app.follow(FamilyMembersActivity.class);
            HallUsers.waitUntil(() -> HallUsers.findText(list.getWindow().getDecorView(), member.nickName) != null,
                    "the member is not listed");
            View row = HallUsers.findText(list.getWindow().getDecorView(), member.nickName);
            while (row.findViewById(R.id.ll_right) == null) {
                row = (View) row.getParent();
            }
            row.findViewById(R.id.ll_right).performClick();
            HallUsers.waitUntil(() -> HallUsers.findText(list.getWindow().getDecorView(), member.nickName) == null,
                    "the member stays on the list");
            String members = JsonParser.parseString(Files.readString(state.toPath())).getAsJsonObject()
                    .getAsJsonObject("tables").get("guild_members").toString().replaceAll("\\s", "");
            assertFalse(members, members.contains("\"userId\":" + member.id));
        }
    }
}

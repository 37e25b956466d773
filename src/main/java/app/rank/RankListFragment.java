/*
 * Shows one leaderboard picked by the int "flag" argument: types 10–12 and 20–22 list single users
 * with a count, and 50–52 list user pairs with an intimacy value. onViewCreated reads the flag
 * into rankType, looks up the views, chooses the crown icons and row adapter, then loadRankByType
 * requests data. Each response is split: the first three entries fill topThree, which
 * updateTopButtons and bindTopUser draw on the podium, and the rest fill rankItems, shared by the
 * rows and click handlers. Row voice clips play through one lazily created MediaPlayer tracked by
 * playingUrl and playingView.
 */
package app.rank;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uber.autodispose.AutoDispose;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import io.github.florent37.shapeofview.shapes.CircleView;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCharmRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoWealthRankListBean;
import com.evdarex.sliao.ui.home.rankList.bean.HomeRankListBean;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util2.CommonUtils;
import app.util2.NumberFormatter;
import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import service.ServiceLocator;
import base.BaseFragment;
import utils.ResourceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RankListFragment extends BaseFragment {
    public ImageView otherVipIcon2;
    public ImageView otherRealAuthIcon2;
    public ImageView otherAvatar3;
    public ImageView otherVipIcon3;
    public ImageView otherRealAuthIcon3;
    public RecyclerView rankList;
    public CircleView avatarCircle1;
    public CircleView avatarCircle3;
    public CircleView avatarCircle2;
    public CircleView otherAvatarCircle1;
    public CircleView otherAvatarCircle2;
    public CircleView otherAvatarCircle3;
    public ImageView crownIcon3;
    public ImageView crownIcon2;
    public ImageView crownIcon1;
    public ImageView userCrownIcon3;
    public ImageView userCrownIcon2;
    public ImageView userCrownIcon1;
    /**
     * Set up by setupRankAdapter for every type except 50–52; intimacyAdapter is set up only for
     * 50–52, so a fragment uses just one of the two and the other stays null.
     */
    public BaseQuickAdapter rankAdapter;
    public BaseQuickAdapter intimacyAdapter;
    /**
     * Entries ranked 4 and below, in response order; each show method clears and refills it and
     * hands it to the active adapter, so an adapter position indexes it directly in the
     * child-click handlers.
     */
    public final List<HomeRankListBean> rankItems = new ArrayList<>();
    /**
     * Holds at most three entries, index 0 being rank 1; updateTopButtons enables only as many
     * podium slots as it holds, which keeps the openProfile methods from reading past its end.
     */
    public final List<HomeRankListBean> topThree = new ArrayList<>(3);
    /**
     * Created on the first playVoice call and set back to null by releaseVoicePlayer, after which
     * the next tap builds a new player.
     */
    public MediaPlayer voicePlayer;
    /**
     * The full URL (file server joined with the clip path) last loaded into voicePlayer; playVoice
     * compares it to decide between toggling the loaded clip and loading a new one. It is null
     * before the first load, after a failed load and after release.
     */
    public String playingUrl;
    /**
     * The voice TextView of the row that last started playback; its icon is switched back to idle
     * on pause, completion, replacement or release.
     */
    public TextView playingView;
    /**
     * Copied from the "flag" argument in onViewCreated; it selects the adapter, the request and
     * the labels, and stays 0 if no arguments were set.
     */
    public int rankType;
    public TextView userName1;
    public TextView userNum1;
    public TextView userName2;
    public TextView userNum2;
    public TextView userName3;
    public TextView userNum3;
    public TextView otherUserName1;
    public TextView otherUserName2;
    public TextView otherUserName3;
    public ImageView userAvatar1;
    public ImageView userAvatar2;
    public ImageView userAvatar3;
    public ImageView vipIcon3;
    public ImageView vipIcon2;
    public ImageView vipIcon1;
    public ImageView realAuthIcon2;
    public ImageView realAuthIcon1;
    public ImageView realAuthIcon3;
    public ImageView otherAvatar1;
    public ImageView otherVipIcon1;
    public ImageView otherRealAuthIcon1;
    public ImageView otherAvatar2;

    /**
     * Returning false leaves the error unhandled, so MediaPlayer then calls the completion
     * listener, which resets the playing row's icon.
     */
    public static boolean onVoiceError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * Only the animation is reset; playingUrl is kept, so tapping the same row again takes the
     * seekTo(0) path in playVoice and replays without reloading.
     */
    private void onVoiceCompletion(MediaPlayer mediaPlayer) {
        stopVoiceAnimation(playingView);
    }

    /**
     * Rank is just the index plus one, so the response's order is taken as the ranking. For five
     * items, ranks 1–3 go to topThree and ranks 4–5 to rankItems. The shown id is the chat number
     * when non-empty, otherwise the numeric user id as text; the voice url and duration stay unset
     * when an item has no voice.
     */
    private void showWealthRank(MoLiaoWealthRankListBean moLiaoWealthRankListBean) {
        topThree.clear();
        rankItems.clear();
        for (int i = 0; i < moLiaoWealthRankListBean.getItems().size(); i++) {
            // Stops at three so topThree never holds more entries than the podium has slots.
            if (i == 3) break;
            MoLiaoWealthRankListBean.ItemBean itemBean = moLiaoWealthRankListBean.getItems().get(i);

            HomeRankListBean homeRankListBean = new HomeRankListBean();
            homeRankListBean.setRank(i + 1);
            homeRankListBean.setUser(itemBean.getUser());
            homeRankListBean.setShowId(TextUtils.isEmpty(moLiaoWealthRankListBean.getItems().get(i).getUser().getChatNo()) ? String.valueOf(itemBean.getUser().getUserId()) : itemBean.getUser().getChatNo());
            if (itemBean.getVoice() != null) {
                homeRankListBean.setUrl(itemBean.getVoice().getUrl());
                homeRankListBean.setDuration(itemBean.getVoice().getDuration());
            }
            homeRankListBean.setNum(itemBean.getNum());
            topThree.add(homeRankListBean);
        }
        // The second pass picks up at index 3, so ranks continue from 4 with no gap.
        if (moLiaoWealthRankListBean.getItems().size() > 3) {
            for (int i = 3; i < moLiaoWealthRankListBean.getItems().size(); i++) {
                MoLiaoWealthRankListBean.ItemBean itemBean = moLiaoWealthRankListBean.getItems().get(i);
                HomeRankListBean homeRankListBean = new HomeRankListBean();
                homeRankListBean.setRank(i + 1);
                homeRankListBean.setUser(itemBean.getUser());
                homeRankListBean.setShowId(TextUtils.isEmpty(moLiaoWealthRankListBean.getItems().get(i).getUser().getChatNo()) ? String.valueOf(itemBean.getUser().getUserId()) : itemBean.getUser().getChatNo());
                if (itemBean.getVoice() != null) {
                    homeRankListBean.setUrl(itemBean.getVoice().getUrl());
                    homeRankListBean.setDuration(itemBean.getVoice().getDuration());
                }
                homeRankListBean.setNum(itemBean.getNum());
                rankItems.add(homeRankListBean);
            }
        }
        // The list is only ever made visible here, never hidden, so an empty remainder leaves
        // rankList with whatever visibility it already had.
        if (rankItems.size() > 0) {
            rankList.setVisibility(View.VISIBLE);
        }
        // Row data is pushed first, then the podium is redrawn from the freshly filled topThree.
        rankAdapter.setList(rankItems);
        updateTopButtons();
    }

    /**
     * Attached to the first podium avatar in updateTopButtons; a disabled view ignores taps, and
     * that avatar is enabled only while topThree holds at least one entry.
     */
    private void openProfile1(View v) {
        ActivityNavigator.getInstance().openUserHome(getActivity(),
                topThree.get(0).getUser().getUserId());
    }

    /**
     * Reachable only while topThree holds at least two entries, since updateTopButtons disables
     * the second avatar otherwise.
     */
    private void openProfile2(View v) {
        ActivityNavigator.getInstance().openUserHome(getActivity(),
                topThree.get(1).getUser().getUserId());
    }

    /**
     * Reachable only with a full podium of three entries.
     */
    private void openProfile3(View v) {
        ActivityNavigator.getInstance().openUserHome(getActivity(),
                topThree.get(2).getUser().getUserId());
    }

    /**
     * Attached only for types 50–52, where showIntimacyRank fills otherUser; the partner avatars
     * follow the same enabled-slot rule as the main ones, which guards the index.
     */
    private void openOtherProfile1(View view) {
        ActivityNavigator.getInstance().openUserHome(getActivity(),
                topThree.get(0).getOtherUser().getUserId());
    }

    private void openOtherProfile2(View view) {
        ActivityNavigator.getInstance().openUserHome(getActivity(),
                topThree.get(1).getOtherUser().getUserId());
    }

    private void openOtherProfile3(View view) {
        ActivityNavigator.getInstance().openUserHome(getActivity(),
                topThree.get(2).getOtherUser().getUserId());
    }

    /**
     * position indexes rankItems because that is the list given to rankAdapter. An avatar tap
     * opens that user's home page; a voice tap passes the tapped TextView to playVoice so its icon
     * can be animated.
     */
    private void onRankItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        HomeRankListBean item = rankItems.get(position);
        if (view.getId() == R.id.iv_user_avatar) {
            ActivityNavigator.getInstance().openUserHome(getActivity(), item.getUser().getUserId());
        } else if (view.getId() == R.id.tv_voice) {
            playVoice(item.getUrl(), (TextView) view);
        }

    }

    /**
     * setupIntimacyAdapter binds the nan views from user and the nv views from otherUser, so each
     * avatar opens the matching person.
     */
    private void onIntimacyItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        HomeRankListBean item = rankItems.get(position);
        if (view.getId() == R.id.iv_user_avatar_nan) {
            ActivityNavigator.getInstance().openUserHome(getActivity(), item.getUser().getUserId());
        } else if (view.getId() == R.id.iv_user_avatar_nv) {
            ActivityNavigator.getInstance().openUserHome(getActivity(), item.getOtherUser().getUserId());
        }
    }

    /**
     * The flag is stored under "flag", which onViewCreated reads back into rankType; for example
     * newInstance(21) leads to loadCharmRank(1).
     */
    public static RankListFragment newInstance(int flag) {
        RankListFragment rankListFragment = new RankListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        rankListFragment.setArguments(bundle);
        return rankListFragment;
    }

    /**
     * Pausing first and then releasing frees the player; clearing voicePlayer and playingUrl makes
     * the next playVoice call create a new player and load the clip again.
     */
    public final void releaseVoicePlayer() {
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying()) {
                voicePlayer.pause();
            }
            voicePlayer.release();
            voicePlayer = null;
            playingUrl = null;
            if (playingView != null) {
                stopVoiceAnimation(playingView);
            }
        }
    }

    /**
     * The result is observed on the main thread because showCharmRank touches views, and
     * AutoDispose ends the subscription at ON_DESTROY so a late response is not delivered to a
     * destroyed fragment. Errors go to the TransferCallback obtained from ServiceLocator.
     */
    public final void loadCharmRank(int flag) {
        MoLiaoRepository.getInstance().charmRankList(flag)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showCharmRank, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Same pipeline as loadCharmRank, feeding showIntimacyRank.
     */
    public final void loadIntimacyRank(int flag) {
        MoLiaoRepository.getInstance().intimacyRankList(flag)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showIntimacyRank, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Each item is a pair: when user1 has gender 0 it becomes otherUser and user2 becomes user,
     * otherwise user1 is user and user2 is otherUser. For example user1 with gender 1 and user2
     * with gender 0 give user = user1. Only rank, both people and intimacy are set; no shown id,
     * voice or count.
     */
    private void showIntimacyRank(MoLiaoIntimacyRankListBean moLiaoIntimacyRankListBean) {
        topThree.clear();
        rankItems.clear();
        for (int i = 0; i < moLiaoIntimacyRankListBean.getItems().size(); i++) {
            // Same three-entry cap as the other lists.
            if (i == 3) break;
            MoLiaoIntimacyRankListBean.ItemBean itemBean = moLiaoIntimacyRankListBean.getItems().get(i);
            HomeRankListBean homeRankListBean = new HomeRankListBean();
            homeRankListBean.setRank(i + 1);
            if (itemBean.getUser1().getGender() == 0) {
                homeRankListBean.setOtherUser(itemBean.getUser1());
                homeRankListBean.setUser(itemBean.getUser2());
            } else {
                homeRankListBean.setOtherUser(itemBean.getUser2());
                homeRankListBean.setUser(itemBean.getUser1());
            }
            homeRankListBean.setIntimacy(itemBean.getIntimacy());
            topThree.add(homeRankListBean);
        }
        // The remainder continues from rank 4 with the same gender split.
        if (moLiaoIntimacyRankListBean.getItems().size() > 3) {
            for (int i = 3; i < moLiaoIntimacyRankListBean.getItems().size(); i++) {
                MoLiaoIntimacyRankListBean.ItemBean itemBean = moLiaoIntimacyRankListBean.getItems().get(i);
                HomeRankListBean homeRankListBean = new HomeRankListBean();
                homeRankListBean.setRank(i + 1);
                if (itemBean.getUser1().getGender() == 0) {
                    homeRankListBean.setOtherUser(itemBean.getUser1());
                    homeRankListBean.setUser(itemBean.getUser2());
                } else {
                    homeRankListBean.setOtherUser(itemBean.getUser2());
                    homeRankListBean.setUser(itemBean.getUser1());
                }
                homeRankListBean.setIntimacy(itemBean.getIntimacy());
                rankItems.add(homeRankListBean);
            }
        }
        if (rankItems.size() > 0) {
            rankList.setVisibility(View.VISIBLE);
        }
        // Goes to intimacyAdapter, which exists only for types 50–52, the only types that
        // subscribe this method.
        intimacyAdapter.setList(rankItems);
        updateTopButtons();
    }

    /**
     * Same pipeline as loadCharmRank, feeding showWealthRank.
     */
    public final void loadWealthRank(int flag) {
        MoLiaoRepository.getInstance().wealthRankList(flag)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showWealthRank, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Mirrors showWealthRank: three entries to the podium, the rest to the list, the chat number
     * preferred for the shown id, and voice data copied only when present.
     */
    private void showCharmRank(MoLiaoCharmRankListBean moLiaoCharmRankListBean) {
        topThree.clear();
        rankItems.clear();
        for (int i = 0; i < moLiaoCharmRankListBean.getItems().size(); i++) {
            if (i == 3) break;
            MoLiaoCharmRankListBean.ItemBean itemBean = moLiaoCharmRankListBean.getItems().get(i);
            HomeRankListBean homeRankListBean = new HomeRankListBean();
            homeRankListBean.setRank(i + 1);
            homeRankListBean.setShowId(TextUtils.isEmpty(moLiaoCharmRankListBean.getItems().get(i).getUser().getChatNo()) ? String.valueOf(itemBean.getUser().getUserId()) : itemBean.getUser().getChatNo());
            homeRankListBean.setUser(itemBean.getUser());
            if (itemBean.getVoice() != null) {
                homeRankListBean.setUrl(itemBean.getVoice().getUrl());
                homeRankListBean.setDuration(itemBean.getVoice().getDuration());
            }
            homeRankListBean.setNum(itemBean.getNum());
            topThree.add(homeRankListBean);
        }
        if (moLiaoCharmRankListBean.getItems().size() > 3) {
            for (int i = 3; i < moLiaoCharmRankListBean.getItems().size(); i++) {
                HomeRankListBean homeRankListBean = new HomeRankListBean();
                MoLiaoCharmRankListBean.ItemBean itemBean = moLiaoCharmRankListBean.getItems().get(i);
                homeRankListBean.setRank(i + 1);
                homeRankListBean.setShowId(TextUtils.isEmpty(moLiaoCharmRankListBean.getItems().get(i).getUser().getChatNo()) ? String.valueOf(itemBean.getUser().getUserId()) : itemBean.getUser().getChatNo());
                homeRankListBean.setUser(itemBean.getUser());
                if (itemBean.getVoice() != null) {
                    homeRankListBean.setUrl(itemBean.getVoice().getUrl());
                    homeRankListBean.setDuration(itemBean.getVoice().getDuration());
                }
                homeRankListBean.setNum(itemBean.getNum());
                rankItems.add(homeRankListBean);
            }
        }
        if (rankItems.size() > 0) {
            rankList.setVisibility(View.VISIBLE);
        }
        rankAdapter.setList(rankItems);
        updateTopButtons();
    }

    /**
     * Enables as many podium slots as topThree holds and binds only those; for two entries, slots
     * 1 and 2 are enabled, slot 3 is disabled for both user and partner and keeps its previous
     * images and text. With zero entries every slot is disabled and nothing is rebound. For types
     * 50–52 it also resizes the avatars and shows the partner views; click listeners are attached
     * on every call.
     */
    public final void updateTopButtons() {
        switch (topThree.size()) {
            case 3:
                userAvatar1.setEnabled(true);
                userAvatar2.setEnabled(true);
                userAvatar3.setEnabled(true);
                otherAvatar1.setEnabled(true);
                otherAvatar2.setEnabled(true);
                otherAvatar3.setEnabled(true);
                bindTopUser(1, topThree.get(0), userAvatar1, vipIcon1, realAuthIcon1, userName1, userNum1);
                bindTopUser(2, topThree.get(1), userAvatar2, vipIcon2, realAuthIcon2, userName2, userNum2);
                bindTopUser(3, topThree.get(2), userAvatar3, vipIcon3, realAuthIcon3, userName3, userNum3);
                break;
            case 2:
                userAvatar1.setEnabled(true);
                userAvatar2.setEnabled(true);
                userAvatar3.setEnabled(false);
                otherAvatar1.setEnabled(true);
                otherAvatar2.setEnabled(true);
                otherAvatar3.setEnabled(false);
                bindTopUser(1, topThree.get(0), userAvatar1, vipIcon1, realAuthIcon1, userName1, userNum1);
                bindTopUser(2, topThree.get(1), userAvatar2, vipIcon2, realAuthIcon2, userName2, userNum2);
                break;
            case 1:
                userAvatar1.setEnabled(true);
                userAvatar2.setEnabled(false);
                userAvatar3.setEnabled(false);
                otherAvatar1.setEnabled(true);
                otherAvatar2.setEnabled(false);
                otherAvatar3.setEnabled(false);
                bindTopUser(1, topThree.get(0), userAvatar1, vipIcon1, realAuthIcon1, userName1, userNum1);
                break;
            case 0:
                userAvatar1.setEnabled(false);
                userAvatar2.setEnabled(false);
                userAvatar3.setEnabled(false);
                otherAvatar1.setEnabled(false);
                otherAvatar2.setEnabled(false);
                otherAvatar3.setEnabled(false);
        }
        // Intimacy lists set circle 1 to 66 dp and circles 2 and 3 to 56 dp, then reveal the
        // partner avatars and names and make them open the partner's page; other types leave those
        // views as the layout has them.
        switch (rankType) {
            case 50:
            case 51:
            case 52:
                ViewGroup.LayoutParams params2 = avatarCircle2.getLayoutParams();
                params2.width = DensityUtils.dp2px(56);
                params2.height = DensityUtils.dp2px(56);
                avatarCircle2.setLayoutParams(params2);
                ViewGroup.LayoutParams params1 = avatarCircle1.getLayoutParams();
                params1.width = DensityUtils.dp2px(66);
                params1.height = DensityUtils.dp2px(66);
                avatarCircle1.setLayoutParams(params1);
                ViewGroup.LayoutParams params3 = avatarCircle3.getLayoutParams();
                params3.width = DensityUtils.dp2px(56);
                params3.height = DensityUtils.dp2px(56);
                avatarCircle3.setLayoutParams(params3);

                otherAvatarCircle1.setVisibility(View.VISIBLE);
                otherAvatarCircle2.setVisibility(View.VISIBLE);
                otherAvatarCircle3.setVisibility(View.VISIBLE);
                otherUserName1.setVisibility(View.VISIBLE);
                otherUserName2.setVisibility(View.VISIBLE);
                otherUserName3.setVisibility(View.VISIBLE);
                otherAvatar1.setOnClickListener((v) -> openOtherProfile1(v));
                otherAvatar2.setOnClickListener((v) -> openOtherProfile2(v));
                otherAvatar3.setOnClickListener((v) -> openOtherProfile3(v));
                break;
            default:
                break;
        }
        // Attached after the enable state is set; since disabled avatars ignore taps, these
        // listeners never index past topThree.
        userAvatar1.setOnClickListener((v) -> openProfile1(v));
        userAvatar2.setOnClickListener((v) -> openProfile2(v));
        userAvatar3.setOnClickListener((v) -> openProfile3(v));

    }

    /**
     * Rows use app_home_rank_list2: the nv side shows otherUser and the nan side user, each with
     * its own vip and real-person badges hidden when false. The value is the formatted intimacy
     * followed by "°C" in a fixed pink. Taps on either avatar go to onIntimacyItemChildClick.
     */
    public final void setupIntimacyAdapter() {
        (intimacyAdapter = new BaseQuickAdapter<HomeRankListBean, BaseViewHolder>(R.layout.app_home_rank_list2) {
            @Override
            public void convert(BaseViewHolder helper, HomeRankListBean item) {
                bindItem(helper, item);
            }

            public void bindItem(BaseViewHolder helper, HomeRankListBean item) {
                helper.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));
                // requireContext throws if the fragment is not attached when a row is bound.
                ImageLoader.getInstance().loadAvatar(requireContext(), item.getOtherUser().getPortrait(),
                        (ImageView) helper.getView(R.id.iv_user_avatar_nv), null);
                ImageLoader.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(),
                        (ImageView) helper.getView(R.id.iv_user_avatar_nan), null);
                helper.setText(R.id.tv_user_name_nan, item.getUser().getNickName());
                helper.setText(R.id.tv_user_name_nv, item.getOtherUser().getNickName());
                helper.setGone(R.id.iv_is_vip_nan, !item.getUser().isVip());
                helper.setGone(R.id.iv_is_vip_nv, !item.getOtherUser().isVip());
                helper.setGone(R.id.iv_real_person_nan, !item.getUser().getIsRealPerson());
                helper.setGone(R.id.iv_real_person_nv, !item.getOtherUser().getIsRealPerson());
                helper.setText(R.id.tv_contribution_num, NumberFormatter.format("%s°C", NumberFormatter
                        .formatDoubleCount(item.getIntimacy())));
                helper.setTextColor(R.id.tv_contribution_num, Color.parseColor("#FD7192"));
                helper.setText(R.id.tv_contribution_title, getString(R.string.app_home_rank_item_intimacy_title));
            }
        }).addChildClickViewIds(R.id.iv_user_avatar_nan, R.id.iv_user_avatar_nv);
        // Child taps are reported only for the ids registered with addChildClickViewIds above.
        intimacyAdapter.setOnItemChildClickListener((adapter, view, position) -> onIntimacyItemChildClick(adapter, view, position));
        // rankList already has its LinearLayoutManager from onViewCreated when this adapter is
        // attached.
        rankList.setAdapter(intimacyAdapter);
    }

    /**
     * Fills one partner slot from otherUser: portrait sized to 59 dp with the default avatar
     * placeholder, vip badge by flag, real-person badge always hidden.
     */
    public final void bindOtherUser(HomeRankListBean user, ImageView avatar, ImageView vipIcon, ImageView
            realAuthIcon, TextView userName) {
        ImageLoader.getInstance().loadSizedFill(requireContext(), user.getOtherUser().getPortrait(),
                avatar, R.mipmap.app_tx_moren, DensityUtils.dp2px(59), DensityUtils.dp2px(59), null);
        vipIcon.setVisibility(user.getOtherUser().isVip() ? View.VISIBLE : View.GONE);
        realAuthIcon.setVisibility(View.GONE);
        userName.setText(user.getOtherUser().getNickName());
    }

    /**
     * index is the podium slot, 1 to 3, and matters only for types 50–52, where it picks which
     * partner views bindOtherUser fills. Avatar, vip badge and name come from user; the
     * real-person badge is always hidden. userNum gets the type's label plus the formatted count
     * or intimacy, and is left untouched for types outside 10–12, 20–22 and 50–52.
     */
    public final void bindTopUser(int index, HomeRankListBean user, ImageView avatar, ImageView vipIcon, ImageView
            realAuthIcon, TextView userName, TextView userNum) {
        // types 30-39 show a cover image instead of the user's portrait
        if (rankType >= 30 && rankType < 40) {
            ImageLoader.getInstance().loadSizedFill(requireContext(), user.getCover(), avatar, R.mipmap.app_home_type_moren,
                    DensityUtils.dp2px(59), DensityUtils.dp2px(59), null);
        } else {
            ImageLoader.getInstance().loadSizedFill(requireContext(), user.getUser().getPortrait(), avatar,
                    R.mipmap.app_tx_moren, DensityUtils.dp2px(59), DensityUtils.dp2px(59), null);
        }


        vipIcon.setVisibility(user.getUser().isVip() ? View.VISIBLE : View.GONE);
        realAuthIcon.setVisibility(View.GONE);
        userName.setText(user.getUser().getNickName());
        // Wealth and charm show a labelled count in userNum. Intimacy binds the partner and
        // shows the labelled intimacy value in userNum.
        switch (rankType) {
            case 10:
            case 11:
            case 12:
                userNum.setText(NumberFormatter.format("%s%s",
                        getString(R.string.app_home_rank_item_wealth_value),
                        NumberFormatter.formatLongCount(user.getNum())));
                break;
            case 20:
            case 21:
            case 22:
                userNum.setText(NumberFormatter.format("%s%s",
                        getString(R.string.app_home_rank_item_charm_value),
                        NumberFormatter.formatLongCount(user.getNum())));
                break;
            case 50:
            case 51:
            case 52:
                // An index outside 1–3 binds no partner but still sets the intimacy text.
                switch (index) {
                    case 1:
                        bindOtherUser(user, otherAvatar1, otherVipIcon1, otherRealAuthIcon1, otherUserName1);
                        break;
                    case 2:
                        bindOtherUser(user, otherAvatar2, otherVipIcon2, otherRealAuthIcon2, otherUserName2);
                        break;
                    case 3:
                        bindOtherUser(user, otherAvatar3, otherVipIcon3, otherRealAuthIcon3, otherUserName3);
                        break;
                    default:
                        break;
                }

                userNum.setText(NumberFormatter.format("%s%s°C",
                        getString(R.string.app_home_rank_item_intimacy_value),
                        NumberFormatter.formatDoubleCount(user.getIntimacy())));
                break;
            default:
        }
    }

    /**
     * Rows use app_home_rank_list: rank number, 44 dp portrait, the type's contribution title and
     * colour, an age badge styled by gender, real-person and vip badges, an optional voice button,
     * name, sign with a fallback text, and the formatted count. Taps on the avatar or voice button
     * go to onRankItemChildClick.
     */
    public final void setupRankAdapter() {
        (rankAdapter = new BaseQuickAdapter<HomeRankListBean, BaseViewHolder>(R.layout.app_home_rank_list) {
            @Override
            public void convert(BaseViewHolder helper, HomeRankListBean item) {
                bindItem(helper, item);
            }

            public void bindItem(BaseViewHolder helper, HomeRankListBean item) {
                helper.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));
                ImageLoader.getInstance().loadSizedFill(getContext(),
                        item.getUser().getPortrait(),
                        (ImageView) helper.getView(R.id.iv_user_avatar), R.mipmap.app_tx_moren,
                        DensityUtils.dp2px(44), DensityUtils.dp2px(44), null);

                // Only wealth and charm types restyle the title and colour; any other type keeps
                // the layout's defaults.
                switch (rankType) {
                    case 10:
                    case 11:
                    case 12:
                        helper.setText(R.id.tv_contribution_title, getString(R.string.app_home_rank_item_wealth_title));
                        helper.setTextColor(R.id.tv_contribution_num, Color.parseColor("#D0AC6C"));
                        break;
                    case 20:
                    case 21:
                    case 22:
                        helper.setText(R.id.tv_contribution_title, getString(R.string.app_home_rank_item_charm_title));
                        helper.setTextColor(R.id.tv_contribution_num, Color.parseColor("#FA2A6E"));
                        break;
                }

                TextView tvAge = helper.getView(R.id.tv_age);
                tvAge.setText(String.valueOf(item.getUser().getAge()));
                tvAge.setVisibility(View.VISIBLE);
                if (item.getUser().getGender() == 0) {
                    Drawable dwSex = ResourceUtil.getDrawable(R.mipmap.app_dynamic_age_sex_nv);
                    // setCompoundDrawables uses the drawable's own bounds, which start empty, so
                    // they are set first; the minimum width is used for both sides, giving a
                    // square icon.
                    dwSex.setBounds(0, 0, dwSex.getMinimumWidth(), dwSex.getMinimumWidth());
                    tvAge.setCompoundDrawables(dwSex, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_user_home_sex_bg);
                    tvAge.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getUser().getGender() == 1) {
                    Drawable dwSex = ResourceUtil.getDrawable(R.mipmap.app_dynamic_age_sex_nan);
                    dwSex.setBounds(0, 0, dwSex.getMinimumWidth(), dwSex.getMinimumWidth());
                    tvAge.setCompoundDrawables(dwSex, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_user_home_sex_nan_bg);
                    tvAge.setTextColor(Color.parseColor("#88BCF3"));
                } else {
                    tvAge.setVisibility(View.GONE);
                }

                helper.setGone(R.id.iv_real_person, !item.getUser().getIsRealPerson());

                TextView tvVoice = helper.getView(R.id.tv_voice);
                // A row has a voice button only when its url is non-empty; the duration is divided
                // by 1000 with truncation, so 15400 is shown as 15 followed by two apostrophes.
                if (!TextUtils.isEmpty(item.getUrl())) {
                    tvVoice.setVisibility(View.VISIBLE);
                    tvVoice.setText(NumberFormatter.format("%d\'\'", item.getDuration() / 1000L));
                } else {
                    tvVoice.setVisibility(View.GONE);
                }

                helper.setGone(R.id.iv_is_vip, !item.getUser().isVip());
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                // An empty sign is replaced by a fallback string.
                helper.setText(R.id.tv_user_sign, TextUtils.isEmpty(item.getUser().getSign()) ?
                        getString(R.string.app_home_room_user_sign_null) : item.getUser().getSign());
                helper.setText(R.id.tv_contribution_num, NumberFormatter.formatLongCount(item.getNum()));
            }
        }).addChildClickViewIds(R.id.iv_user_avatar, R.id.tv_voice);
        rankAdapter.setOnItemChildClickListener((adapter, view, position) -> onRankItemChildClick(adapter, view, position));
        rankList.setAdapter(rankAdapter);
    }

    /**
     * The tens digit picks the list and the units digit becomes the request argument, e.g. 51
     * calls loadIntimacyRank(1). Any other type, including the default 0, starts no request.
     */
    public final void loadRankByType() {
        switch (rankType) {
            case 10:
                loadWealthRank(0);
                break;
            case 11:
                loadWealthRank(1);
                break;
            case 12:
                loadWealthRank(2);
                break;
            case 20:
                loadCharmRank(0);
                break;
            case 21:
                loadCharmRank(1);
                break;
            case 22:
                loadCharmRank(2);
                break;
            case 50:
                loadIntimacyRank(0);
                break;
            case 51:
                loadIntimacyRank(1);
                break;
            case 52:
                loadIntimacyRank(2);
                break;
            default:
        }
    }

    /**
     * The animation is fetched on each call and given 7×8 dp bounds, which setCompoundDrawables
     * needs; white text (-1) and the stop background mark the row as playing until
     * stopVoiceAnimation swaps them back.
     */
    public final void startVoiceAnimation(TextView targetView) {
        AnimationDrawable animationDrawable = (AnimationDrawable) ResourceUtil.getDrawable(R.drawable.app_rank_user_item_voice_anim);
        animationDrawable.setBounds(0, 0, DensityUtils.dp2px(7), DensityUtils.dp2px(8));
        targetView.setCompoundDrawables(animationDrawable, null, null, null);
        targetView.setTextColor(-1);
        targetView.setBackgroundResource(R.mipmap.app_user_rank_list_voice_stop_bg);
        // Started only after it is attached to the view.
        animationDrawable.start();
    }

    /**
     * Restores the idle look: static wave icon at the same 7×8 dp, idle background and pink text.
     * Calling it on a view that is already idle just reapplies the same look, as pauseVoice and
     * releaseVoicePlayer may do.
     */
    public final void stopVoiceAnimation(TextView voiceView) {
        Drawable drawable = ResourceUtil.getDrawable(R.mipmap.app_user_rank_list_voice_wave);
        drawable.setBounds(0, 0, DensityUtils.dp2px(7), DensityUtils.dp2px(8));
        voiceView.setCompoundDrawables(drawable, null, null, null);
        voiceView.setBackgroundResource(R.mipmap.app_user_rank_list_voice_bg);
        voiceView.setTextColor(Color.parseColor("#FFFA2A6E"));
    }

    /**
     * Pauses without clearing playingUrl; because playVoice restarts a loaded but stopped clip
     * with seekTo(0), the next tap on that row replays from the beginning rather than resuming.
     */
    public final void pauseVoice() {
        if (voicePlayer != null && voicePlayer.isPlaying()) {
            voicePlayer.pause();
        }
        if (playingView != null) {
            stopVoiceAnimation(playingView);
        }
    }

    /**
     * Joins path to the configured file server URL, then: the same clip while playing is paused;
     * the same clip while stopped is restarted from zero; a different clip resets the player,
     * loads the new source asynchronously and is started by the prepared listener. The first call
     * creates the player and its listeners.
     */
    public final void playVoice(String path, TextView targetView) {
        String url = CommonUtils.joinUrl(CommonRepository.getInstance().getApiConfigFromLocal()
                .getFileServerUrl(), path);
        if (voicePlayer == null) {
            voicePlayer = new MediaPlayer();
            voicePlayer.setOnErrorListener((mp, what, extra) -> onVoiceError(mp, what, extra));
            voicePlayer.setOnCompletionListener((mp) -> onVoiceCompletion(mp));
            // playback begins once the asynchronous preparation has finished
            voicePlayer.setOnPreparedListener(MediaPlayer::start);
        }
        // Objects.equals tolerates the null playingUrl seen before the first load and after a
        // failure or release.
        if (Objects.equals(playingUrl, url)) {
            if (voicePlayer.isPlaying()) {
                voicePlayer.pause();
                stopVoiceAnimation(playingView);
            } else {
                // seekTo(0) makes this a replay, including after completion, when the position
                // sits at the end.
                voicePlayer.seekTo(0);
                voicePlayer.start();
                startVoiceAnimation(targetView);
            }
        } else {
            //换一个语音文件了
            voicePlayer.reset();
            // reset returns the player to the idle state, the only state in which setDataSource is
            // allowed; prepareAsync returns at once and the prepared listener starts playback.
            try {
                voicePlayer.setDataSource(url);
                voicePlayer.prepareAsync();
            } catch (IOException e) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_voice_play_failed);
                // The player was reset, so the previous row goes idle and playingUrl is cleared
                // so that clip is loaded again on its next tap.
                if (playingView != null) {
                    stopVoiceAnimation(playingView);
                }
                playingUrl = null;
                return;
            }
            // The old row's icon is reset before the new one animates, and the url and view are
            // recorded only once the new source has been accepted.
            if (playingView != null) {
                stopVoiceAnimation(playingView);
            }
            startVoiceAnimation(targetView);
            playingUrl = url;
            playingView = targetView;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_rank_list_item;
    }

    /**
     * The player is released with the view because playingView belongs to the view hierarchy being
     * torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseVoicePlayer();
    }

    /**
     * Audio stops when the fragment leaves the foreground; playingUrl is kept for the replay path.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseVoice();
    }

    /**
     * rankType is read first because it picks the crowns, adapter and request; all views are found
     * before the adapter is set up and data requested, since the show methods and updateTopButtons
     * use them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments rankType stays 0, which takes the default branch below and sets up the
        // list adapter but loads nothing.
        if (getArguments() != null) {
            rankType = getArguments().getInt("flag");
        }

        userAvatar1 = findViewById(R.id.iv_user_avatar1);
        userName1 = findViewById(R.id.tv_user_name1);
        userNum1 = findViewById(R.id.tv_user_num1);
        vipIcon1 = findViewById(R.id.iv_is_vip1);
        realAuthIcon1 = findViewById(R.id.iv_real_authentication1);

        userAvatar2 = findViewById(R.id.iv_user_avatar2);
        userName2 = findViewById(R.id.tv_user_name2);
        userNum2 = findViewById(R.id.tv_user_num2);
        vipIcon2 = findViewById(R.id.iv_is_vip2);
        realAuthIcon2 = findViewById(R.id.iv_real_authentication2);

        userAvatar3 = findViewById(R.id.iv_user_avatar3);
        userName3 = findViewById(R.id.tv_user_name3);
        userNum3 = findViewById(R.id.tv_user_num3);
        vipIcon3 = findViewById(R.id.iv_is_vip3);
        realAuthIcon3 = findViewById(R.id.iv_real_authentication3);

        otherAvatar1 = findViewById(R.id.iv_other_user_avatar1);
        otherUserName1 = findViewById(R.id.tv_other_user_name1);
        otherVipIcon1 = findViewById(R.id.iv_other_is_vip1);
        otherRealAuthIcon1 = findViewById(R.id.iv_other_real_authentication1);

        otherAvatar2 = findViewById(R.id.iv_other_user_avatar2);
        otherUserName2 = findViewById(R.id.tv_other_user_name2);
        otherVipIcon2 = findViewById(R.id.iv_other_is_vip2);
        otherRealAuthIcon2 = findViewById(R.id.iv_other_real_authentication2);

        otherAvatar3 = findViewById(R.id.iv_other_user_avatar3);
        otherUserName3 = findViewById(R.id.tv_other_user_name3);
        otherVipIcon3 = findViewById(R.id.iv_other_is_vip3);
        otherRealAuthIcon3 = findViewById(R.id.iv_other_real_authentication3);
        avatarCircle1 = findViewById(R.id.clv_avatar1);
        avatarCircle2 = findViewById(R.id.clv_avatar2);
        avatarCircle3 = findViewById(R.id.clv_avatar3);
        //亲密榜
        otherAvatarCircle1 = findViewById(R.id.clv_other_avatar1);
        otherAvatarCircle2 = findViewById(R.id.clv_other_avatar2);
        otherAvatarCircle3 = findViewById(R.id.clv_other_avatar3);
        crownIcon3 = findViewById(R.id.iv_crown3);
        crownIcon2 = findViewById(R.id.iv_crown2);
        crownIcon1 = findViewById(R.id.iv_crown1);
        userCrownIcon3 = findViewById(R.id.iv_user_crown3);
        userCrownIcon2 = findViewById(R.id.iv_user_crown2);
        userCrownIcon1 = findViewById(R.id.iv_user_crown1);


        rankList = findViewById(R.id.rv_rank);
        // The layout manager is set before either adapter is attached.
        rankList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Types 50–52 show the iv_crown icons and use intimacyAdapter; every other type shows the
        // iv_user_crown icons and uses rankAdapter.
        switch (rankType) {
            case 50:
            case 51:
            case 52:
                crownIcon3.setVisibility(View.VISIBLE);
                crownIcon2.setVisibility(View.VISIBLE);
                crownIcon1.setVisibility(View.VISIBLE);
                setupIntimacyAdapter();
                break;
            default:
                userCrownIcon3.setVisibility(View.VISIBLE);
                userCrownIcon2.setVisibility(View.VISIBLE);
                userCrownIcon1.setVisibility(View.VISIBLE);
                setupRankAdapter();
                break;
        }
        // Requested last so the response finds the adapter and podium views ready.
        loadRankByType();
    }
}

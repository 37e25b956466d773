/*
 * Shows the user's greeting audio clips in a vertical list with dividers, loading them from
 * AutoGreetRepository through pull-to-refresh. Tapping a row plays or stops its clip through one
 * shared MediaPlayer, a long press offers deletion, and the add button opens an add dialog unless
 * three clips already exist. The player, playingPosition and each AudioItem's playing flag are
 * kept in step by stopPlayback and playAudio, and the adapter redraws a row whenever its flag
 * changes. The host activity must implement AudioListener and gets the clip count after every
 * successful load and delete.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import app.error2.Playable;
import app.error2.TransferCallback;

import app.util.DensityUtils;

import app.config.PathResolver;

import app.util2.NumberFormatter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AudiosBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.xinuo.qiyu.R;

import razerdp.basepopup.QuickPopupBuilder;

import razerdp.basepopup.QuickPopupConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import service.ServiceLocator;

import base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class GreetSettingAudioFragment extends BaseFragment {
    public static GreetSettingAudioFragment newInstance() {
        return new GreetSettingAudioFragment();
    }

    /**
     * Called with the adapter's current size after each successful load and delete, so the host
     * can reflect how many clips exist.
     */
    public interface AudioListener {
        void onAudioCountChanged(GreetSettingAudioFragment fragment, int count);
    }

    /**
     * Wraps a server clip with a UI-only playing flag; convert reads the flag to start or stop the
     * row's frame animation.
     */
    public static class AudioItem {
        public AudiosBean.AudioBean audio;
        public boolean playing;

        public AudiosBean.AudioBean getAudio() {
            return audio;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setAudio(AudiosBean.AudioBean audio) {
            this.audio = audio;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }

    /**
     * Reset in onDestroyView so that a newly created view hierarchy is wired again on its first
     * resume.
     */
    public boolean initialized = false;
    public AudioListener listener;
    public View emptyView;
    public SmartRefreshLayout refreshLayout;
    public Button addButton;
    public BaseQuickAdapter adapter;
    /**
     * Created lazily by playAudio, reused across clips, and freed only by releasePlayer.
     */
    public MediaPlayer mediaPlayer;
    /**
     * -1 means nothing is playing; otherwise the adapter position whose AudioItem has playing set
     * to true.
     */
    public int playingPosition = -1;

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_greet_setting_audio;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement AudioListener; any other context fails here with a
            // ClassCastException carrying a descriptive message.
            this.listener = (AudioListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement GreetSettingAudioFragment.Listener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The native player is freed together with the view; a later playAudio creates a fresh
        // one.
        releasePlayer();
        initialized = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the fragment leaves the foreground, but the player is kept for
        // reuse.
        stopPlayback();
    }

    @Override
    public void onResume() {
        // Views are wired only once per created view, on the first resume and before the
        // superclass callback.
        if (!initialized) {
            initialized = true;
            init();
        }
        super.onResume();
    }

    public final void releasePlayer() {
        // Stopping first clears the playing row's flag and redraws it before the player goes away.
        stopPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final void init() {
        this.emptyView = findViewById(R.id.vw_empty);
        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        this.addButton = (Button) findViewById(R.id.btn_add);
        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        // Every refresh reloads the whole list; nothing is paged.
        refreshLayout.setOnRefreshListener(refreshLayout -> loadAudios());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Draws a 0.3dp light grey line under each visible row, inset 18dp from both sides.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int dividerHeight = DensityUtils.dp2px(0.3f);
            private final Rect bounds = new Rect();
            private final Drawable divider = new ColorDrawable(0xFFE3E3E3);
            private final int inset = DensityUtils.dp2px(18);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (adapter.getData().isEmpty()) {
                    return;
                }
                // Only a bottom gap of the divider's height is reserved, and onDraw paints the
                // divider inside that gap.
                outRect.set(0, 0, 0, dividerHeight);
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                if (parent.getLayoutManager() == null) {
                    return;
                }
                if (adapter.getData().isEmpty()) {
                    return;
                }

                // inset就是item的左右边距（左右分别加上）
                canvas.save();

                final int left;
                final int right;
                // With clipToPadding the canvas is clipped to the padded area, so dividers never
                // paint under the padding, and the inset is measured from the padding edge.
                if (parent.getClipToPadding()) {
                    // inset 和padding一起作用
                    left = parent.getPaddingLeft() + inset;
                    right = parent.getWidth() - parent.getPaddingRight() - inset;
                    canvas.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                            parent.getWidth() - parent.getPaddingRight(),
                            parent.getHeight() - parent.getPaddingBottom());
                } else {
                    // 只考虑inset
                    left = inset;
                    right = parent.getWidth() - inset;
                }
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    // Adding translationY keeps the divider attached to its row while item
                    // animations move it; top is bottom minus dividerHeight, so the line fills the
                    // reserved gap.
                    final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                    final int top = bottom - dividerHeight;

                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }
                canvas.restore();

            }
        });
        (adapter = new BaseQuickAdapter(R.layout.app_item_greet_setting_audio) {
            @Override
            public void convert(BaseViewHolder holder, Object _item) {
                final AudioItem item = (AudioItem) _item;
                final AudiosBean.AudioBean audio = item.getAudio();
                // Duration is in milliseconds and integer division floors it to whole seconds,
                // e.g. 12500 becomes 12.
                holder.setText(R.id.tv_duration, NumberFormatter.format(GreetSettingAudioFragment.this.getString(R.string.app_activity_dynamic_list_voice_time), audio.getDuration() / 1000));
                // State 1 gets the purple background, purple animation and purple text; every
                // other state gets the plain background and white text, and the checking views are
                // gone in both cases.
                if (audio.getState() == 1) {
                    //审核中
                    holder.setImageResource(R.id.iv_audio_bg, R.mipmap.app_item_greet_setting_audio_bg_checking);
                    holder.setImageResource(R.id.iv_audio_status, R.drawable.app_voice_open_purple_anim);
                    holder.setTextColor(R.id.tv_duration, 0xFFB771FC);
                    holder.setGone(R.id.iv_checking, true);
                    holder.setGone(R.id.tv_checking, true);
                } else {
                    holder.setImageResource(R.id.iv_audio_bg, R.mipmap.app_item_greet_setting_audio_bg);
                    holder.setImageResource(R.id.iv_audio_status, R.drawable.app_voice_dynamic_open_anim);
                    holder.setTextColor(R.id.tv_duration, Color.WHITE);
                    holder.setGone(R.id.iv_checking, true);
                    holder.setGone(R.id.tv_checking, true);
                }
                // The status drawable set above is an AnimationDrawable, so calling
                // notifyItemChanged on a position is what starts or stops that row's animation.
                AnimationDrawable frameAnim = (AnimationDrawable) ((ImageView) holder.getView(R.id.iv_audio_status)).getDrawable();
                if (item.isPlaying()) {
                    frameAnim.start();
                } else {
                    frameAnim.stop();
                }
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            // Tapping the row that is playing stops it; tapping any other row starts it, and
            // playAudio stops the previous clip first.
            if (playingPosition == position) {
                stopPlayback();
                return;
            }
            playAudio(position);
        });
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            QuickPopupBuilder.with(this)
                    .contentView(R.layout.app_popup_greet_setting_delete_menu)
                    .config(new QuickPopupConfig().gravity(Gravity.CENTER)
                            .offsetX(DensityUtils.dp2px(50))
                            .offsetY(DensityUtils.dp2px(26))
                            .withClick(R.id.tv_delete, view1 -> onDeleteClick(position, view1), true))
                    .show(view);
            // Returning true consumes the long press so the row's click listener does not also
            // fire.
            return true;
        });
        recyclerView.setAdapter(adapter);
        addButton.setOnClickListener(v -> {
            stopPlayback();
            // Playback stops first, then the list is capped at three clips.
            if (adapter.getData().size() >= 3) {
                showMaxDialog();
                return;
            }
            showAddDialog();
        });
        // Triggers the refresh listener and therefore loadAudios for the first load.
        refreshLayout.autoRefresh();
    }

    public final void loadAudios() {
        // Stopping first keeps playingPosition from pointing into the list that is about to be
        // replaced.
        stopPlayback();
        AutoGreetRepository.getInstance().getAudioWords()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    addButton.setVisibility(View.VISIBLE);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(audios -> {
                    // Every clip gets a fresh AudioItem with playing false, since no clip is
                    // playing after stopPlayback.
                    final List<AudioItem> audioItems = new ArrayList<>(audios.getAudios().size());
                    for (AudiosBean.AudioBean audio : audios.getAudios()) {
                        AudioItem audioItem = new AudioItem();
                        audioItem.setPlaying(false);
                        audioItem.setAudio(audio);
                        audioItems.add(audioItem);
                    }
                    adapter.setList(audioItems);
                    // The list is loaded in one response, so load-more is switched off.
                    refreshLayout.setNoMoreData(true);

                    notifyListener();
                    updateEmptyView();
                }, ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void deleteAudio(int position) {
        // Local playback and the shared Playable are both stopped for the request; doFinally
        // restarts Playable whether the delete succeeds or fails.
        stopPlayback();
        ServiceLocator.get(Playable.class).stop();
        // The position is read when the delete is requested; on success that same position is
        // removed from the adapter.
        AutoGreetRepository.getInstance().deleteWord(((AudioItem) adapter.getItem(position)).getAudio().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> ServiceLocator.get(Playable.class).start())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(o -> {
                    adapter.removeAt(position);
                    notifyListener();
                    updateEmptyView();
                }, ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void notifyListener() {
        // Nothing is sent if the host was never attached.
        if (listener != null) {
            listener.onAudioCountChanged(this, adapter.getData().size());
        }
    }

    public final void updateEmptyView() {
        if (adapter.getData().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The player is stopped only while playing, then reset to its idle state so that the next
     * setDataSource call is accepted. The old position is copied before playingPosition is
     * cleared, and that row is redrawn without animation.
     */
    public final void stopPlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        if (playingPosition != -1) {
            int currentPlayingPosition = playingPosition;
            playingPosition = -1;
            AudioItem item = (AudioItem) adapter.getItem(currentPlayingPosition);
            item.setPlaying(false);
            adapter.notifyItemChanged(currentPlayingPosition);
        }
    }

    public final void playAudio(int position) {
        // Stopping first resets the player and clears the previous row, so at most one row is ever
        // marked as playing.
        stopPlayback();

        AudioItem item = (AudioItem) adapter.getItem(position);
        // The clip URL is turned into a local file path by PathResolver before it is handed to the
        // player.
        String audioPath = ServiceLocator.get(PathResolver.class).getLocalPath(item.getAudio().getUrl());
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // On natural completion the state is cleared the same way stopPlayback clears it, but the
        // player is not reset here.
        mediaPlayer.setOnCompletionListener(mp -> {
            playingPosition = -1;
            item.setPlaying(false);
            adapter.notifyItemChanged(position);
        });
        try {
            mediaPlayer.setDataSource(audioPath);
        } catch (IOException e) {
            e.printStackTrace();
            ServiceLocator.get(TransferCallback.class).onError(e);
            // On a bad source the error is reported and the method returns before any row is
            // marked as playing.
            return;
        }
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        // Preparation is asynchronous and playback begins in the prepared callback, so the row
        // shows as playing slightly before sound starts.
        mediaPlayer.prepareAsync();

        playingPosition = position;
        item.setPlaying(true);
        adapter.notifyItemChanged(position);
    }

    public final void showAddDialog() {
        final GreetSettingAddAudioDialog dialog = new GreetSettingAddAudioDialog(requireActivity());
        dialog.setListener((_dialog, audio) -> {
            // Once the dialog reports an added clip, the whole list is reloaded.
            refreshLayout.autoRefresh();
        });
        dialog.show();
    }

    public final void showMaxDialog() {
        final CommonWhiteDialog dialog = new CommonWhiteDialog(requireActivity());
        dialog.setTitle(getString(R.string.app_dialog_greet_setting_add_audio_max_title));
        dialog.setContent(getString(R.string.app_dialog_greet_setting_add_max_content));
        dialog.setConfirmText(getString(R.string.app_common_known));
        dialog.hideButtons();
        // Confirm only closes the dialog, and cancel does nothing.
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
            }
        });
        dialog.show();
    }

    private void onDeleteClick(int position, View view) {
        deleteAudio(position);
    }

    /**
     * Static entry point that repeats the add button's logic: stop playback, enforce the
     * three-clip cap, then open the add dialog.
     */
    public static void forwardAddClick(GreetSettingAudioFragment fragment, View view) {
        fragment.stopPlayback();
        if (fragment.adapter.getData().size() >= 3) {
            fragment.showMaxDialog();
            return;
        }
        fragment.showAddDialog();
    }

    /**
     * Static entry point that deletes the row at the given index.
     */
    public static void forwardDeleteClick(GreetSettingAudioFragment fragment, int index, View view) {
        fragment.onDeleteClick(index, view);
    }
}

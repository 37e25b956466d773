/*
 * Defers observation of the view model's smash animation state until the egg pager has first laid
 * out. It then maps each state to the matching activity method: 0 resets, 1 shows the reward at
 * once, and 2 plays the full smash.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.view.ViewTreeObserver;

import com.evdarex.sliao.ui.room.games.eggs.model.RoomEggViewModel;

public class SmashAnimationListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final RoomGoldenEggActivity activity;
    private final RoomEggViewModel viewModel;

    public SmashAnimationListener(RoomGoldenEggActivity activity, RoomEggViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    private void handleSmashAnimation(RoomEggViewModel.SmashAnimationBean smashAnimationBean) {
        switch (smashAnimationBean.getState()) {
            case 0:
                activity.resetSmashView();
                break;
            case 1:
                activity.showRewardGift(smashAnimationBean.getGift());
                break;
            case 2:
                activity.showSmashResult(smashAnimationBean.getGift());
                break;
            default:
                // Any state other than 0 to 2 throws an Error.
                throw new Error("Wrong AnimationState: " + smashAnimationBean.getState());
        }
    }

    @Override
    public void onGlobalLayout() {
        viewModel.getSmashAnimation().observe(activity, value -> handleSmashAnimation(value));
        // Removing itself makes this a one-shot; otherwise each layout pass would add another
        // observer.
        activity.eggPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}

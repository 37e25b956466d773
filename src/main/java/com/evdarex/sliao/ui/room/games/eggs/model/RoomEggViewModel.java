/*
 * Runs an egg-smashing game in a voice room by keeping per-type hammer counts, the diamond balance
 * and a small state machine that the view follows through LiveData. smash starts a session that
 * requests one smash at a time. Each reply posts an animation, and the view's
 * onSmashAnimationCompleted call either requests the next smash or ends the session and publishes
 * the sorted gifts. smashSkip replaces the remaining one-by-one smashes with a single batch
 * request. Local hammer counts are adjusted after each smash or purchase reply, and subscriptions
 * made here live in mDisposables until onCleared.
 */
package com.evdarex.sliao.ui.room.games.eggs.model;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggHammerGoodsInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean.EggBean;
import com.evdarex.uikit.lifecycle.MutableValueLiveData;
import com.evdarex.uikit.lifecycle.ToastViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.CommonUtils;

// Hammer types: 0 = golden, 1 = silver, 2 = copper.
// States: 0 = idle, 1 = smashing, 2 = waiting for the skip batch.
public class RoomEggViewModel extends ToastViewModel {
    /**
     * Tells the view what to do with the smash animation. STOP_PLAY plays one smash with the won
     * gift, or with null for a miss. STOP_BEGIN resets to the starting frame. STOP_END ends a
     * single-smash session and carries the gift from the animation posted last.
     */
    public static class SmashAnimationBean {
        public static final int ANIMATION_STATE_STOP_BEGIN = 0;
        public static final int ANIMATION_STATE_STOP_END = 1;
        public static final int ANIMATION_STATE_STOP_PLAY = 2;

        @IntDef({
                ANIMATION_STATE_STOP_BEGIN,
                ANIMATION_STATE_STOP_END,
                ANIMATION_STATE_STOP_PLAY
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface AnimationState {
        }

        private int state;
        private EggBean.GiftBean gift;

        public SmashAnimationBean(@AnimationState int state,
                                  @Nullable EggBean.GiftBean gift) {
            this.state = state;
            this.gift = gift;
        }

        public EggBean.GiftBean getGift() {
            return gift;
        }

        public int getState() {
            return state;
        }

        public void setGift(EggBean.GiftBean gift) {
            this.gift = gift;
        }

        public void setState(@AnimationState int state) {
            this.state = state;
        }
    }

    private final MutableValueLiveData<Long> diamond = new MutableValueLiveData<>(0L);
    private final MutableValueLiveData<Long> hammerNum = new MutableValueLiveData<>(0L);
    private final MutableValueLiveData<Boolean> canSwitchHammerType = new MutableValueLiveData<>(true);
    private final MutableValueLiveData<Boolean> showSmash = new MutableValueLiveData<>(true);
    private final MutableValueLiveData<Boolean> showSkip = new MutableValueLiveData<>(false);
    /**
     * Starts at STOP_BEGIN with no gift, so a new observer sees the reset frame.
     */
    private final MutableLiveData<SmashAnimationBean> smashAnimation = new MutableLiveData<>(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_BEGIN, null));
    private final MutableLiveData<List<ConfigBean.GiftBean>> smashResult = new MutableLiveData<>();

    private int mState = 0;
    private int mHammerType = 0;
    /**
     * Number of smashes the session asked for. mShowedSmashNum counts those whose animation has
     * completed, and mCurrentSmashNum is the size of the request made last: 1 for a single smash,
     * or the remaining count for a skip batch.
     */
    private int mTotalSmashNum = 0;
    private int mShowedSmashNum = 0;
    private int mCurrentSmashNum = 0;
    // Set once the reply to the request made last has arrived; a single smash's gift is cached by then.
    private boolean mCurrentSmashReplied = false;
    /**
     * Local hammer counts per type. They are loaded at construction and then adjusted after each
     * smash or purchase reply; hammerNum mirrors the one matching mHammerType.
     */
    private long mGoldenHammerNum = 0;
    private long mSilverHammerNum = 0;
    private long mCopperHammerNum = 0;

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Replaced with a new list by each smash call. It collects one entry per gift unit won in the
     * session, and it is what smashResult publishes.
     */
    private ArrayList<ConfigBean.GiftBean> mSmashResultCache;

    public RoomEggViewModel() {
        // Loads all three counts up front so changeHammerType can show a count at once; only the
        // reply for the selected type reaches hammerNum.
        refreshHammerNum(0);
        refreshHammerNum(1);
        refreshHammerNum(2);
    }

    private void applySmashResult() {
        // Orders the won gifts by income, highest first, then posts the same list object the cache
        // holds.
        Collections.sort(mSmashResultCache, (o1, o2) -> (int) (o2.getIncome() - o1.getIncome()));
        smashResult.postValue(mSmashResultCache);
    }

    private void refreshHammerNum(int hammerType) {
        mDisposables.add(VoiceRoomRepository.getInstance().getEggHammerNum(hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(num -> {
                    switch (hammerType) {
                        case 2:
                            mCopperHammerNum = num;
                            break;
                        case 1:
                            mSilverHammerNum = num;
                            break;
                        case 0:
                            mGoldenHammerNum = num;
                            break;
                        default:
                            CommonUtils.logError("Wrong hammer type: " + hammerType);

                    }
                    // The three replies arrive independently, so only the count for the currently
                    // selected type is pushed to the view.
                    if (mHammerType == hammerType) {
                        hammerNum.setStoredValue(num);
                    }
                }, e -> {
                    toast(e);
                }));
    }

    private void saveSmashResult(EggBean.GiftBean gift) {
        // Adds the gift once per unit, so a gift with num 3 becomes three list entries; num 0 or
        // below adds nothing.
        for (int i = 0, len = gift.getNum(); i < len; i++) {
            mSmashResultCache.add(gift.getGift());
        }
    }

    private Single<VoiceRoomEggSmashBean> smashInternal(int smashNum) {
        // Reset before the request so that smashSkip can tell whether the reply to the request
        // made last has arrived.
        mCurrentSmashNum = smashNum;
        mCurrentSmashReplied = false;
        // Captured so the reply decrements the type the request used. changeHammerType is refused
        // outside state 0, so during a session this always equals the selected type, and hammerNum
        // is updated without a check.
        final int hammerType = mHammerType;
        return VoiceRoomRepository.getInstance().eggSmash(smashNum, hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .map(requestBean -> {
                    mCurrentSmashReplied = true;
                    switch (hammerType) {
                        case 2:
                            // Clamped at zero: 2 copper hammers and a batch of 5 leave 0, not -3.
                            mCopperHammerNum = Math.max(0, mCopperHammerNum - smashNum);
                            hammerNum.setStoredValue(mCopperHammerNum);
                            break;
                        case 1:
                            mSilverHammerNum = Math.max(0, mSilverHammerNum - smashNum);
                            hammerNum.setStoredValue(mSilverHammerNum);
                            break;
                        case 0:
                            mGoldenHammerNum = Math.max(0, mGoldenHammerNum - smashNum);
                            hammerNum.setStoredValue(mGoldenHammerNum);
                            break;
                        default:
                            CommonUtils.logError("Wrong hammer type: " + hammerType);
                    }
                    return requestBean;
                });
    }

    private Single<VoiceRoomEggSmashBean> smashOnce() {
        return smashInternal(1)
                .map(requestBean -> {
                    // Only the first egg is read for a single smash. An empty list throws inside
                    // map, which sends the subscriber to its error path.
                    EggBean eggBean = requestBean.getEggs().get(0);
                    // A miss still posts STOP_PLAY, with a null gift, so the view plays the
                    // animation and later reports completion, which is what advances the session.
                    if (eggBean.getIsWin()) {
                        EggBean.GiftBean gift = eggBean.getGift();
                        smashAnimation.postValue(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_PLAY, gift));
                        saveSmashResult(gift);
                    } else {
                        smashAnimation.postValue(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_PLAY, null));
                    }
                    return requestBean;
                });
    }

    /**
     * The returned Single is not added to mDisposables, so the caller subscribes and owns its
     * disposal. On success the diamond balance is refetched, and the bought amount is added to the
     * local count instead of refetching hammer counts.
     */
    public Single<Boolean> buyEggHammer(int hammerType, long id, int num) {
        return VoiceRoomRepository.getInstance().buyEggHammer(id, num)
                .observeOn(AndroidSchedulers.mainThread())
                .map(b -> {
                    refreshDiamond();
                    switch (hammerType) {
                        case 2:
                            mCopperHammerNum += num;
                            if (mHammerType == hammerType) {
                                hammerNum.setStoredValue(mCopperHammerNum);
                            }

                            break;
                        case 1:
                            mSilverHammerNum += num;
                            if (mHammerType == hammerType) {
                                hammerNum.setStoredValue(mSilverHammerNum);
                            }
                            break;
                        case 0:
                            mGoldenHammerNum += num;
                            if (mHammerType == hammerType) {
                                hammerNum.setStoredValue(mGoldenHammerNum);
                            }
                            break;
                        default:
                            CommonUtils.logError("Wrong hammer type: " + hammerType);
                    }
                    return b;
                });
    }

    public void changeHammerType(int hammerType) {
        // Switching is refused during a session so the hammer type captured by smashInternal stays
        // the selected one.
        if (mState != 0) {
            CommonUtils.logError("Wrong state: " + mState);
            return;
        }
        // An unknown type is still stored here; only the count update is skipped, and the error is
        // logged.
        mHammerType = hammerType;
        switch (hammerType) {
            case 2:
                hammerNum.setStoredValue(mCopperHammerNum);
                break;
            case 1:
                hammerNum.setStoredValue(mSilverHammerNum);
                break;
            case 0:
                hammerNum.setStoredValue(mGoldenHammerNum);
                break;
            default:
                CommonUtils.logError("Wrong hammer type: " + hammerType);
        }
    }

    public MutableValueLiveData<Boolean> getCanSwitchHammerType() {
        return canSwitchHammerType;
    }

    public MutableValueLiveData<Long> getDiamond() {
        return diamond;
    }

    public Single<VoiceRoomEggHammerGoodsInfoBean> getEggHammerGoodsInfo(int hammerType) {
        return VoiceRoomRepository.getInstance().getEggHammerGoodsInfo(hammerType);
    }

    public MutableValueLiveData<Long> getHammerNum() {
        return hammerNum;
    }

    public int getHammerType() {
        return mHammerType;
    }

    public MutableValueLiveData<Boolean> getShowSkip() {
        return showSkip;
    }

    public MutableValueLiveData<Boolean> getShowSmash() {
        return showSmash;
    }

    public MutableLiveData<SmashAnimationBean> getSmashAnimation() {
        return smashAnimation;
    }

    public MutableLiveData<List<ConfigBean.GiftBean>> getSmashResult() {
        return smashResult;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposes every subscription added to mDisposables, including pending smash and count
        // requests, so their callbacks no longer run.
        mDisposables.dispose();
    }

    public void onSmashAnimationCompleted() {
        if (mState != 1) {
            CommonUtils.logError("Wrong state: " + mState);
            return;
        }

        // Counts the request whose animation just finished. For example, smash(3) reaches 1, then
        // 2, then 3, and only at 3 does the session end.
        mShowedSmashNum += mCurrentSmashNum;

        // A single-smash session does not publish smashResult; its gift reaches the view through
        // STOP_END instead.
        if (mTotalSmashNum == 1) {
            mState = 0;
            showSmash.setStoredValue(true);
            canSwitchHammerType.setStoredValue(true);
            smashAnimation.postValue(
                    new SmashAnimationBean(
                            SmashAnimationBean.ANIMATION_STATE_STOP_END,
                            smashAnimation.getValue() == null ? null : smashAnimation.getValue().getGift()));
        } else if (mShowedSmashNum == mTotalSmashNum) {
            // 已砸完全部
            mState = 0;
            showSmash.setStoredValue(true);
            showSkip.setStoredValue(false);
            canSwitchHammerType.setStoredValue(true);
            smashAnimation.postValue(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_BEGIN, null));
            applySmashResult();
        } else {
            // 还有
            smashAnimation.postValue(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_BEGIN, null));
            mDisposables.add(smashOnce()
                    .subscribe(Functions.emptyConsumer(), e -> {
                        toast(e);
                        mState = 0;
                        canSwitchHammerType.setStoredValue(true);
                        showSkip.setStoredValue(false);
                        showSmash.setStoredValue(true);
                        smashAnimation.postValue(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_BEGIN, null));
                        applySmashResult();
                    }));
        }
    }

    public void refreshDiamond() {
        // Refetches the balance from the repository and stores its num in diamond; a failure only
        // raises a toast.
        mDisposables.add(SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(coinNumBean -> {
                    diamond.setStoredValue(coinNumBean.getNum());
                }, e -> {
                    toast(e);
                }));
    }

    /**
     * Starts only from state 0. After each posted animation, the view's call to
     * onSmashAnimationCompleted drives the rest of the session.
     */
    public void smash(int num) {
        if (mState != 0) {
            CommonUtils.logError("Wrong state: " + mState);
            return;
        }
        mState = 1;
        canSwitchHammerType.setStoredValue(false);
        showSmash.setStoredValue(false);

        mTotalSmashNum = num;
        mShowedSmashNum = 0;
        mSmashResultCache = new ArrayList<>();

        mDisposables.add(smashOnce()
                .subscribe(requestBean -> {
                    // Skip is offered only after the first reply, and only for sessions of more
                    // than one smash.
                    showSkip.setStoredValue(num > 1);
                }, e -> {
                    toast(e);
                    // If the first smash fails nothing has been won, so the controls are restored
                    // without publishing results.
                    mState = 0;
                    canSwitchHammerType.setStoredValue(true);
                    showSmash.setStoredValue(true);
                    showSkip.setStoredValue(false);
                    smashAnimation.postValue(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_BEGIN, null));
                }));

    }

    public void smashSkip() {
        if (mState != 1) {
            CommonUtils.logError("Wrong state: " + mState);
            return;
        }
        // A session started with a count of 0 or less has nothing to skip.
        if (mTotalSmashNum < 1) {
            CommonUtils.logError("Wrong total smash num: " + mTotalSmashNum);
            return;
        }
        smashAnimation.postValue(new SmashAnimationBean(SmashAnimationBean.ANIMATION_STATE_STOP_BEGIN, null));
        showSkip.setStoredValue(false);

        // Example: a session of 10 with 3 animations shown and 1 smash in flight gives
        // hasShowAndSmashingNum 4 and restSmashNum 6. The batch then requests 6 more, so the
        // hammers deducted add up to 10.
        final int hasShowAndSmashingNum = mShowedSmashNum + mCurrentSmashNum;
        final int restSmashNum = mTotalSmashNum - hasShowAndSmashingNum;
        // The in-flight smash was the last one. If its reply is in, its gift is cached and the
        // reset above cancels its animation, so the results are published now; otherwise its
        // animation completion ends the session once its gift is in the cache.
        if (restSmashNum == 0) {
            if (mCurrentSmashReplied) {
                mState = 0;
                canSwitchHammerType.setStoredValue(true);
                showSmash.setStoredValue(true);
                applySmashResult();
            }
        } else {
            // Single-smash animation completions are ignored until the batch reply ends the session.
            mState = 2;
            // smashInternal sets mCurrentSmashNum to the batch size. The reply to a single smash
            // still in flight still adds its gift to the cache through smashOnce.
            mDisposables.add(smashInternal(restSmashNum)
                    .subscribe(requestBean -> {
                        for (EggBean eggBean : requestBean.getEggs()) {
                            if (eggBean.getIsWin()) {
                                // Only winning eggs contribute, and each adds its gift once per
                                // unit, as in saveSmashResult.
                                saveSmashResult((EggBean.GiftBean) CommonUtils.identity(eggBean.getGift()));
                            }
                        }
                        mState = 0;
                        canSwitchHammerType.setStoredValue(true);
                        showSmash.setStoredValue(true);
                        applySmashResult();
                    }, e -> {
                        // If the batch fails the session still ends, and whatever gifts are cached
                        // so far are published.
                        toast(e);
                        mState = 0;
                        canSwitchHammerType.setStoredValue(true);
                        showSmash.setStoredValue(true);
                        applySmashResult();
                    }));
        }
    }
}

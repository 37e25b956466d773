/*
 * Plays an SVGA animation once in a dialog. playEffect loads the animation from the URL and then,
 * on the main thread, starts it and reports completion when it finishes; a load failure reports
 * completion right away. stopEffect disposes a pending load, marks the run as canceled and stops
 * the view.
 */
package com.evdarex.sliao.manager.effect.player;

import android.app.Activity;
import android.os.Bundle;

import com.opensource.svgaplayer.SVGAImageView;
import com.xinuo.qiyu.R;

import app.util.SourceLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.opensource.svgaplayer.SVGACallback;

public class SVGAEffectDialog extends BaseEffectDialog {
    private final String mUrl;
    private SVGAImageView effectSVGAIV;
    /**
     * Set by stopEffect so that the finished callback of a stopped run does not report completion.
     */
    private boolean mIsEffectAnimationCanceled;
    /**
     * Pending load subscription; null once it has delivered a result or error, or has been
     * disposed.
     */
    private Disposable mDisposable;

    public SVGAEffectDialog(Activity activity, String url, Runnable completion) {
        super(activity, completion);
        mUrl = url;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_effect_svga;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        effectSVGAIV = findViewById(R.id.svgaiv_effect);
    }

    @Override
    public void playEffect() {
        super.playEffect();

        // Must come after super.playEffect, whose stopEffect call sets the flag to true.
        mIsEffectAnimationCanceled = false;
        mDisposable = SourceLoader.loadAnimation(mUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoItem -> {
                    mDisposable = null;
                    effectSVGAIV.setVideoItem(videoItem);
                    // A single loop, so onFinished marks the end of the effect.
                    effectSVGAIV.setLoops(1);
                    effectSVGAIV.startAnimation();
                    effectSVGAIV.setCallback(new SVGACallback() {
                        @Override
                        public void onFinished() {
                            if (!mIsEffectAnimationCanceled) {
                                mCompletion.run();
                            }
                        }

                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onRepeat() {

                        }

                        @Override
                        public void onStep(int frame, double percentage) {

                        }
                    });
                }, throwable -> {
                    mDisposable = null;
                    // 加载失败的话直接结束
                    mCompletion.run();
                });
    }

    @Override
    public void stopEffect() {
        super.stopEffect();
        mIsEffectAnimationCanceled = true;
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        // Relies on onViewCreated having set the view before the first play or stop.
        effectSVGAIV.stopAnimation(true);
    }
}

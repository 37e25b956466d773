package com.evdarex.uikit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text button for sending verification codes: start disables it and shows the remaining seconds
 * through the text generator once a second; at zero, or on stop and reset, the text it had before
 * comes back and it is enabled again.
 */
public class CountdownTextView extends AppCompatTextView {
    /**
     * Length of one countdown in seconds.
     */
    private static final int TOTAL_SECOND = 60;

    private int mCurrentSecond = TOTAL_SECOND;
    private boolean mCounting;
    private CharSequence mRecordText;
    private CountdownTextGenerator mGenerator;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCurrentSecond--;
            if (mCurrentSecond <= 0) {
                stopCountdown();
                return;
            }
            showCountdownText();
            postDelayed(this, 1000);
        }
    };

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountdownTextGenerator(CountdownTextGenerator generator) {
        mGenerator = generator;
    }

    /**
     * Seconds left in the running countdown.
     */
    public int getCurrentSecond() {
        return mCurrentSecond;
    }

    /**
     * The text shown before the countdown started.
     */
    public CharSequence getRecordText() {
        return mRecordText != null ? mRecordText : getText();
    }

    /**
     * Starts from the full length; a running countdown starts over.
     */
    public void startCountdown() {
        if (!mCounting) {
            mRecordText = getText();
        }
        removeCallbacks(mTick);
        mCounting = true;
        mCurrentSecond = TOTAL_SECOND;
        setEnabled(false);
        showCountdownText();
        postDelayed(mTick, 1000);
    }

    /**
     * Ends the countdown and shows the text from before it.
     */
    public void stopCountdown() {
        removeCallbacks(mTick);
        if (mCounting) {
            mCounting = false;
            setText(mRecordText);
        }
        mCurrentSecond = TOTAL_SECOND;
        setEnabled(true);
    }

    private void showCountdownText() {
        if (mGenerator != null) {
            setText(mGenerator.generate(this));
        } else {
            setText(mCurrentSecond + "s");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCounting) {
            removeCallbacks(mTick);
            postDelayed(mTick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    /**
     * Builds the text shown while counting, e.g. "(45s)".
     */
    public interface CountdownTextGenerator {
        String generate(CountdownTextView view);
    }
}

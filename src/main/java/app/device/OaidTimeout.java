/*
 * CountDownTimer that fails its OaidFetcher when the time runs out; ticks do nothing, so only
 * onFinish has an effect.
 */
package app.device;

import android.os.CountDownTimer;

public class OaidTimeout extends CountDownTimer {
    public final OaidFetcher fetcher;

    public OaidTimeout(OaidFetcher fetcher, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fetcher = fetcher;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        OaidFetcher.failFromTimer(fetcher);
    }
}

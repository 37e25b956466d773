package app.glide;

import android.util.Log;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.util.AppKvStore;

import app.error2.DataProvider;
import app.error2.StateProvider;
import app.error2.TransferCallback;

import app.bootstrap.HttpHeaderManager;
import app.media.result.Optional;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ActivateRetryHelper{
    public static ActivateRetryHelper instance;
    public boolean done = false, activated, ready;
    public int retryCount;

    public static ActivateRetryHelper getInstance(){
        if(instance==null){
            instance = new ActivateRetryHelper();
        }
        return instance;
    }

    public ActivateRetryHelper(){
        // A stored count of 0 means none saved or the last activation succeeded. Three attempts
        // are granted again only when the StateProvider is enabled.
        if((retryCount = AppKvStore.getAppKv().decodeInt("app_activate_rest_retry_time"))==0){
            final StateProvider stateProvider = ServiceLocator.get(StateProvider.class);
            if(stateProvider.isEnabled()){
                setRetryCount(3);
            }
        }
        DataProvider provider = ServiceLocator.get(DataProvider.class);
        if(provider==null){
            Log.e("init", "IHttpHeader is null");
            // Falls back to HttpHeaderManager so the header subscription below always has a
            // provider.
            ServiceLocator.register(DataProvider.class, HttpHeaderManager.getInstance());
            provider = ServiceLocator.get(DataProvider.class);
        }
        provider.getData().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHeaderReady, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onHeaderReady(Boolean loaded){
        activated = true;
        tryFinish();
    }

    /**
     * Runs retry at most once, and only after both the header callback and setReady(true) have
     * happened. done stays set even if ready later becomes false.
     */
    public final void tryFinish(){
        if(!done&&activated&&ready){
            done = true;
            retry();
        }
    }

    public final void setRetryCount(int retryCount){
        if(this.retryCount!=retryCount){
            this.retryCount = retryCount;
            AppKvStore.getAppKv().encode("app_activate_rest_retry_time", retryCount);
        }
    }

    public final void retry(){
        if(retryCount>0){
            // The first attempt runs at once, later ones wait 2^n seconds.
            int exponent = 3 - retryCount;
            // Counts 3, 2 and 1 give delays of 0, 2000 and 4000 ms.
            long delay = exponent==0?0:(long)(1000*Math.pow(2, exponent));
            // The decrement is persisted before the request is sent, so a restart resumes with
            // fewer attempts left.
            setRetryCount(retryCount-1);

            scheduleRetry(delay);
        }
    }

    public final void scheduleRetry(long delay){
        Single.timer(delay, TimeUnit.MILLISECONDS)
                .flatMap(t -> CommonRepository.getInstance().activate())
                .subscribe(this::onActivated, this::onError);
    }

    private void onActivated(Optional unused){
        // Success stores 0, which stops further retries in this run.
        setRetryCount(0);
    }

    private void onError(Throwable e){
        e.printStackTrace();
        // Each failure uses up one attempt. The chain stops when the count reaches 0.
        retry();
    }

    public void setReady(boolean ready){
        this.ready = ready;
        tryFinish();
    }
}

/*
 * Loads a list of quick chat words from a URL and serves random picks from it. The URL comes first
 * from the value saved in MMKV, then from the locally cached server config, and later from each
 * ServerConfigChangedEvent; every source goes through checkUrl. When the URL changes, checkUrl
 * clears the old download, saved key and parsed data, then saves and downloads the new URL. It
 * reads the file on the io scheduler and parses it into mData on the main thread. The query
 * methods only read mData and return nothing until a parse has succeeded.
 */
package com.evdarex.datacenter.proxy;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.proxy.beans.MoLiaoQuickWordsBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.utils.MMKVUtil;

import service.ServiceLocator;

import app.error2.Downloader;
import app.error2.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import config.ConfigService;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.FileIOUtils;

public class MoLiaoQuickWordsProxy
{
    private static final String TAG = MoLiaoQuickWordsProxy.class.getSimpleName();
    private static MoLiaoQuickWordsProxy sInstance;

    /**
     * URL currently applied. removeLast also passes it to the downloader, so it must still hold
     * the old value when removeLast runs; null or empty means no source.
     */
    private String mLastUrl;
    /**
     * Parsed words. Stays null until a download parses and is set back to null on every URL
     * change.
     */
    private MoLiaoQuickWordsBean mData;

    private MoLiaoQuickWordsProxy()
    {
        // The saved URL is applied first, so the last session's words load even without a server
        // config. The config URL below replaces it only if it differs.
        String url = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_im_quick_words_url");
        checkUrl(url);

        // Any failure while reading the local config chain is caught, so the bus registration
        // below still runs.
        try
        {
            url = CommonRepository.getInstance().getServerConfigFromLocal().getData().getImQuickWords();
            checkUrl(url);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // After registration, later config changes reach onServerConfigChanged and go through the
        // same checkUrl path.
        CommonRepository.getInstance().getEventBus().register(this);
    }

    @SuppressLint("CheckResult")
    private void applyNew()
    {
        // An empty URL saves and downloads nothing; removeLast has already removed the saved key.
        if (TextUtils.isEmpty(mLastUrl))
        {
            return;
        }
        // The URL is saved before the download starts, so it is retried on the next start even if
        // this download fails.
        MMKVUtil.getMMKV().encode("data_center_mo_liao_im_quick_words_url", mLastUrl);

        // The download emits a local file path. The file is read to a string on the io scheduler,
        // and the result is parsed on the main thread, where mData is assigned and config events
        // are delivered.
        download(mLastUrl)
                .observeOn(Schedulers.io())
                .map(FileIOUtils::readFile2String)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(content -> {
                    try
                    {
                        // The placeholder is replaced in the raw text before parsing, so every
                        // parsed word carries the app name.
                        content = content.replace("[AppName]", ServiceLocator.get(ConfigService.class).getAppName());
                        mData = new Gson().fromJson(content, MoLiaoQuickWordsBean.class);
                    }catch (JsonSyntaxException e)
                    {
                        // malformed content is ignored
                    }
                }, throwable -> {
                    ServiceLocator.get(Logger.class).error(TAG, "download exception.", throwable);
                });
    }

    private void checkUrl(String url)
    {
        // The same URL, including both being null, is a no-op, so repeated config events do not
        // restart the download.
        if (Objects.equals(mLastUrl, url))
        {
            return;
        }
        // Must run before mLastUrl is reassigned, because removeLast works on the old URL.
        removeLast();
        mLastUrl = url;
        applyNew();
    }

    private Single<String> download(String url)
    {
        // Adapts the downloader's callback into a Single that emits the downloaded file path or
        // the error.
        return Single.create(emitter -> {
            Downloader downloader = ServiceLocator.get(Downloader.class);
            downloader.download(url, 5, false, null, new Downloader.DownloadCallback()
            {
                @Override
                public void onError(Downloader downloader, Throwable throwable)
                {
                    emitter.onError(throwable);
                }

                @Override
                public void onSuccess(Downloader downloader, String path)
                {
                    emitter.onSuccess(path);
                }
            });
        });
    }

    public static MoLiaoQuickWordsProxy getInstance()
    {
        // Creation runs the constructor, which starts loading, on the first call.
        if (sInstance == null)
        {
            sInstance = new MoLiaoQuickWordsProxy();
        }
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerConfigChanged(ServerConfigChangedEvent event)
    {
        String url = event.getData().getData().getImQuickWords();
        checkUrl(url);
    }

    @SuppressLint("CheckResult")
    private void removeLast()
    {
        if (TextUtils.isEmpty(mLastUrl))
        {
            return;
        }
        // Removes the download for the old URL. A failure is only logged, and the fields below are
        // cleared either way.
        ServiceLocator.get(Downloader.class).removeDownloadByUrl(mLastUrl)
                .subscribe(Functions.emptyConsumer(), throwable -> {
                    ServiceLocator.get(Logger.class).error(TAG, "removeDownloadByUrl " +
                            "exception.", throwable);
                });
        mLastUrl = null;
        MMKVUtil.getMMKV().removeValueForKey("data_center_mo_liao_im_quick_words_url");
        mData = null;
    }

    public boolean containShortWords(boolean female)
    {
        // Reads the field once, so a reset between the null check and the use cannot cause a null
        // dereference.
        MoLiaoQuickWordsBean data = mData;
        if (data == null)
        {
            return false;
        }
        if (female)
        {
            return !data.getFemaleShort().isEmpty();
        }else
        {
            return !data.getMaleShort().isEmpty();
        }
    }

    public boolean containWords(boolean female)
    {
        MoLiaoQuickWordsBean data = mData;
        if (data == null)
        {
            return false;
        }
        if (female)
        {
            return !data.getFemale().isEmpty();
        }else
        {
            return !data.getMale().isEmpty();
        }
    }

    /**
     * Shuffles a copy so the bean's own order is untouched. With 5 words, count 3 gives the first
     * 3 of the shuffled copy, and count 8 gives all 5. A negative count makes subList throw.
     */
    public List<String> getRandomShortWords(int count, boolean female)
    {
        if (mData == null)
        {
            return Collections.emptyList();
        }
        List<String> list;
        if (female)
        {
            list = new ArrayList<>(mData.getFemaleShort());
        }else
        {
            list = new ArrayList<>(mData.getMaleShort());
        }
        Collections.shuffle(list);

        if (count >= list.size())
        {
            return list;
        }

        return list.subList(0, count);
    }

    /**
     * Same selection as getRandomShortWords, drawn from the full-length female or male lists
     * instead of the short ones.
     */
    public List<String> getRandomWords(int count, boolean female)
    {
        if (mData == null)
        {
            return Collections.emptyList();
        }
        List<String> list;
        if (female)
        {
            list = new ArrayList<>(mData.getFemale());
        }else
        {
            list = new ArrayList<>(mData.getMale());
        }
        Collections.shuffle(list);

        if (count >= list.size())
        {
            return list;
        }

        return list.subList(0, count);
    }
}

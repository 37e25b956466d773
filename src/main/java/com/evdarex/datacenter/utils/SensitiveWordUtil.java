/*
 * Builds a character trie from a downloaded JSON array of words and scans text against it to test
 * for, collect or mask matches. The constructor reads the word-list URL from the locally stored
 * server config, starts a download and registers for config events. A successful download reloads
 * the trie. onServerConfigChanged cancels the old download and fetches the new URL whenever the
 * configured URL changes. The trie is the only state that queries and reloads share; both touch it
 * under sensitiveWordMapLock, and each reload replaces it with a new map.
 */
package com.evdarex.datacenter.utils;

import android.annotation.SuppressLint;

import androidx.annotation.IntDef;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import app.util2.CommonUtils;

import app.error2.Downloader;

import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.FileIOUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import service.ServiceLocator;

public class SensitiveWordUtil {
    /**
     * Until the first download succeeds the trie is empty, so every query finds nothing;
     * registration is what lets later config changes reach onServerConfigChanged.
     */
    private SensitiveWordUtil() {
        sensitiveWordUrl = CommonRepository.getInstance().getServerConfigFromLocal().getData().getSensitiveWords();
        if (sensitiveWordUrl != null) {
            downloadSensitiveWords(sensitiveWordUrl);
        }

        CommonRepository.getInstance().getEventBus().register(this);
    }

    private static SensitiveWordUtil sInstance;

    /**
     * The first call runs the constructor, with its download and event registration; later calls
     * return that same instance.
     */
    public static SensitiveWordUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SensitiveWordUtil();
        }

        return sInstance;
    }

    /**
     * MIN stops at the first word end reached from a start index, MAX keeps walking to the longest
     * one; see checkSensitiveWord.
     */
    public static final int MATCH_TYPE_MIN = 0;
    public static final int MATCH_TYPE_MAX = 1;

    /**
     * Each node maps a Character to a child node and also holds an "isEnd" entry of "0" or "1"
     * marking whether a word ends there.
     */
    private HashMap<Object, Object> sensitiveWordMap = new HashMap<>();
    private final Object sensitiveWordMapLock = new Object();
    private String sensitiveWordUrl;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MATCH_TYPE_MIN, MATCH_TYPE_MAX})
    public @interface MatchType {

    }

    public boolean contains(String txt) {
        return contains(txt, MATCH_TYPE_MAX);
    }

    /**
     * Tries every start index without stopping early and returns true if any index yields a
     * non-zero length; an empty string gives false.
     */
    public boolean contains(String txt, @MatchType int matchType) {
        boolean flag = false;
        for (int i = 0; i < txt.length(); i++) {
            int matchFlag = this.checkSensitiveWord(txt, i, matchType);
            if (matchFlag > 0) {
                flag = true;
            }
        }
        return flag;
    }

    public Set<String> getSensitiveWord(String txt) {
        return getSensitiveWord(txt, MATCH_TYPE_MAX);
    }

    /**
     * After a match of length L at index i the loop resumes at i + L, so matches starting inside
     * it are skipped: with words "ab" and "bc", "abc" yields only {"ab"}.
     */
    public Set<String> getSensitiveWord(String txt, @MatchType int matchType) {
        Set<String> sensitiveWordList = new HashSet<>();

        for (int i = 0; i < txt.length(); i++) {
            int length = checkSensitiveWord(txt, i, matchType);
            if (length > 0) {
                sensitiveWordList.add(txt.substring(i, i + length));
                i = i + length - 1;
            }
        }

        return sensitiveWordList;
    }

    public String replaceSensitiveWord(String txt, char replaceChar) {
        return replaceSensitiveWord(txt, replaceChar, MATCH_TYPE_MAX);
    }

    /**
     * String.replace masks every occurrence of each found word, including ones the scan skipped,
     * e.g. word "ab" in "abab" gives "****".
     */
    public String replaceSensitiveWord(String txt, char replaceChar, @MatchType int matchType) {
        var sensitiveSet = getSensitiveWord(txt, matchType);
        for (var sensitive : sensitiveSet) {
            txt = txt.replace(sensitive, getReplaceChars(replaceChar, sensitive.length()));
        }

        return txt;
    }

    public String replaceSensitiveWord(String txt, String replaceChars) {
        return replaceSensitiveWord(txt, replaceChars, MATCH_TYPE_MAX);
    }

    /**
     * Every found word becomes the same string, whatever its length, so the text's length can
     * change.
     */
    public String replaceSensitiveWord(String txt, String replaceChars, @MatchType int matchType) {
        var sensitiveSet = getSensitiveWord(txt, matchType);
        for (var sensitive : sensitiveSet) {
            txt = txt.replace(sensitive, replaceChars);
        }

        return txt;
    }

    /**
     * Starts with one copy and appends length - 1 more, so length 3 gives three copies.
     */
    private String getReplaceChars(char replaceChar, int length) {
        StringBuilder resultReplace = new StringBuilder(String.valueOf(replaceChar));
        for (int i = 1; i < length; i++) {
            resultReplace.append(replaceChar);
        }
        return resultReplace.toString();
    }

    /**
     * 检查文字中是否包含敏感字符
     *
     * @return 如果存在则返回敏感词字符的长度，不存在返回0
     */
    private int checkSensitiveWord(String txt, int beginIndex, @MatchType int matchType) {
        boolean flag = false; // 敏感词结束标识位
        int endLength = 0;
        int matchFlag = 0; // 匹配标识数默认为0

        synchronized (sensitiveWordMapLock) {
            // The walk starts at the root; each step descends one character, and a missing child
            // ends the walk. endLength keeps the depth of the last node marked "1". Example with
            // words "ab" and "abcd" on text "abcx" from index 0: 'b' is an end at depth 2; MAX
            // goes on through 'c' and stops at 'x', returning 2; on "abcd" MAX returns 4 and MIN
            // returns 2.
            Map<Object, Object> nowMap = sensitiveWordMap;
            for (int i = beginIndex; i < txt.length(); i++) {
                char word = txt.charAt(i);
                nowMap = (Map<Object, Object>) nowMap.get(word); // 获取指定key
                if (nowMap != null) { // 存在，则判断是否为最后一个
                    matchFlag++; // 找到相应key，匹配标识+1
                    if ("1".equals(nowMap.get("isEnd"))) { // 如果为最后一个匹配规则
                        flag = true; // 结束标志位为true
                        endLength = matchFlag;
                        if (MATCH_TYPE_MIN == matchType) { // 最小规则，直接返回,最大规则还需继续查找
                            break;
                        }
                    }
                } else { // 不存在，直接返回
                    break;
                }
            }
        }

        matchFlag = endLength;
        if (matchFlag < 2 || !flag) { // 长度必须大于等于2，为词
            matchFlag = 0;
        }

        return matchFlag;
    }

    /**
     * 构建敏感词查找树
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initSensitiveWordMap(Set<String> keyWordSet) {
        synchronized (sensitiveWordMapLock) {
            sensitiveWordMap = new HashMap<>(keyWordSet.size()); // 初始化敏感词容器，减少扩容操作
            for (String key : keyWordSet) {
                Map nowMap = sensitiveWordMap;
                for (int i = 0; i < key.length(); i++) {
                    char keyChar = key.charAt(i); // 转换成char型
                    Object wordMap = nowMap.get(keyChar); // 获取

                    if (wordMap != null) { // 如果存在该key，直接赋值
                        nowMap = (Map) wordMap;
                    } else { // 不存在则，则构建一个map，同时将isEnd设置为0，因为他不是最后一个
                        Map<String, String> newWordMap = new HashMap<String, String>();
                        newWordMap.put("isEnd", "0"); // 不是最后一个
                        nowMap.put(keyChar, newWordMap);
                        nowMap = newWordMap;
                    }
                    if (i == key.length() - 1) {
                        nowMap.put("isEnd", "1"); // 最后一个
                    }
                }
            }
        }
    }

    /**
     * Static entry used by the download callback to reach the private reload.
     */
    public static void reloadSensitiveWordsFor(SensitiveWordUtil instance, String content) {
        instance.reloadSensitiveWords(content);
    }

    /**
     * The argument is read as a file path and replaced by that file's text. A missing or empty
     * file, or JSON that fails to parse, leaves an empty trie, which also drops any words loaded
     * before.
     */
    private void reloadSensitiveWords(String content) {
        content = FileIOUtils.readFile2String(content);
        if (content == null || content.length() == 0) {
            initSensitiveWordMap(new HashSet<>());
            return;
        }

        String[] words;
        try {
            words = new Gson().fromJson(content, String[].class);
        } catch (JsonSyntaxException e) {
            words = new String[0];
        }
        initSensitiveWordMap(new HashSet<>(Arrays.asList(words)));
    }

    /**
     * On error nothing happens, so the trie keeps whatever words it held before.
     */
    private void downloadSensitiveWords(String url) {
        Downloader downloader = ServiceLocator.get(Downloader.class);
        downloader.download(url, 5, false, null, new Downloader.DownloadCallback() {
            @Override
            public void onSuccess(Downloader downloader, String result) {
                reloadSensitiveWordsFor(SensitiveWordUtil.this, result);
            }

            @Override
            public void onError(Downloader downloader, Throwable error) {

            }
        });
    }

    @Subscribe
    @SuppressLint("CheckResult")
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        if (!Objects.equals(sensitiveWordUrl, event.getData().getData().getSensitiveWords())) {
            if (sensitiveWordUrl != null) {
                Downloader downloader = ServiceLocator.get(Downloader.class);
                downloader.removeDownloadByUrl(sensitiveWordUrl)
                        .subscribe(b ->
                        {
                            sensitiveWordUrl = event.getData().getData().getSensitiveWords();
                            if (sensitiveWordUrl != null) {
                                downloadSensitiveWords(sensitiveWordUrl);
                            }
                        }, CommonUtils::printError);
            } else {
                sensitiveWordUrl = event.getData().getData().getSensitiveWords();
                if (sensitiveWordUrl != null) {
                    downloadSensitiveWords(sensitiveWordUrl);
                }
            }
        }
    }
}

/*
 * Reacts to chat-listener callbacks by reporting anomalies to the crash reporter. Each of the
 * three conversation and message callbacks builds a descriptive exception and collects today's
 * xlog files from the IM SDK log folder under the app's external files path. It uploads those
 * files, logs the conversation or message details with the uploaded paths or the failure message,
 * and then reports the exception. The remaining two callbacks report an exception directly,
 * without uploading. Collaborators are resolved through ServiceLocator on every call.
 */
package app.bootstrap;

import android.content.res.Resources;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import app.error2.ChatListener;
import app.error2.CrashReporting;
import app.error2.Logger;
import app.upload.UploadFile;
import app.upload.Uploader;
import app.util2.NumberFormatter;
import service.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import util.FileUtils;
import util.PathUtils;

/**
 * 聊天事件调用上传日志
 * 执行上传日志
 * 
 * 
 */
public class ImLogUploader implements ChatListener {
    public static ImLogUploader instance;
    public static final String TAG = "o";

    public static ImLogUploader getInstance() {
        if (instance == null) {
            instance = new ImLogUploader();
        }
        return instance;
    }

    /**
     * 单聊会话 userId 为空时，上传当天的IM日志并上报异常
     */
    @Override
    public void onConversationAdded(V2TIMConversation conversation) {
        // Created before the upload so that the same exception instance is reported from either
        // the success handler or the failure handler.
        Exception exception = new Exception("C2CConversation userId empty！");
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. The %02d padding turns month 3 and day 7
        // into 03 and 07, so the date string matches the yyyyMMdd stamp the filter looks for in
        // file names.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        String targetFile = NumberFormatter.format("%d%02d%02d", year, month, day);

        // Picks only regular files whose name contains today's date string and whose header reads
        // xlog; see isC2cLogFile.
        List<File> fileList = FileUtils.listFilesInDirWithFilter(PathUtils.join(PathUtils.getExternalAppFilesPath(), "log/tencent/imsdk"), pathname -> isC2cLogFile(targetFile, pathname));
        // When nothing matches, the uploader is still called, with an empty list.
        List<UploadFile> uploadFiles = new ArrayList<>(fileList.size());
        for (File file : fileList) {
            uploadFiles.add(new UploadFile(file.getAbsolutePath()));
        }
        // The exception is reported whether the upload succeeds or fails; each handler logs first
        // and reports second.
        ServiceLocator.get(Uploader.class).upload(uploadFiles, null)
                .subscribe(
                        paths -> onC2cUploadSuccess(conversation, exception, paths),
                        error -> onC2cUploadFailure(conversation, exception, error));
    }


    /**
     * @param targetFile 日期字符串（yyyyMMdd）
     * @param pathname 待筛选的文件
     * @return 是否为当天的xlog日志文件
     */
    public static boolean isC2cLogFile(String targetFile, File pathname) {
        // The && chain short-circuits, so directories and files from other days are never opened
        // to read their header.
        return pathname.isFile()
                && pathname.getName().contains(targetFile)
                && "xlog".equals(FileUtils.readFileHeader(pathname));
    }

    public static void onC2cUploadSuccess(V2TIMConversation conversation, Exception exception, List<String> result) {

        // Each uploaded path is prefixed with " | ", so paths x and y give " | x | y" after the
        // "path: " label. An empty result list leaves the label with nothing after it.
        StringBuilder stringBuilder = new StringBuilder(result.size());
        for (String s : result) {
            stringBuilder.append(" | ").append(s);
        }
        //记录日志
        ServiceLocator.get(Logger.class).error(TAG,conversation.getConversationID() + " | path: " + stringBuilder);
        //再上报异常
        ServiceLocator.get(CrashReporting.class).reportError(exception);
    }


    public static void onC2cUploadFailure(V2TIMConversation conversation, Exception exception, Throwable error) {
        // Logs the conversation id with the failure's localized message instead of paths, then
        // reports the same exception as the success path.
        ServiceLocator.get(Logger.class).error(TAG,conversation.getConversationID() + " | path failed: " + error.getLocalizedMessage());

        ServiceLocator.get(CrashReporting.class).reportError(exception);
    }


    @Override
    public void onConversationChanged(V2TIMConversation conversation) {
        // Same flow as onConversationAdded; only the exception text and the filter and handler
        // methods differ.
        Exception exception = new Exception("GroupConversation groupId empty！");
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        String targetFile = NumberFormatter.format("%d%02d%02d", year, month, day);

        List<File> fileList = FileUtils.listFilesInDirWithFilter(PathUtils.join(PathUtils.getExternalAppFilesPath(), "log/tencent/imsdk"), pathname -> isGroupLogFile(targetFile, pathname));
        List<UploadFile> uploadFiles = new ArrayList<>(fileList.size());
        for (File file : fileList) {
            uploadFiles.add(new UploadFile(file.getAbsolutePath()));
        }
        ServiceLocator.get(Uploader.class).upload(uploadFiles, null)
                .subscribe(
                        paths -> onGroupUploadSuccess(conversation, exception, paths),
                        error -> onGroupUploadFailure(conversation, exception, error));
    }


    /**
     * @param targetFile 日期字符串（yyyyMMdd）
     * @param pathname 待筛选的文件
     * @return 是否为当天的xlog日志文件
     */
    public static boolean isGroupLogFile(String targetFile, File pathname) {
        // The same test as isC2cLogFile: a regular file, today's date in the name and an xlog
        // header.
        return pathname.isFile()
                && pathname.getName().contains(targetFile)
                && "xlog".equals(FileUtils.readFileHeader(pathname));
    }

    /**
     * Builds the same " | "-joined path list as onC2cUploadSuccess before logging and reporting.
     */
    public static void onGroupUploadSuccess(V2TIMConversation conversation, Exception exception, List<String> result) {

        StringBuilder stringBuilder = new StringBuilder(result.size());
        for (String s : result) {
            stringBuilder.append(" | ").append(s);
        }
        //记录日志
        ServiceLocator.get(Logger.class).error(TAG,conversation.getConversationID() + " | path: " + stringBuilder);
        //再上报异常
        ServiceLocator.get(CrashReporting.class).reportError(exception);
    }


    public static void onGroupUploadFailure(V2TIMConversation conversation, Exception exception, Throwable error) {
        ServiceLocator.get(Logger.class).error(TAG,conversation.getConversationID() + " | path failed: " + error.getLocalizedMessage());

        ServiceLocator.get(CrashReporting.class).reportError(exception);
    }


    /**
     * 消息发送者为空时，上传当天的IM日志并上报异常
     *
     */
    @Override
    public void onMessageReceived(V2TIMMessage message) {
        // Same upload flow as the conversation callbacks; the handlers log the message id,
        // timestamp and sender instead of a conversation id.
        Exception exception = new Exception("Message getSender empty！");
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        String targetFile = NumberFormatter.format("%d%02d%02d", year, month, day);

        List<File> fileList = FileUtils.listFilesInDirWithFilter(PathUtils.join(PathUtils.getExternalAppFilesPath(), "log/tencent/imsdk"), pathname -> isMessageLogFile(targetFile, pathname));
        List<UploadFile> uploadFiles = new ArrayList<>(fileList.size());
        for (File file : fileList) {
            uploadFiles.add(new UploadFile(file.getAbsolutePath()));
        }
        ServiceLocator.get(Uploader.class).upload(uploadFiles, null)
                .subscribe(
                        paths -> onMessageUploadSuccess(message, exception, paths),
                        error -> onMessageUploadFailure(message, exception, error));
    }


    /**
     * @param targetFile 日期字符串（yyyyMMdd）
     * @param pathname 待筛选的文件
     * @return 是否为当天的xlog日志文件
     */
    public static boolean isMessageLogFile(String targetFile, File pathname) {
        return pathname.isFile()
                && pathname.getName().contains(targetFile)
                && "xlog".equals(FileUtils.readFileHeader(pathname));
    }

    /**
     * The log line layout is message id | timestamp | sender | path:, followed by the joined
     * paths.
     */
    public static void onMessageUploadSuccess(V2TIMMessage message, Exception exception, List<String> result) {

        StringBuilder stringBuilder = new StringBuilder(result.size());
        for (String s : result) {
            stringBuilder.append(" | ").append(s);
        }
        //记录日志
        ServiceLocator.get(Logger.class).error(TAG,
                message.getMsgID() + " | " + message.getTimestamp() + " | " + message.getSender() + " | path: " + stringBuilder);
        //再上报异常
        ServiceLocator.get(CrashReporting.class).reportError(exception);
    }


    public static void onMessageUploadFailure(V2TIMMessage message, Exception exception, Throwable error) {
        ServiceLocator.get(Logger.class).error(TAG, message.getMsgID() + " | " + message.getTimestamp() + " | "
                + message.getSender() + " | path failed: " + error.getLocalizedMessage());

        ServiceLocator.get(CrashReporting.class).reportError(exception);
    }


    /**
     * 上报图片预览下标错误
     *
     */
    @Override
    public void onHistoryLoaded(List<String> imgUrls, int currentIndex) {
        // No upload happens here. The URL list is rendered with List.toString, so two URLs appear
        // as [a, b] beside the index.
        ServiceLocator.get(CrashReporting.class).reportError(new Exception("Preview wrong index!ImgUrls:" + imgUrls + ", currentIndex: " + currentIndex));
    }


    /**
     * 上报资源音效播放器创建失败
     */
    @Override
    public void onUnreadChanged(int massageId) {
        // Stays "not found" when the id has no resource name; the NotFoundException is swallowed
        // so the report is still sent.
        String resName = "not found";
        try {
            resName = Utils.getApp().getResources().getResourceName(massageId);
        } catch (Resources.NotFoundException ignore) {
        }
        ServiceLocator.get(CrashReporting.class).reportError(new Exception("PlayResSound create mediaPlayer failed!ResId:" + massageId + ", resName: " + resName));
    }

}

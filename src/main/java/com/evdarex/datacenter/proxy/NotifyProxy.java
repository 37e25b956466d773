package com.evdarex.datacenter.proxy;

import android.util.Log;

import com.evdarex.datacenter.db.Database;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.SystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyListChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import app.error2.Logger;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.media.result.Optional;

import service.ServiceLocator;

public class NotifyProxy extends BaseProxy{
    private static final String TAG = NotifyProxy.class.getSimpleName();

    /**
     * 实例
     */
    private static volatile NotifyProxy sInstance;

    /**
     * 刷新未读数的订阅
     */
    private Disposable disposable;

    /**
     * 系统通知未读消息数
     */
    private int systemNoticeUnreadNum = 0;

    /**
     * 系统通知 类型
     */
    private final List<Integer> mSystemNotifyTypes = new ArrayList<>();

    /**
     * 支持处理的通知类型
     */
    private final List<Integer>mHandledNotifyTypes;

    private NotifyProxy() {
        mSystemNotifyTypes.add(1002);
        mSystemNotifyTypes.add(1003);
        mSystemNotifyTypes.add(1004);
        mSystemNotifyTypes.add(1005);
        mSystemNotifyTypes.add(1006);
        mSystemNotifyTypes.add(1008);
        mSystemNotifyTypes.add(1009);
        mSystemNotifyTypes.add(1010);
        mSystemNotifyTypes.add(1011);
        mSystemNotifyTypes.add(1012);
        mSystemNotifyTypes.add(1013);
        mSystemNotifyTypes.add(1014);
        mSystemNotifyTypes.add(1023);
        mSystemNotifyTypes.add(1001000);
        mSystemNotifyTypes.add(1001014);
        mHandledNotifyTypes = new ArrayList<>();
        mHandledNotifyTypes.addAll(mSystemNotifyTypes);
        VerifyRepository.getInstance()
                .getEventBus()
                .register(this);
    }

    /**
     * 懒加载单例
     * @return 通知代理单例
     */
    public static NotifyProxy getInstance(){
        if (sInstance == null){
            synchronized (NotifyProxy.class){
                if (sInstance == null){
                    sInstance = new NotifyProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置系统通知未读消息数量
     * @param n 未读消息数量
     */
    private void setSystemNoticeUnreadNum(int n){
        if (systemNoticeUnreadNum == n){
            return;
        }
        systemNoticeUnreadNum = n;
        getEventBus()
                .post(new SystemNotifyUnreadNumChangedEvent(systemNoticeUnreadNum));
    }

    /**
     * 刷新系统通知未读消息数量
     */
    private void refreshSystemNoticeUnreadNum(){
        if (disposable != null){
            disposable.dispose();
            disposable = null;
        }
        disposable = Single
                .<Integer>create(emitter -> emitter.onSuccess(DatabaseHelper
                        .getInstance()
                        .doDB(d -> d
                                .notifyDao()
                                .getUnreadNotifyCountByTypes(mSystemNotifyTypes))))
                .subscribeOn(DatabaseHelper
                        .getInstance()
                        .getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> disposable = null)
                .subscribe(i -> setSystemNoticeUnreadNum(i),
                        ex -> ServiceLocator
                                .get(Logger.class)
                                .error(TAG,"refreshSystemNoticeUnreadNum exception.",ex));
    }

    /**
     * 添加
     * @param notify 通知实体
     * @return 消息id
     */
    public Single<Long> add(TNotify notify){
        return Single
                .<Long>create(emitter -> {
                    if (!mHandledNotifyTypes.contains(notify.getType())){
                        emitter.onError(new Throwable("Wrong notify type: " + notify.getType()));
                        return;
                    }
                    emitter.onSuccess(DatabaseHelper
                            .getInstance()
                            .doDB(d -> d
                                    .notifyDao()
                                    .insert(notify)));
                }).subscribeOn(DatabaseHelper
                        .getInstance()
                        .getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(id -> {
                    if (id > 0){
                        notify.setId(id);
                        boolean isSystemNotifyType = false;
                        for (int systemNotifyType : mSystemNotifyTypes) {
                            if (systemNotifyType == notify.getType()) {
                                isSystemNotifyType = true;
                                break;
                            }
                        }
                        if (isSystemNotifyType){
                            getEventBus()
                                    .post(new SystemNotifyAddedEvent(notify));
                            refreshSystemNoticeUnreadNum();
                        }
                    }
                    return id;
                });
    }

    /**
     * 静默添加
     * @param notify 通知实体
     * @return 消息id
     */
    public Single<Long> addSilent(TNotify notify){
        return Single
                .<Long>create(emitter -> {
                    if (!mHandledNotifyTypes.contains(notify.getType())){
                        emitter.onError(new Throwable("Wrong notify type: " + notify.getType()));
                        return;
                    }
                    emitter.onSuccess(DatabaseHelper
                            .getInstance()
                            .doDB(d -> d
                                    .notifyDao()
                                    .insert(notify)));
                }).subscribeOn(DatabaseHelper
                        .getInstance()
                        .getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(id -> {
                    if (id > 0){
                        notify.setId(id);
                        refreshSystemNoticeUnreadNum();
                    }
                    return id;
                });
    }

    /**
     * 删除全部系统公告
     * @return 删除数量
     */
    public Single<Integer> deleteAllSystemNotice(){
        return Single
                .<Integer>create(emitter -> emitter.onSuccess(DatabaseHelper
                                .getInstance()
                                .doDB(d -> d
                                        .notifyDao()
                                        .deleteNotifyByTypes(mSystemNotifyTypes))))
                .subscribeOn(DatabaseHelper
                        .getInstance()
                        .getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(cnt -> {
                    if (cnt > 0){
                        refreshSystemNoticeUnreadNum();
                    }
                    return cnt;
                });
    }

    /**
     * 根据id删除
     * @param id 消息主键id
     * @return 始终为 true
     */
    public Single<Boolean> deleteById(long id){
        return Single
                .<TNotify>create(emitter -> emitter.onSuccess(
                        DatabaseHelper
                                .getInstance()
                                .doDB(d -> d
                                        .notifyDao()
                                        .deleteByIdReturnDeleted(id))))
                .subscribeOn(DatabaseHelper
                        .getInstance()
                        .getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(t -> {
                    if (t != null && !t.isRead()){
                        boolean isSystemNotifyType = false;
                        for (int systemNotifyType : mSystemNotifyTypes) {
                            if (systemNotifyType == t.getType()) {
                                isSystemNotifyType = true;
                                break;
                            }
                        }

                        if (isSystemNotifyType){
                            refreshSystemNoticeUnreadNum();
                        }
                    }
                    return true;
                });
    }

    /**
     * 根据 msgId 删除
     * @param msgId 消息id
     */
    public void deleteByMsgId(String msgId) {
        try {
            DatabaseHelper
                    .getInstance()
                    .doDB(d -> d
                            .notifyDao()
                            .deleteByMsgId(msgId));
            refreshSystemNoticeUnreadNum();
            VerifyRepository.getInstance().getEventBus().post(new SystemNotifyListChangedEvent());
            NotifyRepository.getInstance()
                    .getEventBus()
                    .post(new SystemNotifyListChangedEvent());
        } catch (Exception e) {
            Log.e(TAG, "deleteByMsgId error", e);
        }
    }

    /**
     * 根据类型和time删除
     * @param type 消息类型
     * @param time 时间
     */
    public void deleteByTypeAndTime(int type, long time) {
        try {
            DatabaseHelper
                    .getInstance()
                    .doDB(d -> d
                            .notifyDao()
                            .deleteByTypeAndTime(type, time));
            refreshSystemNoticeUnreadNum();
            VerifyRepository.getInstance().getEventBus().post(new SystemNotifyListChangedEvent());
            NotifyRepository
                    .getInstance()
                    .getEventBus()
                    .post(new SystemNotifyListChangedEvent());
        } catch (Exception e) {
            Log.e(TAG, "deleteByTypeAndTime error", e);
        }
    }

    /**
     * 根据 msgId 查询通知是否存在
     * @param msgId 通知消息唯一id
     * @return true 存在；false 不存在
     */
    public Single<Boolean> existsByMsgId(String msgId){
        return Single
                .<Boolean>create(emitter -> emitter.onSuccess(
                        DatabaseHelper
                                .getInstance()
                                .doDB(d -> d
                                        .notifyDao()
                                        .existsByMsgId(msgId))))
                .subscribeOn(DatabaseHelper
                        .getInstance()
                        .getScheduler());
    }

    /**
     * 根据 type 和 data 查询通知是否存在
     * @param type 消息类型
     * @param data 消息数据
     * @return true 存在；false 不存在
     */
    public Single<Boolean> existsByTypeAndData(int type, String data){
        return Single
                .<Boolean>create(emitter -> emitter.onSuccess(
                        DatabaseHelper
                                .getInstance()
                                .doDB(d -> d
                                        .notifyDao()
                                        .existsByTypeAndData(type,data))))
                .subscribeOn(DatabaseHelper
                        .getInstance()
                        .getScheduler());
    }

    /**
     * 根据时间范围、type、data查询是否存在
     * @param type 消息类型
     * @param data 消息数据
     * @param withinHours 时间范围
     * @return true 存在；false 不存在
     */
    public Single<Boolean> existsByTypeAndDataWithinHours(int type, String data, long withinHours) {
        return Single
                .<Boolean>create(emitter -> emitter.onSuccess(
                        DatabaseHelper
                                .getInstance()
                                .doDB(d -> d
                                        .notifyDao()
                                        .existsByTypeAndDataWithinHours(type, data, withinHours))))
                .subscribeOn(DatabaseHelper
                        .getInstance()
                        .getScheduler());
    }

    /**
     * 根据类型和时间查询通知是否存在
     * @param type 消息类型
     * @param time 消息时间
     * @return true 存在；false 不存在
     */
    public Single<Boolean> existsByTypeAndTime(int type, long time){
        return Single
                .<Boolean>create(emitter -> emitter.onSuccess(
                        DatabaseHelper
                                .getInstance()
                                .doDB(d -> d
                                        .notifyDao()
                                        .existsByTypeAndTime(type,time))))
                .subscribeOn(DatabaseHelper
                        .getInstance()
                        .getScheduler());
    }

    /**
     * 根据type和时间范围判断消息是否存在
     * @param type 消息类型
     * @param startTime 消息开始时间
     * @param endTime 消息结束时间
     * @return true 存在；false 不存在
     */
    public Single<Boolean> existsByTypeAndTimeRange(int type, long startTime, long endTime) {
        return Single
                .<Boolean>create(emitter -> emitter
                        .onSuccess(DatabaseHelper
                                .getInstance()
                                .doDB(d -> d
                                        .notifyDao()
                                        .existsByTypeAndTimeRange(type, startTime, endTime))))
                .subscribeOn(DatabaseHelper
                        .getInstance()
                        .getScheduler());
    }

    /**
     * 获取所有系统通知
     * @return 系统通知列表，出错时为空列表
     */
    public List<TNotify> getAllSystemNoticeSync(){
        try {
            return DatabaseHelper
                    .getInstance()
                    .doDB(d -> d
                            .notifyDao()
                            .selectAllByTypes(mSystemNotifyTypes));
        }catch (Exception e){
            Log.e(TAG, "getAllSystemNoticeSync error", e);
            return new ArrayList<>();
        }
    }

    /**
     * 获取支持处理的消息类型
     * @return 支持处理的消息类型
     */
    public List<Integer> getHandledNotifyTypes() {
        return mHandledNotifyTypes;
    }

    /**
     * 获取最后一条系统公告
     * @return Single<Optional>
     */
    public Single<Optional> getLastSystemNotice(){
        return Single
                .<Optional>create(emitter -> emitter.onSuccess(
                        Optional
                                .ofNullable(DatabaseHelper
                                        .getInstance()
                                        .doDB(d -> d
                                                .notifyDao()
                                                .selectLastByTypes(mSystemNotifyTypes)))))
                .subscribeOn(DatabaseHelper
                        .getInstance()
                        .getScheduler());
    }

    /**
     * 获取系统通知分页列表
     * @param createTime 创建时间
     * @param count 获取数量
     * @return Single<List<TNotify>>
     */
    public Single<List<TNotify>>  getSystemNoticeList(Long createTime, int count){
        return Single
                .<List<TNotify>>create(emitter -> emitter
                        .onSuccess(DatabaseHelper
                                .getInstance()
                                .doDB(d -> d
                                        .notifyDao()
                                        .selectByTypesPage(
                                                mSystemNotifyTypes,
                                                createTime == null ? Long.MAX_VALUE : createTime,
                                                count))))
                .subscribeOn(DatabaseHelper
                        .getInstance()
                        .getScheduler());

    }

    /**
     * 获取系统通知未读消息数
     * @return 系统通知未读消息数
     */
    public int getSystemNoticeUnreadNum(){
        return systemNoticeUnreadNum;
    }

    /**
     * 标记系统公告已读
     * @return 修改数量
     */
    public Single<Integer> markSystemNoticeReaded(){
        return Single
                .<Integer>create(emitter -> emitter
                        .onSuccess(DatabaseHelper
                                .getInstance()
                                .doDB(d -> d.notifyDao()
                                        .markNotifyReadedByTypes(mSystemNotifyTypes))))
                .subscribeOn(DatabaseHelper
                        .getInstance()
                        .getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(cnt -> {
                    if (cnt > 0){
                        refreshSystemNoticeUnreadNum();
                    }
                    return cnt;
                });
    }

    /**
     * 登录事件处理
     * @param event 登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event){
        refreshSystemNoticeUnreadNum();
    }

    /**
     * 退出登录事件处理
     * @param event 退出登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event){
        if (disposable != null){
            disposable.dispose();
            disposable = null;
        }

        setSystemNoticeUnreadNum(0);
    }

}

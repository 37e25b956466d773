/*
 * Opens and closes a Room database of a given class by file name, and runs caller work against it
 * through doDB. It posts OpenedEvent and ClosedEvent on the inherited bus. openAsync and
 * closeAsync run on the helper's scheduler, by default one shared single thread, so opens and
 * closes do not overlap. doDB counts in-flight operations so that close can wait for them before
 * closing the old instance.
 */
package com.evdarex.datacenter.db;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.room.migration.Migration;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.base.EventDispatcher;
import com.evdarex.datacenter.db.event.ClosedEvent;
import com.evdarex.datacenter.db.event.OpenedEvent;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDatabaseHelper<T extends RoomDatabase> extends EventDispatcher{
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private boolean mOpened;
    private final AtomicInteger mDBOperateCount = new AtomicInteger(0);
    private volatile T mDatabase;
    private final Class<T> mDBClass;
    private final Migration[] mMigrations;

    public BaseDatabaseHelper(Class<T> dbClass, Migration ...migrations){
        mDBClass = dbClass;
        mMigrations = migrations;
    }

    // 同步关闭数据库
    private void close(){
        if(mOpened){
            T database = mDatabase;
            mDatabase = null;
            // mDatabase is cleared before this wait, so new doDB calls throw instead of joining.
            // The loop polls every 500 ms until running calls finish, and after an interrupt it
            // logs and keeps waiting.
            while (mDBOperateCount.get() > 0){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Log.e(TAG, "sleep exception", e);
                }
            }
            database.close();
            mOpened = false;
            getEventBus().post(new ClosedEvent());
        }
    }

    private void open(String dbName){
        // Reopening under another name first closes the current database, so ClosedEvent is posted
        // before OpenedEvent.
        close();
        // Because of the destructive fallback, a version change with no matching migration drops
        // and recreates the tables, and their data is lost.
        RoomDatabase.Builder<T> builder = Room.databaseBuilder(Utils.getApp(), mDBClass, dbName).allowMainThreadQueries().fallbackToDestructiveMigration();
        // 设置db升级操作函数
        if(mMigrations != null && mMigrations.length > 0){
            builder.addMigrations(mMigrations);
        }
        mDatabase = builder.build();
        mOpened = true;
        getEventBus().post(new OpenedEvent());
    }

    @SuppressLint("CheckResult")
    public Single<Boolean> closeAsync(){
        return Single.<Boolean>create(emitter -> {
            close();
            emitter.onSuccess(true);
        }).subscribeOn(getScheduler());
    }

    public <M> M doDB(DBOperateFunc<T,M> func) throws DatabaseException {
        // The count must rise before mDatabase is read. close clears the field first and then
        // waits, so a caller either sees null and throws or is counted and waited for. If func
        // throws, the finally block still lowers the count.
        mDBOperateCount.getAndIncrement();
        T db = mDatabase; // 拿住db对象，防止close导致变为空
        if(db == null){
            mDBOperateCount.getAndDecrement();
            throw new DatabaseException("DB not open!");
        }
        M mObj;
        try {
            mObj = func.run(db);
        } finally {
            mDBOperateCount.getAndDecrement();
        }
        return mObj;
    }

    public Scheduler getScheduler(){
        return Schedulers.single();
    }

    @SuppressLint("CheckResult")
    public Single<Boolean> openAsync(String dbName){
        return Single.<Boolean>create(emitter -> {
            open(dbName);
            emitter.onSuccess(true);
        }).subscribeOn(getScheduler());
    }

    public boolean isOpened() {
        return mOpened;
    }

    public interface DBOperateFunc<T, M>{
        M run(T db);
    }
}

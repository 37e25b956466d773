/*
 * Declares the Room database type, with one abstract accessor for each of its twelve DAOs. Room
 * builds the concrete subclass. BaseDatabaseHelper opens it when given this class, and after that
 * code reaches the tables through these accessors inside doDB.
 */
package com.evdarex.datacenter.db;

import androidx.room.RoomDatabase;

import com.evdarex.datacenter.db.dao.BlacklistDao;
import com.evdarex.datacenter.db.dao.ChannelFriendDao;
import com.evdarex.datacenter.db.dao.ConversationDao;
import com.evdarex.datacenter.db.dao.FriendDao;
import com.evdarex.datacenter.db.dao.IMGroupDao;
import com.evdarex.datacenter.db.dao.IMGroupListDao;
import com.evdarex.datacenter.db.dao.InteractiveDao;
import com.evdarex.datacenter.db.dao.NotifyDao;
import com.evdarex.datacenter.db.dao.UserDao;
import com.evdarex.datacenter.db.dao.UserDressInfoDao;
import com.evdarex.datacenter.db.dao.UserDressInfoLogDao;
import com.evdarex.datacenter.db.dao.UserExtendInfoDao;

public abstract class Database extends RoomDatabase {
    /**
     * The blacklist accessor; its join query also reads columns from the user table.
     */
    public abstract BlacklistDao blacklistDao();
    public abstract ChannelFriendDao channelFriendDao();
    public abstract ConversationDao conversationDao();
    public abstract FriendDao friendDao();
    public abstract IMGroupDao imGroupDao();
    public abstract IMGroupListDao imGroupListDao();
    public abstract InteractiveDao interactiveDao();
    public abstract NotifyDao notifyDao();
    public abstract UserDao userDao();
    public abstract UserDressInfoDao userDressInfoDao();
    public abstract UserDressInfoLogDao userDressInfoLogDao();
    public abstract UserExtendInfoDao userExtendInfoDao();
}

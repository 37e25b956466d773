/*
 * Announcement of a newly created club, holding the creating user and the club info; it is always
 * built with TYPE_CREATE_CLUB, and AnnouncementManager gives it priority Long.MAX_VALUE.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

public class CreateClubAnnouncement extends BaseAnnouncement {
    private TUser user;
    private ClubBaseInfo club;

    public CreateClubAnnouncement(TUser user, ClubBaseInfo club, long priority) {
        super(TYPE_CREATE_CLUB, priority);
        this.user = user;
        this.club = club;
    }

    public ClubBaseInfo getClub() {
        return club;
    }

    public TUser getUser() {
        return user;
    }
}

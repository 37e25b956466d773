/*
 * Displays system notice announcements in the base announcement view, pulling each one from the
 * SystemAnnouncementManager singleton and rendering it as white text at 12.67dp. The view
 * registers as a manager listener only between start and stop. While registered, a newly added
 * notice triggers display only when the inherited state is 0.
 */
package com.evdarex.sliao.ui.widget.announcement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evdarex.sliao.manager.announce.system.SystemAnnouncementManager;
import com.evdarex.sliao.manager.announce.system.SystemNoticeAnnouncement;

import app.util.DensityUtils;
import util.SpanTextBuilder;

public class SystemAnnouncementView extends BaseAnnouncementView<SystemNoticeAnnouncement> implements SystemAnnouncementManager.SystemAnnouncementManagerListener
{
    public SystemAnnouncementView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public TextView createAnnouncementView(SystemNoticeAnnouncement announcement)
    {
        TextView tv = createTextView(0xFFFFFFFF);
        SpanTextBuilder.with(tv)
                .append(announcement.getContent())
                .setFontSize(DensityUtils.dp2px(12.67f))
                .create();
        fitWidth(tv);
        return tv;
    }

    @Override
    public void onItemShown(int index)
    {
        // do nothing
    }

    @Override
    public void onAnnouncementAdded()
    {
        if (state == 0)
            showAnnouncement();
    }

    @Override
    public void start()
    {
        // Returning early on a repeated start keeps addListener from being called again for the
        // same view, so start and stop stay paired with one add and one remove.
        if (started)
            return;
        super.start();

        SystemAnnouncementManager.getInstance().addListener(this);
    }

    @Override
    public void stop()
    {
        if (!started)
            return;
        super.stop();

        SystemAnnouncementManager.getInstance().removeListener(this);
    }

    @Override
    public SystemNoticeAnnouncement getAnnouncement()
    {
        // Each call asks the manager for the next notice instead of keeping a local queue, so the
        // manager decides ordering and what remains.
        return SystemAnnouncementManager.getInstance().shiftAnnouncement();
    }
}

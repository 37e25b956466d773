/*
 * Keeps the current user's tone list and a tone-switch flag in memory, with nothing persisted, and
 * posts an event for each change. The list and the flag each have their own lock, so flipping the
 * flag never waits on list work; events are posted while the matching lock is held. At most one
 * tone is kept in use: useTone moves the flag from the old tone to the new one, and removing the
 * in-use tone hands it to the first default tone left.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneRemovedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.ToneUpdatedEvent;
import com.evdarex.datacenter.proxy.beans.ToneBean;

import java.util.ArrayList;
import java.util.List;

public class SelfToneProxy extends BaseProxy {
    private static volatile SelfToneProxy sInstance;

    private final Object mDataLock = new Object();
    private final Object mOpenedLock = new Object();

    /**
     * Replaced wholesale by setTones, which stores the caller's list itself rather than a copy.
     */
    private List<ToneBean> mData = new ArrayList<>();

    private boolean isToneOpened = false;

    private SelfToneProxy() {

    }

    public static SelfToneProxy getInstance() {
        if (sInstance == null) {
            synchronized (SelfToneProxy.class) {
                if (sInstance == null) {
                    sInstance = new SelfToneProxy();
                }
            }
        }
        return sInstance;
    }

    public void addTone(ToneBean tone) {
        synchronized (mDataLock) {
            mData.add(tone);
            getEventBus().post(new ToneAddedEvent(tone));
        }
    }

    public List<ToneBean> getTones() {
        synchronized (mDataLock) {
            // Returns a snapshot so callers can iterate without holding the lock.
            return new ArrayList<>(mData);
        }
    }

    /**
     * Returns the first tone flagged in use, or null when the list is empty or none is flagged.
     */
    public ToneBean getUsedTone() {
        synchronized (mDataLock) {
            for (ToneBean tone : mData) {
                if (tone.getIsInUse()) {
                    return tone;
                }
            }
            return null;
        }
    }

    public boolean isToneOpened() {
        synchronized (mOpenedLock) {
            return isToneOpened;
        }
    }

    public void removeTone(long toneId) {
        synchronized (mDataLock) {
            // Only the first tone with a matching id is removed; an unknown id changes nothing and
            // posts nothing.
            int toneIndex = -1;
            for (int i = 0, len = mData.size(); i < len; i++) {
                ToneBean tone = mData.get(i);
                if (tone.getId() == toneId) {
                    toneIndex = i;
                    break;
                }
            }
            if (toneIndex != -1) {
                ToneBean tone = mData.remove(toneIndex);
                getEventBus().post(new ToneRemovedEvent(tone));
                // When the removed tone was in use, the first default tone left takes over; with
                // no default tone, none stays in use. Example: removing in-use tone 5 from [5, 8
                // default] marks 8 in use and posts the removal, then the update.
                if (tone.getIsInUse()) {
                    for (ToneBean newTone : mData) {
                        if (newTone.getIsDefault()) {
                            newTone.setIsInUse(true);
                            getEventBus().post(new ToneUpdatedEvent(newTone));
                            break;
                        }
                    }
                }
            }
        }
    }

    public void setIsToneOpened(boolean open) {
        synchronized (mOpenedLock) {
            if (isToneOpened == open) {
                return;
            }
            isToneOpened = open;
            getEventBus().post(new ToneOpenedChangedEvent(isToneOpened));
        }
    }

    public void setTones(List<ToneBean> tones) {
        synchronized (mDataLock) {
            // Identity check only: a different list with the same tones is still stored and
            // announced.
            if (mData == tones) {
                return;
            }
            mData = tones;
            getEventBus().post(new ToneSettedEvent(mData));
        }
    }

    public void useTone(long toneId) {
        synchronized (mDataLock) {
            ToneBean tone = null;
            for (ToneBean usedTone : mData) {
                if (usedTone.getId() == toneId) {
                    // Choosing the tone already in use returns at once without events; an id not
                    // in the list also changes nothing.
                    if (usedTone.getIsInUse()) {
                        return;
                    }
                    tone = usedTone;
                    break;
                }
            }
            if (tone != null) {
                ToneBean usedTone = null;
                // Clears the first tone currently in use so only the chosen one stays flagged. The
                // new tone's update is posted before the old one's.
                for (ToneBean t : mData) {
                    if (t.getIsInUse()) {
                        t.setIsInUse(false);
                        usedTone = t;
                        break;
                    }
                }
                tone.setIsInUse(true);
                getEventBus().post(new ToneUpdatedEvent(tone));
                if (usedTone != null) {
                    getEventBus().post(new ToneUpdatedEvent(usedTone));
                }
            }
        }
    }
}

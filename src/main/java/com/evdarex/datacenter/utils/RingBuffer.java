/*
 * Fixed-capacity circular byte buffer in which a single-permit semaphore makes each write, read
 * and clear run alone. A write stores a whole chunk or nothing; when the chunk does not fit, the
 * write strategy either refuses it or overwrites the oldest bytes. A read returns up to the
 * requested number of the oldest unread bytes. The private Unsafe helpers assume the caller holds
 * the permit and leave size updates to the caller.
 */
package com.evdarex.datacenter.utils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Semaphore;

public class RingBuffer {
    /**
     * INTERRUPT refuses a chunk that does not fit; COVER writes it anyway over the oldest data.
     */
    public static final int WRITE_STRATEGY_INTERRUPT = 0;
    public static final int WRITE_STRATEGY_COVER = 1;

    @IntDef({
            WRITE_STRATEGY_INTERRUPT,
            WRITE_STRATEGY_COVER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WriteStrategy {

    }

    private final byte[] data;
    private final int length;
    /**
     * Counts unread bytes; needed because writePos == readPos means either empty or full.
     */
    private int size;
    private int writePos;
    private int readPos;
    private final int writeStrategy;
    private final Semaphore semaphore;

    public RingBuffer(int length, @WriteStrategy int writeStrategy) {
        this.length = length;
        data = new byte[length];
        size = 0;
        writePos = 0;
        readPos = 0;
        this.writeStrategy = writeStrategy;
        semaphore = new Semaphore(1);
    }

    /**
     * Free bytes. Example with length 8: writePos 6 and readPos 0 gives 8 - 6 + 0 = 2.
     */
    private int getSpaceUnsafe() {
        if (writePos > readPos)
            return length - writePos + readPos;
        else if (writePos == readPos)
            return length - size;
        else
            return readPos - writePos;
    }

    /**
     * Splits the copy at the array end. Example with length 8, writePos 6 and 4 bytes: bytes go to
     * 6..7 and 0..1, and writePos becomes 2; an exact fit wraps writePos to 0.
     */
    private void writeUnsafe(byte[] data) {
        if (writePos + data.length < length) {
            System.arraycopy(data, 0, this.data, writePos, data.length);
            writePos += data.length;
        } else if (writePos + data.length == length) {
            System.arraycopy(data, 0, this.data, writePos, data.length);
            writePos = 0;
        } else {
            int prefixNum = length - writePos;
            int postfixNum = data.length - prefixNum;
            System.arraycopy(data, 0, this.data, writePos, prefixNum);
            System.arraycopy(data, prefixNum, this.data, 0, postfixNum);
            writePos = postfixNum;
        }
    }

    /**
     * Same split as writeUnsafe; the modulo wraps readPos, e.g. 6 + 4 in length 8 gives 2.
     */
    private void readUnsafe(byte[] data, int length) {
        if (readPos + length <= this.length) {
            System.arraycopy(this.data, readPos, data, 0, length);
        } else {
            int prefixNum = this.length - readPos;
            int postfixNum = length - prefixNum;
            System.arraycopy(this.data, readPos, data, 0, prefixNum);
            System.arraycopy(this.data, 0, data, prefixNum, postfixNum);
        }
        readPos = (readPos + length) % this.length;
        size -= length;
    }

    /**
     * A chunk longer than the capacity is refused outright under either strategy.
     */
    public boolean write(byte[] data) {
        if (data.length > length)
            return false;

        boolean ret = false;
        boolean acquired = false;

        try {
            semaphore.acquire();
            acquired = true;

            if (getSpaceUnsafe() < data.length) {
                switch (writeStrategy) {
                    case WRITE_STRATEGY_COVER:
                        writeUnsafe(data);
                        // After overwriting, the end of the newest chunk becomes the oldest unread
                        // position and the buffer counts as full, so overwritten bytes are lost.
                        readPos = writePos;
                        size = length;
                        ret = true;
                        break;

                    default:
                    case WRITE_STRATEGY_INTERRUPT:
                        // do nothing
                        break;
                }
            } else {
                writeUnsafe(data);
                size += data.length;
                ret = true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired)
                semaphore.release();
        }

        return ret;
    }

    /**
     * Returns the number of bytes copied, min(size, length); data must hold at least that many.
     */
    public int read(byte[] data, int length) {
        int ret = 0;
        boolean acquired = false;

        try {
            semaphore.acquire();
            acquired = true;

            ret = Math.min(size, length);
            readUnsafe(data, ret);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired)
                semaphore.release();
        }

        return ret;
    }

    /**
     * Discards unread bytes by moving readPos to writePos; stored bytes are not zeroed.
     */
    public void clear() {
        boolean acquired = false;
        try {
            semaphore.acquire();
            acquired = true;
            if (size > 0) {
                size = 0;
                readPos = writePos;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired)
                semaphore.release();
        }
    }
}

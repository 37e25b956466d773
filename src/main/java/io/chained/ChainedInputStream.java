/*
 * Presents a slice of a first byte array followed by a slice of a second as one InputStream. Each
 * read returns the next byte as 0 to 255, and returns -1 once both slices are used up.
 */
package io.chained;

import java.io.InputStream;

public class ChainedInputStream extends InputStream {
    public int firstOffset;
    public int firstLength;
    public byte[] firstBuffer;
    public int secondOffset;
    public int secondLength;
    public byte[] secondBuffer;
    /**
     * The logical index across both slices. Values below firstLength read the first buffer, and
     * the rest read the second buffer shifted back by firstLength.
     */
    public int position = 0;

    public ChainedInputStream(byte[] buffer, int offset, int length, byte[] secondBuffer, int secondOffset, int secondLength) {
        this.firstBuffer = buffer;
        this.secondBuffer = secondBuffer;
        this.firstOffset = offset;
        this.secondOffset = secondOffset;
        this.firstLength = length;
        this.secondLength = secondLength;
    }


    @Override
    public int read() {
        int result;
        if (position < firstLength) {
            //第一个数组可读
            result = firstBuffer[firstOffset + position];

        } else if (position < secondLength + firstLength) {
            //第二个数组可读
            result = secondBuffer[secondOffset + position - firstLength];
        } else {
            return -1;
        }
        // Java bytes are signed, so negatives are lifted into the unsigned range: byte -1 becomes
        // -1 + 256 = 255, and 127 stays 127.
        if (result >= 0) {
            position++;
            return result;
        } else {
            position++;
            return result + 256;
        }


    }


}

/*
 * Carries an MMKV instance's id, its two ashmem file descriptors and its crypt key through a
 * Parcel, so another process can reopen the same ashmem-backed store. Build the handle from a live
 * MMKV, write it to a parcel, then call openMmkv on the copy that is read back.
 */
package app.storage.mmkv;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.io.IOException;

public final class SharedMmkvHandle implements Parcelable {
    public final String mmapId;
    /**
     * A value of -1 marks a missing descriptor; openMmkv returns null unless both descriptors are
     * zero or above.
     */
    public int ashmemFd = -1;
    public int ashmemMetaFd = -1;
    public String cryptKey = null;

    public SharedMmkvHandle(MMKV mmkv) {
        this.mmapId = mmkv.mmapID();
        this.ashmemFd = mmkv.ashmemFD();
        this.ashmemMetaFd = mmkv.ashmemMetaFD();
        this.cryptKey = mmkv.cryptKey();
    }

    public SharedMmkvHandle(String mmapId, int fd, int metaFd, String cryptKey) {
        this.mmapId = mmapId;
        this.ashmemFd = fd;
        this.ashmemMetaFd = metaFd;
        this.cryptKey = cryptKey;
    }

    @Override
    public int describeContents() {
        // CONTENTS_FILE_DESCRIPTOR tells Parcel handling that this object carries file
        // descriptors.
        return CONTENTS_FILE_DESCRIPTOR;
    }

    public MMKV openMmkv() {
       if (this.ashmemFd >= 0 && this.ashmemMetaFd >= 0) {
           return MMKV.mmkvWithAshmemFD(this.mmapId, this.ashmemFd, this.ashmemMetaFd, this.cryptKey);
       }
       return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(mmapId);
            // fromFd duplicates the raw descriptor, and PARCELABLE_WRITE_RETURN_VALUE closes each
            // duplicate after it is written. This leaves ashmemFd and ashmemMetaFd open in this
            // object.
            ParcelFileDescriptor pfd1 = ParcelFileDescriptor.fromFd(ashmemFd);
            ParcelFileDescriptor pfd2 = ParcelFileDescriptor.fromFd(ashmemMetaFd);
            pfd1.writeToParcel(dest, flags | PARCELABLE_WRITE_RETURN_VALUE);
            pfd2.writeToParcel(dest, flags | PARCELABLE_WRITE_RETURN_VALUE);
            if (cryptKey != null) {
                dest.writeString(cryptKey);
            }
        } catch (IOException e) {
            // fromFd throws IOException if duplication fails; the exception is rethrown unchecked
            // because writeToParcel cannot declare it.
            throw new IllegalStateException("Cannot write ashmem descriptors to parcel", e);
        }
    }

    public static final Creator<SharedMmkvHandle> CREATOR = new Creator<SharedMmkvHandle>() {
        @Override
        public SharedMmkvHandle createFromParcel(Parcel source) {
            String mmapId = source.readString();
            ParcelFileDescriptor pfd1 = ParcelFileDescriptor.CREATOR.createFromParcel(source);
            ParcelFileDescriptor pfd2 = ParcelFileDescriptor.CREATOR.createFromParcel(source);
            String cryptKey = source.readString();
            if (pfd1 != null && pfd2 != null) {
                // detachFd takes the raw descriptors out of their wrappers, so closing the
                // wrappers cannot close the descriptors now held by the new handle.
                int fd1 = pfd1.detachFd();
                int fd2 = pfd2.detachFd();
                return new SharedMmkvHandle(mmapId, fd1, fd2, cryptKey);
            }
            return null;
        }

        @Override
        public SharedMmkvHandle[] newArray(int size) {
            return new SharedMmkvHandle[size];
        }
    };
}

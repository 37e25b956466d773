/*
 * Declares state notification and opening by path, index or Uri, each returning an int.
 */
package app.error2;

import android.net.Uri;

public interface FileOpenCallback {
    void notifyState(int state);

    int openFile(String path, boolean force);

    int openIndex(int index, boolean force);

    int openUri(Uri uri, boolean force);
}

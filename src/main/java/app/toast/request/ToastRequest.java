package app.toast.request;

import app.toast.ToastStyle;

/**
 * One toast to show: its text, how long it stays and the style that builds and places its view.
 * A null style means the default one.
 */
public class ToastRequest {

    public CharSequence text;

    public int duration = -1;

    public ToastStyle style;
}

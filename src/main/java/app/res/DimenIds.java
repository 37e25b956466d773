package app.res;

public abstract class DimenIds {
    /**
     * A literal id that must be kept in step with the packaged resources.
     */
    public static final int dimenValue=2131100282;
}

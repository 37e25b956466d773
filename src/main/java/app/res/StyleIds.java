package app.res;

public abstract class StyleIds {
    /**
     * Literal ids that must be kept in step with the packaged resources.
     */
    public static final int firstStyleId = 2131886959;
    public static final int secondStyleId = 2131886960;
}

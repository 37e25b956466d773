package app.res;

public abstract class StringIds {
    /**
     * Literal ids that must be kept in step with the packaged resources.
     */
    public static final int firstStringId = 2131823463;
    public static final int secondStringId = 2131823464;
    public static final int thirdStringId = 2131823465;
}

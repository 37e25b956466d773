package app.glide;

public abstract class StyleableIds {
    /**
     * Each array is in ascending id order, and a styled-attribute lookup returns values by
     * position. Do not reorder entries.
     */
    public static final int[] toolbarAttrs = new int[]{2130969862, 2130969863, 2130969864};
    public static final int[] tabAttrs = new int[]{2130969865, 2130969866};
    public static final int[] chipAttrs = new int[]{2130969859, 2130969860, 2130969861};
    public static final int[] cardAttrs = new int[]{2130968635, 2130968636, 2130968637, 2130968638, 2130968639, 2130968641, 2130968642, 2130968643};
    public static final int[] dialogAttrs = new int[]{2130968633, 2130968634, 2130968640, 2130968646, 2130968647};
    public static final int[] badgeAttrs = new int[]{2130968644, 2130968645};
}

/*
 * Holds one colour resource id as a compile-time int constant.
 */
package app.res2;

public abstract class ColorResIds {

    public static final int resId = 2131298060;
}

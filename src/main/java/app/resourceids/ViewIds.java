/*
 * Exposes three public int constants and nothing else; the class holds no state.
 */
package app.resourceids;

public final class ViewIds {
    public static final int firstResId = 2131296991;
    public static final int secondResId = 2131297762;
    public static final int thirdResId = 2131297995;
}

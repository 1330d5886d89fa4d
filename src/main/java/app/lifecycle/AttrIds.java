/*
 * Holds three public static int arrays, named for layout, color and size attributes, with 9, 4 and
 * 2 entries.
 */
package app.lifecycle;

public final class AttrIds {
  public static final int[] layoutAttrs = new int[] {
      2130968751, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402,
      2130969403, 2130969404, 2130969419
  };
  public static final int[] colorAttrs = new int[] {
      2130968746, 2130968747, 2130968748, 2130968749
  };
  public static final int[] sizeAttrs = new int[] {
      2130969334, 2130969335
  };
}

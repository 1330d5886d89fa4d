/*
 * Copies a collection into an insertion-ordered set and wraps the copy read-only.
 */
package app.util;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.lang.model.element.Modifier;

public final class SetUtils {

  // Looks up Modifier.DEFAULT and ignores its absence.
  static {
    try {
      Modifier.valueOf("DEFAULT");
    } catch (IllegalArgumentException e) {
    }
  }

  /**
   * The LinkedHashSet copy drops duplicates and keeps first-seen order, so [b, a, b] becomes [b,
   * a]; later changes to the input do not show through, and a null argument throws
   * NullPointerException.
   */
  public static <T> Set<T> toUnmodifiableSet(Collection<T> set) {
    return Collections.unmodifiableSet(new LinkedHashSet<>(set));
  }
}

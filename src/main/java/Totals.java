/**
 * Holds a single public static integer counter with no other behavior.
 */
public final class                  Totals {

        public static int         count;

}

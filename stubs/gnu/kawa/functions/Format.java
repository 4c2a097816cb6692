// Replacement for Kawa 1.x's gnu.kawa.functions.Format: format strings whose ~A directives show
// the arguments in turn.
package gnu.kawa.functions;

public class Format {
  /** args[0] is the format, the rest fill its ~A directives. */
  public static String formatToString(int column, Object... args) {
    // Only ~A is replaced and column is ignored; Kawa's format knows many directives.
    String[] parts = args[0].toString().split("~A", -1);
    StringBuilder sb = new StringBuilder(parts[0]);
    for (int i = 1; i < parts.length; i++) {
      sb.append(args[i]).append(parts[i]);
    }
    return sb.toString();
  }
}

// Replacement for Kawa 1.x's gnu.lists.PairWithPosition: a Pair read at a source position.
// Nothing here reports source positions, so only the list is kept.
package gnu.lists;

public class PairWithPosition extends Pair {
  private PairWithPosition(Object car, Object cdr) {
    super(car, cdr);
  }

  public static PairWithPosition make(Object car, Object cdr, String fileName, int position) {
    return new PairWithPosition(car, cdr);
  }
}

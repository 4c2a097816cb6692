// Replacement for Kawa 1.x's gnu.mapping.Symbol: a named symbol; its string form is its name.
package gnu.mapping;

public class Symbol {
  final String name;

  public Symbol(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}

package unnamed;

/* Maps integer IDs. */

public interface IntMapper {
  /**
   * Turns one integer id into another.
   */
  int map(int value);
}

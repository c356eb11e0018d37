/*
 * Holds a name that can never be null, shown by toString, with a selection index starting at -1
 * and flags starting at 0.
 */
package unnamed;

public class NamedValue
{
  String name;
  int selectedIndex = -1;
  int flags = 0;

  /**
   * Null names are rejected here and in setName with NullPointerException.
   */
  public NamedValue(String name)
  {
    if (name == null)
      throw new NullPointerException();
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public String toString()
  {
    return this.name;
  }

  public void setName(String name)
  {
    if (name == null)
      throw new NullPointerException();
    this.name = name;
  }
}

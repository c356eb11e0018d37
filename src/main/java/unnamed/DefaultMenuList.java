/*
 * A MenuList subclass that adds no members and keeps all inherited behavior.
 */
package unnamed;

public class DefaultMenuList extends MenuList {
}

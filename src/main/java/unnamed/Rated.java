/*
 * Exposes one integer rating through getRating().
 */
package unnamed;

public interface Rated {
    public abstract int getRating();

}

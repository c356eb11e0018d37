/*
 * Target for a current page number and a total page count.
 */
package unnamed;

public interface Paginator
{
	void setCurrentPage(int page);

	void setPageCount(int count);
}

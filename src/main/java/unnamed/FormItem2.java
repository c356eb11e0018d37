/*
 * Dialog input that exposes its identifier and its current entered value.
 */
package unnamed;

interface FormItem2 {

	public abstract String getValue();

	public abstract String getId();
}

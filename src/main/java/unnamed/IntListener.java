/*
 * Callback that receives one int count through onCount.
 */
package unnamed;

public interface IntListener {

  public void onCount(int p_Count);
  
}

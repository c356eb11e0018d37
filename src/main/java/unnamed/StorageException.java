/*
 * IOException subtype, with or without a message, so storage failures can be caught apart from
 * other I/O errors.
 */
package unnamed;

import java.io.IOException;

public class StorageException extends IOException
{
  public StorageException()
  {
  }

  public StorageException(String msg)
  {
    super(msg);
  }
}

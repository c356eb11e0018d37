/*
 * Supplies GPS data from a named file instead of a device. write, which the named constructor
 * calls, opens a TrackInputStream, and callers read it through getInputStream, because
 * readSentence always returns null and isReady always returns false. release closes that stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class FileGpsSource
    implements GpsReader
{

    public FileGpsSource(String portName)
        throws IOException
    {
        this.portName = null;
        input = null;
        this.portName = portName;
        // The file is opened at once, so a missing or unreadable file makes construction fail with
        // the IOException.
        write(portName);
    }

    public FileGpsSource()
    {
        portName = null;
        input = null;
    }

    @Override
    public InputStream getInputStream()
    {
        return input;
    }

    @Override
    public String readSentence()
    {
        return null;
    }

    @Override
    public boolean isReady()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return portName;
    }

    @Override
    public void write(String name)
        throws IOException
    {
        input = new TrackInputStream(name);
    }

    @Override
    public void release()
    {
        try
        {
            input.close();
        }
        catch(Throwable e)
        {
            // A failure from close leaves release unchecked, even though release declares nothing.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    private String portName;
    private InputStream input;
}

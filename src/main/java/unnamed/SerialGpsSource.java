/*
 * Reads GPS sentences line by line from a serial port opened by name. openPort opens the
 * connection, its input wrapped in a LineReader, and its output. The output carries the $STA and
 * $STO commands, which start and stop the device. readSentence counts consecutive empty reads and
 * throws once they reach 20. release sends the stop command when the source was built to start on
 * open, then closes streams and port and calls AppState.initialize.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class SerialGpsSource
    implements GpsReader
{

    public SerialGpsSource(String portName, boolean startMode)
    {
        errorCount = 0;
        port = null;
        this.portName = null;
        input = null;
        output = null;
        reader = null;
        startOnOpen = false;
        this.portName = portName;
        startOnOpen = startMode;
        // The start command is sent only when all three opens succeeded and startMode is true.
        if(openPort() && startOnOpen)
        {
            sendStartCommand();
        }
    }

    public SerialGpsSource()
    {
        errorCount = 0;
        port = null;
        portName = null;
        input = null;
        output = null;
        reader = null;
        startOnOpen = false;
    }

    /**
     * Failure is only logged. Callers ignore the returned flag.
     */
    private boolean sendStartCommand()
    {
        try
        {
            output.write("$STA\r\n".getBytes());
            output.flush();
        }
        catch(Exception e)
        {
            Logger.logErrorMessage("Unable to send start command");
            return false;
        }
        return true;
    }

    private boolean sendStopCommand()
    {
        try
        {
            output.write("$STO\r\n".getBytes());
            output.flush();
        }
        catch(Exception e)
        {
            Logger.logErrorMessage("Unable to send stop command");
            return false;
        }
        return true;
    }

    @Override
    public String readSentence()
        throws IOException
    {
        // Any non-null line resets the counter. The call that brings the count of consecutive
        // nulls to 20 throws.
        String sentence = reader.readLine();
        if(sentence == null)
        {
            errorCount++;
            if(errorCount == 20)
            {
                throw new IOException("Comm IO reached!");
            }
        } else
        {
            errorCount = 0;
        }
        return sentence;
    }

    @Override
    public boolean isReady()
    {
        return true;
    }

    /**
     * Opens the port, then the input and its reader, then the output. A failure at any stage
     * closes what was already opened and nulls those fields, so on false the port and input are
     * null. The result is true only when all of them are set.
     */
    private boolean openPort()
    {
        try
        {
            port = (SerialPort)ConnectionFactory.openConnection(portName);
        }
        catch(Exception e)
        {
            port = null;
            Logger.logErrorMessage("Unable to open port \"" + portName + "\" " + e);
            return false;
        }
        try
        {
            input = port.openInputStream();
            reader = new LineReader(new InputStreamReader(input), 160);
        }
        catch(Exception e)
        {
            input = null;
            try
            {
                port.close();
            }
            catch(Exception ex) { }
            finally
            {
                port = null;
            }
            Logger.logErrorMessage("Unable to open input stream");
            return false;
        }
        try
        {
            output = port.openOutputStream();
            return true;
        }
        catch(Exception e)
        {
            output = null;
            try
            {
                input.close();
            }
            catch(Exception ex) { }
            finally
            {
                input = null;
            }
            try
            {
                port.close();
            }
            catch(Exception ex) { }
            finally
            {
                port = null;
            }
        }
        Logger.logErrorMessage("Unable to open output stream");
        return false;
    }

    @Override
    public void release()
    {
        try
        {
            // A source started through write with startOnOpen false gets no stop command here.
            if(port != null && startOnOpen)
            {
                sendStopCommand();
            }
        }
        catch(Exception ex) { }
        try
        {
            if(input != null)
            {
                input.close();
            }
        }
        catch(Exception ex) { }
        try
        {
            if(output != null)
            {
                output.close();
            }
        }
        catch(Exception ex) { }
        try
        {
            if(port != null)
            {
                port.close();
            }
        }
        catch(Exception ex) { }
        // The fields are nulled even if a close failed, so a second release does nothing but call
        // AppState.initialize again.
        output = null;
        input = null;
        port = null;
        AppState.initialize();
    }

    @Override
    public InputStream getInputStream()
    {
        return input;
    }

    @Override
    public String toString()
    {
        return portName;
    }

    /**
     * Unlike the constructor, write always sends the start command once the port opens.
     */
    @Override
    public void write(String name)
    {
        portName = name;
        if(openPort())
        {
            sendStartCommand();
        }
    }

    int errorCount;
    SerialPort port;
    String portName;
    InputStream input;
    OutputStream output;
    LineReader reader;
    boolean startOnOpen;
}

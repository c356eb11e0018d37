/*
 * Runs a place search over HTTP and exposes the results as an Archive cursor. fetchRecords sends a
 * GET for the encoded pattern and reads the whole body, using the given length or reading to the
 * end of the stream. It checks an "OK" first line and parses each further line into a
 * NamedArchiveEntry from hex-encoded fields. The results go into a new NetRecordStore, and the
 * instance fetchRecords is called on is left unchanged. The cursor index starts before the first
 * element and moves one step per getMainEntry or getSignature call.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class NetRecordStore
    implements Archive
{

    public NetRecordStore()
    {
        // Starting at -1 makes the first getMainEntry return element 0.
        index = -1;
    }

    public Archive fetchRecords(String pattern)
        throws IOException
    {
        try
        {
            TextWriter2 connection = null;
            // The navbr.placesearch.url system property, when set, replaces the built-in base URL.
            // The processed pattern is appended directly after it.
            String url = System.getProperty("navbr.placesearch.url", baseUrl) + StringUtils.process(UmlautReader.encodeUmlauts(pattern));
            InputStream input = null;
            int responseCode;
            byte responseBody[];
            try
            {
                connection = (TextWriter2)ConnectionFactory.openConnection(url, 3, true);
                connection.writeText("GET");
                responseCode = connection.readCount();
                input = connection.openDataInputStream();
                // The value from getTimestamp is used as the body length.
                int contentLength = (int)connection.getTimestamp();
                // A response code other than 200, or a length over 2,000,000, raises an
                // IOException. A length of zero or less means the length is unknown.
                if(responseCode == 200 && contentLength <= 2000000)
                {
                    if(contentLength > 0)
                    {
                        responseBody = new byte[contentLength];
                        ((DataInputStream)input).readFully(responseBody);
                    } else
                    {
                        // Without a length the body is read in chunks of up to 2048 bytes until
                        // read returns -1. A read that returns 0 just loops again.
                        byte buffer[] = new byte[2048];
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        do
                        {
                            int count = input.read(buffer);
                            if(count > 0)
                            {
                                out.write(buffer, 0, count);
                            } else
                            if(count == -1)
                            {
                                responseBody = out.toByteArray();
                                break;
                            }
                        } while(true);
                    }
                } else
                {
                    throw new IOException("HTTP response code: " + responseCode);
                }
            }
            catch(IOException e)
            {
                throw e;
            }
            finally
            {
                // Both the stream and the connection are closed whether the read succeeded or not,
                // and close errors are ignored.
                if(input != null)
                {
                    try
                    {
                        input.close();
                    }
                    catch(IOException ex) { }
                }
                if(connection != null)
                {
                    try
                    {
                        connection.close();
                    }
                    catch(IOException ex) { }
                }
            }
            if(responseBody == null)
            {
                throw new Exception("Fehler beim Herstellen der Netzwerk-Verbindung!");
            }
            LineReader reader = new LineReader(new UmlautReader(new ByteArrayInputStream(responseBody)));
            NetRecordStore result = new NetRecordStore();
            result.records = new Vector();
            String header = reader.readLine();
            if(header == null)
            {
                throw new Exception("NetRecordStore Header missing!");
            }
            // A server error line is logged without its first six characters, so "ERROR:bad key"
            // logs "bad key". It yields an empty result instead of an exception.
            if (header.startsWith("ERROR")) {
                Logger.logErrorMessage("Fehler von Server: \"" + header.substring(6) + "\"!");
                return result;
            }
            if(!header.equals("OK"))
            {
                throw new Exception("NetRecordStore unexpected header \"" + header + "\"");
            }
            do
            {
                String line = reader.readLine();
                if(line == null)
                {
                    break;
                }
                // A line splits into at most 5 fields. Field 0 is the hex name, field 1 the hex
                // data and field 2 an optional hex type, and any later fields are ignored. A line
                // with fewer than 2 fields aborts the whole parse.
                String parts[] = StringUtils.split(line, ';', 5);
                if(parts.length < 2)
                {
                    throw new Exception("NetFileRecord: Invalid Entry \"" + line + "\"");
                }
                String type = parts.length < 3 ? null : new String(StringUtils.hexToBytes(parts[2]));
                result.records.addElement(new NamedArchiveEntry(UmlautReader.decodeUmlauts(StringUtils.hexToBytes(parts[0])), StringUtils.hexToBytes(parts[1]), type));
            } while(true);
            return result;
        }
        catch(Throwable throwable)
        {
            // Every failure, including checked ones, leaves as thrown.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public boolean hasMainEntry()
    {
        // A store made by the constructor has null records, so both has-methods return false for
        // it.
        return records != null && records.size() != 0 && index < records.size() - 1;
    }

    @Override
    public ArchiveEntry getMainEntry()
    {
        // Does no bounds check. Callers must ask hasMainEntry first, or elementAt throws.
        index++;
        return (ArchiveEntry)records.elementAt(index);
    }

    @Override
    public ArchiveEntry getSignature()
    {
        index--;
        return (ArchiveEntry)records.elementAt(index);
    }

    @Override
    public boolean hasSignature()
    {
        // True only when the index is past the first element, so getSignature never steps below 0
        // after this check.
        return records != null && records.size() != 0 && index > 0;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    private static String baseUrl = "http://lic.mapservice.example/maps/LocationSearch?key=";
    private Vector records;
    private int index;

}

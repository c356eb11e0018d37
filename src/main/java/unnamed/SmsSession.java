/*
 * Keeps one SMS message connection on a port (7500 by default) and sends NMS messages over SMS or
 * HTTP. Construction records the port and makes the session current. start() registers a push
 * entry through PushRegistry when the host is a MIDlet and none exists, then opens the connection
 * with this session as listener. The static helpers act on the current session, and sendMessage
 * chooses HTTP POST, SMS without the port or SMS with the port from the message's flags.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.PushRegistry;
import javax.microedition.midlet.MIDlet;

public abstract class SmsSession implements MessageListener
{

    private MessageConnection connection;

    private String port;

    /**
     * Instance initializers run before the constructor body, so this default is already set when a
     * null port is replaced.
     */
    public String defaultPort = "7500";

    AppHost midlet;

    /**
     * Most recently constructed session; closeConnection and getCurrent use it.
     */
    private static SmsSession current;

    Vector pending = null;

    public SmsSession(String specificPort, AppHost owner)
    {
	midlet = owner;
	port = specificPort == null ? defaultPort : specificPort;
	current = this;
    }

    public void start() throws Exception
    {
	register(port, midlet);
	openConnection();
    }

    public static void closeConnection()
    {
	try
	{
	    if (current != null && current.connection != null)
	    {
		// The listener is detached before closing and the field is cleared, so a later
		// openConnection builds a new connection.
		current.connection.setListener(null);
		current.connection.close();
		current.connection = null;
	    }
	} catch (Exception e)
	{
	    Logger.logLine("nms " + e);
	}
    }

    public static void unregisterAll()
    {
	String[] providers = PushRegistry.a(false);
	if (providers != null)
	{
	    for (int index = 0; index < providers.length; index++)
	    {
		PushRegistry.a(providers[index]);
	    }
	}
    }

    public static void register(String port, AppHost midlet) throws Exception
    {
	// Only MIDlet hosts register, and only when PushRegistry.a(false) returns no entries.
	if (midlet instanceof MIDlet)
	{
	    String[] providers = PushRegistry.a(false);
	    if (providers == null || providers.length == 0)
	    {
		String name = "sms://:" + port;
		try
		{
		    PushRegistry.a(name, midlet.getClass().getName(), "*");
		} catch (Throwable err)
		{
		    throw new Exception("NMS" + err.toString());
		}
	    }
	}
    }

    public static void clearCurrent()
    {
	current = null;
    }

    public static SmsSession getCurrent()
    {
	return current;
    }

    public boolean openConnection() throws IOException
    {
	try
	{
	    if (connection == null)
	    {
		// prefer a push connection that already has waiting input
		String[] providers = PushRegistry.a(true);
		if (providers != null)
		{
		    for (int index = 0; index < providers.length; index++)
		    {
			if (providers[index] != null && providers[index].indexOf(port) != -1)
			{
			    connection = (MessageConnection) ConnectionFactory.openConnection(providers[index]);
			    connection.setListener(this);
			    return true;
			}
		    }
		}

		providers = PushRegistry.a(false);
		if (providers != null)
		{
		    for (int index = 0; index < providers.length; index++)
		    {
			if (providers[index] != null && providers[index].indexOf(port) != -1)
			{
			    try
			    {
				connection = (MessageConnection) ConnectionFactory.openConnection(providers[index]);
			    } catch (IOException err)
			    {
				// If the entry cannot be opened, it is registered again under the name from
				// PushRegistry.b and opened once more; a second failure propagates.
				String name = PushRegistry.b(providers[index]);
				PushRegistry.a(providers[index], name, "*");

				connection = (MessageConnection) ConnectionFactory.openConnection(providers[index]);
			    }
			    connection.setListener(this);
			    return false;
			}
		    }
		}
		connection = (MessageConnection) ConnectionFactory.openConnection("sms://:" + port);
		if (connection != null)
		{
		    connection.setListener(this);
		}

	    }
	} catch (Exception e)
	{
	    Logger.logErrorMessage("Listen error! " + e);
	    throw e;
	}
	return false;
    }

    public int sendSms(String message, String gateway)
    {
	return sendSms(message, gateway, true);
    }

    public int sendSms(String message, String gateway, boolean usePort)
    {
	String address;
	if (!gateway.startsWith("sms"))
	{
	    if (usePort)
	    {
		address = "sms://" + gateway + ":" + port;
	    } else
	    {
		address = "sms://" + gateway;
	    }
	} else
	{
	    address = gateway;
	}
	// Only messages under 160 characters are sent, and the result is the room left: 150 characters
	// are sent and return 10, while 170 characters send nothing and return -10.
	if (160 > message.length())
	{
	    TextMessage smsMessage = (TextMessage) connection.newMessage("text", address);
	    smsMessage.setText(message);
	    connection.send(smsMessage);
	}
	return 160 - message.length();
    }

    public int sendMessage(NmsMessage nms) throws IOException
    {
	String url = null;
	TextWriter2 connection = null;
	InputStream in = null;
	url = nms.getAddress();
	if (url != null)
	{
	    if (nms.isFlag2())
	    {
		try
		{
		    String endpoint = url.trim().toLowerCase();
		    if (!endpoint.startsWith("http"))
		    {
			endpoint = "http://" + endpoint;
		    }
		    // The cast fails for connections that are not TextWriter2, and the catch below reports
		    // that as IllegalArgumentException.
		    connection = (TextWriter2) ConnectionFactory.openConnection(endpoint);
		    connection.writeText("POST");
		    connection.writeTextPair("NMS", "Ape@map");

		    // toArray is read as name/value pairs, and each pair is written as one text pair.
		    String[] content = nms.toArray();
		    for (int index = 0; index < content.length; index += 2)
		    {
			connection.writeTextPair(content[index], content[index + 1]);
		    }
		    in = connection.openInputStream();
		    int response2 = connection.readCount();
		    // Any status other than 200 fails with IOException; the finally block still closes the
		    // stream and the connection.
		    if (response2 != 200)
		    {
			throw new IOException("HTTP response code: " + response2);
		    }
		    return 0;
		} catch (ClassCastException ex)
		{
		    throw new IllegalArgumentException("Not an HTTP URL");
		} finally
		{
		    if (in != null)
		    {
			in.close();
		    }
		    if (connection != null)
		    {
			connection.close();
		    }
		}
	    } else if (nms.isFlag4())
	    {
		// Flag 4 sends by SMS without the port, and other non-HTTP messages are sent with it; both
		// return the room left from sendSms.
		return sendSms(nms.serialize(false, true), url, false);
	    } else
	    {
		return sendSms(nms.serialize(false, true), url);
	    }
	}
	// A message without an address sends nothing and returns 0.
	return 0;
    }
}

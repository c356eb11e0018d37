/*
 * Holds a key/value string pair and converts it to and from a shifted "key=value" text, where each
 * character is moved by an amount taken from a byte key. encode subtracts the shifts, and the
 * byte-key constructor adds them back in the same order.
 */
package unnamed;

public class NameValuePair
{
    public String key;
    public String value;
    int count;

    public NameValuePair(String key, String value)
    {
	this.key = key;
	this.value = value;
    }

    public NameValuePair(String data, byte[] key)
    {
	// undo the per-character shift derived from the key bytes, then split at '='
	StringBuffer buffer = new StringBuffer(data);
	int count_key = 0;
	int add = 0;
	for(int len = buffer.length(),j=0; j<len; j++)
	{
	    if(count_key<key.length)
	    {
		// Shift is key[i] % 5 + 1, which is 1..5 for non-negative bytes and -3..1 for negative
		// ones. After the last byte, one character keeps the previous shift while the index wraps,
		// so key {7, 3} gives 3, 4, 4, 3, 4, 4.
		add = (int)(key[count_key++] % 5) + 1;
	    }
	    else
		count_key = 0;
	    buffer.setCharAt(j, (char)(buffer.charAt(j) + add));
	}
	String line = buffer.toString();
	int keyEpt = line.indexOf("=");
	// If there is no '=' after the first character, key and value stay null.
	if(keyEpt > 0)
	{
	    this.key = line.substring(0, keyEpt);
	    value = line.substring(keyEpt + 1);
	}
    }

    public boolean hasDottedValue()
    {
	return value.indexOf('.') != -1;
    }

    public String encode(byte[] key)
    {
	StringBuffer buffer = new StringBuffer();
	buffer.append(this.key);
	buffer.append("=");
	buffer.append(value);
	int count = 0;
	int add = 0;
	for(int len = buffer.length(),j=0; j<len; j++)
	{
	    if(count<key.length)
	    {
		add = (int)(key[count++] % 5) + 1;
	    }
	    else
		count = 0;
	    buffer.setCharAt(j, (char)(buffer.charAt(j) - add));
	}
	return buffer.toString();
    }
}

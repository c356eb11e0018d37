/*
 * Collects request parameters, starting from device information, and writes them with a command
 * name as a request XML. The setters store fixed keys such as transactionid, contentid,
 * groupidshort and magic. appendXml writes each entry as an escaped property element and always
 * adds a deviceid property holding the stored key in hex.
 */
package unnamed;

import java.util.Enumeration;

import org.xml.sax.helpers.DefaultHandler;

public class LicenseRequest2 extends DefaultHandler {
	private String command;
	private SettingsTable params;

	public LicenseRequest2(String aCommand) {
		command = null;
		params = new SettingsTable();
		command = aCommand;
		DeviceInfo2.getInstance().copyInfo(params);
	}

	public void setTransactionId(String id) {
		params.put("transactionid", id);
	}

	public void setContentId(String id) {
		params.put("contentid", id);
	}

	/**
	 * A null result adds nothing; otherwise the result writes its own entries into params.
	 */
	public void applyExtraParams(PaymentResult paymentResult) {
		if (paymentResult != null) {
			paymentResult.writeTo(params);
		}
	}

	public void setGroupIdShort(String id) {
		params.put("groupidshort", id);
	}

	public void setMagic(String magic) {
		params.put("magic", magic);
	}

	/**
	 * Returns the table itself, so callers such as LicenseTask.perform can add entries before
	 * appendXml.
	 */
	public SettingsTable getParams() {
		return params;
	}

	public void appendXml(StringBuffer buffer) {
		buffer.append((new StringBuilder()).append("<ApemapLicenseRequest command=\"").append(command).append("\" >\n").toString());
		buffer.append("    <properties>\n");
		Enumeration enumeration = params.keys();
		while (enumeration.hasMoreElements()) {
			Object key = enumeration.nextElement();
			Object value = params.get(key);
			buffer.append((new StringBuilder()).append("        <property name=\"").append(escape(key)).append("\" value=\"")
					.append(escape(value)).append("\"/>\n").toString());
		}
		buffer.append((new StringBuilder())
				.append("        <property name=\"deviceid\" value=\"")
				.append(StringUtils.bytesToHex(XorScrambler.getStoredKey()))
				.append("\"/>\n").toString());
		buffer.append("    </properties>\n");
		buffer.append("</ApemapLicenseRequest>\n");
	}

	// Escapes a value for use inside an XML attribute.
	private static String escape(Object value) {
		String text = String.valueOf(value);
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			default:
				out.append(ch);
				break;
			}
		}
		return out.toString();
	}
}

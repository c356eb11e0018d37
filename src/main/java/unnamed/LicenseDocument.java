/*
 * SAX handler that turns a license reply into a sequence of dialogs plus a parameter table.
 * Parsing runs inside the constructor, so a malformed document makes construction fail. Only
 * attributes are read: dialog, select, option, input and text build dialog content, preactions and
 * postactions gather actions, and property fills params. runDialogs then shows the dialog at
 * index, and DialogCallback advances index as each dialog is confirmed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LicenseDocument extends DefaultHandler {
	/**
	 * Read and advanced by DialogCallback; index points at the dialog currently shown.
	 */
	Vector dialogs;
	int index;
	public SettingsTable params;
	private LicenseDialog currentDialog;
	private SelectInput currentSelect;
	private Vector pendingActions;

	public LicenseDocument(InputStream reader) throws IOException, ParserConfigurationException, SAXException {
		dialogs = new Vector();
		index = 0;
		params = new SettingsTable();
		currentDialog = null;
		currentSelect = null;
		pendingActions = null;
		parse2(reader);
	}

	public SettingsTable getParams() {
		return params;
	}

	public int getDialogCount() {
		return dialogs.size();
	}

	public boolean isLast() {
		// True only on the last dialog when params holds last=true; e.g. with three dialogs, index
		// 0 or 1 returns false and index 2 or later checks the flag.
		if (index < dialogs.size() - 1) {
			return false;
		} else {
			return params.getOrEmpty("last").equals("true");
		}
	}

	public void hideDialog() {
		if (currentDialog != null) {
			currentDialog.hide();
		}
	}

	public void updateDialog(SettingsTable params) {
		if (currentDialog != null) {
			currentDialog.onLicenseParams(params);
		}
	}

	public void runDialogs(ActionCallback callback, SettingsTable params) {
		// With no dialogs the callback gets code 0 at once and nothing is shown.
		if (dialogs.size() == 0) {
			callback.onResult(0, params);
		} else {
			currentDialog = ((LicenseDialog) dialogs.elementAt(index));
			currentDialog.show(new DialogCallback(this, callback, params), params);
		}
	}

	public String getTransactionId() {
		return (String) params.get("transactionid");
	}

	private void parse2(InputStream reader) throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory.newInstance().newSAXParser().parse(reader, this);
	}

	// External entities are never loaded.
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startElement(String s, String s1, String s2, Attributes attributes) {
		// Local, so each element starts from 1; popup gives 4 and multiple gives 2.
		int selectionMode = 1;
		// Uses the qualified name, and falls back to the local name when the parser leaves it
		// empty.
		if (s2 == null || s2.length() == 0) {
			s2 = s1;
		}
		if (s2.equals("dialog")) {
			String dialogType = attributes.getValue("type");
			if (dialogType != null && dialogType.equals("WaitForLicense")) {
				currentDialog = new WaitLicenseDialog(attributes.getValue("id"), attributes.getValue("title"), attributes.getValue("timeout"));
			} else {
				currentDialog = new LicenseDialog(attributes.getValue("id"), attributes.getValue("title"));
			}
		} else if (s2.equals("select")) {
			String selectType = attributes.getValue("type");
			if (selectType != null) {
				if (selectType.equals("popup")) {
					selectionMode = 4;
				}
				if (selectType.equals("multiple")) {
					selectionMode = 2;
				}
			}
			currentSelect = new SelectInput(attributes.getValue("id"), attributes.getValue("title"), selectionMode, attributes.getValue("shorttitle"));
		} else if (s2.equals("option")) {
			String notAllowed = attributes.getValue("notallowed");
			// An option must sit inside a select, because it is added to currentSelect.
			currentSelect.addOption(new SelectOption(attributes.getValue("id"), attributes.getValue("text"), notAllowed != null && notAllowed.equals("true") && selectionMode != 0));
		} else if (s2.equals("input")) {
			// input, text and select need an enclosing dialog, because they attach to
			// currentDialog.
			currentDialog.addItem(new TextInput(attributes.getValue("id"), attributes.getValue("title"), attributes.getValue("text"), attributes.getValue("expectedvalue"), attributes.getValue("shorttitle")));
		} else if (s2.equals("text")) {
			currentDialog.addText2(attributes.getValue("text"));
		} else if (s2.equals("preactions")) {
			// Both list tags start a fresh list; the closing tag decides which dialog field
			// receives it.
			pendingActions = new Vector();
		} else if (s2.equals("postactions")) {
			pendingActions = new Vector();
		} else if (s2.equals("action")) {
			if (pendingActions != null) {
				// The type attribute must be present; unknown types are dropped, and actions
				// outside an action list are ignored.
				String actionType = attributes.getValue("type");
				DialogAction action = null;
				if (actionType.equals("settext")) {
					action = new SetTextAction(attributes.getValue("title"), attributes.getValue("target"), attributes.getValue("value"));
				} else if (actionType.equals("sendsms")) {
					action = new SendSmsAction(attributes.getValue("title"), attributes.getValue("message"), attributes.getValue("phonenr"));
				}
				if (action != null) {
					pendingActions.addElement(action);
				}
			}
		} else if (s2.equals("property")) {
			// Properties may appear anywhere in the document and go into the shared params table.
			params.put(attributes.getValue("name"), attributes.getValue("value"));
		}
	}

	@Override
	public void characters(char[] ac, int i, int j) {
	}

	@Override
	public void endElement(String s, String s1, String s2) {
		if (s2 == null || s2.length() == 0) {
			s2 = s1;
		}
		if (s2.equals("dialog")) {
			// A dialog joins the sequence only when its closing tag is seen, so dialogs keep
			// document order.
			dialogs.addElement(currentDialog);
			currentDialog = null;
		} else if (s2.equals("select")) {
			currentDialog.addItem(currentSelect);
			currentSelect = null;
		} else if (s2.equals("preactions")) {
			currentDialog.preActions = pendingActions;
			pendingActions = null;
		} else if (s2.equals("postactions")) {
			currentDialog.postActions = pendingActions;
			pendingActions = null;
		}
	}
}

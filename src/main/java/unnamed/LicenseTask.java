/*
 * Runs the license exchange as repeated steps. Each step sends the collected parameters to the
 * server, parses the reply into a LicenseDocument, and either shows its dialogs or hands its
 * parameters to a dialog that is still waiting. Dialog results return through onResult, which
 * queues the next step on OK or on a poll request.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LicenseTask extends StepTask implements ActionCallback {
	private String contentId;
	private String groupId;
	private PaymentResult extraParams;
	private String transactionId;
	private String licenseResponse;
	private LicenseDocument currentDocument;
	private LicenseDocument pendingDocument;
	private LicenseHttpClient httpClient;
	public String magic;

	public LicenseTask() {
		this.httpClient = new LicenseHttpClient();
		this.magic = null;
	}

	public void setContentId(String id) {
		setContent(id, null);
	}

	public void setContent(String id, PaymentResult paymentResult) {
		// Queues this task after reset; a group id set earlier is cleared, so only the content id
		// is sent.
		reset();
		contentId = id;
		groupId = null;
		extraParams = paymentResult;
		TaskExecutor.executeOnKey(this, 124);
	}

	public void setGroupId(String groupId) {
		reset();
		contentId = null;
		this.groupId = groupId;
		TaskExecutor.executeOnKey(this, 124);
	}

	@Override
	public void onStart() {
		GameMain.runOnUi(new SearchStatusRunnable(this));
	}

	@Override
	public void perform() throws IOException {
		LicenseRequest2 request = new LicenseRequest2("lic.create.step");
		if (magic != null) {
			request.setMagic(magic);
		}
		if (contentId != null) {
			request.setContentId(contentId);
		}
		if (groupId != null) {
			request.setGroupIdShort(groupId);
		}
		if (extraParams != null) {
			request.applyExtraParams(extraParams);
		}
		if (transactionId != null) {
			request.setTransactionId(transactionId);
		}
		// Answers and properties from the current document are added only for keys the request
		// does not already have.
		if (currentDocument != null) {
			mergeParams(currentDocument.params, request.getParams(), false);
		}
		StringBuffer xml = new StringBuffer();
		request.appendXml(xml);
		if (!AppState.hasNetwork()) {
			throw new IOException("Bitte pr\u00fcfe deine Internetverbindung es konnte keine Lizenz geladen werden.");
		}
		licenseResponse = httpClient.fetch(xml.toString());
	}

	protected LicenseDocument parseLicense() throws IOException, ParserConfigurationException, SAXException {
		LicenseDocument result;
		if (licenseResponse != null) {
			ByteArrayInputStream reader = new ByteArrayInputStream(licenseResponse.getBytes());
			result = new LicenseDocument(reader);
		} else {
			result = null;
		}
		return result;
	}

	@Override
	public void finish() {
		try {
			GameMain.getDisplay().showStatus((Object) null);
			if (failure != null) {
				throw failure;
			}
			LicenseDocument document = parseLicense();
			// The first transaction id received is kept and sent with every later step.
			if (transactionId == null) {
				transactionId = document.getTransactionId();
			}
			// A reply with dialogs replaces any waiting dialog; a reply without dialogs is passed
			// to the waiting one, which may accept a license or poll again.
			if (document.getDialogCount() > 0) {
				currentDocument = document;
				if (pendingDocument != null) {
					pendingDocument.hideDialog();
					pendingDocument = null;
				}
				currentDocument.runDialogs(this, currentDocument.params);
			} else if (pendingDocument != null) {
				pendingDocument.updateDialog(document.getParams());
			}
		} catch (Throwable e) {
			Logger.showError(GermanUiStrings.LicenseAcquireError, e);
		}
	}

	@Override
	public void onResult(int status, SettingsTable params) {
		if (params != null) {
			// An error entry, or finishing the document's last dialog, stops the exchange; cancel
			// passes null params, falls to case 1 and does nothing.
			if (params.get("error") != null) {
				Logger.logHint(GermanUiStrings.AbortedLabel);
				return;
			}
			if (currentDocument.isLast()) {
				return;
			}
		}
		switch (status) {
		case 0:
			pendingDocument = null;
			reset();
			TaskExecutor.executeOnKey(this, 124);
			break;
		case 1:
			break;
		case 2:
			// Code 2 comes from a waiting dialog's poll: its document is kept so the next reply
			// can update that dialog.
			pendingDocument = currentDocument;
			reset();
			TaskExecutor.executeOnKey(this, 124);
			break;
		}
	}

	/**
	 * Copies src into dst and replaces existing keys only when force is set; e.g. src {a:1,b:2}
	 * into dst {a:9} without force gives {a:9,b:2}.
	 */
	public void mergeParams(SettingsTable src, SettingsTable dst, boolean force) {
		Enumeration keys = src.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = src.get(key);
			if (dst.get(key) != null) {
				if (force) {
					dst.remove(key);
					dst.put(key, value);
				}
			} else {
				dst.put(key, value);
			}
		}
	}
}

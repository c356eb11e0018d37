/*
 * Builds an email send intent from recipients, subject and text. Attachment paths become file URIs
 * for the files that exist. The intent is started through the app state when that is a MIDlet.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

import javax.microedition.midlet.MIDlet;

class MailShareHandler implements ShareHandler
{
	@Override
	public void sendShare(final Object parent,
			final ShareRequest req,
			final String[] recipients,
			final String subject,
			final String initialText,
			final String[] attachmentFilePaths)
	{
	    boolean hasAttachment = false;

	    if ((attachmentFilePaths != null) && (attachmentFilePaths.length > 0)) {
	        hasAttachment = true;
	    }

	    // SEND_MULTIPLE is used whenever at least one path is given, even if no file exists;
	    // EXTRA_STREAM is then an empty list.
	    final Intent intent = new Intent(hasAttachment ? android.content.Intent.ACTION_SEND_MULTIPLE : android.content.Intent.ACTION_SEND);

	    intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
	    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
	    intent.putExtra(android.content.Intent.EXTRA_TEXT, initialText);

	    if (hasAttachment) {

	        String filePath;
	        File file;
	        java.util.List uris = new ArrayList();

	        for (String s: attachmentFilePaths) {
	            filePath = s;

	          if (filePath.startsWith("file:///")) {
    		        filePath = filePath.substring(7);
    	          } else if (filePath.startsWith("file://")) {
      		        	filePath = filePath.substring(6);
    	          }

	            file = new File(filePath);
	            // Paths to missing files are dropped without notice.
	            if (file.exists()) {
	                uris.add(Uri.fromFile(file));
	            }
	        }

	        intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, (java.util.ArrayList)uris);
	        // text/plain is used with attachments, message/rfc822 without.
	        intent.setType("text/plain");
	    } else {
	        intent.setType("message/rfc822");
	    }

    	// If the app state is not a MIDlet, nothing is sent.
    	if (AppState.getInstance() instanceof MIDlet) {
    		((MIDlet)AppState.getInstance()).startActivity(intent);
    	}
	}
}

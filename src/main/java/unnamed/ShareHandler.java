/*
 * Sends text and file attachments to recipients; MailShareHandler builds an email intent.
 */
package unnamed;

public interface ShareHandler
{
    void sendShare(Object source,
    		ShareRequest request,
    		String[] recipients,
    		String subject,
    		String text,
    		String[] attachments);
}

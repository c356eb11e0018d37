/*
 * Loads an HtmlPage as a StepTask: perform fetches the page, possibly from the cache, and sets its
 * icon, toast text and title, and finish then shows the dialog or reports the stored failure.
 */
package unnamed;

import java.io.IOException;

final class PageLoadTask extends StepTask {
    final String url;
    final BitmapImage icon;
    final String msg;
    final String title;

    HtmlPage doc;

    PageLoadTask(String url, BitmapImage icon, String toastText, String title) {
        this.doc = null;
        this.url = url;
        this.icon = icon;
        this.msg = toastText;
        this.title = title;
    }

    @Override
    public void perform() throws IOException, FormattedException {
        doc = HtmlPage.load(url);
        // Overwrites these fields on cached pages too, so the latest caller's icon, toast text and
        // title are the ones shown.
        doc.icon = icon;
        doc.toastText = msg;
        doc.title = title;
    }

    @Override
    public void finish() {
        // failure, inherited from StepTask, being null means perform set doc.
        if (failure == null) {
            doc.showDialog();
        } else {
            Logger.showError("ERR:", failure);
        }
    }
}

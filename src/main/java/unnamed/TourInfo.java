/*
 * Shows a tour information page through HtmlPage.showPage under the fixed title "Toureninfo".
 */
package unnamed;

public class TourInfo extends Navigator2 {
    public static void showTourInfo(String url, int flags,
                                    BitmapImage icon, String toastText) {
        HtmlPage.showPage(url, flags, icon, toastText,
                "Toureninfo");
    }
}

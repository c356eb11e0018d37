/*
 * Shows a loaded HtmlPage as a dialog: a custom title bar holds the page title and map, overview
 * and optional info buttons, and the body is the page's styled text in a white scroll view with
 * clickable links. The back key returns to the page's previousScreen. If that screen is another
 * DocumentDialog, its base URL is first put back on its link movement method; otherwise the shared
 * HtmlPage cache is cleared. The overview button, menu key and search key clear the cache and
 * navigate to "OVERVIEW". dismiss() does nothing, so the dialog closes only through reset(), which
 * the map button calls before showing GameMain's current screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.MovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import javax.microedition.midlet.MIDlet;

class DocumentDialog extends AlertDialog
        implements View.OnClickListener, Displayable {
    private TextView contentView;
    private ScrollView scrollView;
    /**
     * Starts true and is cleared by the first onCreate, so showing the same dialog again does not
     * run super.onCreate a second time.
     */
    private boolean created = true;
    private HtmlPage page;
    /**
     * Kept so that the back key of a later dialog can point this movement method at this page's
     * base URL again.
     */
    private LinkScrollMovementMethod linkMovement;
    ImageButton overviewButton;
    ImageButton mapButton;
    /**
     * Stays null when the page has no icon; onClick compares views against it, and no real view
     * equals null.
     */
    ImageButton infoButton;

    public DocumentDialog(HtmlPage doc) {
        super(MIDlet.a());
        setInverseBackgroundForced(true);

        page = doc;
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        overviewButton = new ImageButton(getContext());
        mapButton = new ImageButton(getContext());
        TextView titleView = new TextView(getContext());
        titleView.setText(page.title);
        // Sets the title style and the scroll view width; for example, 240 is below 270 and gives
        // 17-size text with 5 px left padding, while 480 gives 20-size text with 10 px padding.
        int displayWidth = GameMain.instance.getScreenWidth();
        if (displayWidth < 270) {
            titleView.setTextSize(17);
            titleView.setPadding(5, 0, 0, 0);
        }
        else {
            titleView.setTextSize(20);
            titleView.setPadding(10, 0, 0, 0);
        }

        // Both button icons are loaded by fixed file name, and their bitmap field is read
        // directly.
        Bitmap bitmap = IconLoader.loadIconFallback("l_map.png").bitmap;
        mapButton.setImageBitmap(bitmap);
        bitmap = IconLoader.loadIconFallback("search.png").bitmap;
        overviewButton.setImageBitmap(bitmap);

        overviewButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);

        // The title text is pinned to the left edge and the button row to the right edge of the
        // same relative layout.
        RelativeLayout titleLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams posText =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        posText.addRule(RelativeLayout.ALIGN_TOP);
        posText.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        RelativeLayout.LayoutParams posButtons =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        posButtons.addRule(RelativeLayout.ALIGN_TOP);
        posButtons.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The horizontal row shows map, then overview, then the page icon if there is one.
        layout.addView(mapButton);
        layout.addView(overviewButton);
        if (page.icon != null) {
            infoButton = new ImageButton(getContext());
            infoButton.setImageBitmap(page.icon.bitmap);
            infoButton.setOnClickListener(this);
            layout.addView(infoButton);
        }
        titleLayout.addView(titleView, posText);
        titleLayout.addView(layout, posButtons);
        setCustomTitle(titleLayout);

        setCancelable(true);

        if (contentView == null) {
            contentView = new TextView(MIDlet.a());
        }
        contentView.setTextColor(-268093336);
        contentView.setText(page.text);

        // One assignment stores the cast instance both as the view's movement method and in
        // linkMovement, so its base URL can be changed later; here it gets the directory-style
        // baseUrl worked out by HtmlPage.
        MovementMethod movementMethod =
            linkMovement = (LinkScrollMovementMethod) LinkScrollMovementMethod.getInstance();
        linkMovement.setBaseUrl(page.baseUrl);
        contentView.setMovementMethod(movementMethod);
        contentView.setPadding(4, 4, 4, 4);

        scrollView = new ScrollView(getContext());
        scrollView.addView(contentView);
        // The minimum width is 10 px less than the screen width; a colour of -1 is opaque white.
        scrollView.setMinimumWidth(displayWidth - 10);
        scrollView.setBackgroundColor(-1);

        setView(scrollView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // only the first call is passed on
        if (created) {
            created = false;
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Going back to an earlier dialog keeps the cached pages. Leaving the dialog chain empties
        // the cache, so pages are built again next time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (page.previousScreen instanceof DocumentDialog) {
                DocumentDialog prevDialog =
                    (DocumentDialog) page.previousScreen;
                prevDialog.linkMovement.setBaseUrl(prevDialog.page.baseUrl);
            } else {
                HtmlPage.cache.clear();
            }
            // A RuntimeException from switching screens is logged rather than thrown, and
            // super.onKeyDown still runs afterwards.
            try {
                if (page.previousScreen != null) {
                    GameMain.getDisplay().setCurrent(page.previousScreen);
                }
            } catch (RuntimeException ex) {
                Logger.logErrorWithTrace("onKeyDown Docu", ex);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU
                   || keyCode == KeyEvent.KEYCODE_SEARCH) {
            HtmlPage.cache.clear();
            TourInfo.navigate("OVERVIEW");
        }
        // Runs for every key, so the default dialog handling follows the custom steps above.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view == infoButton) {
            // The info button briefly shows the toast text that the caller passed to showPage.
            Toast.makeText(MIDlet.a(), page.toastText, Toast.LENGTH_SHORT).show();
        } else if (view == overviewButton) {
            HtmlPage.cache.clear();
            TourInfo.navigate("OVERVIEW");
        } else if (view == mapButton) {
            // reset() is needed here because dismiss() is overridden to do nothing.
            reset();
            GameMain.getDisplay().setCurrent(GameMain.instance.currentScreen);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Reports the search request as handled; the search key itself is dealt with in onKeyDown.
        return true;
    }

    @Override
    public void reset() {
        // Drops the text view and calls AlertDialog's dismiss; this is the only path in this class
        // that actually closes the dialog.
        if (contentView != null) {
            contentView = null;
        }
        super.dismiss();
    }

    @Override
    public void dismiss() {
    }

    @Override
    public int getWidth() {
        // Returns the text view's width; ImageLoader sizes the profile chart from the current
        // screen's getWidth().
        return contentView.getWidth();
    }

    @Override
    public boolean isShown() {
        return isShowing();
    }

    @Override
    public void setListener(MenuActionListener listener) {
    }

    @Override
    public void setNamedValue(NamedValue typedValue) {
    }

    @Override
    public Object getContent() {
        // The dialog is its own content, and getModel hands out the scroll view that wraps the
        // text.
        return this;
    }

    @Override
    public Object getModel() {
        return scrollView;
    }

}

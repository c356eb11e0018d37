/*
 * A full-screen vertical panel with a header row: a confirm button on the left, a centred title
 * and a menu button on the right, followed by a separator. setContent puts one content view below
 * the header at contentHeight, with a second separator after it. setPosition recalculates that
 * height and posts PanelRefresher to re-add the same view. The menu button opens a context menu
 * built from menuItems plus Displayable.fallback, and each pick goes to menuCallback; the confirm
 * button sends the fallback and then pauses the panel. play, pause and isMonitoring work through
 * the game screen.
 */
package unnamed;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class ActionPanel2 extends LinearLayout implements MenuItem.OnMenuItemClickListener, ContextMenuHandler, Playback
{

    /**
     * The header row is placed by RelativeLayout rules: the confirm button pinned left, the title
     * centred both ways, the menu button pinned right.
     */
    private RelativeLayout header;
    /**
     * The current content view, package-visible so PanelRefresher can hand it back to setContent;
     * it stays null until setContent gets a view.
     */
    View contentView;

    private SplitIndicator confirmButton;
    private SplitIndicator menuButton;

    /**
     * Height in pixels given to the content view; it starts from the screen height and setPosition
     * recalculates it.
     */
    private int contentHeight;
    /**
     * Height of the hot_menu.png icon; it also sizes the title text and is subtracted from the
     * content height.
     */
    private int iconHeight;
    private View separator;
    /**
     * MenuItem2 entries with no duplicates; an entry's index becomes its context-menu item id.
     */
    private Vector menuItems = new Vector();

    MenuActionListener menuCallback;

    private Displayable listener;
    private String name;
    /**
     * registerForContextMenu has to run before openContextMenu can show anything, so openMenu
     * records that it has registered.
     */
    private boolean menuRegistered;

    /**
     * ConfirmButton and MenuButton read these on each click; false makes that button ignore
     * clicks.
     */
    boolean selectEnabled;
    boolean menuEnabled;

    public ActionPanel2(final String title, boolean selectEnabled, boolean menuEnabled)
    {
        this(title, selectEnabled, menuEnabled, null);
    }

    public ActionPanel2(final String title, boolean selectEnabled, boolean menuEnabled, final String name)
    {
        super(MIDlet.a());

        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xffdfdfdf);

        this.name = name;

        header = new RelativeLayout(MIDlet.a());
        header.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setBackgroundColor(0xffdfdfdf);

        this.selectEnabled = selectEnabled;
        this.menuEnabled = menuEnabled;

        final TextView tempTxt = new TextView(MIDlet.a());

        final RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        BitmapImage icon = IconLoader.loadIconFallback("hot_menu.png");
        IconLoader.loadIconFallback("del_widget.png");

        this.iconHeight = icon.getHeight();

        int height = MIDlet.a(30);
        int padding = MIDlet.a(3);

        rootParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootParams.addRule(RelativeLayout.CENTER_VERTICAL);

        tempTxt.setText(title);
        tempTxt.setTextColor(0xf0053868);
        // The title text is two thirds of the icon height in pixels, e.g. a 48 px icon gives 32 px
        // text.
        tempTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(iconHeight / 1.5f));
        tempTxt.setLayoutParams(rootParams);

        menuButton = new MenuButton(this, 1, height, padding, false, menuEnabled);
        confirmButton = new ConfirmButton(this, 0, height, padding, selectEnabled, false);

        // The menu button is the height plus two paddings wide; the confirm button below gets
        // three paddings.
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(padding *2 + height, height);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuButton.setLayoutParams(btnParams);

        btnParams = new RelativeLayout.LayoutParams(padding *3 + height, height);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        confirmButton.setLayoutParams(btnParams);

        header.addView(confirmButton);
        header.addView(tempTxt);
        header.addView(menuButton);

        addView(header);
        addView(createSeparator());

        // E.g. an 800 px screen and a 48 px icon leave 800 - 14 - 48 = 738 px for content.
        contentHeight = OverlayPanel.getScreenHeight() - 14 - iconHeight;

        // Kept in a field so setContent can take it out and put it back under each new content
        // view.
        separator = createSeparator();
    }

    public int getPanelWidth()
    {
        // Returns the MATCH_PARENT constant, not a width in pixels.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getStatus()
    {
        return SplitLayout.getMode();
    }

    @Override
    public String getTitle()
    {
        return name != null ? name : getClass().getName();
    }

    /**
     * A null view is ignored and the current content stays. The old view and separator are removed
     * first. This also makes re-adding the same view legal, as PanelRefresher does, because
     * addView throws for a view that still has a parent. The view then gets fresh layout params
     * with the current contentHeight.
     */
    public synchronized void setContent(View contentView)
    {
        if (contentView != null) {
            removeView(this.contentView);
            removeView(separator);
            this.contentView = contentView;
            addView(this.contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
            addView(separator);
        }
    }

    public void openMenu()
    {
        // Registration happens once per panel; later calls only open the menu.
        if (!menuRegistered) {
            ((Activity) MIDlet.a()).registerForContextMenu(this);

            menuRegistered = true;
        }

        ((Activity) MIDlet.a()).openContextMenu(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Each entry uses the MenuItem2 itself as its title, because onMenuItemClick tells entries
        // apart by that title object and not by item id. For that reason the fallback entry can
        // share id 0 with the first item.
        menu.setHeaderTitle(GermanUiStrings.OptionsLabel);

        for (int i = 0; i < menuItems.size(); i++) {
            menu.add(Menu.NONE, i, Menu.NONE, (MenuItem2)menuItems.elementAt(i))
                .setOnMenuItemClickListener(this);
        }

        menu.add(Menu.NONE, 0, Menu.NONE, Displayable.fallback)
            .setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item)
    {
        // Only registered MenuItem2 titles reach menuCallback, with null as the second argument;
        // the fallback entry, or a missing callback, does nothing. The method returns true in
        // every case, which marks the click as handled.
        if (item != null) {
            final Object obj = item.getTitle();

            if (obj instanceof MenuItem2 && Displayable.fallback != obj) {
                if (menuCallback != null) {
                    menuCallback.onMenuAction((MenuItem2)obj, null);
                }
            }
        }

        return true;
    }

    public void addMenuItem(MenuItem2 menuItem)
    {
        // Vector.contains compares with equals, so an equal item added twice appears once.
        if (!menuItems.contains(menuItem)) {
            menuItems.addElement(menuItem);
        }
    }

    public void setMenuCallback(MenuActionListener listener)
    {
        this.menuCallback = listener;
    }

    public void stopMonitoring()
    {
        GameMain.getDisplay().getScreen()
            .showItem(this, false);
    }

    @Override
    public void play()
    {
        // The panel is shown through the game screen before onIndexChanged(1) is called.
        GameMain.getDisplay().getScreen().showItem(this, true);
        GameMain.getDisplay().getScreen()
            .onIndexChanged(1);
    }

    public boolean isMonitoring()
    {
        return GameMain.getDisplay().getScreen()
            .containsItem(this);
    }

    @Override
    public void pause()
    {
        GameMain.getDisplay().getScreen()
            .removeItem(this);
    }

    public void setListener(Displayable listener)
    {
        this.listener = listener;
    }


    @Override
    public void setPosition(int x, int y)
    {
        // E.g. y = 600 with a 48 px icon gives 600 - 14 - 48 = 538 px. The new height is applied
        // later: the posted PanelRefresher re-adds the same content with it.
        contentHeight = y - 14 - iconHeight;

        post(new PanelRefresher(this));
    }

    public View createSeparator()
    {
        // A 4 px high, full-width row wrapping a grey view. A new one is built on each call
        // because a view can have only one parent.
        LinearLayout separatorLine = new LinearLayout(MIDlet.a());
        separatorLine.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4));

        View separatorView = new View(MIDlet.a());
        separatorView.setBackgroundColor(0xffb0b0b0);

        separatorLine.addView(separatorView);

        return separatorLine;
    }

    public void enableConfirmOnly()
    {
        // These three methods change only the highlight; whether a click acts is still decided by
        // selectEnabled and menuEnabled.
        menuButton.setHighlighted(false);
        confirmButton.setHighlighted(true);
    }

    public void enableMenuOnly()
    {
        menuButton.setHighlighted(true);
        confirmButton.setHighlighted(false);
    }

    public void enableBoth()
    {
        menuButton.setHighlighted(true);
        confirmButton.setHighlighted(true);
    }
}

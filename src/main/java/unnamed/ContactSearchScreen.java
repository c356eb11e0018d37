/*
 * Lets the user search the stored contact list and check contacts across pages of up to 1000 rows.
 * open() reuses one shared screen, resets the collected matches and hands the screen to the
 * caller's DataHolder. SearchInputForm sets searchText and calls refreshOrSearch, which reloads
 * the list, finds the first key starting with that text and shows the page from there. Each menu
 * action first copies the checked rows of the shown page into matches, so picks survive paging. It
 * then pages, searches again or hands control back through callback.reset().
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class ContactSearchScreen extends TreeAwareList implements MenuActionListener, Runnable
{

  static final MenuItem2 backCommand = GameMain.menuEntry;
  private static final MenuItem2 searchCommand = new MenuItem2(
      GermanUiStrings.SearchAddressLabel, 8, 3);
  private static final MenuItem2 nextCommand = new MenuItem2(
      GermanUiStrings.PageForwardLabel, 1, 1);
  private static final MenuItem2 prevCommand = new MenuItem2(
      GermanUiStrings.PageBackLabel, 1, 1);
  /**
   * Shared screen: the private constructor sets it, and open() reuses it until clearInstance() is
   * called.
   */
  static ContactSearchScreen instance = null;
  /**
   * Full list from NmsMessage.getList(), made of NameValuePair entries; screen row i is
   * contacts[pageStart + i].
   */
  private Vector contacts;
  /**
   * Contacts checked so far, without duplicates; each open() starts a new, empty vector.
   */
  private Vector matches;
  private DataHolder callback;
  String searchText;
  /**
   * pageStart and pageEnd bound the half-open range [pageStart, pageEnd) of contacts on screen;
   * showNextPage caps pageEnd at the list size.
   */
  private int pageStart;
  /**
   * Index of the first search hit, or 0 when none is pending; showNextPage consumes it.
   */
  private int matchIndex;
  private int pageEnd;
  private int pendingAction;

  public static void clearInstance()
  {
    instance = null;
  }

  public static ContactSearchScreen open(DataHolder handler)
  {
    if (instance == null)
    {
      instance = new ContactSearchScreen();
    }
    // The handler gets this screen through setValue, and it is reset when the user leaves or the
    // list cannot be loaded.
    instance.callback = handler;
    instance.callback.setValue(instance);
    instance.matches = new Vector();
    instance.pageStart = 0;
    instance.matchIndex = 0;
    return instance;
  }

  private ContactSearchScreen()
  {
    super(GermanUiStrings.AddressesLabel, 2);
    setNamedValue((NamedValue) null);
    instance = this;
    addMenuItem(backCommand);
    addMenuItem(searchCommand);
    setListener(this);
  }

  public Vector getMatches()
  {
    return matches;
  }

  @Override
  public void onMenuAction(MenuItem2 command, Displayable screen)
  {
    NmsMessage.cancel();
    // remember the contacts checked on the current page
    if (NmsMessage.isLoaded() && contacts != null)
    {
      int count = contacts.size();
      int index = pageStart;
      int item = 0;
      // Walks the shown rows in step with their contact indices; rows past the end of the list are
      // skipped.
      while (index < pageEnd)
      {
        if (isSelectedAt(item) && index < count)
        {
          Object match = contacts.elementAt(index);
          // contains() stops a contact that is checked on several visits from being added twice.
          if (!matches.contains(match))
          {
            matches.addElement(match);
          }
        }
        index++;
        item++;
      }
    }
    if (command == searchCommand)
    {
      GameMain.getDisplay().setCurrent(new SearchInputForm(this));
    } else if (command == nextCommand)
    {
      showNextPage();
    } else if (command == prevCommand)
    {
      showPreviousPage();
    } else
    {
      // Any other command, back included, returns control to the caller.
      callback.reset();
    }
  }

  public void restartSearch()
  {
    refreshOrSearch(true, 0);
  }

  /**
   * Pages hold up to 1000 contacts. A pending search hit in matchIndex makes the page start at
   * that contact. pageEnd is capped at the list size.
   */
  private void showNextPage()
  {
    int count = contacts.size();
    if (pageEnd < count)
    {
      clear();
      // For example, a hit at 300 of 2500 gives the page 300..999, and a hit at 1500 gives
      // 1500..2499.
      if (matchIndex > 0)
      {
        pageStart = matchIndex;
        if (pageStart <= 1000)
        {
          pageEnd = 1000;
        } else
        {
          pageEnd = pageStart + 1000;
        }
        // Cleared so that the next forward step pages on from pageEnd.
        matchIndex = 0;
      } else
      {
        // Without a hit, 2500 contacts page as 0..1000, then 1000..2000, then 2000..2500; with
        // 1000 or fewer, one page ends at the list size.
        if (count <= 1000)
        {
          pageEnd = 1000;
        } else
        {
          pageStart = pageEnd;
          pageEnd += 1000;
        }
      }
      if (pageEnd > count)
      {
        pageEnd = count;
      }
      // The back item appears only when earlier contacts exist, and the next item below appears
      // only when later ones do.
      if (pageStart > 0)
      {
        addMenuItem(prevCommand);
      } else
      {
        removeItem(prevCommand);
      }
      for (int index = pageStart; index < pageEnd; index++)
      {
        NameValuePair contact = (NameValuePair) contacts.elementAt(index);
        insertEntry(new MenuEntry(contact.key,
            IconLoader.loadIconFallback("dot.png"), contact.value));
      }
      if (pageEnd < count)
      {
        addMenuItem(nextCommand);
      } else
      {
        removeItem(nextCommand);
      }
      GameMain.getDisplay().setCurrent(this);
    }
  }

  private void showPreviousPage()
  {
    if (pageStart > 0)
    {
      clear();
      // Steps back one page from the current start: page 300..999 after a hit goes to 0..300, and
      // page 2000..2500 goes to 1000..2000.
      pageEnd = pageStart;
      pageStart -= 1000;
      if (pageStart < 0)
      {
        pageStart = 0;
      }
      if (pageStart > 0)
      {
        addMenuItem(prevCommand);
      } else
      {
        removeItem(prevCommand);
      }
      for (int index = pageStart; index < pageEnd; index++)
      {
        NameValuePair contact = (NameValuePair) contacts.elementAt(index);
        insertEntry(new MenuEntry(contact.key,
            IconLoader.loadIconFallback("dot.png"), contact.value));
      }
      if (pageEnd < contacts.size())
      {
        addMenuItem(nextCommand);
      } else
      {
        removeItem(nextCommand);
      }
      GameMain.getDisplay().setCurrent(this);
    }
  }

  @Override
  public void run()
  {
    // Reads and clears the pending action so each request runs once; only action 2 (search) is
    // handled.
    int action = pendingAction;
    pendingAction = 0;
    switch (action)
    {
      case 2:
        searchContacts();
        break;
    }
  }

  private void startSearch()
  {
    // Marks a search as pending for run() and also searches at once.
    pendingAction = 2;
    searchContacts();
  }

  public void searchContacts()
  {
    try
    {
      // Every search reloads the list and restarts from the top.
      contacts = NmsMessage.getList();
      matchIndex = 0;
      pageStart = 0;
      if (contacts != null)
      {
        // Only a non-empty searchText moves matchIndex; otherwise paging starts at contact 0.
        if ((searchText != null && searchText.length() != 0) ? true : false)
        {
          for (Enumeration e = contacts.elements(); e.hasMoreElements();)
          {
            NameValuePair pair = (NameValuePair) e.nextElement();
            // Keys are lowercased and compared with searchText as given, which SearchInputForm has
            // already lowercased; for example, "an" finds "Anna".
            if (pair.key != null
                && pair.key.toLowerCase().startsWith(searchText))
            {
              break;
            }
            matchIndex++;
          }
          // Cleared so that a later search without new input does not jump to the old hit again.
          searchText = null;
        }
        // matchIndex equals the size when no key matches or the list is empty, so this alert
        // shows in both cases.
        if (contacts.size() == matchIndex)
        {
          Dialogs.showInfoAlert("Kontaktsuche", "Kein Kontakt gefunden!");
        } else
        {
          // Setting pageEnd to pageStart (0) lets showNextPage see unshown contacts and build the
          // first page.
          pageEnd = pageStart;
          showNextPage();
        }
      } else
      {
        // With no list at all, the screen detaches its value and returns to the caller.
        instance.setNamedValue((NamedValue) null);
        callback.reset();
      }
    } catch (Exception ex)
    {
      // Errors from loading or paging are only logged.
      Logger.logErrorWithTrace("can't load PIM", ex);
    }
  }

  void refreshOrSearch(boolean search, int index)
  {
    // true reloads and searches; false only shows the screen as it is.
    if (search)
    {
      startSearch();
    } else
    {
      GameMain.getDisplay().setCurrent(this);
    }
  }
}

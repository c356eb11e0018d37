/*
 * Tour search form and its paged result list. The form builds choice items, keeps their selections
 * in SelectionStore and, on the search command, turns them into a new TrackSearchRequest.instance.
 * A search either goes through a LocationSelector place lookup first or runs at once as a
 * SearchTask on TaskExecutor. SearchTask then calls back into openResultList or showPage, which
 * fill the shared TrackSearchPlugin.instance.menu one page at a time. A GPS fix arrives in
 * onLocationUpdate, which posts run() to the UI thread. The object listens to both the form and
 * the result list, so onMenuAction tells them apart by command object and by the screen argument.
 */
package unnamed;

class SearchScreen extends OptionDialog implements MenuActionListener, Event, Runnable, LocationListener2
{
  /**
   * These commands are shared by every instance, and onMenuAction matches them by reference. On
   * the result list the paging entries are also matched by their label text.
   */
  private final static MenuItem2 searchCommand = new MenuItem2(GermanUiStrings.SearchLabel, 4, 2);
  private final static MenuItem2 helpCommand = new MenuItem2(GermanUiStrings.NewSearchLabel, 1, 3);
  private final static MenuItem2 exitCommand = GameMain.menuEntry;
  private final static MenuItem2 refreshCommand = new MenuItem2(GermanUiStrings.PageForwardLabel, 1, 1);
  private final static MenuItem2 previousCommand = new MenuItem2(GermanUiStrings.PageBackLabel, 1, 1);
  /**
   * Given as the submenu of every result entry through submenuResult.
   */
  final static MenuItem2 resultStyle = new MenuItem2(GermanUiStrings.TourInfoLabel, 8, 6);

  private static String lastModeKey ="LastSearchMode";
  private static String lastSortKey ="LastSearchSort";
  private static String lastDurationKey ="LastSearchDuration";
  private static String lastDifficultyKey ="LastSearchDifficulty";
  private static String lastDifficultyAltKey ="LastSearchDifficulty";
  TourDownloader loadTour;
  
  private TextInputItem locationItem;
  private ChoiceItem modeItem;
  private ChoiceItem rangeItem;
  private ChoiceItem durationItem;
  private ChoiceItem sortItem;
  private ChoiceItem difficultyItem;
  private ChoiceItem typeItem;
  private ChoiceItem advancedOptionsItem;
  private ChoiceItem offlineItem;
  private MenuItem2[] submenuResult = { resultStyle };   
  
  /**
   * Handle returned by the host cache's addEntry. It is static, so all searches share one queued
   * result icon.
   */
  private static Object cachedIcon;
  
  /**
   * While true, picking a result entry in onMenuAction starts no tour load.
   */
  boolean loading = false;
  /**
   * Reused status text shown on screenRef while a search starts. SearchTask.finish clears it again
   * with setNamedValue(null).
   */
  private NamedValue statusInfo = new NamedValue("...");
  /**
   * Always this object. LocationSelector and SearchTask reach the form through it.
   */
  SearchScreen screenRef = this;
  /**
   * Set to 1 when showPage put a previous-page entry at the top of the list, otherwise 0.
   * onMenuAction subtracts it to turn a list index into a track index.
   */
  private int offset = 0; 
  /**
   * True until tryLoadNextPage shows results. While true, exit on the result list goes back to
   * this form instead of closing it.
   */
  public boolean isLoadTourFormActive = true;
  /**
   * Effective search mode. With 1, SearchTask calls requestTracks and reports errors as online;
   * any other value loads local tracks. runSearch sets it to 2 when offline is ticked and
   * otherwise restores openedMode.
   */
  int mode;
  /**
   * Mode passed to the constructor. runSearch uses it to restore mode after an offline search.
   */
  private int openedMode;
  /**
   * Stays null until the host reports a last position or a GPS fix comes in. It sets the default
   * search-mode choice, and only when it is set are distances shown in the results.
   */
  private Coordinate pos;	//aktuelle Position

  //constructor
  public SearchScreen(int type)
  {
    super(GermanUiStrings.TourSearchLabel);
    setNamedValue(null);
    mode = type;
    openedMode = type;

    // The last position is read only when both the host and its location provider exist. Otherwise
    // pos stays null and buildMenu falls back to text entry.
    if((TrackSearchPlugin.host != null) && (TrackSearchPlugin.host.getLocationProvider() != null))
      pos = TrackSearchPlugin.host.getLocationProvider().getLastPosition();
    addOption(searchCommand);
    addOption(exitCommand);
    setListener(this);
    setItemStyle(this);

    // The basic form is built first because advancedOptionsItem is created inside buildMenu. Only
    // once its saved tick is restored can the form be rebuilt with the advanced filters.
    buildMenu(false);
    SelectionStore.restoreSelection(advancedOptionsItem, "TS.ExModeChoice");
    if (advancedOptionsItem.isSelectedAt(0))
       buildMenu(true);
  } //end constructor

  //Ergebnis-Icon einmalig in die Warteschlange stellen
  final void loadIcon()
  {
    TaskQueue instance = TrackSearchPlugin.host.getCache();
    // Queues the icon only when updateButtons reports a non-empty request and the cached handle is
    // null or no longer in the queue, then flushes the queue. Repeated searches therefore reuse
    // the queued entry.
    if (SearchScreen.updateButtons() && (null == cachedIcon || !instance.contains(SearchScreen.cachedIcon)))
    {
      SearchScreen.cachedIcon = instance.addEntry(GermanUiStrings.SearchResultTitle, "search_res.png", "", TrackSearchPlugin.instance, new Integer(2));
      instance.flush();
    }
  }

  //Liste mit/ohne erweiterte Parameter aufbauen
  private void 	buildMenu(boolean isAdvanced)
  {
    // Most items are created only while still null, so a rebuild adds the same objects back with
    // their selections. typeItem is recreated each time because the basic and advanced activity
    // lists differ.
    this.clearItems();     //Unterschiedlich je nach Suchart  
    // Mode 1 uses the longer label list, whose index 3 is the default for text entry. Other modes
    // use the short list with index 2.
    if(mode == 1)
    {
      if(null == modeItem) modeItem = MenuFactory.createMenu(GermanUiStrings.SearchTermLabel, 4, TrackSearchConfig.SORT_LABELS, null);
    }
    else if(null == modeItem) modeItem = MenuFactory.createMenu(GermanUiStrings.SearchTermLabel, 4, TrackSearchConfig.SHORT_SORT_LABELS, null);
    addItem(modeItem);

    // With no position the location field is empty and a text-entry choice is selected: index 3 in
    // mode 1, index 2 otherwise. With a position the field shows the coordinates and index 0 is
    // selected.
    if(pos == null)
    {
      if(locationItem == null)
      	locationItem = MenuFactory.createLabel(null, "", 32, 1); 
      if(mode == 1)
        modeItem.setSelected(3, true);
      else
        modeItem.setSelected(2, true);
    }
    else
    {
      // Recreated on every rebuild so its text follows the current pos.
      locationItem = MenuFactory.createLabel(null, pos.toString(), 32, 1);
      modeItem.setSelected(0, true);
    }
    addItem(locationItem);
    
    addItem(new TextRow(10, 10));
    
    if(difficultyItem == null)
      difficultyItem = MenuFactory.createMenu(GermanUiStrings.DifficultyLabel, 4, TrackSearchConfig.SEARCH_MODE_LABELS, null);
    if(rangeItem == null)
      rangeItem = MenuFactory.createMenu(GermanUiStrings.RadiusLabel, 4, TrackSearchConfig.DURATION_LABELS, null);
    // Radius is reset to index 3 on each rebuild. setLabels at the end may then replace it with
    // the stored choice.
    rangeItem.setSelected(3, true);
    if(durationItem == null)
      durationItem = MenuFactory.createMenu(GermanUiStrings.DurationLabel, 4, TrackSearchConfig.TRACK_TYPE_LABELS, null);
    if(sortItem == null)
      sortItem = MenuFactory.createMenu(GermanUiStrings.SortByLabel, 4, TrackSearchConfig.EXPERIENCE_LABELS, null);
 
    if(advancedOptionsItem == null)
      advancedOptionsItem = MenuFactory.createMenu(GermanUiStrings.OptionsLabel, 2, new String[] {GermanUiStrings.AdvancedSearchLabel}, null);
    if(offlineItem == null)
    {
      offlineItem = MenuFactory.createMenu(GermanUiStrings.OfflineLabel, 2, new String[] {GermanUiStrings.LocalSearchOfflineLabel}, null);
      // Runs once, when the item is first created. The offline tick starts on only if the form was
      // opened in mode 2.
      offlineItem.setSelected(0, mode == 2);
    }
    MenuFactory.addItem(this, offlineItem);
    
    // The advanced layout adds difficulty, radius, duration and sort filters before the activity
    // list. In both layouts the advanced toggle comes last.
    if(isAdvanced)
    {
      typeItem = MenuFactory.createMenu(GermanUiStrings.SportTypeLabel, 2, TrackSearchConfig.ALL_ACTIVITIES[0], null);
      MenuFactory.addItem(this, difficultyItem);
      MenuFactory.addItem(this, rangeItem);
      MenuFactory.addItem(this, durationItem);
      MenuFactory.addItem(this, sortItem);
      MenuFactory.addItem(this, typeItem);
      MenuFactory.addItem(this, advancedOptionsItem);
            
    }
    else
    {
      typeItem = MenuFactory.createMenu(GermanUiStrings.SportTypeLabel, 2, TrackSearchConfig.BASIC_ACTIVITIES[0], null);
      MenuFactory.addItem(this, typeItem);
      MenuFactory.addItem(this, advancedOptionsItem);
    }
    // Runs after all items are added, so stored selections override the defaults chosen above.
    setLabels();
  }

  /**
   * Each key here must match the one clearLabels writes, so that a save and a later restore pair
   * up.
   */
  private void setLabels()
  {
		SelectionStore.restoreSelection(modeItem, "TS.SearchModeChoice");
		SelectionStore.restoreSelection(difficultyItem, "TS.DifficultyChoice");
		SelectionStore.restoreSelection(rangeItem, "TS.DistanceChoice");
		SelectionStore.restoreSelection(durationItem, "TS.DurationChoice");
		SelectionStore.restoreSelection(sortItem, "TS.SortChoice");
		SelectionStore.restoreSelection(offlineItem, "TS.OfflineChoice");
		SelectionStore.restoreSelection(typeItem, "TS.TypeChoice");
  }
  
  
  /**
   * Saves the current selection of each choice under the keys setLabels reads. It is called before
   * a search starts and on exit, so the next form opens with the same choices.
   */
  private void clearLabels()
  {
		SelectionStore.saveSelection(modeItem, "TS.SearchModeChoice");
		SelectionStore.saveSelection(difficultyItem, "TS.DifficultyChoice");
		SelectionStore.saveSelection(rangeItem, "TS.DistanceChoice");
		SelectionStore.saveSelection(durationItem, "TS.DurationChoice");
		SelectionStore.saveSelection(sortItem, "TS.SortChoice");
		SelectionStore.saveSelection(offlineItem, "TS.OfflineChoice");
		SelectionStore.saveSelection(typeItem, "TS.TypeChoice");
  }
  
  /**
   * True only when a request exists and it is not empty. loadIcon and tryLoadNextPage both use
   * this test.
   */
  public static boolean updateButtons()
  {
    return (TrackSearchRequest.instance != null && !TrackSearchRequest.instance.isEmpty());
  }

  /**
   * showPage(2) lists the page starting at the stored offset, and the form stops being the exit
   * target. Without a usable request, nothing happens and the method returns false.
   */
  public boolean tryLoadNextPage()
  {
    boolean b = false;
    if (updateButtons()) {
      isLoadTourFormActive = false;
      showPage(2);
      b = true;
    }
    return b;
  }

  //SearchForm-Event für Typ (Lokal/Net/akt. Position) bzw. erweiterte Optionen
  @Override
  public void onEvent(MenuItem4 evt)
  {
    // Changing the search mode first drops any GPS listener and status text, so a fix requested
    // for an earlier choice cannot update the form.
    if (evt == modeItem)
    {
      ChoiceItem choiceitem3 = (ChoiceItem)evt;

      ListenerRegistry listenerregistry = TrackSearchPlugin.host.getListenerRegistry();
      if (listenerregistry != null) 
        listenerregistry.removeObserver(this);
      setNamedValue(null);          

      switch(choiceitem3.getSelectedIndex())
      {
          // run() fills the field from pos, or falls back to a text-entry mode when pos is null.
          case 0:
            //aktuelle Position
            run();
            break;

          // Stops the map layer, registers for location updates and shows a searching status until
          // onLocationUpdate gets a position. If any step throws, the registration and the status
          // are undone and the error is logged.
          case 1: 
            //Auf Fix des GPS-Empfängers warten
            if(listenerregistry != null)
            {
              try
              {
                TrackSearchPlugin.host.getMapLayer().stop();
                listenerregistry.addObserver(this);
                setNamedValue(new NamedValue(GermanUiStrings.SearchingSatellitesMessage));
              }  
              catch(Exception e)
              {
                if (listenerregistry != null) 
                  listenerregistry.removeObserver(this);
                setNamedValue(null);
                Logger.logErrorWithTrace("GPS Connect", e); 
              }
            }
            break;

          // Cases 2 and 3 both empty the location field for typed input.
          case 2:
            locationItem.setInputType(1);
            locationItem.setValue("");
            break;

          case 3: 
            //allg. Suche
            locationItem.setInputType(1);
            locationItem.setValue("");
            break;
      } //endswitch
    } else if (evt == advancedOptionsItem)
    {
      // Rebuilds the form with or without the extra filters, saves the toggle for the next
      // opening, and shows this screen again.
      buildMenu(advancedOptionsItem.isSelectedAt(0));
      SelectionStore.saveSelection(advancedOptionsItem, "TS.ExModeChoice");
      GameMain.getDisplay().show(this);
    }
  }

  @Override
  public int getPriority()
  {
    return 1;
  }

  //Positionsfeld aktualisieren
  @Override
  public void run()
  {
   // Called directly from onEvent, or on the UI thread through GameMain.runOnUi after a fix. With
   // no position it picks the same text-entry default as buildMenu.
   if(pos == null)
   {
      if(mode == 1)
        modeItem.setSelected(3, true);
      else
        modeItem.setSelected(2, true);
      locationItem.setInputType(1);
      locationItem.setValue("");
   }
   else
   {
      locationItem.setValue(pos.toString());
      locationItem.setInputType(1);
   }    
   // Clears the searching-satellites status.
   setNamedValue(null);
  }
  
  @Override
  public void onLocationUpdate(LocationProvider src, LocationInfo location)
  {
    // Only state 1 is handled. A non-null position is stored, the form refresh is posted to the UI
    // thread and the observer is removed, so later fixes are ignored. State 2 and all other states
    // change nothing.
    if (src != null && location != null)
    {
      switch(src.getState())
      {
        case 1:
          pos = location.getPosition();
          if(pos != null)
          {
            GameMain.runOnUi(this);
            src.removeObserver(this);
          }
          break;
          
        case 2:
          break;
      } //endswitch

    }
  }

  
  @Override
  public void hide()
  {
    // Stops listening for locations and clears the status, then shows the app's current screen.
    ListenerRegistry listenerregistry = TrackSearchPlugin.host.getListenerRegistry();
    if(listenerregistry != null) 
      listenerregistry.removeObserver(this);
   setNamedValue(null);  
   GameMain.getDisplay().show(GameMain.getInstance().currentScreen); 
  }

  final void openResultList()
  {
	  String title;
	    // The title says whether the request reports itself as loaded.
	    if (TrackSearchRequest.instance.isLoaded()) 
	     title = GermanUiStrings.SearchResultTitle + " " + GermanUiStrings.WithNetworkLabel;
	    else
	     title = GermanUiStrings.SearchResultTitle + " " + GermanUiStrings.WithoutNetworkLabel;
	    // An existing list with no child nodes is reset and reused. In every other case, including
	    // no list at all, a new list replaces it, so the menu object may change between calls.
	    if (TrackSearchPlugin.instance.menu != null && !TrackSearchPlugin.instance.menu.hasChildNodes())
	     TrackSearchPlugin.instance.menu.reset();
	    else
	     TrackSearchPlugin.instance.menu = new TreeAwareList(title, 241);
	    TrackSearchPlugin.instance.menu.setListener(this);
	    TrackSearchPlugin.instance.menu.setHeight(1);

	    // The commands are added again on each open. Paging and selection in onMenuAction rely on
	    // these same objects.
	    TrackSearchPlugin.instance.menu.addMenuItem(previousCommand);
	    TrackSearchPlugin.instance.menu.addMenuItem(refreshCommand);
	    TrackSearchPlugin.instance.menu.addMenuItem(exitCommand);
	    TrackSearchPlugin.instance.menu.addMenuItem(helpCommand);

	    // Drops any previously prepared tour downloader.
	    loadTour = null;       
  }
  /**
   * nStartIndex chooses the page. 1 steps back and 3 steps forward. 2 keeps the offset and
   * recomputes the limit. Any other value leaves offset and limit as they are.
   */
  final void showPage(int nStartIndex)
  {
  	Track2 trkinfo;
    String info;
    openResultList();
    //Matches im TrackSearchDatabase nachfragen
    int nCount = TrackSearchRequest.instance.getTrackCount();
    
    switch(nStartIndex)
    {
      case 1:
        //Liste um SearchForm.row tracks zurück scrollen
        TrackSearchRequest.instance.limit = TrackSearchRequest.instance.offset;
        // Example with a page size of 10 and offset 20: limit becomes 20 and offset 10, so tracks
        // 10 to 19 are listed under a previous-page entry. From offset 5, limit becomes 5 and
        // offset is clamped to 0, so tracks 0 to 4 are listed with no previous entry.
        TrackSearchRequest.instance.offset -= TrackSearchPlugin.defaultSetting;
        if (TrackSearchRequest.instance.offset < 0) TrackSearchRequest.instance.offset = 0;
        if (TrackSearchRequest.instance.offset > 0)
        {
          TrackSearchPlugin.instance.menu.addMenuItem(previousCommand);
          // The previous-page entry uses move.png transformed with mode 3. It is inserted before
          // every track entry, which is why offset becomes 1.
          BitmapImage i2 = IconLoader.loadIcon("move.png");
          BitmapImage i3 = BitmapImage.transformImage(i2, 0, 0, i2.getWidth(), i2.getHeight(), 3);
          TrackSearchPlugin.instance.menu.insertEntry(new MenuEntry(previousCommand.getLabel(), i3));
          offset = 1;
         }
         else
           offset = 0;
         break;

      // Falls through into case 2. The old limit becomes the new offset, and then the limit is
      // recomputed.
      case 3:
        //Liste um SearchForm.row tracks vorwärts scrollen
        TrackSearchRequest.instance.offset = TrackSearchRequest.instance.limit;
      case 2:
         // The limit is offset plus page size, clamped to the track count. For example, count 25,
         // page size 10 and offset 20 give limit 25.
         TrackSearchRequest.instance.limit = TrackSearchRequest.instance.offset + TrackSearchPlugin.defaultSetting;
         if (TrackSearchRequest.instance.limit > nCount) TrackSearchRequest.instance.limit = nCount;
         if (TrackSearchRequest.instance.offset > 0)
         {
          TrackSearchPlugin.instance.menu.addMenuItem(previousCommand);
          BitmapImage i2 = IconLoader.loadIcon("move.png");
          BitmapImage i3 = BitmapImage.transformImage(i2, 0, 0, i2.getWidth(), i2.getHeight(), 3);
          TrackSearchPlugin.instance.menu.insertEntry(new MenuEntry(previousCommand.getLabel(), i3));
          offset = 1;
         }   
         else
           offset = 0;      
         break;

      default:
        break;
    }//endswitch

    // Computed once per page. When it is false, tracks that are not visible get the alternate icon
    // variant.
    boolean b = PlayTimer.isLevelVisible(0);
    for(int i1 = TrackSearchRequest.instance.offset; i1 < TrackSearchRequest.instance.limit; i1++)
    {
      trkinfo = TrackSearchRequest.instance.getTrack(i1);
      if (trkinfo != null)
      {
        // Falls back to wp.png when no activity icon loads.
        BitmapImage bitmapimage = IconLoader.loadIconOptions(TrackSearchConfig.ALL_ACTIVITIES[1][trkinfo.typeIndex], true, true, !trkinfo.isVisible() && !b);
        if (bitmapimage == null)
        	bitmapimage = IconLoader.loadIcon("wp.png");
        
        info = "";
        if(pos != null)
        {
          if(trkinfo.startPoint != null)
          {
            // The distance is divided by 1000 and truncated, so 12345.6 becomes 12, shown with a
            // km suffix.
            int meter = (int)(pos.distance(trkinfo.startPoint)/1000.0);
            info = " [" + GermanUiStrings.DistanceTitle + " " + meter + "km]";
          }
        }
        
        MenuEntry menuentry = new MenuEntry(trkinfo.name, bitmapimage, trkinfo.toString() + info, trkinfo.ascent + 1, trkinfo.difficulty + 1);
        menuentry.children = submenuResult;
        TrackSearchPlugin.instance.menu.insertEntry(menuentry);
      }
    } 

    // A next-page entry is added only while tracks remain past the limit. onMenuAction recognises
    // it by its label.
    if (TrackSearchRequest.instance.limit < nCount)
    {
      TrackSearchPlugin.instance.menu.addMenuItem(refreshCommand);
      TrackSearchPlugin.instance.menu.insertEntry(new MenuEntry(refreshCommand.getLabel(), IconLoader.loadIcon("move.png")));
    }

    // The first entry is selected only when the list holds more than one item.
    if (TrackSearchPlugin.instance.menu.getItemCount() > 1) TrackSearchPlugin.instance.menu.setSelected(0, true);
    GameMain.getDisplay().show(TrackSearchPlugin.instance.menu);
  } //end showPage(int nStartIndex)

  private void runSearch()
  {
	  // Does nothing while getProgress() is non-null.
	  if (getProgress() == null)
	  {
	    statusInfo.setName(GermanUiStrings.SearchStartedMessage);
	    screenRef.setNamedValue(statusInfo);

	    // The offline tick forces local mode 2. Without it the search uses the mode the form was
	    // opened with.
	    if(offlineItem.isSelectedAt(0))
	      mode = 2;
	    else
	      mode = openedMode;
	    collectSearchParams();
	    // Only a mode-1 search with search mode 3 goes through a place lookup first. Every other
	    // search starts at once.
	    boolean useGpsProgress = mode == 1 && TrackSearchRequest.instance.searchMode == 3;

	    // Selections are saved before the search starts, so the next opening restores them
	    // whatever the outcome.
	    clearLabels();
	    if(useGpsProgress)
	      startNetworkSearch();
	    else
	    	startBackgroundSearch();
	  }
  }
  
  private void startNetworkSearch()
  {
    // Opens a LocationSelector limited to entries under /net and seeded with the typed location.
    // The search continues only when a place is chosen there, in onLocationChosen.
    ObjectVector filter = new ObjectVector();
    BaseSearchForm form = new LocationSelector(this, BaseSearchForm.FLAG_DIRECT_SELECT | BaseSearchForm.FLAG_AUTO_OPEN_SINGLE, GermanUiStrings.MultiplePlacesMessage);
    filter.addElement("/net");
    form.filterEntries(filter);
    form.setSearchText(TrackSearchRequest.instance.location);
  }
    
  final void startBackgroundSearch()
  {
    // LocationSelector also calls this method, so it sets the status itself when no progress is
    // shown yet.
    if (screenRef.getProgress() == null)
    {
      statusInfo.setName(GermanUiStrings.SearchStartedMessage);
      screenRef.setNamedValue(statusInfo);
    }
    // SearchTask does the loading in perform and reports back to this form in finish.
    TaskExecutor.execute(new SearchTask(this));
  }

  //Suchparameter aus den Eingaben übernehmen
  private void collectSearchParams()
  {
    // A fresh request is filled in and published as TrackSearchRequest.instance only at the end.
    // Paging therefore starts from the new object's values.
    TrackSearchRequest searchQuery = new TrackSearchRequest();
    searchQuery.searchMode = modeItem.getSelectedIndex();
    searchQuery.sortOrder = sortItem.getSelectedIndex();
    // Each choice index is mapped through a value table that pairs with the label list used in
    // buildMenu. durationItem uses TRACK_TYPE, difficultyItem SEARCH_MODE and rangeItem DURATION.
    // The two arrays in each pair must keep the same length.
    searchQuery.durationFilter = TrackSearchConfig.TRACK_TYPE_VALUES[durationItem.getSelectedIndex()];
    searchQuery.experienceFilter = TrackSearchConfig.SEARCH_MODE_VALUES[difficultyItem.getSelectedIndex()];
    searchQuery.areaFilter = TrackSearchConfig.DURATION_VALUES[rangeItem.getSelectedIndex()];

    // Search modes 0 and 1 take the GPS position through formatAs(3). pos must be non-null then,
    // which onMenuAction checks before it calls runSearch.
    searchQuery.location = searchQuery.searchMode != 0 &&
    		searchQuery.searchMode != 1 ?
              locationItem.getValue2() : pos.formatAs(3);
    searchQuery.licensedOnly = LicenseManager.getInstance().hasSecondLicense();

    // Each ticked activity ORs its FLAG_BITS entry into typeFilter. For example, ticks at 0 and 2
    // give FLAG_BITS[0] | FLAG_BITS[2]. FLAG_BITS needs at least as many entries as the list has
    // items.
    boolean aflags[] = new boolean[typeItem.getItemCount()];
    typeItem.findSelected(aflags); 
    for (int i=0; i < aflags.length; i++)
    {
      if (aflags[i])
      {
        searchQuery.typeFilter |= TrackSearchConfig.FLAG_BITS[i];
      }
    }
       
    //Suche
    TrackSearchRequest.instance = searchQuery;
    // The activity ticks are saved here as well as in clearLabels.
    SelectionStore.saveSelection(typeItem, "TS.TypeChoice"); 
  }

  //MenuActionListener
  @Override
  public void onMenuAction(MenuItem2 mi, Displayable screen)
  {
    try
    {
      // From the result list while isLoadTourFormActive is true, exit shows the form again.
      // Otherwise it hides the form and discards the shared result list. In both cases location
      // updates stop, the status is cleared and the selections are saved.
      if (mi == exitCommand)
      {
        if (screen == TrackSearchPlugin.instance.menu && isLoadTourFormActive)
          GameMain.getDisplay().show(screenRef);
        else
        {
          hide();
          TrackSearchPlugin.instance.menu = null;
        }
        
        ListenerRegistry listenerregistry = TrackSearchPlugin.host.getListenerRegistry();
        if(listenerregistry != null) 
          listenerregistry.removeObserver(this);
        setNamedValue(null);    
        clearLabels();
        
      }
      else
    	 
        if(mi == searchCommand)
        {
          // For the position modes 0 and 1, the search runs only once pos is known; until then the
          // command does nothing.
          int o = modeItem.getSelectedIndex();
          if(o == 0 || o == 1)//GPS oder SearchForm
          {
            if(pos != null)
            {
              ListenerRegistry listenerregistry = TrackSearchPlugin.host.getListenerRegistry();
              if(listenerregistry != null) 
                listenerregistry.removeObserver(this);
              setNamedValue(null);          
              runSearch();
            }    
          }
          else
          {
            runSearch();
          }
        }
        else
          if(mi == helpCommand)
          {
           // The command labelled as new search opens the search again through
           // TrackSearchPlugin.openSearch.
           TrackSearchPlugin.openSearch();
          }
          else
            if(mi == refreshCommand)//vorwärtsblättern aufrufen
            {
              showPage(3);
            }
            else
              if(mi == previousCommand) //zurückblättern aufrufen
              {
                showPage(1);
              }
              else if (screen == TrackSearchPlugin.instance.menu)
              {
                //Menüpunkt ausgewählt
                int i = TrackSearchPlugin.instance.menu.getSelectedIndex();

                // Any other action on the result list counts as picking an entry. The paging
                // entries are recognised first by their label text.
                if (TrackSearchPlugin.instance.menu.getItemText(i).equals(refreshCommand.getLabel()))
                  showPage(3);     
                else if (TrackSearchPlugin.instance.menu.getItemText(i).equals(previousCommand.getLabel()))
                    showPage(1);          
                else if (!loading)
                { 
                  // Turns the list index into a track index by removing the previous-page entry
                  // and adding the request offset. For example, list index 3 with a previous entry
                  // at offset 10 gives track 12.
                  int j = TrackSearchPlugin.instance.menu.getSelectedIndex();
                  j -= offset;
                  j += TrackSearchRequest.instance.offset;

                  Track2 track = TrackSearchRequest.instance.getTrack(j);
                  if(track != null)
                  {
                    MapLoadTask4 loadWayTask = new MapLoadTask4(this, track, mi);
                    // When the track is not visible and level 0 is not visible either, the load
                    // goes through TrackSearchPlugin.showMenu. Otherwise it runs directly. Each
                    // branch bumps a different DeviceInfo counter.
                    if (!track.isVisible() && !PlayTimer.isLevelVisible(0))
                    {
                      TrackSearchPlugin.showMenu(loadWayTask);
                     DeviceInfo.getInstance().itemCount++;
                    }
                    else{
                      TaskExecutor.execute(loadWayTask);
                      DeviceInfo.getInstance().launchCount++;
                    }
                  } //endif track != null
                }
              } //screen = menu
    }
    catch(Exception e)
    {
      // Any exception is only printed, and the action ends.
      e.printStackTrace();
    }
  } //end onMenuAction

} //end class SearchScreen

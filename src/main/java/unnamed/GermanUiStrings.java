/*
 * Holds the German text of the user interface as public static fields of one class, read by field
 * name with no lookup table, so a field's name is its only key. The fields are not final, so they
 * are not compile-time constants: each read fetches the current value at run time, and code that
 * assigns a field changes it for every later reader. Plain strings hold single labels, titles and
 * messages, while String arrays hold the entries of choice lists, where reordering entries changes
 * what each index names. Many messages carry "@" markers where variable text sits in the sentence,
 * and most error texts begin with a four-digit number.
 */
package unnamed;

/**
 * German UI strings.
 */
public class GermanUiStrings {

  /**
   * The backslash-quote pairs are Java escapes and show as plain double quotes, a pattern used for
   * every quoted name below; dropping one backslash ends the literal early and the class no longer
   * compiles.
   */
  public static String Pro3DRequiredMessage = "Für die 3D Ansicht ist \"ape@map Pro\" erforderlich.";
  /**
   * The message names the license requirement for the current map only; the broader "need a
   * license for this map" wording sits separately in LicenseForMapMessage, and the two literals
   * are edited independently.
   */
  public static String CurrentMapLicenseMessage = "Für die Aktuelle Karte ist eine Lizenz erforderlich.";
  /**
   * CountryCode holds the two-letter country code rather than display prose, so it keeps the short
   * uppercase form of the standard country codes instead of a translated word.
   */
  public static String CountryCode = "DE";
  /**
   * LanguageName spells the language in its own language, so it reads the same to a user whichever
   * text set is active.
   */
  public static String LanguageName = "Deutsch";
  public static String InfoTitle = "ape@map Infos";
  /**
   * The button captions CancelButton, OkButton, YesButton and NoButton are separate fields;
   * OkButton keeps the mixed-case "Ok" form, so replacing it with an all-caps variant changes
   * every place that reads this field.
   */
  public static String CancelButton = "Abbrechen";
  public static String OkButton = "Ok";
  public static String YesButton = "Ja";
  public static String NoButton = "Nein";
  public static String InformationTitle = "Information";
  public static String ErrorTitle = "Fehler";
  public static String SelectionTitle = "Auswahl";
  /**
   * The "\n" puts the expected search time on a second line beneath the search notice; removing it
   * joins both parts into one long line.
   */
  public static String GpsSearchMessage = "Suche nach GPS Geräten\n(approx. 30 seconds)";
  public static String NoGpsReaderFound = "Kein GpsReader gefunden!";
  public static String NoGpsReaderSelected = "Kein GpsReader gewählt!";
  /**
   * The literal ends in "error: " with a trailing space, so any text placed right after it lands
   * on the same line with one space after the colon; trimming the space glues that text to the
   * colon.
   */
  public static String GpsSearchFailedMessage = "Suche nach GPS Geräten fehlgeschlagen!\nerror: ";
  /**
   * Index 0 holds the "on" word and index 1 the "off" word; EnabledOptions further down holds the
   * same two words in the opposite order, so an index valid for one array names the opposite
   * choice in the other.
   */
  public static String[] OnOffOptions = {
    "Ein", "Aus"
  };
  public static String ConfirmTitle = "Bestätige";
  /**
   * ResetPropertyConfirm is the yes/no question for resetting a single setting, while
   * RestartRequiredMessage and SettingsRestartMessage cover the restart that some changes need;
   * they are three independent literals.
   */
  public static String ResetPropertyConfirm = "Willst du diese Eigenschaft wirklich zurücksetzen?";
  public static String RestartRequiredMessage = "Diese Änderung erfordert einen Neustart!";
  /**
   * The "\n\n" leaves one blank line between the notice that changes need a restart and the
   * closing question, so the question stands apart in a dialog that breaks lines at "\n".
   */
  public static String SettingsRestartMessage = "Die von dir geänderten Einstellungen werden erst wirksam, wenn ape@map neu gestartet wird.\n\nape@map jetzt beenden?";
  /**
   * EditLabel, ResetLabel and ExitLabel stay in English while their neighbours are German; they
   * are plain literals, and a change to one does not touch the others.
   */
  public static String EditLabel = "Edit";
  public static String ResetLabel = "Reset";
  public static String ExitLabel = "Exit";
  public static String BackLabel = "Zurück";
  /**
   * LessThanLabel holds the single "<" symbol instead of a word, so it reads the same in any
   * language.
   */
  public static String LessThanLabel = "<";
  public static String CloseLabel = "Schließen";
  public static String SettingsTitle = "Einstellungen";
  public static String PropertyTitle = "Eigenschaft";
  public static String OpenLabel = "Öffnen";
  public static String SaveLabel = "Speichern";
  public static String DeleteLabel = "Löschen";
  public static String WaitingMessage = "Warten...";
  public static String ImportantTitle = "Wichtig";
  public static String NewFolderLabel = "Neuer Ordner";
  public static String RenameLabel = "Umbenennen";
  public static String CopyLabel = "Kopieren";
  public static String CutLabel = "Ausschneiden";
  public static String PasteLabel = "Einfügen";
  /**
   * ShareLabel and SendLabel are two different verbs for passing data on; both exist as separate
   * fields, so screens that use one are unaffected by edits to the other.
   */
  public static String ShareLabel = "Versenden";
  public static String SendLabel = "Senden";
  public static String StandardVersionLabel = "Standard Version";
  public static String FullVersionLabel = "Voll Version";
  /**
   * The label names the action of picking the folder that holds map data;
   * WorkingDirectoryPathLabel and ApplicationDirectoryLabel further down are separate literals for
   * related folder texts.
   */
  public static String SelectMapDirectoryLabel = "Karten Verzeichnis wählen";
  public static String SearchResultTitle = "Suchergebnis";
  public static String SearchTermLabel = "Suchbegriff";
  public static String HelpLabel = "Hilfe";
  public static String AttentionTitle = "Achtung";
  public static String IgnoreLabel = "Ignorieren";
  public static String NoteLabel = "Hinweis:";
  public static String SdCardLabel = "Speicherkarte";
  public static String TargetPointLabel = "Zielpunkt";
  /**
   * DistanceLabel ends with a colon because a value follows it on the same line, whereas
   * DistanceTitle below has no colon and stands on its own as a heading.
   */
  public static String DistanceLabel = "Distanz:";
  public static String ZoomLabel = "Zoom";
  public static String GpsConnectionLabel = "Gps-Verbindung";
  public static String DifficultyLabel = "Schwierigkeit";
  public static String RadiusLabel = "Umkreis";
  public static String SortByLabel = "Sortieren nach";
  public static String OfflineLabel = "Offline";
  public static String SportTypeLabel = "Sportart";
  public static String SearchingSatellitesMessage = "Suche Satelliten...";
  /**
   * WithNetworkLabel and WithoutNetworkLabel start in lowercase, so they read as trailing
   * qualifiers placed after other text instead of as standalone sentences.
   */
  public static String WithNetworkLabel = "mit Netz";
  public static String WithoutNetworkLabel = "ohne Netz";
  public static String DistanceTitle = "Entfernung";
  public static String SearchStartedMessage = "Suche gestartet...";
  public static String LoadingTourMessage = "Lade Tour...";
  public static String LoadingTrackMessage = "Lade Track...";
  public static String GoToLabel = "Gehe zu";
  /**
   * KmUnit holds only the unit symbol "km", with no number and no leading space, so whatever
   * builds a distance string supplies the spacing between value and unit.
   */
  public static String KmUnit = "km";
  /**
   * The sentence quotes a menu entry by its German wording and ends with a trailing space; the
   * quoted entry name is written into this literal, so renaming that entry elsewhere does not
   * update this hint.
   */
  public static String OfflineSaveHintMessage = "Um Karten zu speichern, bitte auf den Pfeil rechts neben der gewünschten Karte klicken und dann \"Karte vorladen\" auswählen ";
  public static String OnlineHelpLabel = "Online Hilfe";
  /**
   * The question ends with a "?" placed after a closing parenthesis, so the whole note in
   * parentheses is part of the question the user answers with yes or no.
   */
  public static String DeleteUnusedOnlineMapsPrompt = "Nicht verwendete online Karten jetzt löschen, (Hinweis: das kann etwas dauern)?";
  public static String Top50OfflineNotSupportedMessage = "Top50 Karten unterstützen das offline speichern nicht.";
  public static String ThreeDOfflineNotSupportedMessage = "3D Karten unterstützen offline speichern nicht.";
  public static String MapOpenFailedMessage = "Karte konnte nicht geöffnet werden";
  /**
   * LicenseMapSuffix, OnlineMapSuffix and Online3DMapSuffix each start with " / " so they read
   * correctly only when placed after a map name; the leading space and slash are part of the
   * value.
   */
  public static String LicenseMapSuffix = " / Lizenz Karte";
  public static String OnlineMapSuffix = " / Online Karte";
  public static String Online3DMapSuffix = " / Online 3D Karte";
  public static String SizeLabel = "Größe";
  public static String WorldwideSizeLabel = "Größe weltweit";
  public static String MapGroupLabel = "Karten Gruppe";
  public static String ElevationDataLabel = "Höhendaten";
  public static String MoreLabel = "Mehr...";
  public static String ShowLabel = "Anzeigen";
  public static String AsTargetPointLabel = "Als Zielpunkt";
  public static String NavigateToLabel = "Navigiere zu";
  public static String StartLabel = "Start";
  public static String EndLabel = "Ende";
  public static String LoadMapsLabel = "Lade Karten";
  /**
   * The label names the 3D summit finder feature; the compass calibration instruction in the next
   * fields asks for figure-eight movements and an upright phone before such a view is used.
   */
  public static String ThreeDPeakFinderLabel = "3D Gipfelsucher";
  public static String CompassCalibrationMessage = "Bitte kalibrieren Sie den Kompass mit einigen 8er-Bewegungen und halten dann das Handy senkrecht!";
  public static String UnlockLabel = "Freischalten";
  public static String CustomersAlsoBoughtLabel = "Kunden kauften auch:";
  public static String ProductsLabel = "Produkte";
  public static String LoadingProductInfoMessage = "Lade Produkt-Info...";
  public static String RestoreLabel = "Wiederherstellen";
  public static String DetailsLabel = "Details";
  /**
   * Ends with a colon and no trailing space, so the expiry value placed after it needs its own
   * separator to avoid touching the colon.
   */
  public static String LicenseValidUntilLabel = "Lizenz gültig bis:";
  public static String LocationDataLabel = "Ortsdaten";
  public static String OnlineMapsLabel = "Online Karten";
  public static String LoadingOnlineMapsMessage = "Lade Online-Karten";
  /**
   * AscendingLabel and DescendingLabel name the sort direction, while SortByNameLabel and
   * SortByDateLabel name the sort key; they form two independent choices and are kept as four
   * separate fields.
   */
  public static String AscendingLabel = "Aufsteigend";
  public static String DescendingLabel = "Absteigend";
  public static String SortByNameLabel = "Nach Namen";
  public static String SortByDateLabel = "Nach Datum";
  public static String TransactionLabel = "Transaktion";
  public static String TransactionsLabel = "Transaktionen";
  /**
   * RestoredSuccessMessage and RestoredFailedMessage begin in lowercase with no subject, so they
   * read as the tail of a line whose subject, such as a transaction name, is placed in front of
   * them.
   */
  public static String RestoredSuccessMessage = "erfolgreich wieder hergestellt";
  public static String RestoredFailedMessage = "nicht wieder hergestellt";
  /**
   * Ends with a colon so the license code can follow it directly on the same line or the next.
   */
  public static String LicenseCodeMessage = "Du hast eine Lizenz, dein Code:";
  public static String PriceLabel = "Preis";
  public static String BuyLabel = "Kaufen";
  public static String MoreInfoLabel = "Mehr Info";
  public static String UnavailableLabel = "Nicht verfügbar";
  public static String PurchaseInProgressMessage = "Ein Kauf ist gerade in Arbeit, bitte schließen den Kauf vorher ab!";
  /**
   * Four name/description pairs follow, one per quadrant (north-west, north-east, south-east,
   * south-west); each description gives the scale 1:25.000 written with the German thousands dot.
   */
  public static String SwissMapNorthWestName = "SwissMap Nord-West";
  public static String SwissMapNorthWestDescription = "Wanderkarte Schweiz 1:25.000 (Nord-West)";
  public static String SwissMapNorthEastName = "SwissMap Nord-Ost";
  public static String SwissMapNorthEastDescription = "Wanderkarte Schweiz 1:25.000 (Nord-Ost)";
  public static String SwissMapSouthEastName = "SwissMap Süd-Ost";
  public static String SwissMapSouthEastDescription = "Wanderkarte Schweiz 1:25.000 (Süd-Ost)";
  public static String SwissMapSouthWestName = "SwissMap Süd-West";
  public static String SwissMapSouthWestDescription = "Wanderkarte Schweiz 1:25.000 (Süd-West)";
  public static String DayLabel = "Tag";
  public static String MonthLabel = "Monat";
  public static String ShadowTimeLabel = "Schattenzeit";
  /**
   * The two desktop-sync messages use "\r\n" as the line break, unlike the plain "\n" used
   * elsewhere; the second variant differs only in the name of the connection type in quotes at the
   * end.
   */
  public static String DesktopSyncWifiHotspotMessage = "Bitte starte den apemap Desktop auf deinem PC.\r\nDer Datenabgleich funktioniert nur, wenn dein PC und dein Handy über ein WLan oder \"Persönlicher Hotspot\" miteinander verbunden sind.";
  public static String DesktopSyncTetheringMessage = "Bitte starte den apemap Desktop auf deinem PC.\r\nDer Datenabgleich funktioniert nur, wenn dein PC und dein Handy über ein WLan oder \"Tethering\" miteinander verbunden sind.";
  public static String SameSourceTargetMessage = "Quell- und Zieldatei sind identisch, einfügen nicht möglich!";
  public static String NoteTitle = "Hinweis";
  /**
   * The "\n" with a space on each side breaks the instruction into two lines; those spaces stay at
   * the end of the first line and the start of the second.
   */
  public static String EnableGpsSystemMessage = "Bitte in den Systemeinstellungen \n das GPS aktivieren!";
  public static String AllowGpsPermissionMessage = "Bitte in den Systemeinstellungen für ape@map die Verwendung des GPS erlauben!";
  /**
   * The "\n" separates the failure notice from the device-specific requirement that follows it, so
   * the two read as separate lines.
   */
  public static String LocationFailedIPhoneMessage = "Dein Standort konnte nicht ermittelt werden.\nAm iPhone/iPad ist es notwendig, dass beim Einschalten des GPS eine Netzverbindung vorhanden ist. Der Flugzeugmodus darf nicht aktiv sein.";
  public static String ExplorerTitle = "Explorer";
  public static String QuestionTitle = "Frage";
  /**
   * "@" sits inside the quotes where the file name appears; with a file "tour.gpx" the sentence
   * would read Willst du "tour.gpx" wirklich löschen?
   */
  public static String ConfirmDeleteFileMessage = "Willst du \"@\" wirklich löschen?";
  public static String CreateDirectoryTitle = "Erzeuge Directory";
  public static String NameLabel = "Name";
  /**
   * "@" marks the file name inside the quotes, and "\n\n" leaves a blank line before the one-word
   * overwrite question.
   */
  public static String FileExistsOverwriteMessage = "Datei \"@\" existiert bereits!\n\nÜberschreiben?";
  public static String RenameTitle = "Umbenennen";
  public static String NewNameLabel = "Neuer Name";
  /**
   * The category names from GeneralCategory to DisplayCategory label groups of settings; each is a
   * separate literal, so renaming a group means editing only that field.
   */
  public static String GeneralCategory = "Allgemein";
  public static String MapsCategory = "Karten";
  public static String TrackCategory = "Track";
  public static String GpsCategory = "GPS";
  public static String CommunicationCategory = "Kommunikation";
  public static String AllSettingsLabel = "Alle Einstellungen";
  public static String PluginsCategory = "Plugins";
  public static String DisplayCategory = "Anzeige";
  public static String SaveProfileLabel = "Profil speichern";
  public static String LoadProfileLabel = "Profil laden";
  public static String FullScreenLabel = "Ganzer Display";
  /**
   * Two sentences split by "\n": the success notice first, then the restart request; the restart
   * is needed because loaded settings take effect only after a new start.
   */
  public static String ProfileLoadedMessage = "Profil erfolgreich geladen!\nBitte starte ape@map neu damit die geänderten Einstellungen wirksam werden!";
  public static String ProfileSavedMessage = "Profil erfolgreich gespeichert unter:";
  /**
   * The "\n\n" separates the notice that a feature needs the upgraded edition from the question
   * about unlocking it now, so a yes/no dialog shows the question on its own line.
   */
  public static String ProRequiredMessage = "Diese Funktion benötigt die \"ape@map Pro\".\n\nJetzt freischalten?";
  /**
   * Three lines split by "\n": the reason, the edition name in quotes, and a reference in
   * parentheses where more is said about it.
   */
  public static String ZoomLevelProRequiredMessage = "Zum Anzeigen dieser Zoomstufe benötigst du \n\"ape@map Pro\"\n(mehr dazu unter www.company.example).";
  public static String LicenseForMapMessage = "Für diese Karte benötigst du eine Lizenz.";
  public static String VersionInfoLabel = "Version Info";
  /**
   * The description states that resetting this setting makes the next connect search for devices
   * again; that behaviour is described here in text only.
   */
  public static String LastGpsDeviceDescription = "Speichert das letzte erfolgreich verwendete GPS Gerät!\nWenn du diese property zurücksetzt muss nach neuen GPS Geräten gesucht werden beim nächsten Verbinden.";
  public static String SearchingGpsDevicesMessage = "Suche GPS Geräte...";
  public static String GpsConnectFailedMessage = "GPS Verbinden fehlgeschlagen";
  public static String InvalidMapDescriptorMessage = "Fehlerhafte(r) Mapdescriptor(en) gefunden!";
  public static String NotFoundLabel = "Nicht gefunden";
  /**
   * NotIntegerMessage and NotNumberMessage start in lowercase with no subject, so they read after
   * the rejected input; the second also hints at a wrong decimal separator as the likely cause.
   */
  public static String NotIntegerMessage = "ist keine ganze Zahl";
  public static String NotNumberMessage = "ist keine Zahl! (Falsches Dezimal Trennzeichen?)";
  public static String GpsOutsideMapMessage = "GPS Position außerhalb der Karte!";
  public static String GpsSourceLabel = "GPS Quelle";
  public static String GpsSourceDescription = "Gibt an, welche GPS Anbindung verwendet werden soll.";
  /**
   * The entries use the form "Bluetooth_GPS" with an underscore instead of a space, so they keep
   * that exact spelling wherever they are shown or compared.
   */
  public static String[] GpsSourceOptions = {"GPS", "Bluetooth_GPS"};
  /**
   * GpsSourceOptionsExtended repeats both entries of GpsSourceOptions at indexes 0 and 1 and adds
   * a third at index 2, so the first two indexes name the same source in both arrays.
   */
  public static String[] GpsSourceOptionsExtended = {"GPS", "Bluetooth_GPS", "HGE-100"};
  public static String DisplayOrientationLabel = "Displayausrichtung";
  /**
   * The description quotes the three choice names, which match DisplayOrientationOptions and the
   * OrientationPortrait, OrientationLandscape and OrientationSensor fields; all are separate
   * literals and are edited one by one.
   */
  public static String DisplayOrientationDescription = "Legt fest ob der Display im \"Hoch\" bzw. \"Quer\"-Format verwendet wird. Bei \"Sensor\" wird die Ausrichtung automatisch der Lage des Handys angepasst.";
  /**
   * Index 0 is portrait, 1 landscape and 2 sensor-driven, in the same order as the three
   * Orientation fields further down.
   */
  public static String[] DisplayOrientationOptions = {"Hoch", "Quer", "Sensor"};
  public static String AGpsSupportLabel = "A-GPS Unterstützung";
  /**
   * The description says that A-GPS may open an internet connection to find the position faster,
   * and warns that this can cost money depending on the mobile contract.
   */
  public static String AGpsSupportDescription = "Durch A-GPS Unterstüzung wird um die Suche der aktuellen Position zu beschleunigen eine Verbindung ins Internet aufgebaut, sofern verfügbar. Das kann unter Umständen in Abhängigkeit von Ihrem Mobilfunkvertrag Kosten verursachen.";
  /**
   * Three entries: index 0 shows the arrow instead of the crosshair, index 1 shows it together
   * with the crosshair, index 2 turns it off, as the description in the next fields explains.
   */
  public static String[] TrackNavigationArrowOptions = {"Ein", "Ein(mit Fadenkreuz)", "Aus"};
  public static String TrackNavigationArrowLabel = "Track Navigationspfeil";
  public static String TrackNavigationArrowDescription = "Bei \"Ein\" wird, wenn du einen Track geöffnet hast und deine aktuelle Position sich in der Nähe des Tracks befindet, statt dem Fadenkreuz der \"Track Navigationspfeil\" eingeblendet. Bei \"Ein (mit Fadenkreuz)\" wird der \"Track-Navigationspfeil\" zusätzlich eingeblendet.";
  public static String UseCompassLabel = "Kompass verwenden";
  /**
   * The description says the colour of the blinking direction arrow tells which compass is in use,
   * light green meaning the magnetic one instead of blue.
   */
  public static String CompassDescription = "Wenn aktiv wird der magnetische Kompass deines Telefons verwendet, wenn du dich gerade nicht in bewegst. Du erkennst, dass der magnetische Kompass verwendet wird, wenn der Kompass-Richtungspfeil statt blau hellgrün blinkt.";
  public static String PerspectiveViewLabel = "Perspektivische Darstellung";
  /**
   * Two entries, index 0 for full 3D and index 1 for the 2.5D view.
   */
  public static String[] PerspectiveViewOptions = {"3D", "2.5D"};
  public static String ThreeDMapCacheLabel = "3D Karten Cache";
  public static String ThreeDSwitchSpeedDescription = "Umschalten auf 3D Karten erfolgt sehr schnell";
  /**
   * The label writes the allowed range 50–200 into its own text; no check of that range is kept
   * here, so a changed range needs this label changed by hand.
   */
  public static String HeightFactorLabel = "Höhen-Faktor in % (50-200)";
  public static String HeightFactorDescription = "Damit kann die Berghöhe künstlich geändert werden";
  public static String ThreeDBetaLabel = "3D beta";
  /**
   * The description warns in capitals that the unlocked 3D mode may crash the app on weaker
   * phones, so the emphasis is part of the literal.
   */
  public static String ThreeDBetaDescription = "3D für (schwächere) Handys freischalten. Funktion ist NICHT garantiert, kann einen Absturz der App verursachen.";
  public static String DeleteLicensesFromPhoneLabel = "Lizenzen vom Handy löschen";
  /**
   * The description explains that without activation the tour map is only preloaded and can be
   * activated later without a new download.
   */
  public static String MapPreloadDescription = "Ohne Aktivierung wird die Karte für die Tour nur vorgeladen. Du kannst Sie dann später Aktivieren, ohne Sie erneut herunterladen zu müssen. Eine detaillierte Kartenansicht ist erst nach der Aktivierung möglich.";
  public static String ContinuousBacklightLabel = "Dauer-Beleuchtung";
  public static String ContinuousBacklightDescription = "Wenn \"Ein\" bleibt die Bildschirmbeleuchtung aktiv so lange apemap im Vordergrund ist. Das erhöht jedoch den Akku-Verbrauch erheblich.";
  /**
   * Index 0 is off, index 1 half brightness and index 2 full brightness, each written as a
   * percentage instead of a word.
   */
  public static String[] BacklightOptions = {"Aus", "50%", "100%"};
  public static String FunctionBarHeightLabel = "Funktions-Bar Höhe";
  /**
   * The description names the two allowed fractions of the display height, one quarter and one
   * third.
   */
  public static String FunctionBarHeightDescription = "Gibt die Höhe relativ von der Displayhöhe (1/4 oder 1/3) des Funktionsbars an.";
  /**
   * Index 0 is one third and index 1 one quarter of the display height; the description names them
   * in the other order, but only the array order decides which entry an index picks.
   */
  public static String[] FunctionBarHeightOptions = {"1/3 von Display", "1/4 von Display"};
  public static String CoordinateFormatLabel = "Koordinaten Format";
  public static String CoordinateFormatDescription = "Legt das Standard GPS Koordinatenformat für die Anzeige von Koordinaten fest.";
  public static String ElevationCorrectionLabel = "Höhenkorrektur";
  /**
   * The description states that this value is added to the height reported by the GPS; with a
   * correction of 20 and a GPS height of 1000 the text implies a shown height of 1020.
   */
  public static String ElevationCorrectionDescription = "Dieser Wert wird zum vom GPS gelieferten Höhenwert addiert. Dadurch kannst du eine permanente Abweichung des Höhenwertes deines GPS korrigieren.";
  public static String ElevationSourceLabel = "Höhenwerte ermitteln";
  /**
   * The description quotes three choices by name: GPS, the elevation model and air pressure, each
   * of which has to match the wording of the choice list that offers them.
   */
  public static String ElevationSourceDescription = "Legt fest, wie die Höhenwerte ermittelt werden. Bei \"GPS\" wird der Höhenwert aus dem GPS verwendet. Bei \"Höhenmodell\" wird der Wert aus dem Höhenmodell verwendet. Bei \"Luftdruck\" wird die Höhe über den barometrischen Höhenmesser ermittelt.";
  public static String ElevationFilterLabel = "Höhenfilter";
  public static String ElevationFilterDescription = "Legt fest, wie die Höhenwerte gefiltert werden. Bei Starken Filter werden zwar Ausreißer besser unterdrückt, dafür werden geringe Schwankungen der Höhe nicht mehr aufgezeichnet.";
  public static String TrackPointEverySecondsLabel = "Trackpunkt alle XX Sekunden";
  /**
   * The seconds description refers to the meters setting by quoting its label text, which matches
   * TrackPointEveryMetersLabel; the two are separate literals, so renaming the label leaves this
   * reference on the old wording.
   */
  public static String TrackPointEverySecondsDescription = "Der nächste Track-Punkt wird mindestens in diesem Zeitintervall aufgezeichnet, wenn nicht bereits vorher der bei \"Trackpunkt alle XX Meter\" eingestellte Distanzwert überschritten wurde.";
  public static String TrackPointEveryMetersLabel = "Trackpunkt alle XX Meter";
  /**
   * Together with the seconds setting, the rule described is that a point is recorded once either
   * the time interval or this distance is reached, whichever comes first.
   */
  public static String TrackPointEveryMetersDescription = "Der nächste Track-Punkt wird spätestens aufgezeichnet, wenn dieser Distanzunterschied erreicht wird";
  public static String AutoSaveIntervalLabel = "Auto Speicher Intervall";
  /**
   * The description counts in new track points, not time: the track is saved each time the set
   * number of new points has been added.
   */
  public static String AutoSaveIntervalDescription = "Der Track wird automatisch gespeichert sobald wieder die hier eingestellte Zahl von neuen Trackpunkten erreicht wurde.";
  public static String TrailLengthLabel = "Spurlänge in Punkten";
  /**
   * The description defines the trail as the last stretch of movement kept with at most this
   * number of points and recorded by the same rules as a track.
   */
  public static String TrailLengthDescription = "Zur besseren Orientierung wird auch, wenn du gerade keinen Track aufzeichnest, das letzte Stück deiner Bewegung auf der Karte angezeigt. In apemap wird das als Spur bezeichnet. Die Spur enthält maximal diese Anzahl von aufgezeichneten Punkten. Bei der Aufzeichnung der Punkte für die Spur gelten die selben Kriterien/Parameter, wie bei der Trackaufzeichnung.";
  public static String ShowTrailLabel = "Spur anzeigen";
  /**
   * The description points to TrailLengthLabel by quoting its text for the meaning of the trail;
   * that quote is a copy, not a reference to the field.
   */
  public static String ShowTrailDescription = "Legt fest, unter welchen Bedingungen die \"Spur\" angezeigt werden soll (Eine Erklärung für den Begriff \"Spur\" findest du in der Hilfe der Eigenschaft \"Spurlänge in Punkten\".";
  /**
   * Index 0 never shows the trail, index 1 shows it only while no track is open, index 2 shows it
   * always.
   */
  public static String[] ShowTrailOptions = {"Nie", "Wenn kein Track", "Immer"};
  public static String AutoPositionLabel = "Auto-Position";
  /**
   * The 16-second delay appears only as text in this description; nothing here ties the number to
   * the delay the program actually uses.
   */
  public static String AutoPositionDescription = "Wenn aktiv, wird nach 16 Sekunden ohne Benutzer-Interkation das Fadenkreuz aktiviert und die Karte mit der aktuellen Position mitgeführt.";
  public static String PositionInHeaderLabel = "Positionsinfo in Kopfzeile";
  public static String PositionInHeaderDescription = "Dadurch kannst du die aktuelle Position in der Informations-Zeile anzeigen lassen.";
  public static String FilterTrackLabel = "Track filtern";
  /**
   * The description warns that on devices with weak GPS the filter can drop too many points, which
   * is why it can be turned off.
   */
  public static String FilterTrackDescription = "Der Filter eliminiert fehlerhafte Punkte beim Aufzeichnen eines Tracks. Bei Geräten mit schlechtem GPS kann das auch dazu führen, dass zu viele Punkt verworfen werden, so dass es sinnvoll sein kann den Filter zu deaktivieren.";
  public static String CenterPointLabel = "Mittelpunkt";
  public static String CenterPointDescription = "Legt den Modus für den Punkt auf der aktuellen Position fest.";
  public static String DirectionPointerLabel = "Richtungszeiger";
  public static String DirectionPointerDescription = "Legt den Modus für den Richtungszeiger (Oranger Pfeil in der Mitte) fest.";
  public static String CompassPointerLabel = "Richtungszeiger(Kompass)";
  public static String CompassPointerDescription = "Legt den Modus für den Kompass-Richtungszeiger (Oranger dreieckiger Pfeil am Kompasskreis) fest.";
  public static String ElevationCorrectionTitle = "Höhenkorrektur";
  public static String UseNmsLabel = "NMS verwenden";
  /**
   * The description spells out the NMS abbreviation letter by letter in parentheses and says these
   * are SMS messages that carry coordinates.
   */
  public static String NmsDescription = "NMS ist die Kurzbezeichnung für (N)avigation (M)essage (S)ystem. Dabei handelt es sich um SMS Nachrichten die Ortskoordinaten enthalten. So können einfach Nachrichten mit Position verschickt und empfangen werden um z.B jemandem deine Position zu übermitteln.";
  public static String UseOwnContactsLabel = "Eigene Kontakte verwenden";
  public static String UseOwnContactsDescription = "Dadurch hast du die Möglichkeit bei der Auswahl der Empfänger für eine NMS aus deiner Kontaktliste zu wählen.";
  public static String SyncContactsLabel = "Eigene Kontakte synchronisieren";
  /**
   * The description says the cached contacts are stored only on the phone and in encrypted form;
   * that claim is text in this literal.
   */
  public static String SyncContactsDescription = "Bei manchen Telefonen ist der Zugriff auf die Kontakte sehr langsam. In diesem Fall ist es sinnvoll, dass apemap deine Kontakte ausliest und auf für den schnelleren Zugriff zwischenspeichert. Die Speicherung erfolgt ausschließlich auf deinem Telefon und in verschlüsselter Form.";
  public static String MenuItemMinHeightLabel = "Menu-Element Mindesthöhe";
  /**
   * The description states that items are never smaller than their text, so this value only raises
   * the minimum height.
   */
  public static String MenuItemMinHeightDescription = "Bestimmt die Mindeshöhe der einzelnen Menüelemente. Die Elemente sind immer mindestens so groß, wie der enthaltene Text, zum leichteren Drücken der Element kann es sinnvoll sein die Höhe der Elemente zu erhöhen.";
  public static String DisplayOrientationTitle = "Displayausrichtung";
  /**
   * OrientationPortrait, OrientationLandscape and OrientationSensor repeat the three entries of
   * DisplayOrientationOptions as separate literals; editing one leaves the others unchanged.
   */
  public static String OrientationPortrait = "Hoch";
  public static String OrientationLandscape = "Quer";
  public static String OrientationSensor = "Sensor";
  public static String BoldActiveMenuItemLabel = "Akt.Menu-Element Fett";
  public static String BoldActiveMenuItemDescription = "Wenn \"Ein\" wird der Text des aktuellen Menü-Elements mit Fetter Schrift dargestellt.";
  public static String TrackLineWidthLabel = "Track-Liniendicke";
  public static String TrackLineWidthDescription = "Liniendicke für die Track (und Spur) Darstellung.";
  public static String PointerSizeLabel = "Zeigergrösse";
  public static String PointerSizeDescription = "Größe der Navigationspfeile.";
  /**
   * The settings hints from DisplaySettingsHint to UserProfileHint each list sample topics
   * separated by commas and end in "..." to show that the list goes on.
   */
  public static String DisplaySettingsHint = "Darstellung, Richtungszeiger, Kartenwechsel, ...";
  public static String TrackSettingsHint = "Darstellung, Abstand, Spur, Speicherung, Navigationszeiger, Signalisierung, ...";
  public static String SearchSettingsHint = "Suchumkreis, Wegpunktdistanz";
  public static String GpsSettingsHint = "GPS Quelle(Intern, Bluetooth), Höhenkorrektur, A-GPS, ...";
  public static String ThreeDSettingsHint = "3D Karte, Darstellung, Cache";
  public static String WorkingDirectoryPathLabel = "Pfad des Arbeitsverzeichnisses";
  public static String NavigationMessagesHint = "Navigationsnachrichten, ...";
  public static String SoundSettingsHint = "Festlegen der verwendeten Sounds";
  public static String DisplayHardwareHint = "Displayausrichtung, Beleuchtung, Farbe, ...";
  public static String UserProfileHint = "Größe, Geschlecht, Alter, Gewicht, ...";
  /**
   * Four width steps, from index 0 for the thinnest to index 3 for the thickest line.
   */
  public static String[] PenWidthOptions = {"Schmal", "Normal", "Dick", "Sehr dick"};
  /**
   * Three font size steps, index 0 normal up to index 2 very large.
   */
  public static String[] FontSizeOptions = {"Normal", "Groß", "Sehr Groß"};
  public static String TrackColorLabel = "Trackfarbe";
  /**
   * TrackColorDescription covers the opened track, while TrailColorDescription below covers the
   * trail and the track being recorded, so the two colours apply to different lines on the map.
   */
  public static String TrackColorDescription = "Farbe mit der der gerade geöffnete Track auf der Karte eingezeichnet wird.";
  public static String TrailColorLabel = "Spurfarbe";
  public static String TrailColorDescription = "Farbe mit der die Spur bzw. der gerade aufgezeichnete Track auf der Karte eingezeichnet wird.";
  public static String PositionColorLabel = "Positionspunktfarbe";
  public static String PositionColorDescription = "Farbe mit der der Mittelpunk auf der Karte eingezeichnet wird.";
  public static String PointerColorLabel = "Zeigerfarbe";
  public static String PointerColorDescription = "Farbe der Navigatonszeiger.";
  public static String TransparencyLabel = "Transparenz";
  /**
   * The "\n" separates the effect of the switch from its cost in speed and memory.
   */
  public static String TransparencyDescription = "Wenn eingeschaltet werden Menüeinträge mit halb-transparentem Hintergrund gezeichnet.\nDas ist jedoch bei geringfügig langsamer und benötigt etwas mehr Speicher.";
  public static String AutoMapSwitchLabel = "Autom. Kartenwechsel";
  /**
   * The description ties the automatic map switch to reaching the edge of the current map when
   * another map covers the area.
   */
  public static String AutoMapSwitchDescription = "Führt zum automatischen Wechsel der Karte wenn bei der aktuellen Karte der Rand erreicht wird und eine andere Karte vorhanden ist, die den Bereich abdeckt.";
  public static String DisableGpsInBackgroundLabel = "Im Hintergrund GPS Deaktivieren";
  /**
   * The description lists the exceptions: the GPS stays on while a track is recorded or a
   * statistic is running, even with the app in the background.
   */
  public static String DisableGpsInBackgroundDescription = "Wenn \"Ein\", wird das GPS ausgeschaltet, wenn du apemap in den Hintegrund schaltest, sofern gerade kein Track aufgezeichnet wird oder keine Statistik läuft. Dadurch wird der Stromverbrauch reduziert, jedoch kann es dazu führen, dass es ein paar Sekunden dauert, bis die aktuelle Position wieder verfügbar ist, wenn du apemap in den Vordergrund bringst.";
  public static String GpsLoggingLabel = "Gps Protokollierung";
  /**
   * The log file name "nmea.log" is written into the text; if the program writes to a differently
   * named file, this description must be changed by hand.
   */
  public static String GpsLoggingDescription = "Dient der Fehleranalyse bei GPS Fehlern. Es werden alle Daten, die das GPS liefert, in die Datei \"nmea.log\" geschrieben.";
  public static String SoundsLabel = "Töne";
  /**
   * Each sound name is followed by a description of the event that plays it, in the pairs
   * GpsSignalAvailable, GpsSignalLost, TrackLost and NmsReceived.
   */
  public static String GpsSignalAvailableSound = "GPS Signal verfügbar";
  public static String GpsSignalAvailableDescription = "Wird abgespielt, wenn das GPS-Signal verfügbar ist (auch nach temporären Unterbrechungen)";
  public static String GpsSignalLostSound = "GPS Signal verloren";
  public static String GpsSignalLostDescription = "Wird abgespielt, wenn das GPS-Signal nicht mehr verfügbar ist.";
  public static String TrackLostSound = "Track verloren";
  /**
   * Java joins the three literals into one constant string; the middle literal repeats the text of
   * MaxErrorDistanceLabel instead of referencing that field, so editing the label leaves this
   * sentence quoting the old wording.
   */
  public static String TrackLostDescription = "Wird abgespielt, wenn du dich zu weit vor Track entfernt hast. (siehe Einstellung \"" +
                                              "max. Fehlerdistanz in Meter 0-50m = Aus" + "\", unter Tracks)";
  public static String NmsReceivedSound = "NMS empfangen";
  public static String NmsReceivedDescription = "Wird abgespielt, wenn du eine neue NMS empfangen hast.";
  /**
   * StartCommand holds the same "Start" text as StartLabel and StartButtonLabel, and StopLabel the
   * same as StopButtonLabel; each is its own field, so changing one leaves the others untouched.
   */
  public static String StartCommand = "Start";
  public static String StopLabel = "Stop";
  /**
   * Twelve colour names follow, from ColorMagenta to ColorPurple, each as a single German word.
   */
  public static String ColorMagenta = "Magenta";
  public static String ColorRed = "Rot";
  public static String ColorBlue = "Blau";
  public static String ColorGreen = "Grün";
  public static String ColorYellow = "Gelb";
  public static String ColorOrange = "Orange";
  public static String ColorBlack = "Schwarz";
  public static String ColorWhite = "Weiß";
  public static String ColorTurquoise = "Türkis";
  public static String ColorLightTurquoise = "Helltürkis";
  public static String ColorYellowGreen = "Gelbgrün";
  public static String ColorPurple = "Lila";
  public static String MenuLabel = "Menu";
  /**
   * ChooseColorTitle picks an existing colour while DefineColorTitle, CurrentColorLabel,
   * ColorNameLabel and NewColorLabel cover making a new one.
   */
  public static String ChooseColorTitle = "Farbe auswählen";
  public static String DefineColorTitle = "Farbe definieren";
  public static String CurrentColorLabel = "Aktuelle Farbe";
  public static String ColorNameLabel = "Farbname";
  public static String NewColorLabel = "Neue Farbe";
  public static String InfoLine1Label = "Infozeile 1";
  public static String InfoLine2Label = "Infozeile 2";
  public static String SatelliteSearchMessage = "Suche nach Satelliten...";
  /**
   * The "\n" breaks after the stop notice, and the text ends with "als" and no trailing space, so
   * the track name placed after it needs its own separator.
   */
  public static String TrackRecordingStoppedMessage = "Track-Aufzeichnung beendet.\nTrack gespeichert als";
  public static String ChooseTrackNameTitle = "Tracknamen wählen";
  /**
   * DateOnlyLabel and DateAndAddressLabel are the two ways of building a track name; the latter
   * combines the date with the address of the current map position described in
   * CurrentAddressDescription.
   */
  public static String DateOnlyLabel = "Nur Datum";
  public static String CurrentAddressDescription = "Aktuelle Adresse der momentanten Kartenposition";
  public static String DateAndAddressLabel = "Datum + aktuelle Adresse";
  public static String MapsMenuLabel = "Karten";
  public static String GpsMenuLabel = "Gps";
  public static String TrackManagementLabel = "Track Verwaltung";
  public static String SetTargetPointLabel = "Zielpunkt setzen";
  public static String DeleteTargetPointLabel = "Zielpunkt löschen";
  public static String LocationSearchLabel = "Ortssuche";
  public static String NmsManagementLabel = "NMS Verwaltung";
  public static String OpenTrackLabel = "Track öffnen";
  public static String CloseTrackLabel = "Schließe Track";
  public static String RouteSearchLabel = "Route suchen";
  public static String CloseMapLabel = "Schließe Karte";
  public static String AboutLabel = "Über ape@map";
  public static String EditTrackLabel = "Edit Track";
  public static String DeleteLicensesLabel = "Lösche Lizenzen";
  public static String ResetTrailLabel = "Spur zurücksetzen";
  public static String RecordTrackLabel = "Track aufzeichnen";
  /**
   * The label starts with "Oder", so it reads as the alternative offered right after
   * RecordTrackLabel.
   */
  public static String ContinueOldTrackLabel = "Oder alten Track fortsetzen";
  public static String SelectionToggleLabel = "Auswahl ein/aus";
  public static String AddWaypointLabel = "Wegpunkt hinzufügen";
  public static String AddNewWaypointDescription = "Einen neuen Wegpunkt hinzufügen";
  public static String SendErrorFileLabel = "Fehlerdatei senden";
  public static String LoadMapsMenuLabel = "Karten laden";
  public static String HistoryLabel = "Verlauf";
  public static String DeleteWholeHistoryLabel = "Den ganzen Verlauf löschen";
  public static String AdvancedSearchLabel = "Erweiterte Suche";
  /**
   * The parentheses state that the local search works without a network.
   */
  public static String LocalSearchOfflineLabel = "Lokal suchen (ohne Netz)";
  public static String NavigateToStartLabel = "Zum Startpunkt navigieren";
  public static String SaveMenuLabel = "Speichern";
  public static String RefreshLabel = "Aktualisieren";
  /**
   * SaveMapAreaLabel, DeleteMapAreaLabel and SaveMapTrackLabel use a colon to split the action
   * from its scope, either an area or a track.
   */
  public static String SaveMapAreaLabel = "Karte speichern:Bereich";
  public static String DeleteMapAreaLabel = "Karte löschen:Bereich";
  public static String DeleteMapLabel = "Karte löschen";
  public static String DeleteCacheLabel = "Cache löschen";
  public static String AddToGroupLabel = "Zu Gruppe hinzufügen";
  public static String RemoveFromGroupLabel = "Von Gruppe entfernen";
  public static String RemoveGroupLabel = "Gruppe entfernen";
  public static String RemoveAllGroupsLabel = "Alle Gruppen entfernen";
  public static String SaveMapTrackLabel = "Karte speichern:Track";
  public static String SaveLocationDataLabel = "Ortsdaten speichern";
  public static String ReceiveNmsLabel = "NMS empfangen";
  public static String GpsManagementLabel = "Gps Management";
  public static String ConnectLabel = "Verbinden";
  /**
   * ConnectEmulatorLabel differs from ConnectLabel only by the short tag in parentheses, so the
   * two entries can be told apart.
   */
  public static String ConnectEmulatorLabel = "Verbinden (Emu)";
  public static String DisconnectLabel = "Trennen";
  public static String ShowGpsDataLabel = "Zeige GPS Daten";
  public static String SearchDevicesLabel = "Suche Geräte";
  public static String GpsOnOffLabel = "GPS ein/aus";
  public static String GpsToggleDescription = "Trennt die GPS Verbindung wenn verbunden und umgekehrt";
  public static String OpenLastMapLabel = "Letzte Karte öffnen";
  public static String NoMatchingMapMessage = "Keine passende Karte gefunden";
  public static String FileNotExistMessage = "Datei nicht vorhanden";
  public static String SelectGpsDeviceMessage = "Bitte wähle ein GPS Gerät";
  /**
   * LatitudeLabel and LongitudeLabel carry the compass letters N and E in parentheses, which fixes
   * the sign convention the labels show.
   */
  public static String LatitudeLabel = "Breite (N)";
  public static String LongitudeLabel = "Länge (E)";
  public static String HeightLabel = "Höhe";
  public static String NewValueLabel = "Neuer Wert";
  public static String ApplicationDirectoryLabel = "Anwendungs Verzeichnis";
  /**
   * ApplicationDirectoryLabel and ApplicationDirectoryTitle hold identical text in two fields, so
   * each must be edited on its own to keep them equal.
   */
  public static String ApplicationDirectoryTitle = "Anwendungs Verzeichnis";
  public static String StartButtonLabel = "Start";
  public static String StopButtonLabel = "Stop";
  public static String MissingDependencyMessage = "Fehlende Abhängigkeit";
  public static String AbortedByUserMessage = "Abgebrochen durch Benutzer";
  public static String WrongVersionMessage = "Falsche Version, eventuell ist ein Update notwendg?";
  public static String UnknownErrorMessage = "Unbekannter Fehler";
  /**
   * The message names the Android logcat tool as the place to look for details.
   */
  public static String RequestAccessFailedMessage = "RequestAccess fehlgeschlagen. Prüfe logcat für Details.";
  public static String ChannelUnavailableMessage = "Kanal nicht verfügbar.";
  /**
   * AntServiceMissingMessage and AntInstallPromptMessage are shown one after the other in meaning:
   * first the missing service, then the request to install or update it.
   */
  public static String AntServiceMissingMessage = "Eine für ANT+ notwendiges Service fehlt.";
  public static String AntInstallPromptMessage = "Bitte installiere das ANT+ Plugins Service oder aktualisiere es.";
  public static String OpenPlayStorePrompt = "Möchtest du jetzt den \"Google Play Store\" öffnen um es zu installieren?";
  public static String HrDevicesLabel = "HR Geräte";
  public static String SearchingDevicesMessage = "Suche nach Geräten...";
  /**
   * The message keeps the method name connectGatt from the Android Bluetooth API in its original
   * spelling, inside an otherwise German sentence.
   */
  public static String ConnectGattNoResultMessage = "connectGatt lieferte kein Ergebnis";
  public static String DisconnectedMessage = "Verbindung getrennt.";
  public static String NoHeartRateServiceMessage = "Kein Heart-Rate Service auf Gerät gefunden.";
  public static String ServicesFetchFailedMessage = "Services konnten nicht abgerufen werden.";
  /**
   * HeartRateLabel stays in English and is written as one word, matching the heart-rate service
   * name in NoHeartRateServiceMessage only in spirit, not as a shared value.
   */
  public static String HeartRateLabel = "HeartRate";
  public static String TypeLabel = "Typ";
  public static String CurrentValueLabel = "Aktueller Wert";
  public static String PositionWithNetworkLabel = "Position mit Netzwerk";
  public static String LoadingLabel = "Laden...";
  public static String GpsConnectedMessage = "GPS verbunden";
  public static String GpsDisconnectedMessage = "GPS getrennt";
  public static String PositionLabel = "Position";
  public static String SendPositionLabel = "Position versenden";
  /**
   * The "<->" between map and track marks a switch between the two views.
   */
  public static String MapTrackLabel = "Karte<->Track";
  public static String SatLabel = "Sat.";
  public static String LeaveMenuLabel = "Menu verlassen";
  public static String ZoomMenuLabel = "Zoom";
  public static String CurrentDirectionPointerDescription = "Zeiger der aktuellen Bewegungsrichtung";
  public static String NoValidPositionToSendMessage = "Keine gültige Position zum Versenden vorhanden!";
  public static String CreateHelpCallLabel = "Hilferuf erstellen";
  public static String DisplayLabel = "Display";
  /**
   * The restart request is needed because the stored display dimensions no longer match the
   * current display.
   */
  public static String DisplayDimensionsChangedMessage = "Die Displayabmessungen wurden verändert, bitte ape@map neu starten!";
  /**
   * Five entries: index 0 is off, indexes 1 to 3 go from sensitive to very sluggish, and index 4
   * is the compass mode.
   */
  public static String[] CompassSensitivityOptions = {"Aus", "Sensibel", "Träge", "Sehr träge", "Kompass"};
  /**
   * BlinkOptions and OnOffBlinkOptions hold the same three entries in the same order, index 0 off,
   * 1 on, 2 blinking; they are separate arrays, so editing one does not change the other.
   */
  public static String[] BlinkOptions = {"Aus", "Ein", "Blinkend"};
  public static String RotateMapLabel = "Drehen der Karte";
  public static String RotateMapDescription = "Legt fest, ob und in welchen Winkeln die Karte gedreht wird.";
  /**
   * EnabledOptions puts "off" at index 0 and "on" at index 1, the reverse of OnOffOptions, so
   * index 1 means on here but off there.
   */
  public static String[] EnabledOptions = {"Aus", "Ein"};
  /**
   * The two zoom directions, towards details and towards overview, are separate fields for the two
   * opposite commands.
   */
  public static String ZoomTowardsDetailsLabel = "Zoom Richtung Details";
  public static String ZoomTowardsOverviewLabel = "Zoom Richtung Übersicht";
  public static String[] OnOffBlinkOptions = {"Aus", "Ein", "Blinkend"};
  public static String MapOnOffLabel = "Karte ein/aus";
  public static String MapOnOffDescription = "Schließt die Karte wenn geöffnet und umgekehrt";
  public static String TrailOnOffLabel = "Spur ein/aus";
  public static String TrailOnOffDescription = "Blendet die Spur ein bzw. wieder aus.";
  public static String CrosshairOnOffLabel = "Fadenkreuz ein/aus";
  public static String CrosshairOnOffDescription = "Blendet das Fadenkreuz ein bzw. wieder aus.";
  public static String RotateMapCommandLabel = "Karte drehen";
  /**
   * The description states that the map turns by 90 or 270 degrees; the angle itself is only
   * written here as text.
   */
  public static String RotateMapCommandDescription = "Karte um 90 oder 270 Grad drehen.";
  public static String ShowGpsInfoLabel = "GPS-Info anzeigen";
  public static String NoLocationDataMessage = "Keine Ortsdaten vorhanden!";
  public static String SelectMapLabel = "Karte auswählen";
  public static String NoMapsAvailableMessage = "Keine Karten vorhanden";
  public static String MapsLabel = "Karten";
  public static String EnterLabel = "Enter";
  public static String ReloadLabel = "Neu Laden";
  public static String UpLabel = "Rauf";
  public static String DownloadLabel = "Download";
  /**
   * FirstAreaPointPrompt and SecondAreaPointPrompt ask for the two corner points of the area in
   * order, then ChangePointsOrSaveMessage follows once both are set.
   */
  public static String FirstAreaPointPrompt = "Ersten Punkt des Bereichs wählen.";
  public static String SecondAreaPointPrompt = "Zweiten Punkt des Bereichs wählen.";
  /**
   * The limit of 10.000 km² is written with the German thousands dot, so it reads as ten thousand;
   * the limit itself is not enforced by this text.
   */
  public static String DownloadAreaTooLargeMessage = "Download-Bereich zu groß (max 10.000 km²)!";
  public static String ChangePointsOrSaveMessage = "Punkte für den Bereich ändern oder über das Menu speichern.";
  public static String DownloadSuccessMessage = "Download erfolgreich:";
  public static String DownloadSummaryLabel = "Download Zusammenfassung:";
  public static String NoNetworkMessage = "Keine Netzwerkverbindung vorhanden";
  public static String OfflineSaveOnlyOnlineMapsMessage = "Das offline Speichern ist nur bei Netzkarten möglich";
  public static String NoTrackOpenMessage = "Kein Track geöffnet!";
  /**
   * TilesLoadedMessage and TilesAlreadySavedMessage end with "\n", so text placed after either
   * begins on a new line.
   */
  public static String TilesLoadedMessage = "Kacheln wurden erfolgreich geladen.\n";
  public static String TilesAlreadySavedMessage = "Kacheln waren bereits gespeichert.\n";
  public static String TilesLoadFailedMessage = "Kacheln konnten nicht geladen werden!";
  public static String TilesDeletedMessage = "Kacheln im Bereich wurden gelöscht!";
  /**
   * The message tells the user to refresh the maps from the map options menu, so it points at a
   * menu path instead of naming a field.
   */
  public static String WrongMapMessage = "Falsche Karte. Bitte aktualisieren sie die Karten im Karten-Optionsmenü!";
  public static String NmsLabel = "NMS";
  public static String ShowMapLabel = "Karte zeigen";
  public static String NewTemplateLabel = "Neue Vorlage";
  public static String DeleteAllLabel = "Alle löschen";
  public static String NmsRequestLabel = "Anfrage NMS";
  public static String SearchAddressLabel = "Suche Adresse";
  public static String LoadContactsLabel = "Lade Kontakte";
  public static String AddressesLabel = "Adressen";
  public static String NavMessageLabel = "Nav. Message";
  /**
   * The labels from CoordinatesLabel to MessageLabel end with a colon so a value follows each;
   * SubjectLabel stays in English.
   */
  public static String CoordinatesLabel = "Koordinaten:";
  public static String AddressLabel = "Adresse:";
  public static String NumberLabel = "Nummer:";
  /**
   * SubjectLabel is the only one of these field captions kept in English, next to the German
   * NumberLabel and MessageLabel.
   */
  public static String SubjectLabel = "Subject:";
  public static String MessageLabel = "Nachricht:";
  public static String UseTemplateLabel = "Vorlage verwenden";
  public static String InvalidNmsMessage = "Nicht gültige NMS bitte löschen";
  public static String TextTemplateLabel = "Textvorlage:";
  public static String HelpCallLabel = "Hilferuf";
  /**
   * Ends with a trailing space, so text added after it, such as a length, stays separated from the
   * exclamation mark.
   */
  public static String MessageTooLongMessage = "Nachricht zu lange! ";
  public static String AsHelpCallLabel = "Als Hilferuf";
  public static String NmsTemplateTitle = "NMS-Vorlage";
  /**
   * AddressSearchLabel, AddressListLabel, AddressFieldLabel, NameFieldLabel and TypeFieldLabel end
   * with a colon, unlike their colon-free twins AddressesLabel, NameLabel and TypeLabel.
   */
  public static String AddressSearchLabel = "Adressensuche:";
  public static String AddressListLabel = "Adressen:";
  public static String AddressFieldLabel = "Adresse:";
  public static String NameFieldLabel = "Name:";
  public static String TypeFieldLabel = "Typ:";
  public static String SearchLabel = "Suche";
  public static String NewSearchLabel = "Neue Suche";
  /**
   * PageForwardLabel and PageBackLabel form the pair used to move through result pages in both
   * directions.
   */
  public static String PageForwardLabel = "Vorblättern";
  public static String PageBackLabel = "Zurückblättern";
  public static String PlaceNameLabel = "Ortsname";
  public static String PlaceDirectoryLabel = "Ortsverzeichnis";
  public static String PlaceListLabel = "Ortsliste";
  public static String NoResultsMessage = "Keine Treffer";
  public static String TrackManagerTitle = "Track Verwaltung";
  public static String QuestionPromptTitle = "Frage";
  /**
   * "@" marks the track name inside the quotes, and "\n\n" leaves a blank line before the
   * overwrite question.
   */
  public static String TrackExistsOverwriteMessage = "Track \"@\" bereits vorhanden!\n\nÜberschreiben?";
  public static String StartTrackLabel = "Start Track";
  public static String NameCaption = "Name";
  public static String TrackNameLabel = "Trackname";
  public static String NewTrackLabel = "Neuer Track";
  public static String DrawTrackLabel = "Track zeichnen";
  public static String NameEmptyPointHint = "Name (Wenn leer, wird der Punkt nicht gespeichert";
  public static String AddPointLabel = "Punkt hinzufügen";
  public static String ContinueTrackLabel = "Track fortsetzen";
  public static String DescriptionLabel = "Beschreibung";
  /**
   * The warning says the operation can reload, back up or delete the NMS database, so it is shown
   * before a risky action.
   */
  public static String NmsDatabaseWarningMessage = "Warnung diese Operation kann Deine NMS Datenbank neu Laden bzw. Sichern oder löschen";
  public static String StopTrackLabel = "Stop Track";
  public static String OpenTrackCommand = "Track öffnen";
  public static String CloseTrackCommand = "Track schließen";
  /**
   * The question asks whether to take the recorded trail over into the track, linked to
   * TakeOverTrailLabel further down.
   */
  public static String TransferTrailToTrackPrompt = "Willst du die Daten aus der Spur in den Track übernehmen?";
  /**
   * "@" marks the name of the last track inside the quotes; with "Abendrunde" the question reads
   * Letzen Track "Abendrunde" fortsetzen?
   */
  public static String ResumeLastTrackPrompt = "Letzen Track \"@\" fortsetzen?";
  public static String TourMapsFullyLoadedMessage = "Die Touren-Karten wurden bereits vollständig geladen!";
  /**
   * The label mentions SRTM elevation data, which is used to adjust the track heights.
   */
  public static String AdjustWithSrtmLabel = "Mit SRTM-Höhen adjustieren";
  public static String SaveAsGpxLabel = "Als GPX Datei speichern";
  public static String SaveTrackAsGpxLabel = "Speichere Track als GPX";
  public static String EditTrackMenuLabel = "Bearbeite Track...";
  public static String OnLabel = "Ein";
  public static String QuitLabel = "Beenden";
  public static String TakeOverTrailLabel = "Spur übernehmen";
  /**
   * AutoLabel, BikeLabel and HikingLabel name three routing profiles, and HikingLabel repeats the
   * text of HikingSportLabel in a separate field.
   */
  public static String AutoLabel = "Auto";
  public static String BikeLabel = "Rad";
  public static String HikingLabel = "Wandern";
  public static String WithRoutingLabel = "Mit Routing";
  public static String OnlyAppendEndPointsLabel = "Nur Punkte am Ende anfügen";
  public static String AutoAbbrevLabel = "autom.";
  public static String CalculateRouteLabel = "Route berechnen...";
  /**
   * The label writes the rule "0-50m = Aus" into its text; TrackLostDescription copies that text,
   * so a change here needs the same change there.
   */
  public static String MaxErrorDistanceLabel = "max. Fehlerdistanz in Meter 0-50m = Aus";
  /**
   * The description states the rule behind the label: any value under 50 m turns the alarm off,
   * because smaller distances would trigger it too often given GPS inaccuracy; with 30 the alarm
   * stays off, with 80 it sounds past 80 m.
   */
  public static String MaxErrorDistanceDescription = "Wenn du dich weiter als diese Distanz (in Meter) vom aktuell geöffneten Track entfernst, ertönt ein Alarmsignal. Werte unter 50m werden nicht berücksichtig und schalten den Alarm ganz aus. Zur Erkärung: Zu kleine Werte würden durch die Ungenauigkeit des GPS zu sehr häufigem Auslösen des Alarms führen.";
  public static String WaypointMarkDistanceLabel = "Wegpunkt Markier-Distanz (Meter)";
  /**
   * The description says the nearest waypoint within this distance is marked and its name shown in
   * the info line.
   */
  public static String WaypointMarkDistanceDescription = "Der nächste Wegpunkt der näher als diese eingestellte Entfernung ist, wird markiert und seine Bezeichnung in der Info-Zeile angezeigt";
  public static String SelectTrackLabel = "Track auswählen";
  public static String LicenseLabel = "Lizenz";
  public static String LicenseRequestedMessage = "Lizenz wurde angefordert.";
  public static String LicensesDeletedMessage = "Lizenzen wurden gelöscht.";
  /**
   * Setting this property to on deletes all map licenses so they can be requested again from
   * another phone, as the description explains.
   */
  public static String DeleteLicensesDescription = "Wenn du diese Eigenschaft auf \"ein\" setzt werden alle Karten Lizenzen gelöscht und du kannst Sie von einem anderen Handy neu anfordern.";
  public static String LicensesLabel = "Lizenzen";
  public static String LicenseInfoDescription = "Informationen welche Lizenzen aktiv sind und Eingabe von Lizenzen";
  public static String EnterLicenseLabel = "Lizenz eingeben";
  /**
   * InvalidValueGreaterMessage holds two "@" markers, the first in the quotes for the rejected
   * value and the second for the lower bound; filled left to right with 40 and 50 it reads
   * Ungültiger Wert "40"! muss größer gleich "50" sein.
   */
  public static String InvalidValueGreaterMessage = "Ungültiger Wert \"@\"! muss größer gleich \"@\" sein.";
  /**
   * Same two-marker layout as the lower-bound message, but the second slot is the upper bound the
   * value must stay below; with 250 and 200 the text says 250 must be less than 200.
   */
  public static String InvalidValueLessMessage = "Ungültiger Wert \"@\"! muss kleiner als \"@\" sein.";
  /**
   * The first "@" is the rejected value inside quotes and the bare second "@" after "! " takes a
   * free-form reason.
   */
  public static String InvalidValueGenericMessage = "Ungültiger Wert \"@\"! @";
  /**
   * The single "@" holds only the rejected value, for cases with no bound or reason to state.
   */
  public static String InvalidValueSimpleMessage = "Ungültiger Wert \"@\"!";
  public static String CommandsKeysLabel = "Befehle/Tasten";
  public static String RunCommandLabel = "Befehl ausführen";
  public static String AssignKeyLabel = "Taste zuweisen";
  public static String RemoveKeyLabel = "Taste entfernen";
  public static String InformationCaption = "Information";
  public static String PressKeyMessage = "Bitte Taste Drücken";
  public static String KeyLabel = "Taste";
  /**
   * The five key names in capitals repeat the texts of UpKeyLabel, DownKeyLabel, LeftKeyLabel,
   * RightKeyLabel and SelectKeyLabel as separate text, and the "\n" puts the request for another
   * key on its own line.
   */
  public static String ReservedKeysMessage = "Die Tasten RAUF,RUNTER,LINKS,RECHTS und AUSWAHL können nicht mit anderen Funktionen belegt werden.\nBitte eine andere Taste wählen.";
  public static String UpKeyLabel = "Rauf";
  public static String DownKeyLabel = "Runter";
  public static String LeftKeyLabel = "Links";
  public static String RightKeyLabel = "Rechts";
  public static String SelectKeyLabel = "Auswahl";
  /**
   * Menu1Label and Menu2Label carry the digit in the text, so the two menu keys are told apart
   * only by that number.
   */
  public static String Menu1Label = "Menü1";
  public static String Menu2Label = "Menü2";
  public static String NoKeyLabel = "Keine Taste";
  public static String TrackStatisticsLabel = "Track Statistik";
  public static String SettingsShortLabel = "Einst.";
  public static String TrackInfoLabel = "Track Info";
  public static String TrackDistanceLabel = "Track Distanz";
  public static String ElevationLabel = "Höhe";
  /**
   * ElevationMetersLabel and DurationHoursLabel put the unit in parentheses and end with a colon,
   * so the value follows right after.
   */
  public static String ElevationMetersLabel = "Höhe(m):";
  public static String DurationLabel = "Dauer";
  public static String DurationHoursLabel = "Dauer(h):";
  public static String LengthLabel = "Länge";
  public static String WidthLabel = "Breite";
  /**
   * ElevationShortLabel and AltitudeShortLabel hold the same abbreviation in two separate fields.
   */
  public static String ElevationShortLabel = "Höhenm.";
  public static String SpeedShortLabel = "Geschw.";
  public static String TimeLabel = "Zeit";
  public static String AltitudeShortLabel = "Höhenm.";
  public static String ElevationGainShortLabel = "Höhenver.";
  public static String ElevationProfileLabel = "Höhenverlauf";
  public static String TrackLengthLabel = "Track-Länge";
  public static String TrackElevationGainLabel = "Track-Höhenmeter";
  public static String DistanceElevationLabel = "Weg/Höhenmeter";
  public static String SpeedLabel = "Geschwindigkeit";
  public static String TimeColumnLabel = "Zeit";
  /**
   * DrawFirstPointLabel starts a drawn track and DrawNextPointLabel continues it, where the next
   * point can also remove a point.
   */
  public static String DrawFirstPointLabel = "Ersten Punkt zeichnen";
  public static String DrawNextPointLabel = "Nächsten Punkt zeichnen/löschen";
  public static String DeletePointLabel = "Punkt löschen";
  public static String EditDeletePointLabel = "Punkt editieren/löschen";
  /**
   * The sport type names from HikingSportLabel to ViaFerrataLabel are single separate fields, not
   * an array, so their order carries no meaning here.
   */
  public static String HikingSportLabel = "Wandern";
  public static String MountainBikingLabel = "Mountainbiken";
  public static String CyclingLabel = "Radfahren";
  public static String SkiTourLabel = "Skitouren";
  public static String NordicWalkingLabel = "Nordic Walking";
  public static String RidingLabel = "Reiten";
  public static String TobogganLabel = "Rodeln";
  public static String SnowshoeLabel = "Schneeschuh";
  public static String SnowboardLabel = "Snowboard";
  public static String ClimbingLabel = "Klettern";
  public static String ViaFerrataLabel = "Klettersteig";
  /**
   * The four position sources differ by origin: current map position, current GPS position, last
   * GPS position and last position before GPS.
   */
  public static String CurrentMapPositionLabel = "Aktuelle Karten-Position";
  public static String CurrentGpsPositionLabel = "Aktuelle GPS-Position";
  public static String LastGpsPositionLabel = "Letzte Position (GPS)";
  public static String LastPreGpsPositionLabel = "Letzte Position (vor GPS)";
  public static String TourNameLabel = "Tourenname";
  public static String LocationNameLabel = "Ortsname";
  /**
   * The message explains that a greyed tour is loaded without its track on the map unless the tour
   * service is activated.
   */
  public static String GreyedTourMessage = "Sie haben eine ausgegraute Tour geladen, für diese wird ohne Aktivierung des Tourenservice der Track auf der Karte nicht angezeigt.";
  public static String TourServiceActivationLabel = "Tourenservice-Aktivierung";
  public static String WithoutActivationNoTrackLabel = "ohne Aktivierung(und ohne Track)";
  public static String WithActivationLabel = "mit Aktivierung";
  /**
   * AnyDifficultyLabel, EasyLabel, MediumLabel and HardLabel start in lowercase and cover any
   * difficulty plus three levels.
   */
  public static String AnyDifficultyLabel = "egal";
  public static String EasyLabel = "leicht";
  public static String MediumLabel = "mittel";
  public static String HardLabel = "schwer";
  /**
   * The distance steps 5, 20, 50 and 100 km and the duration steps up to 1 h, 2 h, 4 h and over 4
   * h are separate fields, each holding its number only as text.
   */
  public static String Distance5kmLabel = "5 km";
  public static String Distance20kmLabel = "20 km";
  public static String Distance50kmLabel = "50 km";
  public static String Distance100kmLabel = "100 km";
  public static String Duration1hLabel = "bis 1h";
  public static String Duration2hLabel = "bis 2h";
  public static String Duration4hLabel = "bis 4h";
  public static String DurationOver4hLabel = "mehr als 4h";
  public static String NameColumnLabel = "Name";
  public static String DifficultyColumnLabel = "Schwierigkeit";
  public static String ElevationMetersColumnLabel = "Höhenmeter";
  public static String ExperienceValueLabel = "Erlebniswert";
  /**
   * PosShortLabel is the short form of PositionLabel, with a trailing dot marking the
   * abbreviation.
   */
  public static String PosShortLabel = "Pos.";
  public static String PositionInfosLabel = "Positionsinfos:";
  public static String FlagLabel = "Flag";
  public static String SatellitesLabel = "Satelliten";
  public static String PrecisionLabel = "Präzision";
  public static String SendRatingLabel = "Bewertung senden";
  public static String RatingThanksMessage = "Wie freuen uns über Deine Bewertung";
  public static String DocumentationFunctionsLabel = "Dokumentation & Funktionen";
  public static String DocumentationOnlineMessage = "Die Dokumentation steht online zu Verfügung";
  public static String SendErrorFileCommand = "Fehlerdatei senden";
  /**
   * The "'s" in "Wenn's" uses a plain apostrophe, which needs no escape inside a Java string
   * literal.
   */
  public static String ProblemReportMessage = "Wenn's Probleme gibt, dann sende uns diese Info mit einer kurzen Beschreibung";
  public static String PcUsbConnectionLabel = "PC Verbindung über USB";
  /**
   * The description suggests switching the USB connection to MTP and points to the documentation
   * section named in DocumentationFunctionsLabel.
   */
  public static String UsbConnectionDescription = "Verbinden Sie ihr Mobile via USB Kabel mit dem PC. Stellen Sie gegebenenfalls auf MTP Verbindung um. Mehr Infos finden unter Dokumentation & Funktionen.";
  public static String AboutApemapLabel = "Über ape@map";
  public static String VersionInfosLabel = "Versionsinfos";
  public static String PcFtpConnectionLabel = "PC Verbindung über FTP";
  /**
   * NetworkTransferDescription and NetworkTransferHotspotDescription differ only in the name of
   * the connection type in parentheses, like the two desktop-sync messages.
   */
  public static String NetworkTransferDescription = "Zum Übertragen von Daten über das Netzwerk (WLAN, Tethering).";
  public static String NetworkTransferHotspotDescription = "Zum Übertragen von Daten über das Netzwerk (WLAN, Persönlicher Hotspot).";
  /**
   * The literal ends with a colon after "\n", so the address placed after it starts on the line
   * with the access instructions.
   */
  public static String WlanSyncFtpMessage = "Der Datenabgleich funktioniert nur, wenn dein PC und dein Handy über ein Wlan miteinander verbunden sind.\nDu kannst nun auf dein Handy über FTP unter folgender Adresse zugreifen:";
  /**
   * Starts with "\n", so it begins on a new line when placed after other text, and explains why
   * automatic screen-off is turned off during the transfer.
   */
  public static String ForegroundHintMessage = "\nHinweis: Die Applikation muss im Vordergrund bleiben, sonst trennt das Telefon die Verbindung. (Automat. Bildschirm Abschalten ist daher deaktiviert)";
  public static String StartingServerMessage = "Starte Server...";
  public static String NoValidNetworkLabel = "Kein gültiges Netzwerk";
  public static String NoValidNetworkMessage = "Es wurde kein gültiges Netzwerk gefunden, wahrscheinlich ist dein Telefon nicht mit einem WLan verbunden.";
  public static String WaypointLabel = "Wegpunkt";
  public static String NoWaypointsLabel = "Keine Wegpunkte";
  public static String ShowWaypointListLabel = "Anzeigen der Wegpunktliste";
  public static String SearchRadiusLabel = "Suchumkreis";
  public static String SearchRadiusDescription = "Suchumkreis für Wegpunkte (aus dem globalen Wegpunkt Speicher). Bei \"nur vom Track\" werden keine Punkte des globalen Wegpunktspeichers abgefragt. Bei großen Umkreisen kann dieser Wert die Performance negativ beeinflussen.";
  /**
   * Five entries: index 0 off, index 1 only points from the track, and indexes 2 to 4 radii of 10,
   * 20 and 50 km.
   */
  public static String[] SearchRadiusOptions = {"Aus", "Nur vom Track", "10km", "20km", "50km"};
  public static String AutoOpenLabel = "automatisch  öffnen";
  public static String AutoOpenDescription = "Legt fest, ob Wegpunkte automatisch geöffnet werden sollen (siehe \"automatisch öffnen Distanz\")";
  /**
   * Index 0 off, index 1 only navigation points, index 2 always.
   */
  public static String[] AutoOpenOptions = {"Aus", "Navi-Punkte", "Immer"};
  public static String AutoOpenDistanceLabel = "automatisch  öffnen: Distanz";
  public static String AutoOpenDistanceDescription = "Legt die Distanz fest, innerhalb der Wegpunkte automatisch geöffnet werden.";
  /**
   * Five distances from 10 m to 1 km, ordered by size, so a higher index means a larger distance.
   */
  public static String[] AutoOpenDistanceOptions = {"10m", "50m", "100m", "500m", "1km"};
  public static String AutoCloseLabel = "automatisch  schließen";
  public static String AutoCloseDescription = "Legt fest wann Wegpunkte, die durch durch \"automatisch öffnen\" geöffnet wurde, wieder geschlossen werden";
  /**
   * Index 0 off, then 5, 10, 30 and 60 seconds at indexes 1 to 4.
   */
  public static String[] AutoCloseOptions = {"Aus", "5s", "10s", "30s", "60s"};
  public static String OptionsLabel = "Optionen";
  public static String DetailsKeyHint = "Für Details [Taste drücken]";
  public static String OfflineSaveAllZoomPrompt = "Alle Zoomstufen für die geöffnente Tour offline speichern?";
  /**
   * The message explains that choosing OK loads the network maps online now, and the word ONLINE
   * is capitalised as part of the text.
   */
  public static String NetworkMapsPreloadMessage = "Es liegen noch keine Netzkarten am Handy vor welche für den Tourenservice notwendig sind. Mit der Option 'Ok' werden diese jetzt ONLINE geladen.";
  public static String OfflineNetworkHintMessage = "Hinweis: bei der Option 'Ohne Netz' können nur bereits vorgeladene Touren offline verwendet werden.";
  public static String MultiplePlacesMessage = "Mehrere Orte gefunden, bitte einen auswählen";
  public static String CurrentMapCannotDeleteMessage = "Die aktuell verwendete Karte kann nicht gelöscht werden!";
  public static String CurrentMapDisplaySizeMessage = "Die aktuelle Karte unterstützt nicht die Displayabmessungen!";
  public static String LicenseActivationSecureMessage = "Für die Lizenz-Aktivierung wird eine sichere und verschlüsselte Verbindung aufgebaut.";
  public static String AbortedLabel = "Abgebrochen!";
  public static String AutoTrackNameLabel = "Auto Trackname...";
  /**
   * Most error texts from here start with a four-digit number and a space; the number is part of
   * the literal, so it shows wherever the text is shown, and a new number means editing the
   * string.
   */
  public static String ComponentAlreadyRegisteredError = "0001 registerComponent(\"@\") failed, already registered!";
  public static String OpenMapError = "0002 Öffnen der Karte \"@\" fehlgeschlagen!";
  public static String NavBrowserCreateError = "0003 ape@map NavBrowser konnte nicht erzeugt werden!";
  public static String AppStartError = "0004 ape@map Start fehlgeschlagen!";
  public static String NmsSaveError = "0005 Save NMS failed!";
  public static String OpenMapDialogError = "0006 Open MapManagementDialog failed!";
  public static String OpenGpsDialogError = "0007 Open GpsManagementDialog failed!";
  public static String OpenTrackDialogError = "0008 Open TrackManagementDialog failed!";
  public static String OpenNmsDialogError = "0009 Open NmsManagementDialog failed!";
  public static String OpenPropertiesDialogError = "0010 Open PropertiesDialog failed!";
  public static String OpenAboutDialogError = "0011 Open AboutDialog failed!";
  /**
   * The "@" sits inside the quotes in the call text where the directory name appears.
   */
  public static String UnknownDirectoryError = "0012 NavBrowserApplication.getDirectory(\"@\") Unkown directory!";
  /**
   * DeviceSearchTimeoutError and ServiceSearchTimeoutError each end with a single "@" for the
   * timeout value that ran out.
   */
  public static String DeviceSearchTimeoutError = "0013 Device search timeout, timeoutvalue: @";
  public static String FriendlyNameError = "0014 Failed to get FriendlyName";
  public static String NoReaderServiceError = "0015 createReader() - no service found!";
  public static String ServiceSearchTimeoutError = "0016 Service search timeout, timeoutvalue: @";
  public static String GpsConnectError = "0017 Verbinden mit GPS fehlgeschlagen!";
  public static String EmulatorConnectError = "0018 Connect to GPS emulator failed!";
  public static String GpsDisconnectError = "0019 Trennen vom GPS Gerät fehlgeschlagen!";
  public static String GpsSearchError = "0020 Suche nach GPS Geräten fehlgeschlagen!";
  public static String FileOpenError = "0021 Konnte Datei nicht öffnen! \"@\"";
  /**
   * PropertyTypeError and PropertyNotFoundError put the property name inside quotes via "@".
   */
  public static String PropertyTypeError = "0022 Property \"@\" expects a String as argument!";
  public static String PropertyNotFoundError = "0023 Property \"@\" not found!";
  public static String NoReaderFoundError = "0024 createReader - No reader found.";
  public static String GpsReceiverCreateError = "0025 GpsReceiver creation propertie(s) failed! @";
  public static String AlreadyConnectedError = "0026 Schon verbunden!";
  public static String ProtocolHandlerError = "0027 createProtocolHandler() - not implemented";
  public static String ThreadAlreadyStartedError = "0028 Thread was already started!";
  /**
   * "@" takes the number of connect attempts, and "\n\n" leaves a blank line before the advice to
   * restart the phone.
   */
  public static String GpsConnectRetryError = "0029 Verbinden mit dem GPS fehlgeschlagen! Versuche: @\n\nBitte schalten Sie ihr Mobiltelefon aus und wieder ein und starten dann ape@map erneut.";
  /**
   * Two markers: the first is the index that was out of bounds and the second the maximum; with 7
   * and 5 the text ends in 7 max: 5.
   */
  public static String CoordinateIndexError = "0030 CoordinateDialog::addEntry() index out of bounds! @ max: @";
  public static String InvalidWidthError = "0031 Ungültige Breite: @";
  public static String InvalidLengthError = "0032 Ungültige Länge: @";
  public static String AddPointError = "0033 Add point failed!";
  public static String DeleteFileError = "0034 Delete file failed!";
  public static String CreateDirectoryError = "0035 Creating directory failed!";
  public static String CopyCutError = "0036 Copy/Cut failed!";
  public static String DirectoryUnsupportedError = "0037 This operation is currently not supported for directories!";
  public static String PasteError = "0038 Paste failed!";
  public static String RenameError = "0039 Rename failed!";
  public static String NotDirectoryError = "0040 \"@\" is not a directory!";
  public static String PathNotExistError = "0041 \"@\" does not exist!";
  public static String OpenDirectoryError = "0042 Opening directory \"@\" failed!";
  /**
   * ShowDisplayNullError and HideDisplayNullError quote a setup call by name inside escaped quotes
   * and differ only in the leading word and number.
   */
  public static String ShowDisplayNullError = "0043 show - display == null, did you forget to call \"GuiMaster.setDisplay(...)\"?";
  public static String HideDisplayNullError = "0044 hide - display == null, did you forget to call \"GuiMaster.setDisplay(...)\"?";
  public static String PropertyViewerCreateError = "0045 Failed to create PropertyViewerMe!";
  public static String RemovePropertyError = "0046 Removing property @ failed!";
  public static String EditPropertyError = "0047 Edit Property \"@\" failed!";
  /**
   * Three markers in order: property name, value, then the error after "\n"; filling them in
   * another order puts the parts in the wrong slots.
   */
  public static String SetPropertyError = "0048 Setting property \"@\" to value \"@\" failed!\nError: @";
  public static String FileNotFoundError = "0049 File Not found: \"@\"!";
  public static String DirectoryExistsError = "0050 Directory already exists: \"@\"";
  public static String RenameDirectoryError = "0051 Rename directory \"@\" failed!\nDirectory not found!";
  public static String InvalidLatitudeError = "0052 Invalid latitude: @";
  public static String InvalidLongitudeError = "0053 Invalid longitude: @";
  public static String CalibrationError = "0054 Calibration failed (RS Write Error)";
  /**
   * SetMapAnchorError, SetMapAnchorRetryError and SetMapAnchorFinalError hold the same text under
   * numbers 0055, 0057 and 0072, so only the number tells them apart.
   */
  public static String SetMapAnchorError = "0055 set map Anchor failed!";
  public static String InfoPanePropertiesError = "0056 InfoPane - Creating properties failed!";
  public static String SetMapAnchorRetryError = "0057 set map Anchor failed!";
  public static String MapAtlasRootError = "0058 MapAtlas.reload() - Root must be a diretory!";
  public static String SetAnchorError = "0059 setAnchor failed!";
  public static String SetLocationError = "0060 Set Location falied";
  public static String MapPaintError = "0061 Map paint failed!";
  public static String ReloadMapPathError = "0062 reload() - requires a valid mMapPath!";
  public static String MapDescriptorWriteError = "0063 Write MapDescriptor to RS failed";
  public static String MapDescriptorIdError = "0064 No valid MapDescriptor id";
  public static String MapDescriptorLoadError = "0065 Load MapDescriptor from RS failed";
  public static String ReloadError = "0066 Reload failed!";
  /**
   * Ends with " - " and a trailing space, so a reason can follow after the file name marker.
   */
  public static String TiledImageFilenameError = "0067 Filename \"@\" isn't parseable for tiled image - ";
  public static String NoTiledImagesError = "0068 No tiled images found";
  public static String PathMissingError = "0069 Path doesn't exist";
  public static String TiledImageMissingError = "0070 Tiledimage \"@\" dosen't exist.";
  public static String LoadImageError = "0071 loadImage failed!";
  public static String SetMapAnchorFinalError = "0072 set map Anchor failed!";
  public static String NmsMimeTypeError = "0073 NMS Unbekannter MimeType: \"@\"";
  public static String NmsSenderError = "0074 NMS Sender isn't initialized";
  public static String NmsStoreLoadError = "0075 Lade NMS store @";
  public static String NmsStoreSaveError = "0076 Speicher NMS @";
  public static String NmsStoreOpenError = "0077 Konnte NMS store nicht öffnen";
  public static String PositioningError = "0078 Positionieren fehlgeschlagen!";
  public static String NmsSendError = "0079 NMS Send Error";
  public static String NmsSaveStoreError = "0080 NMS Save Error";
  public static String GpsReaderNullError = "0081 readGpsInformation() - mReader==null";
  /**
   * "@" takes a count or detail after the text about too many invalid sentences.
   */
  public static String InvalidSentencesError = "0082 readGpsInformation - too many invalid sentences! @";
  /**
   * The quoted hhmmss pattern names the expected time format, with "@" inside the quotes for the
   * rejected string.
   */
  public static String InvalidTimeStringError = "0083 Invalid hhmmss string: \"@\"";
  /**
   * The escaped single quotes around "@" frame the rejected direction character.
   */
  public static String InvalidDirectionError = "0084 Invalid direction character: \'@\'";
  public static String TrackTypeError = "0085 Track::checkType(@) Invalid Type!";
  /**
   * Two markers: the requested point number and the maximum; with 12 and 9 the text reads nr=12
   * and max: 9.
   */
  public static String TrackPointRangeError = "0086 getTrackPoint(nr=@) argument out of range, max:  @";
  public static String TrackNameNullError = "0087 Track.save() - track name == null!";
  public static String PreviewTrackSaveError = "0088 Saving a track, which was loaded with preview is not allowed!";
  public static String IllegalTokenError = "0089 Illegal token in start section \"@\"";
  public static String SectionTypeError = "0090 Track.sectiontype2str(@)";
  public static String AutosaveError = "0091 Autosave failed!";
  public static String StartTrackError = "0092 Start track failed!";
  public static String StopTrackError = "0093 Stop track failed!";
  /**
   * OpenTrackError and OpenTrackFailedError hold the same text under 0094 and 0096, as
   * AddTrackPointError and AddPointError do under 0098 and 0033, so only the number distinguishes
   * them.
   */
  public static String OpenTrackError = "0094 Open track failed!";
  public static String EmptyTrackError = "0095 Track is empty!";
  public static String OpenTrackFailedError = "0096 Open track failed!";
  public static String TrackSelectDialogError = "0097 Creating track select dialog failed!";
  public static String AddTrackPointError = "0098 Add point failed!";
  /**
   * Same text as OpenPropertiesDialogError, but under number 0099 instead of 0010.
   */
  public static String OpenTrackPropertiesError = "0099 Open PropertiesDialog failed!";
  public static String TrackPropertiesError = "0100 Track - Creating properties failed! ";
  public static String TrackPointStringNullError = "0101 TrackPoint - str==null";
  public static String TrackPointPartError = "0102 TrackPoint(\"@\") no part found!";
  /**
   * The message states the accepted size of a track point vector as 2 to 4 dimensions, with "@"
   * for the rejected text.
   */
  public static String TrackPointVectorError = "0103 Trackpoint - \"@\" not a vector with 2-4 dimensions!";
  public static String AppDirectoryError = "0104 Could not create application directory!";
  /**
   * FilesystemRootError, FilesystemRootNotDirError and FilesystemRootRetryError end with "@" for
   * the root path; the retry variant is marked with "(2)".
   */
  public static String FilesystemRootError = "0105 Could not open filesystem root @";
  public static String FilesystemRootNotDirError = "0106 Root is not a directory? @";
  public static String FilesystemRootRetryError = "0107 (2)Could not open filesystem root @";
  public static String CreateDirFileExistsError = "0108 createDirectory(@) a file with the same name already exists!";
  public static String ImageMemoryError = "0109 Bild kann nicht geladen werden (zu wenig Arbeitsspeicher)";
  public static String ImageMissingError = "0110 Image dosen't exist.";
  public static String InputStreamNullError = "0111 Inputstream must not be null!";
  public static String FileConnectionNullError = "0112 load(FileConnection) - fc==null";
  public static String MapDescriptorMissingError = "0113 Mapdescriptor(\"@\") does not exist anymore, Please reload.";
  public static String MapDescriptorStreamError = "0114 Mapdescriptor(\"@\") Could not open InputStream!";
  public static String MapDescriptorGenericError = "0115 Mapdescriptor(\"@\") ";
  public static String FileNameNullError = "0116 load(file_name) - file_name==null!";
  public static String MapOtherPhoneError = "0117 Karte wurde für ein anderes Telefon erzeugt!";
  public static String ContentKeyError = "0118 ContentKey konnte nicht erzeugt werden!";
  public static String BluetoothRequiredError = "0119 ape@map benötigt beim ersten Start eingeschaltenes Bluetooth.\nBitte schalte Bluetooth ein und starte dann erneut.";
  /**
   * PlaceholderError holds only its number followed by two question marks, with no German text.
   */
  public static String PlaceholderError = "0120 ??";
  public static String ExistingTrackOperationError = "0121 This operation is on an existing Track not possible!";
  public static String UnsupportedApiError = "0122 Dein Telefon unterstützt nicht alle erofderlichen Java APIs!\nJSR75,JSR82,JSR120(205), tut uns leid.";
  public static String PermissionsError = "0123 Bitte Programmrechte vor dem Start setzen!\n Hinweise dazu findest Du unter www.company.example/rights.shtml \n\nProgramm beenden?";
  /**
   * Two markers form the size limit as width x height; filled with 512 and 512 the text reads
   * 512x512.
   */
  public static String MapTooLargeError = "0124 Karte zu groß!\nNicht kommerzielle Version ist beschränkt auf Karten der Größe @x@.";
  public static String LicenseExpiredError = "0125 Deine Lizenz für ape@map ist abgelaufen, bitte hole dir eine neue version von www.company.example!";
  public static String InvalidTrackPointBinaryError = "0126 Ungültiger TrackPunkt! (binary)";
  public static String InvalidTrackPointStringError = "0127 Ungültiger TrackPunkt! (string)";
  public static String OpenAtlasMapError = "0128 Öffnen der Karte \"@\" aus Atlas fehlgeschlagen!";
  public static String NoNmsServerError = "0129 Kein verfügbarer NMS Server!\nBitte unter \"Einstellungen\" => \"Kommunikation\" => \"NMS verwenden\" auf \"ein\" setzen!";
  public static String LicenseManagerError = "0130 Erzeugen des LicenseManager fehlgeschlagen!";
  /**
   * ErrorCode0131 holds only the number, with no message text after it.
   */
  public static String ErrorCode0131 = "0131";
  /**
   * Two markers: the item name in quotes first, then its number after "Nr."; "\n\n" separates the
   * explanation from the closing question.
   */
  public static String LicenseRequestPromptError = "0132 Du hast noch keine Lizenz für \"@\" (Nr.@)!\n\nUm eine Lizenz zu erhalten musst du eine Lizenz anfordern (via SMS).\nLizenz jetzt anfordern?";
  public static String LicenseUnsupportedError = "0133 Du hast noch keine Lizenz für \"@\"!\n\nDiese (freie) ape@map Version unterstützt keine  Lizenzen. Bitte besuche doch www.company.example und erfahre mehr.";
  public static String LicenseOpenMapError = "0134 Du hast noch keine Lizenz. Bitte öffne zuerst die dazugehörige Karte um eine Lizenz zu beantragen!";
  public static String LicenseRequestSendError = "0135 Senden der Lizenz Anforderung fehlgeschlagen!";
  public static String LicenseNotFoundError = "0136 Keine Lizenz gefunden!";
  public static String LicenseReleaseError = "0137 Lizenzen Freigabe fehlgeschlagen.\nBitte wende dich an support@company.example";
  public static String LicenseReleaseMaxError = "0138 Lizenzen Freigabe fehlgeschlagen.\nMax Anzahl erreicht.\nBitte wende dich an support@company.example";
  public static String LicenseReleaseSuccess = "0139 Lizenz erfolgreich freigegeben.\nSie können die Lizenz nun von einem anderen Telefon anfordern!";
  public static String GroupControlStartError = "0140 Start Gruppen Kontrolle fehlgeschlagen!";
  /**
   * Three lines split by "\n": the first-start notice, the coming permission prompts, and the
   * advice to answer yes each time.
   */
  public static String FirstStartInfo = "0141 Du startest ape@map nun zum ersten Mal.\nIm Folgenden wirst du von deinem Telefon gefragt, ob du verschieden Zugriffe erlauben willst.\nBitte immer mit \"Ja\" bzw. \"Ja immer\" antworten.";
  public static String ProfileLoadError = "0142 Profil laden fehlgeschlagen!";
  public static String ProfileSaveError = "0143 Profil speichern fehlgeschlagen!";
  public static String HeliSendError = "0144 Senden an Heli fehlgeschlagen!";
  public static String HeliPositionOnlyError = "0145 Nur die Position von eingegangenen Nachrichten kann an den Heli gesandt werden!";
  public static String HeliPhoneMissingError = "0146 Keine Heli TelefonNr zum Versenden vorhanden!";
  public static String LicenseReleaseFailedError = "0147 Lizenz freigeben fehlgeschlagen!";
  public static String NoLicensesError = "0148 Keine Lizenzen vorhanden!";
  public static String TrackDocumentOpenError = "0149 Track Dokument öffnen fehlgeschlagen!";
  public static String WaypointDocumentOpenError = "0150 Öffnen des Waypoint Dokuments fehlgeschlagen!";
  public static String InvalidUtmError = "0151 Ungültige UTM Coordinate!";
  public static String NoValueError = "0152 Kein Wert eingegeben!";
  /**
   * CoordinateSecondsDecimalError and CoordinateSecondsDecimalRequiredError form a pair: the plain
   * seconds format takes no decimal separator, while the format with fractional seconds requires
   * one.
   */
  public static String CoordinateSecondsDecimalError = "0153 \"Im Koordinaten-Format \"DD:MM:SS\" kannst du kein Dezimaltrennzeichen verwenden, bitte verwende das Format \"DD:MM:SS.SSS\"";
  public static String CoordinateSecondsDecimalRequiredError = "0154 \"Im Koordinaten-Format \"DD:MM:SS.SSS\" bitte für die Sekunden ein Dezimaltrennzeichen eingegeben.";
  /**
   * The rule stated is at least 5 characters; the example "471214" has 6, so it meets the minimum.
   */
  public static String CoordinateSecondsLengthError = "0155 \"Eine Koordinate im Koordinaten-Format \"DD:MM:SS\" muss mindestens 5 Zeichen lang sein. z.B.: 471214";
  public static String CoordinateMinutesDecimalError = "0156 \"Im Koordinaten-Format \"DD:MM.MMMMM\" bitte für die Sekunden ein Dezimaltrennzeichen eingegeben. z.B.: 4712.14";
  /**
   * The minutes format needs at least 5 characters; the example "4712.14" has 7 including the dot,
   * so it passes.
   */
  public static String CoordinateMinutesLengthError = "0157 \"Eine Koordinate im Koordinaten-Format \"DD:MM.MMMMM\" muss mindestens 5 Zeichen lang sein. z.B.: 4712.14";
  /**
   * The fractional-seconds format needs at least 7 characters; the example "471214.0" has 8, so it
   * passes.
   */
  public static String CoordinateSecondsFractionLengthError = "0158 \"Eine Koordinate im Koordinaten-Format \"DD:MM:SS.SSSS\" muss mindestens 7 Zeichen lang sein. z.B.: 471214.0";
  public static String OnlineTourSearchError = "0159 Online Suche nach Touren fehlgeschlagen. Bitte prüfe deine Netzverwbindung(z.B. kein APN aktiv?).";
  public static String LocalTourSearchError = "0160 Lokale Suche nach Touren fehlgeschlagen. Eventuell ist deine Speicherkarte nicht verfügbar. (Handy darf nicht mit PC verbunden sein)";
  /**
   * DownloadAbortedMessage carries no number prefix, unlike the error texts before and after it.
   */
  public static String DownloadAbortedMessage = "Herunterladen der Daten abgebrochen.";
  public static String DownloadNetworkOrSpaceError = "0162 Entweder ein Fehler mit deiner Netzwerkverbindung, oder nicht genügend Speicherplatz auf der Speicherkarte verfügbar.";
  public static String NoMatchingMapError = "0163 Keine Passende Karte gefunden. Du arbeitest mit einer Vorabversion des Tourenservice. In dieser sind nur Karten von Österreich und der Bodenseeregion integriert.\nAb 09/2010 wird die finale Version verfügbar sein.";
  public static String LicenseAcquireError = "0164 Fehler beim Lizenz beziehen!";
  /**
   * Ends with an opening escaped quote and no closing one, so the text placed after it has to
   * supply the name and the closing quote.
   */
  public static String ExecutingPrefixError = "0165 Beim Ausführen von  \"";
  public static String NmsSettingsHintError = "0166 Bitte stelle sicher, dass \"Einstellungen=>Kommunikation=>NMS verwenden\" auf  \"ein\" gesetzt ist, und dass die Programmrechte korrekt gesetzt sind.";
  public static String InvalidInputError = "0167 Fehlerhafte Eingabe!";
  /**
   * "@" sits in the quotes where the name of the field that still needs a value appears.
   */
  public static String SelectValueError = "0168 Bitte wähle für \"@\" einen Wert aus!";
  public static String RoutingNetworkError = "0169 Es ist keine Netzwerkverbindung vorhanden. Das Routing benötigt eine Internetverbindung!";
  public static String TrackNameChangeError = "0170 Fehler beim Ändern des Tracknamens!";
  /**
   * The "\n\n" sets the final sentence about the missing internet connection apart from the
   * explanation of the online address lookup.
   */
  public static String AutoTrackNameNoInternetError = "0171 Für das automatische Bestimmen des Tracknamens wird aus deiner aktuellen Position auf der Karte eine Adresse ermittelt. Dazu wird ein Online-Service genutzt, daher ist diese Funktion nur verfügbar, wenn eine Internetverbindung vorhanden ist.\n\nDu hast zur Zeit keine Internetverbindung.";
  public static String AutoTrackNamePositionError = "0172 Für das automatische Bestimmen des Tracknamens wird aus deiner aktuellen Position auf der Karte eine Adresse ermittelt. Es konnte keine aktuelle Position ermittelt werden, hast du eine Karte geöffnet?";
  public static String RoutingEndPointsError = "0173 Routing ist nur möglich mit \"Nur Punkte am Ende einfügen\" Routing wurde deaktiviert.";
  public static String NoUndoStepsError = "0174 Keine weiteren \"Rückgängig\" Schritte verfügbar.";
  public static String AutoTrackNameUseError = "0175 Fehler beim Verwenden des automatisch generierten Tracknamens.";
  public static String LocationDataSearchError = "0176 Suchefehler (Ortsdaten können nicht gelesen werden)";
  public static String EncodedValue = "3335333136343035333432333831373335333136";
  public static String StatisticsLabel = "Statistik";
  public static String StatisticsValuesLabel = "Statistik-Werte";
  public static String StatisticsValuesTitle = "Statistik Werte";
  public static String StatisticsSettingsLabel = "Statistik Einstellung";
  public static String StatisticsManagementLabel = "Statistik Verwaltung";
  /**
   * PageSwitchSpeedLabel, BodyWeightLabel, BodyHeightLabel and AgeLabel put the unit in
   * parentheses with a space on each side.
   */
  public static String PageSwitchSpeedLabel = "Seitenwechselgeschwindigkeit ( s )";
  public static String PageSwitchSpeedDescription = "Dieser Wert lägt die Schnelligkeit der Seitenwechsel für die Statistikwerte in der Cockpitansicht fest.";
  public static String BodyWeightLabel = "Körpergewicht ( kg )";
  /**
   * BodyWeightDescription, BodyHeightDescription and AgeDescription each say the value is needed
   * to compute burned calories.
   */
  public static String BodyWeightDescription = "Dieser Wert beinhaltet das Körpergewicht des Benutzers. Er wird für die Berechnung für die verbrauchten Kalorien benötigt.";
  public static String BodyHeightLabel = "Körpergröße ( cm )";
  public static String BodyHeightDescription = "Dieser Wert beinhaltet die Körpergröße des Benutzers. Sie wird für die Berechnung für die verbrauchten Kalorien benötigt.";
  public static String AgeLabel = "Alter ( J )";
  public static String AgeDescription = "Dieser Wert beinhaltet das Alter des Benutzers. Er wird für die Berechnung für die verbrauchten Kalorien benötigt.";
  public static String AutoPageSwitchLabel = "Aktivierung von auto. Seitenwechsel";
  public static String AutoPageSwitchDescription = "Mit dieser Option kannst du den automatischen Wechsel der Statistikwerte aktvieren bzw. deaktivieren.";
  public static String GenderLabel = "Geschlecht";
  public static String GenderDescription = "Dieser Wert beinhaltet das Geschlecht eines Benutzers.";
  /**
   * MaleOption and FemaleOption are separate fields for the two gender choices described in
   * GenderDescription.
   */
  public static String MaleOption = "Mann";
  public static String FemaleOption = "Frau";
  public static String ActivityLabel = "Aktivität";
  public static String ResetStatisticsLabel = "Statistikwerte zurücksetzen";
  public static String ResetStatisticsConfirmMessage = "Wollen sie wirklich die aktuellen Statistikwerte zurücksetzen?";
  /**
   * PropertyIconName, ResetIconName, SettingIconName and ValuesIconName hold untranslated
   * identifier-like names instead of German text, all in the same "Icon" plus word pattern.
   */
  public static String PropertyIconName = "IconProperty";
  public static String ResetIconName = "IconReset";
  public static String SettingIconName = "IconSetting";
  public static String ValuesIconName = "IconValues";
  /**
   * The statistics values come as label/description pairs, and each label carries its unit in
   * parentheses, such as km/h, km, m, h:m:s, min/km, kcal or Deg.
   */
  public static String SpeedKmhLabel = "Geschw. (km/h)";
  public static String SpeedDescription = "Dieser Wert zeigt die aktuelle Geschwindigkeit eines Benutzers an!";
  public static String MaxSpeedLabel = "Max.Geschw. (km/h)";
  public static String MaxSpeedDescription = "Dieser Wert zeigt die max. Geschwindigkeit eines Benutzers an!";
  public static String MinSpeedLabel = "Min.Geschw. (km/h)";
  public static String MinSpeedDescription = "Dieser Wert zeigt die min. Geschwindigkeit eines Benutzers an!";
  public static String AverageSpeedLabel = "Durch. Geschw. (km/h)";
  public static String AverageSpeedDescription = "Dieser Wert zeigt die Durchschnittsgeschwindigkeit eines Benutzers an!";
  public static String DistanceKmLabel = "Entfernung (km)";
  public static String DistanceDescription = "Dieser Wert zeigt die zurückgelegte Entfernung eines Benutzers an!";
  public static String TargetDistanceLabel = "Zieldistanz (km)";
  public static String TargetDistanceDescription = "Dieser Wert zeigt die Entfernung in Meter von der aktuellen Position bis zum Tour-Ziel!";
  public static String TourLengthLabel = "Tourlänge (km)";
  public static String TourLengthDescription = "Dieser Wert zeigt die Länge der aktuellen Tour an!";
  public static String AltitudeLabel = "Höhe (m)";
  public static String AltitudeDescription = "Dieser Wert zeigt die aktuelle Höhe eines Benutzers an!";
  public static String MaxAltitudeLabel = "Max.Höhe (m)";
  public static String MaxAltitudeDescription = "Dieser Wert zeigt die höchste Höhe, die ein Benutzer bis jetzt erreicht hat!";
  public static String MinAltitudeLabel = "Min.Höhe (m)";
  public static String MinAltitudeDescription = "Dieser Wert zeigt die niedrigste Höhe, die ein Benutzer bis jetzt erreicht hat!";
  public static String AscentLabel = "Höhengewinn (m)";
  public static String AscentDescription = "Dieser Wert zeigt die Summe aller Höhengewinne eines Benutzers an!";
  public static String DescentLabel = "Höhenverlust (m)";
  public static String DescentDescription = "Dieser Wert zeigt die Summe aller Höhenverluste eines Benutzers an!";
  /**
   * The unit "(h:m:s)" tells that elapsed time is shown as hours, minutes and seconds separated by
   * colons.
   */
  public static String ElapsedTimeLabel = "Zeit (h:m:s)";
  public static String ElapsedTimeDescription = "Dieser Wert zeigt die verstrichene Zeit seit dem Start der Statistikaufzeichnung!";
  /**
   * PaceLabel, AveragePaceLabel and MaxPaceLabel measure in minutes per kilometre, the inverse of
   * the km/h speed values above.
   */
  public static String PaceLabel = "Tempo (min/km)";
  public static String PaceDescription = "Dieser Wert zeigt das aktuelle Tempo eines Benutzers an!";
  public static String AveragePaceLabel = "Durch.Tempo (min/km)";
  public static String AveragePaceDescription = "Dieser Wert zeigt das Durchschnittstempo eines Benutzers an!";
  public static String MaxPaceLabel = "Max.Tempo (min/km)";
  public static String MaxPaceDescription = "Dieser Wert zeigt das maximale Tempo eines Benutzers an!";
  public static String CaloriesLabel = "Kalorien (kcal)";
  public static String CaloriesDescription = "Dieser Wert zeigt die verbrannten Kalorien an!";
  public static String CourseAngleLabel = "Kurs-Winkel (Deg)";
  public static String CourseAngleDescription = "Dieser Wert zeigt den aktuellen Kurs-Winkel an!";
  /**
   * "\n" and "\n\n" split the rating request into a greeting line, a line about helping the team,
   * and the final question after a blank line.
   */
  public static String RatingPromptMessage = "Hallo, falls dir unsere App gefällt, würden wir uns über ein Voting sehr freuen!\nDu kannst damit unserem (kleinem) Team helfen!\n\nWillst Du jetzt eine Bewertung (online) abgeben?";
  public static String DisplayPriorityLabel = "Anzeige-Priorität (Reihenfolge)";
  public static String PriorityValueLabel = "Prioritätswert";
  public static String DisplaySizeLabel = "Anzeigegrösse";
  public static String LargeDisplayLabel = "Große Darstellung";
  /**
   * Four priority bands of ten values each, from 30–39 for very high down to 0–9 for unimportant;
   * a priority of 25 falls into the high band.
   */
  public static String PriorityVeryHighOption = "Sehr hoch (30-39)";
  public static String PriorityHighOption = "Hoch (20-29)";
  public static String PriorityMediumOption = "Mittel (10-19)";
  public static String PriorityLowOption = "Unwichtig (0-9)";
  public static String ThreeDDirectOpenError = "3D Karten können nicht direkt geöffnet werden.";
  public static String ThreeDNoDataMessage = "Keine 3D Daten für diesen Bereich vorhanden!";
  /**
   * The list is built with "\n" and a leading "- " on each line, so each map name appears as its
   * own bullet line under the heading.
   */
  public static String ThreeDMapsListMessage = "Aktuelle Karte im 3D Modus nicht möglich.\nAktuelle 3D-Karten:\n- Kompass Wanderkarte,\n- Österreich/Südtirol,\n- Deutschland,\n- OpenStreetMap,\n- OpenCycleMap,\n- SwissMap.";
  public static String ThreeDUnsupportedOsMessage = "3D Karte auf diesem OS nicht verfügbar.";
  public static String ContentUpdateMessage = "Inhalte wurden am Server aktualisiert und können ohne lokale Aktualisierung nicht mehr verwendet werden.\nJetzt aktualisieren?";
  /**
   * The instruction asks for every permission to be set to always allow, and falls back to setting
   * them before program start when that is not possible.
   */
  public static String PermissionsAllowMessage = "Bitte alle Programm-Rechte auf 'Immer erlauben' setzen! Falls dies nicht möglich ist, müssen die Rechte vor dem Programm-Start gesetzt werden (Hinweise dazu findest Du unter www.company.example/rights.shtml).";
  public static String CopyDeleteBatteryWarning = "Das Kopieren und Löschen von Karten kann sehr lange dauern, bitte stellen Sie sicher, daß der Akku geladen ist!";
  public static String LowStorageWarning = "Sehr wenig Speicher auf Speicherkarte frei!";
  public static String DeleteUnneededDataHint = "Eventuell eine net. Karte oder nicht benötigte Daten löschen.";
  public static String OneYearUnlockedMessage = "Diese ape@map-Version wurde dir für ein Jahr freigeschaltet!";
  /**
   * The message says that choosing OK writes the data to the small internal storage when no
   * external card is found.
   */
  public static String NoExternalStorageMessage = "Es wurde keine externe Speicherkarte gefunden. Bei 'OK' werden die Daten auf den internen(kleinen) Speicher geschrieben.";
  public static String GmailAttachmentMessage = "Wegen einer gmail Einschränkung müssen Sie ape@map mit Exit beenden und danach das Attachment erneut öffnen!";
  public static String CopyOptionsLabel = "Kopieroptionen";
  /**
   * Two entries: index 0 says the maps are copied and index 1 says the old directory is deleted.
   */
  public static String[] CopyOptions = {"Karten werden kopiert", "Das alte Verzeichnis wird gelöscht"};
  /**
   * Ends with "\n", so text placed after it begins on a new line.
   */
  public static String OldDirectoryKeptMessage = "Das alte Verzeichnis wird beibehalten!\n";
  /**
   * Three sentence fragments in order; joined with spaces they read "Apemap Verzeichnis auf
   * ändern.", so the sentence makes sense only with a value placed between index 1 and index 2.
   */
  public static String[] DirectoryChangeOptions = {"Apemap Verzeichnis", "auf", "ändern."};
  /**
   * Index 0 is the title of the terms, index 1 the reject choice and index 2 the accept choice.
   */
  public static String[] TermsOptions = {"Nutzungsbedingungen", "Ablehnen", "Zustimmen"};
  public static String OpenMapsLabel = "Karten öffnen";
  public static String SelectMapInMenuMessage = "Bitte wähle im Kartenmenü eine Karte aus!";
  public static String TourSearchLabel = "Tourensuche";
  public static String SearchToursLabel = "Suche nach Touren";
  public static String TourInfoLabel = "Toureninfo";
  /**
   * ConnectionErrorLabel, RetryPromptLabel and RetryLabel form the sequence of a failed
   * connection: the error heading, the question and the retry button.
   */
  public static String ConnectionErrorLabel = "Verbindungsfehler";
  public static String RetryPromptLabel = "Neuen Versuch starten?";
  public static String RetryLabel = "Wiederholen";
  /**
   * MapSettingsLabel and TrackOptionLabel name the settings groups for maps and tracks;
   * TrackOptionLabel uses the plural "Optionen" despite its singular field name.
   */
  public static String MapSettingsLabel = "Karten Einstellungen";
  public static String TrackOptionLabel = "Track Optionen";
  /**
   * Label of the empty placeholder entry in the menus.
   */
  public static String SpacerLabel = "";
}

/*
 * Abstract file browser that lists a directory in a FileDialog and runs file actions from its
 * menu. show(true) reaches showPanel, which rebuilds the menu commands from the option bits and
 * queues a LoadDirTask. That task calls loadDirSync2 to add one row per entry, each carrying a
 * FileItem, and then pushes the list. onMenuAction dispatches commands by identity. The dialogs
 * and callbacks it opens run step tasks that call show(true) to reload. currentDir, selectedItem
 * with pendingItemOnly, and the persisted sort order are shared across these paths; subclasses
 * supply onTextCommand, onPathChosen and onFinish.
 */
package unnamed;

import java.util.Enumeration;

public abstract class FileBrowser implements MenuActionListener
{
    /**
     * The back entry is the shared GameMain.menuEntry instance; onMenuAction compares commands by
     * identity, so it must stay that same object.
     */
    private static final MenuItem2 backCommand      = GameMain.menuEntry;
    private static final MenuItem2 openCommand      = new MenuItem2(GermanUiStrings.SelectionTitle, 4, 2);

    /**
     * This command leads to confirmAction and then to deletion of the chosen row. It is offered
     * only with option bit 2.
     */
    private static final MenuItem2 selectCommand    = new ButtonItem(GermanUiStrings.DeleteLabel);

    private static final MenuItem2 createDirCommand = new MenuItem2(GermanUiStrings.NewFolderLabel, 1, 11);
    private static final MenuItem2 renameCommand    = new MenuItem2(GermanUiStrings.RenameLabel, 8, 12);
    /**
     * deleteCommand (labelled copy) and moveCommand (labelled cut) only mark a file in
     * selectedItem. saveCommand then writes it to the target, and after a cut it also deletes the
     * source.
     */
    private static final MenuItem2 deleteCommand    = new MenuItem2(GermanUiStrings.CopyLabel, 8, 13);
    private static final MenuItem2 moveCommand      = new MenuItem2(GermanUiStrings.CutLabel, 8, 14);
    private static final MenuItem2 saveCommand      = new MenuItem2(GermanUiStrings.PasteLabel, 1, 15);

    /**
     * Both root commands are shown only while the drive list is displayed; see showRootCommands.
     */
    private static final MenuItem2 addRootCommand      = new MenuItem2("Root hinzufügen", 1, 16);
    private static final MenuItem2 clearRootsCommand   = new MenuItem2("Alle Roots entfernen", 1, 17);


    private static final MenuItem2 trackCommand      = new MenuItem2(GermanUiStrings.ShareLabel, 8, 18);


    /**
     * Both sort commands are recreated whenever their labels change, so the old instance is
     * removed from the list first.
     */
    private MenuItem2 nextOrderCommand;
    private MenuItem2 ascendingCommand;
    
    private MenuItem2[] fileCommands;
    private MenuItem2[] dirCommands;
    private MenuItem2[] upCommands;
    private String title = null;
    FileDialog list = null;
    String currentDir = null;

    private String lastDir = null;
    /**
     * Listed as extra file rows, but only while currentDir still equals the start directory kept
     * in lastDir.
     */
    private String[] extraRoots;
    private boolean enabled = true;
    private ThreadLight loader = null;
    /**
     * Set by loadDirAsync to stop a running loader; loadDirSync2 checks it after each directory
     * entry.
     */
    private boolean loadCancelled = false;
    private int options = 0;
    private String[] filterExtensions = null;

    private String selectedFile = null;

    /**
     * Starts as this browser; callbacks and tasks reach the browser through owner.owner.
     */
    FileBrowser owner = this;

    /**
     * File marked by copy or cut, used as the source for paste. pendingItemOnly is true after a
     * cut, so the paste also deletes the source.
     */
    FileItem selectedItem = null;
    boolean pendingItemOnly = false;

    Translator nameFormatter;

    private MenuItem2[] extraCommands;
    private OrderMode orderMode;


    /**
     * Returns commands followed by extra, so [A, B] with [C] gives a new array [A, B, C]. If extra
     * is null, commands is returned; if commands is null, the extra array itself is returned.
     */
    private static MenuItem2[] concatCommands(MenuItem2[] commands, MenuItem2[] extra)
    {
        if (extra != null)
        {
            if (commands == null)
            {
                commands = extra;
            }
            else
            {
                MenuItem2[] merged = new MenuItem2[commands.length+extra.length];
                for (int i=0;i<commands.length;i++) merged[i]=commands[i];
                for (int i=0;i<extra.length;i++) merged[commands.length+i]=extra[i];
                commands=merged;
            }
        }
        return commands;
    }

    /**
     * Drops null slots and keeps the order, so [select, null, copy, null, null] gives [select,
     * copy]. An array without nulls is returned unchanged; commands must not be null.
     */
    private static MenuItem2[] compactCommands(MenuItem2[] commands)
    {
        //-------------------
        //pack
        //-------------------
        int zeros=0;
        for (int i=0;i<commands.length;i++)
        {
            if (commands[i]==null) zeros++;
        }
        if (zeros!=0)
        {
            MenuItem2[] packed=new MenuItem2[commands.length-zeros];
            int j=0;
            for (int i=0;i<commands.length;i++)
            {
                if (commands[i]!=null)
                {
                    packed[j]=commands[i];
                    j++;
                }
            }
            commands=packed;
        }
        return commands;
    }

    public FileBrowser(String title, String startDir, int options, String[] filterExtensions, Translator nameFormatter, MenuItem2[] fileCommands)
    {

        this.title = title;
        if (!startDir.endsWith("/")) startDir+="/";
        this.currentDir = startDir;
        // lastDir keeps the start directory for the extra-roots check in loadDirSync2.
        this.lastDir=startDir;
        this.options = options;
        this.filterExtensions = filterExtensions;
        this.nameFormatter = nameFormatter;
        this.extraCommands = fileCommands;

        OrderMode defaultMode = SortOrder.BY_DATE.withDirection(false);

        // The order is read back from the "FileDialog.OrderBy" property, and a missing value
        // yields the serialized default. Any exception while reading or parsing is logged and
        // falls back to date order with direction false.
        try
        {
            orderMode = SortOrder.valueOf(PropertyManager.getInstance().getValueOr("FileDialog.OrderBy", defaultMode.serialize()));
        }
        catch (Exception e)
        {
            Logger.logErrorWithTrace("FileDialog.mOrderMode", e);
            orderMode = defaultMode;
        }
    }

    public void setExtraRoots(String[] extraRoots)
    {
        this.extraRoots = extraRoots;
    }

    public FileBrowser(String title,String startDir, int options, String[] filterExtensions)
    {
        this(title, startDir, options, filterExtensions, null, null);
    }

    /**
     * With setOrder, flips the direction, saves it and reloads the list. In either case it
     * replaces the menu command with one labelled for the now-current direction. list must exist;
     * any exception is only logged.
     */
    private void updateAscendingCommand(boolean setOrder)
    {
        try
        {
            if (ascendingCommand != null)
            {
                list.removeItem(ascendingCommand);
            }

            if (setOrder)
            {
                orderMode = orderMode.withDirection(!orderMode.isReversed());

                PropertyManager.getInstance().setValue("FileDialog.OrderBy", orderMode.serialize());
                list.clear();
                loadDirAsync();
            }
            
            ascendingCommand = new MenuItem2(orderMode.isReversed() ? GermanUiStrings.DescendingLabel : GermanUiStrings.AscendingLabel, 1, 16);
            list.addMenuItem(ascendingCommand);
        }
        catch (Exception e)
        {
            Logger.logErrorWithTrace("#updateAscendingCommand", e);
        }
    }

    /**
     * The command is labelled with the mode that SortOrder.next would switch to. When chosen, the
     * browser adopts that mode, keeps the current direction, saves and reloads. It then calls
     * itself with false, so the label moves on to the mode after that one.
     */
    private void updateNextOrderCommand(boolean setOrder)
    {
        try
        {
            if (nextOrderCommand != null)
            {
                list.removeItem(nextOrderCommand);
            }

            OrderMode nextOrderMode = SortOrder.next(orderMode);

            nextOrderCommand = new MenuItem2(nextOrderMode.getDescription(), 1, 16);
            list.addMenuItem(nextOrderCommand);

            if (setOrder)
            {
                orderMode = nextOrderMode.withDirection(orderMode.isReversed());
                PropertyManager.getInstance().setValue("FileDialog.OrderBy", orderMode.serialize());

                list.clear();
                loadDirAsync();

                updateNextOrderCommand(false);
            }
        }
        catch (Exception e)
        {
            Logger.logErrorWithTrace("#updateNextOrderModeCommand", e);
        }
    }

    /**
     * Only the name is lower-cased, so filter extensions must be lower-case: "RUN.GPX" matches
     * ".gpx" but not ".GPX". A null filter accepts every name; an empty array accepts none.
     */
    private boolean matchesFilter(String name)
    {
        boolean hit = false;
        if (filterExtensions!=null)
        {
            for (int i=0;i<filterExtensions.length;i++)
            {
                if (name.toLowerCase().endsWith(filterExtensions[i]))
                {
                    hit=true;
                    break;
                }
            }
        }
        else
        {
            hit=true;
        }
        return hit;
    }

    /**
     * Replaces all rows with one hourglass row and pushes the list without reloading; list must
     * already exist.
     */
    public void showWaiting(String message)
    {
        list.clear();

        list.addItem(message, IconLoader.loadIcon("hourglass.png"));

        show(false);
    }

    void show(boolean focus)
    {
        showPanel(focus, -1);
    }

    /**
     * cursorPos -1 means keep the currently selected row. With focus false, the existing list is
     * only pushed again, without rebuilding or reloading.
     */
    void showPanel(boolean focus, int cursorPos)
    {
        if (focus)
        {
            if (title == null) title = GermanUiStrings.ExplorerTitle;

            if (list != null  && cursorPos == -1)
            {
                cursorPos = list.getSelectedIndex();
            }
            
            // The list is created once and reused; later calls only clear its rows.
            if (list == null)
            {
                list = new FileDialog(title, 227);
            }
            else
            {
                list.clear();
            }

            updateNextOrderCommand(false);
            updateAscendingCommand(false);

            list.addMenuItem(backCommand);

            //-------------------
            //default commands
            //-------------------
            MenuItem2[] mDirCommands = new MenuItem2[]{ 
                ((options & 2) != 0) ? selectCommand : null,
                ((options & 16) != 0) ? renameCommand : null,
                ((options & 4) != 0) ? deleteCommand : null,
                ((options & 4) != 0) ? moveCommand : null,
                ((options & 4) != 0 && selectedItem != null) ? saveCommand : null};

            // Option bit 2 adds the delete command, 16 adds rename, and 4 adds copy and cut. Paste
            // is added only while a file is marked in selectedItem.
            dirCommands = compactCommands(mDirCommands);

            // The share command is offered only when the platform can create a share handler.
            MenuItem2[] mFileCommands = new MenuItem2[]{ 
                (HeartRatePlatform.getInstance().createShare() != null) ? trackCommand : null,
                ((options & 2) != 0) ? selectCommand : null,
                ((options & 16) != 0) ? renameCommand : null,
                ((options & 4) != 0) ? deleteCommand : null,
                ((options & 4) != 0) ? moveCommand : null,
                ((options & 4) != 0 && selectedItem != null) ? saveCommand : null};

            // Extra commands from the constructor come first, before the defaults.
            fileCommands = compactCommands(concatCommands(extraCommands, mFileCommands));
            //---------------------

            if ((options & 16) != 0)
            {
                // Option bit 16 also allows creating folders.
                list.addMenuItem(createDirCommand);
            }
                        
            list.setDefaultItem(openCommand);
            list.setListener(this);

            // The task fills the rows, then pushes the list and restores cursorPos.
            TaskExecutor.execute(new LoadDirTask(this, cursorPos));
       }
       else
       {
            if (list != null)
            {
                GameMain.getDisplay().pushScreen(list);
            }
       }
    }

    public void show()
    {
        show(true);
    }

    public void onMenuAction(MenuItem2 command,Displayable screen)
    {
        // The selected row is read before dispatch; row commands act on the FileItem stored with
        // that row.
        int pos = list.getSelectedIndex();

        if (command == backCommand)
        {
            onFinish();
        }
        else if (command == nextOrderCommand)
        {
            updateNextOrderCommand(true);
        }
        else if (command == ascendingCommand)
        {
            updateAscendingCommand(true);
        }
        else if (command == clearRootsCommand)
        {
            cleanAdditionalRoots();
            list.clear();
            this.loadDirAsync();
        }
         else if (command == addRootCommand)
        {
            AddRootDialog dialog = new AddRootDialog(this, "Root hinzufügen", "Pfad", "", 255, 0);
            dialog.updateButtons();
        }
        else if (command == createDirCommand)
        {
            createDir();
        }
        else
        {
            Object obj = list.getDialogData(pos);
            if (obj instanceof FileItem)
            {
                FileItem item = (FileItem)obj;
                //-------------------
                if (command == openCommand)
                {
                    onItemSelected(item);
                }
                //-------------------
                else if (command == selectCommand)
                {
                    confirmAction(item);
                }
                //-------------------
                else if (command == deleteCommand || command == moveCommand)
                {
                    boolean isMove = (command == moveCommand);

                    // Directories cannot be copied or cut; only a hint is shown.
                    if (item.kind == 2)
                    {
                        Logger.logHint(GermanUiStrings.DirectoryUnsupportedError);
                    }
                    else  if (item.kind == 3)
                    {
                        // Marking re-shows the panel, so the paste command, which needs
                        // selectedItem, gets added.
                        selectedItem = item;
                        pendingItemOnly = isMove;
                        show(true);
                    }
                }
                //-------------------
                else if (command == saveCommand)
                {
                    moveItem(item);
                }
                //-------------------
                else if (command == renameCommand)
                {
                    renameItem(item);
                }
                else if (command == trackCommand)
                {
                    showTrackInfo(item);
                }
                //-------------------
                else if (extraCommands != null)
                {
                    for (int i=0;i<extraCommands.length;i++)
                    {
                        if (command == extraCommands[i])
                        {
                            // Extra commands act on file rows only; the subclass receives the
                            // file's path.
                            if (item.kind != 3) continue;
                            onTextCommand(command,item.path);
                        }
                    }
                }
            }
        }
    }
    private void showTrackInfo(FileItem item)
    {
        // Shares the file path through the platform share handler, using the translated name when
        // a nameFormatter is set. Nothing happens without a handler.
        String trackName = nameFormatter != null ? nameFormatter.translate(item.name) : item.name;
        String folder = item.path;

        ShareHandler handler = HeartRatePlatform.getInstance().createShare();
        if (handler != null)
        {
            handler.sendShare(null, null, new String[]{""}, "ape@map Track", "Track: " + trackName, new String[]{folder});
        }

    }

    /**
     * Only directory and file rows (kinds 2 and 3) get the yes/no dialog; the up row is ignored.
     */
    private void confirmAction(FileItem item)
    {
        String itemName = nameFormatter != null ? nameFormatter.translate(item.name) : item.name;

        if (item.kind == 2||item.kind == 3)
        {
            String message = StringUtils.interpolate(GermanUiStrings.ConfirmDeleteFileMessage, new String[]{itemName});
            MenuActionListener callback = new ConfirmCallback(this, item);
            Dialogs.showOptionDialog(GermanUiStrings.QuestionTitle, message, callback);
        }
    }

    /**
     * The target is selectedItem's name inside the chosen row when that row is a directory,
     * otherwise inside currentDir. Pasting onto the file's own location is refused with a hint. If
     * StorageRoot.isDirectory reports true for the target, the user must confirm first. Otherwise
     * MoveCallback runs at once, as if yes had been chosen.
     */
    private void moveItem(FileItem item)
    {
        String newPath = null;

        if (item != null && item.kind == 2)
        {
            newPath = FileTask.joinPath(item.path, selectedItem.name);
        }
        else
        {
            newPath = FileTask.joinPath(currentDir, selectedItem.name);
        }

        if (selectedItem != null && selectedItem.path != null)
        {
            // Both paths are lower-cased, so the comparison ignores case; the "file://" and
            // "file:///" forms of one file compare equal.
            if (TrackSource.stripFilePrefix(newPath).toLowerCase().equals(TrackSource.stripFilePrefix(selectedItem.path).toLowerCase()))
            {
                Logger.logHint(GermanUiStrings.SameSourceTargetMessage);
            }
            else
            {
                MenuActionListener l = new MoveCallback(this, newPath);

                if (StorageRoot.isDirectory(newPath))
                {
                    String targetName = AppState.getInstance().translate(newPath);
                    String warning = StringUtils.interpolate(GermanUiStrings.FileExistsOverwriteMessage, new String[]{targetName});

                    Dialogs.showOptionDialog(GermanUiStrings.QuestionTitle, warning, l);
                }
                else
                {
                    l.onMenuAction(Dialogs.yesCommand, null);
                }
            }
        }
    }

    /**
     * The dialog edits only the stem; RenameTask appends the extension split off here.
     */
    private void renameItem(FileItem item)
    {
        String stem = nameFormatter != null ? nameFormatter.translate(item.name) : item.name;
        String ext = FileTask.getExtension(stem);

        stem = FileTask.stripExtension(stem);

        RenameDialog dialog = new RenameDialog(this, GermanUiStrings.RenameTitle, GermanUiStrings.NewNameLabel, stem, item, ext);
        dialog.updateButtons();
    }

    private void createDir()
    {
        NewFolderDialog dialog = new NewFolderDialog(this, GermanUiStrings.CreateDirectoryTitle, GermanUiStrings.NameLabel, "");
        dialog.updateButtons();
    }

    /**
     * Kind 1 is the up row, kind 2 a directory and kind 3 a file. Navigating up or into a
     * directory needs option bit 1.
     */
    private void onItemSelected(FileItem item)
    {
        try
        {
            //-------------------
            switch (item.kind)
            {
                case 1:
                    if ((options&1) != 0)
                    {
                        String parent = item.path;
                        int pos = parent.lastIndexOf('/',parent.length()-2);
                        if (pos != -1)
                        {
                            parent = parent.substring(0,pos+1);
                            currentDir = parent;
                            show(true);
                        }
                        else
                        {
                            Logger.logErrorMessage("Parent: load null!");
                        }
                    }
                    break;
                    //-------------------
                case 2:
                    if ((options&1) != 0)
                    {
                        currentDir = item.path;
                        show(true);
                    }
                    break;
                    //-------------------
                case 3:
                    // The chosen path is kept in selectedFile before the subclass is told.
                    selectedFile = item.path;
                    onPathChosen(selectedFile);
                    break;
                    //-------------------
            }
        }
        catch (Exception e)
        {
            Logger.logErrorWithTrace("onItemSelected", e);
        }
    }

    /**
     * A previous loader is flagged, joined on the calling thread, and the flag is cleared before a
     * new LoadDirAsync thread starts for currentDir. Exceptions from the join are ignored.
     */
    final void loadDirAsync()
    {
        if (loader != null)
        {
            loadCancelled = true;
            if (loader.isAlive())
            {
                try
                {
                    loader.join();
                }
                catch (Exception e)
                {
                }
            }
            loadCancelled = false;
        }
        loader = new LoadDirAsync(this, "loadDirAsync: " + currentDir, true);
        loader.start();
    }

    /**
     * Takes a whole file name. The check is case-sensitive, so "run.gpx" gets the track icon and
     * "RUN.GPX" gets the plain file icon.
     */
    private BitmapImage iconFor(String extension)
    {
        return (extension.endsWith(".trk")) ? IconLoader.loadIcon("track.png") : 
                (extension.endsWith(".gpx")) ? 
                    IconLoader.loadIcon("track.png") : IconLoader.loadIcon("file.png");
    }

    final void loadDirSync2(int cursorPos) throws FormattedException
    {
        // currentDir is read once, so the rows and any error message refer to the same directory.
        String dir = currentDir;

        try
        {
            showRootCommands(false);

            if (dir == null ||  dir.equals("file:///") 
                    || dir.equals("file://") || dir.length() == 0)
            {
                showRootCommands(true);
                loadDrives();
                return;
            }

            // Option bit 1 adds the up row, which carries the current directory as its path.
            if ((options & 1) != 0)
            {
                list.showDialog("..", IconLoader.loadIcon("up.png"), new FileItem(this, 1, dir, null), false,null,upCommands);
            }

            boolean hasDir = false;

            // Option bit 32 adds a row that chooses the current directory itself as a kind 3 item;
            // hasDir then hides all files.
            if ((options & 32) != 0)
            {
                list.showDialog("Verzeichnis wählen \"" + dir + "\"", IconLoader.loadIcon("dot.png"), new FileItem(this, 3, dir, dir), true, nameFormatter, null);
                hasDir = true;
            }

            //-------------------
            if (extraRoots != null)
            {
                //-------------------
                // an extra dir
                //-------------------
                if (lastDir.equals(currentDir))
                {
                    for (int i=0;i<extraRoots.length;i++)
                    {
                        String extraRoot = extraRoots[i];
                        list.showDialog(extraRoot, iconFor(extraRoot), new FileItem(this, 3, extraRoot, extraRoot), true, nameFormatter, null);
                    }
                }
            }

            // Entries arrive sorted by orderMode. Directories are listed only with option bit 1,
            // and files only when they pass matchesFilter.
            FileEntry[] files= (new FileIndex(0, new String[] {dir}, 1)).toSortedArray(orderMode);

            for (int i=0;i<files.length;i++)
            {
                FileEntry entry = files[i];

                if (entry.directory)
                {
                    if ((options & 1) != 0)
                    {
                        list.showDialog( entry.getDisplayName(), IconLoader.loadIcon("directory.png"), new FileItem(this, 2, entry.getUrl(), entry.getDisplayName()), true,null,dirCommands);
                    }
                }
                else
                {
                    if (!hasDir)
                    {
                        if (matchesFilter(entry.getDisplayName()))
                        {
                            list.showDialog( entry.getDisplayName(), iconFor(entry.getDisplayName()), new FileItem(this, 3, entry.getUrl(), entry.getDisplayName()), true, nameFormatter, fileCommands);
                        }
                    }
                }
                
                // Stops as soon as loadDirAsync asks; rows already added stay in the list.
                if (loadCancelled)
                {
                    return;
                }
            }
        }
        catch (Exception e)
        {
            Logger.logErrorWithTrace("loadDirSync() ", e);
            e.printStackTrace();
            // Any failure is logged and rethrown as a FormattedException that carries the
            // directory.
            throw new FormattedException(GermanUiStrings.OpenDirectoryError + e.toString(), dir);
        }
    }

    /**
     * The menu's buttons are views of the shown dialog, so the loader changes them on the UI
     * thread, in order with the rows.
     */
    private void showRootCommands(final boolean show)
    {
        GameMain.runOnUi(new Runnable()
        {
            public void run()
            {
                list.removeItem(addRootCommand);
                list.removeItem(clearRootsCommand);
                if (show)
                {
                    list.addMenuItem(addRootCommand);
                    list.addMenuItem(clearRootsCommand);
                }
            }
        });
    }

    private void loadDrives()
    {
        Enumeration e= StorageRootFinder.findStorageRoots();
        while (e.hasMoreElements())
        {
            String root = e.nextElement().toString();
            list.showDialog(root, IconLoader.loadIcon("drive.png"), new FileItem(this, 2, "file:///" + root, null), false, null, null);
        }

        String[] mRoots =getAdditionalRoots();

        for (int i=0; i < mRoots.length; i++)
        {
            String s = mRoots[i];

            if (s.trim().length() > 8)
            {
                if (!s.endsWith("/"))
                {
                    s = s + "/";
                }
                
                list.showDialog( s.substring(8) , IconLoader.loadIcon("drive.png"), new FileItem(this, 2, s, null), false, null, null);
            }
        }
    }

    /**
     * Clears every stored root by writing an empty "AdditionalRoots" value; errors are only
     * logged.
     */
    private static void cleanAdditionalRoots()
    {
        try
        {
            PropertyManager.getInstance().setValue("AdditionalRoots" , "");
        }
        catch (Exception e)
        {
            Logger.logErrorWithTrace("cleanAdditionalRoots", e);
        }
    }

    /**
     * The root is stored only if FileTask.deleteFile and FileTask.delete, called on url joined
     * with "testdir", both return without an exception. Otherwise an error naming url is shown and
     * nothing is saved.
     */
    static void addAdditionalRoot(String url)
    {
        try
        {
            String path = FileTask.joinPath(url, "testdir");

            FileTask.deleteFile(path);
            FileTask.delete(path);
        }
        catch (Exception e)
        {
            try
            {
                Logger.showError("Auf \"" + url + "\" kann nicht geschrieben werden!", e);
            }
            catch (Exception ex)
            {
                Logger.logErrorWithTrace("cleanAdditionalRoots", ex);
            }
            return;
        }

        try
        {
            String extraRoot = PropertyManager.getInstance().getValue("AdditionalRoots");
            // Roots are kept in one string, each followed by '@'. A url that already occurs
            // anywhere in that string is not added again.
            if (extraRoot == null || extraRoot.indexOf(url) < 0)
            {
                extraRoot = (extraRoot != null ? extraRoot : "") + url + "@";
                PropertyManager.getInstance().setValue("AdditionalRoots", extraRoot );
            }
       }
       catch (Exception e)
       {
           Logger.logErrorWithTrace("cleanAdditionalRoots", e);
       }
    }

    /**
     * Splits the stored string at '@'. Returns an empty array, never null, when the property is
     * missing or reading it fails.
     */
    private static String[] getAdditionalRoots()
    {
        String[] outRoots = null;
        try
        {
            String additionalRoots =PropertyManager.getInstance().getValue("AdditionalRoots");
            if (additionalRoots != null)
            {
                outRoots = StringUtils.split(additionalRoots, '@', 99);
            }
            else
            {
                outRoots = new String[0];
            }
        }
        catch (Exception e)
        {
            Logger.logErrorWithTrace("getAdditionalRoots", e);
            outRoots  = new String[0];
        }

        return outRoots;
    }


    /**
     * Called when an extra constructor command is chosen on a file row, with that file's path.
     */
    public abstract void onTextCommand(MenuItem2 command, String content);

    /**
     * Called with the path of a chosen file row.
     */
    public abstract void onPathChosen(String path);

    /**
     * Called when the back command is chosen.
     */
    public abstract void onFinish();
}

/*
 * Models a stored message with a flag bit set, location, name, address, channel list and text, and
 * converts it to and from a text form of key=value fields separated by ';'. Each message can be
 * kept in its own file under basePath. save picks a time-based file name on the first save and
 * overwrites that file afterwards, and loadWithFlags reads the directory back, parses each file
 * and orders the result. Once a message has a file path, the single-bit flag setters rewrite it at
 * once. A static contact cache, filled by loadList from a registry schema or from list.txt, lets
 * resolveName attach a name to an address.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class NmsMessage
{

   /**
    * Directory that holds the message files, read lazily from AppState under "nms". buildFileName
    * and loadWithFlags fill it when it is null, and reset clears it.
    */
   public static String basePath;
   /**
    * Set by save when it creates a new file for a message without flag 256; nothing in this class
    * clears it.
    */
   public static boolean rolled = false;

   /**
    * Raised by save and deleteFile; takeSaving reports it once and clears it.
    */
   private static boolean saving;
   /**
    * resolveName matches an address against each entry's value and takes that entry's key as the
    * name; null means not loaded yet.
    */
   private static Vector  cache;

   /**
    * Polled by the loadList record loop so that cancel can end a scan early; each new load resets
    * it to false.
    */
   private static boolean cancelled = false;
   /**
    * loadList only reads or builds the cache while this is true.
    */
   private static boolean enabled   = false;

   public static String[] types     = { "NMS", "HTTP", "SMS" };

   // Parser
   protected static char  keyValueSeparator = '=';
   protected static char  fieldSeparator = ';';
   /**
    * serialize writes this after every field in the multiline form; the parser strips it from the
    * start of tokens.
    */
   protected static char  lineSeparator = '\n';

   /**
    * Set by save or loadWithFlags once the message is tied to a file. While it is null, the flag
    * setters skip saving and save creates a new name.
    */
   protected String       filePath;
   /**
    * Each bit is read and written by one of the isFlagN/setFlagN pairs below.
    */
   protected int          flags = 1;

   protected String       name;
   protected String       address;
   protected String       message;

   /**
    * A null or invalid location makes the first constructor set flag 256.
    */
   protected Coordinate     location;
   /**
    * Filled only by parsing a "ch" field; serialize writes it back when labels are on.
    */
   protected String[]     channels;

   public NmsMessage (int flags, String name, String address, String message, Coordinate location)
   {

      this.flags = flags;
      this.name = name;
      this.address = address;
      this.message = message;
      this.location = location;

      // filePath is still null at this point, so setFlag256 only sets the bit and does not save.
      if (location == null || !location.isValid ())
         setFlag256 (true);
   }

   public NmsMessage (String parse)
   {

      // Each field is matched by prefix with independent if tests, so a token starting with "t" is
      // always taken as the flag field. Tokens without '=' are ignored.
      CodePointTokenizer tk = new CodePointTokenizer (parse, String.valueOf (fieldSeparator));

      while (tk.hasMoreTokens ())
      {

         String t = tk.next ();

         // Strip a leading newline left over from the multiline format
         if (t.startsWith (String.valueOf (lineSeparator)))
            t = t.substring (1);

         // Tokens contain no ';', so the value runs from the first '=' to the token end; for
         // "name=Bob" it is "Bob".
         String value = extractValue (t);

         if (value != null)
         {
            // Non-numeric text makes Short.parseShort throw NumberFormatException, which aborts
            // the whole parse.
            if (t.startsWith ("t"))
               flags = Short.parseShort (value);

            if (t.startsWith ("loc"))
               location = new Coordinate (value);

            if (t.startsWith ("name"))
               name = value;

            if (t.startsWith ("adr"))
               address = value;

            if (t.startsWith ("msg"))
            {
               // The message is the last field, so a ';' in its text belongs to it; the
               // multiline form's closing newline does not.
               while (tk.hasMoreTokens ())
               {
                  String next = tk.next ();
                  if (!next.equals (String.valueOf (lineSeparator)))
                     t = t + fieldSeparator + next;
               }
               // Cutting after the first '=' of the rejoined text keeps the joined-in pieces, with
               // their ';', inside the message.
               message = t.substring (t.indexOf (keyValueSeparator) + 1);
            }

            if (t.startsWith ("ch"))
               channels = StringUtils.split (value, ',', 10);
         }
      }
   }

   public void setMessage (String message)
   {

      this.message = message;
   }

   public String getMessage ()
   {

      // A missing message reads as "", though the field itself stays null.
      return (message == null ? "" : message);
   }

   // =======================================================================
   // CLONEABLE
   // =======================================================================

   @Override
   public Object clone ()
   {

      // Goes through the first constructor, so filePath and channels are not copied, and a null or
      // invalid location sets flag 256 on the copy.
      return new NmsMessage (flags, name, address, message, location);
   }

   // =======================================================================
   // SPECIAL
   // =======================================================================

   public String serialize (boolean useLabels, boolean useChannelLabels)
   {

      // Fields come out in the order t, loc, name, adr, ch, msg, each written as key=value;.
      // useLabels controls name, adr and ch, and useChannelLabels adds a newline after each field.
      // msg is always last, which lets the parser absorb any ';' in the text. Example: flags 1, no
      // location, both switches false and message "a\nb" gives "t=1;msg=a b;".
      StringBuffer sb = new StringBuffer ();

      sb.append ("t");
      sb.append (keyValueSeparator);
      sb.append (flags);
      sb.append (fieldSeparator);

      if (useChannelLabels)
         sb.append (lineSeparator);

      // =================================================================

      if (location != null)
      {
         // Flag 4 selects location.toString(); otherwise formatAs(1) is used.
         String latlon = location != null ? (isFlag4 () ? location.toString () : location.formatAs (1)) : "Undef.";

         sb.append ("loc");
         sb.append (keyValueSeparator);
         sb.append (latlon);
         sb.append (fieldSeparator);

         if (useChannelLabels)
            sb.append (lineSeparator);
      }

      // =================================================================

      if (useLabels)
      {
         // Compose label
         if (name != null)
         {
            sb.append ("name");
            sb.append (keyValueSeparator);
            sb.append (name.trim ());
            sb.append (fieldSeparator);

            if (useChannelLabels)
               sb.append (lineSeparator);
         }

         if (address != null)
         {
            sb.append ("adr");
            sb.append (keyValueSeparator);
            sb.append (address.trim ());
            sb.append (fieldSeparator);

            if (useChannelLabels)
               sb.append (lineSeparator);
         }

         if (channels != null)
         {
            sb.append ("ch");
            sb.append (keyValueSeparator);
            for (int i=0; i<channels.length; i++)
            {
               if (channels[i] != null)
                  sb.append (channels[i].trim ());

               if (i < (channels.length-1))
                  sb.append (',');
            }

            sb.append (fieldSeparator);

            if (useChannelLabels)
               sb.append (lineSeparator);
         }
      }

      // =================================================================

      if (useChannelLabels)
      {
         sb.append ("msg");
         sb.append (keyValueSeparator);
         // The multiline form keeps newlines inside the text; while parsing the message, the
         // parser drops only a token that is exactly a newline.
         sb.append (message.trim ());
         sb.append (fieldSeparator);
         sb.append (lineSeparator);
      }
      else
      {
         sb.append ("msg");
         sb.append (keyValueSeparator);
         // The single-line form turns embedded newlines into spaces so the text stays on one line.
         sb.append (message.replace (lineSeparator, ' ').trim ());
         sb.append (fieldSeparator);
      }

      return sb.toString ();
   }

   // =======================================================================
   // MUTATOR
   // =======================================================================

   public Coordinate getLocation ()
   {

      return location;
   }

   public void setAddress (String address)
   {

      // The comparison ignores case, and an unchanged address skips the lookup. A null argument
      // throws NullPointerException. When no cache entry matches, resolveName clears the name.
      if (!address.equalsIgnoreCase (this.address))
      {
         this.address = address;
         resolveName ();
      }
   }

   public String getAddress ()
   {

      return (address == null ? "" : address);
   }

   public String getName ()
   {

      // Falls back to the address, which itself falls back to "".
      return (name == null ? getAddress () : name);
   }

   @Override
   public String toString ()
   {

      // This multiline labelled form is exactly what write stores in a message file.
      return serialize(true, true);
   }

   public String[] toArray ()
   {

      // Three key/value pairs; slots 2 and 3 stay null without a location, and slot 5 is null when
      // there is no message. The location uses formatAs(3), unlike serialize.
      String[] properties = new String[6];

      properties[0] = "t";
      properties[1] = "" + flags;
      if (location != null)
      {
         properties[2] = "loc";
         properties[3] = location != null ? location.formatAs (3) : "Undef.";
      }
      properties[4] = "msg";
      properties[5] = message;
      return properties;
   }

   public int send () throws IOException, FormattedException
   {

      // Returns whatever the current session's sendMessage returns; with no session the method
      // throws a FormattedException.
      if (SmsSession.getCurrent () != null)
         return SmsSession.getCurrent ().sendMessage (this);

      throw new FormattedException (GermanUiStrings.NmsSenderError);
   }

   // =======================================================================
   // FLAGS
   // =======================================================================

   public void setFlag2 (boolean newState)
   {

      // Each single-bit setter changes one bit and, when the message has a file, rewrites it at
      // once. Save errors are swallowed, so changing a flag never throws.
      if (newState)
         flags |= 2;
      else
         flags &= ~2;

      try
      {
         if (hasFilePath ())
            save ();
      }
      catch (Exception ex)
      {}
   }

   public void setFlag1 (boolean newState)
   {

      if (newState)
         flags |= 1;
      else
         flags &= ~1;
      try
      {
         if (hasFilePath ())
            save ();
      }
      catch (Exception ex)
      {}
   }

   public boolean isFlag1 ()
   {

      return ((flags & 1) != 0);
   }

   public boolean isFlag2 ()
   {

      return ((flags & 2) != 0);
   }

   public boolean isFlag4 ()
   {

      return ((flags & 4) != 0);
   }

   public void setFlag64 (boolean newState)
   {

      if (newState)
         flags |= 64;
      else
         flags &= ~64;

      try
      {
         // When save returns normally, the saving marker goes back to its earlier value, so
         // toggling flag 64 leaves no new signal for takeSaving.
         boolean stashedSaving = saving;
         if (hasFilePath ())
            save ();
         saving = stashedSaving;
      }
      catch (Exception ex)
      {}
   }

   public boolean isFlag64 ()
   {

      return ((flags & 64) != 0);
   }

   public boolean isFlag256 ()
   {

      return ((flags & 256) != 0);
   }

   public void setFlag256 (boolean newState)
   {

      if (newState)
         flags |= 256;
      else
         flags &= ~256;
      try
      {
         if (hasFilePath ())
            save ();
      }
      catch (Exception ex)
      {}
   }

   public boolean isFlag512 ()
   {

      return ((flags & 512) != 0);
   }

   public void setFlag512 (boolean newState)
   {

      if (newState)
         flags |= 512;
      else
         flags &= ~512;
      try
      {
         if (hasFilePath ())
            save ();
      }
      catch (Exception ex)
      {}
   }

   // =======================================================================
   // FLAG ACCESOR
   // =======================================================================

   public void setFlags (short value)
   {

      // Unlike the single-bit setters, this does not save; the short widens to int.
      this.flags = value;
   }

   public short getFlags ()
   {

      // Truncating to 16 bits matches the Short.parseShort used when parsing.
      return (short) flags;
   }

   // =======================================================================
   // PERSISTANCE
   // =======================================================================

   public static boolean takeSaving ()
   {

      // Reading and clearing happen in one call, so each save or delete is reported once.
      boolean val = false;
      if (saving)
      {
         saving = false;
         val = true;
      }
      return (val);
   }

   private boolean hasFilePath ()
   {

      return filePath != null;
   }

   public String buildFileName (int nr) throws IOException, FormattedException
   {

      String filePath = "";
      // After this read basePath may still be null.
      if (basePath == null)
         basePath = AppState.getInstance ().readText ("nms");

      // Determine the current time
      Calendar cal = Calendar.getInstance ();
      Date date = new Date (System.currentTimeMillis ());
      cal.setTime (date);

      // Build filename
      filePath = cal.get (Calendar.DATE) +
            "_" + (cal.get (Calendar.MONTH) + 1) +
            "_" + cal.get (Calendar.YEAR) +
            "_" + cal.get (Calendar.HOUR_OF_DAY) +
            "_" + cal.get (Calendar.MINUTE);

      // A '/' is added only when basePath lacks one, and nr 0 adds no suffix. Example: basePath
      // "/nms" and nr 2 give "/nms/5_3_Y_14_7+2.txt".
      return (basePath.endsWith ("/") ?
            (nr > 0 ? basePath + filePath + "+" + nr + ".txt" : basePath + filePath + ".txt") : (nr > 0 ? basePath + "/"
                  + filePath + "+" + nr + ".txt" : basePath + "/" + filePath + ".txt"));
   }

   public String getFileNameStem ()
   {

      // Removes the directory and the last four characters (the ".txt"), so "…/5_3_Y_14_7+2.txt"
      // gives "5_3_Y_14_7+2". Without a '/', or with too short a name, the result is "".
      if (filePath != null)
      {
         int idxa = filePath.lastIndexOf ('/');
         int idxb = filePath.length () - 4;
         if (idxa != -1 && idxb > idxa)
            return (filePath.substring (idxa + 1, idxb));
      }
      return ("");
   }

   public void save ()
   {

      TrackSource  fc = null;
      DataOutputStream os = null;
      // Set before any file work, so it stays raised even if the save fails.
      saving = true;

      try
      {
         try
         {
            if (filePath == null)
            {
               // Tries up to 100 names for the current minute; the loop leaves fc non-null only on
               // the file it has just created.
               for (int i = 0; i < 100; i++)
               {
                  fc = (TrackSource) ConnectionFactory.openConnection (buildFileName (i), 3);
                  if (!fc.exists ())
                  {
                     // New file;
                     fc.createFile ();

                     // Record was created
                     if (!isFlag256 ())
                        rolled = true;

                     // From here on the message owns this file, and later saves and flag setters
                     // rewrite it.
                     filePath = fc.toUrl();
                     break;
                  }

                  // File exists, try the next name
                  fc.close ();
                  fc = null;
               }

               // All 100 names for this minute were already taken.
               if (fc == null)
                  throw new IOException ("max NMS Files reached");
            }
            else
            {
               fc = (TrackSource) ConnectionFactory.openConnection (filePath, 3);
               // Deleting and recreating the file drops its old content before the new text is
               // written.
               if (fc.exists ())
                  fc.delete ();
               fc.createFile ();
            }

            // Write to file
            os = (DataOutputStream) fc.openDataOutputStream ();
            write (os);
         }
         finally
         {
            // The stream is closed before the connection, each in its own finally, so a failing
            // close does not skip the other.
            try
            {
               if (os != null)
                  os.close ();
            }
            finally
            {
               if (fc != null)
                  fc.close ();
            }
         }
      }
      catch (Exception ex)
      {
         // rethrow lets a checked exception leave this method without a throws clause.
         throw rethrow (ex);
      }
   }

   public void deleteFile ()
   {

      // Raises saving and removes the file if it exists. Every error is swallowed, and filePath
      // keeps its value.
      saving = true;

      TrackSource fc = null;
      try
      {
         fc = (TrackSource) ConnectionFactory.openConnection (filePath, 3);
         if (fc.exists ())
            fc.delete ();
         fc.close ();
      }
      catch (Exception ex)
      {}
   }

   public static void deleteWithFlags (int flags)
   {

      // Selects files by the same any-shared-bit test as loadWithFlags and deletes each of them.
      NmsMessage[] c = loadWithFlags (flags);

      // Delete all messages matching the flags
      for (int i = 0; i < c.length; i++)
      {
         c[i].deleteFile ();
      }
   }

   private boolean resolveName ()
   {

      // Scans the cache in order, and the first entry whose value matches by addressMatches
      // supplies the name. With no cache, no address or no match, the name becomes null. The
      // address is also trimmed in place.
      boolean found = false;

      // Attach name to the message
      if (cache != null && address != null)
      {
         address = address.trim ();

         // Lookup in cache
         NameValuePair entry;
         Enumeration e = cache.elements ();
         while (e.hasMoreElements ())
         {
            entry = (NameValuePair) e.nextElement ();

            if (!addressMatches (address, entry.value))
               continue;

            name = entry.key;
            found = true;
            break;
         }
      }

      if (!found)
         name = null;

      return found;
   }

   private boolean addressMatches (String a, String b)
   {

      boolean isEqual = false;

      if (a != null && b != null)
      {
         String addr1 = a.trim ();
         if (addr1.startsWith ("+"))
            addr1 = addr1.substring (1);

         String addr2 = b.trim ();
         if (addr2.startsWith ("+"))
            addr2 = addr2.substring (1);

         int len1 = addr1.length ();
         int len2 = addr2.length ();

         // After dropping one leading '+' from each side, the two are compared whole, ignoring
         // case, when the lengths are equal or do not fall on the same side of 6. A length of
         // exactly 6 counts as neither side. Otherwise the shorter one, minus one leading '0',
         // must occur inside the longer one. Example: "491711234567" (12) and "01711234567" (11)
         // are both over 6, and "1711234567" is found in the first, so they match.
         if (len1 == len2 ||
               !((len1 > 6 && len2 > 6) ||
               (len1 < 6 && len2 < 6)))
         {
            isEqual = addr1.equalsIgnoreCase (addr2);
         }
         else
         {
            if (len1 > len2)
            {
               int idx = addr1.indexOf (addr2.startsWith ("0") ? addr2.substring (1) : addr2);
               isEqual = idx != -1;
            }
            else
            {
               int idx = addr2.indexOf (addr1.startsWith ("0") ? addr1.substring (1) : addr1);
               isEqual = idx != -1;
            }
         }
      }
      return isEqual;
   }

   // =======================================================================

   public static NmsMessage[] loadAll ()
   {

      // A message is included when its flags share any bit with this mask.
      return loadWithFlags (36863);
   }

   public static void reset ()
   {

      // Makes the next load re-read the path from AppState and rebuild the contact cache.
      basePath = null;
      cache = null;
   }

   public static NmsMessage[] loadWithFlags (int flags)
   {

      TrackSource  fc = null;
      DataInputStream  is = null;
      NmsMessage[] entries = null;

      // Returns null when no base path is configured. Otherwise it returns every file whose flags
      // share a bit with the argument; read and parse failures propagate unchecked.
      if (basePath == null)
      {
         try
         {
            basePath = AppState.getInstance ().readText ("nms");
         }
         catch (Exception ex)
         {
            throw rethrow (ex);
         }

         // No NMS path available
         if (basePath == null)
            return null;
      }

      Vector messages = new Vector ();

      try
      {
         try
         {
            // Fills the cache so resolveName below can match addresses; while loading is disabled
            // nothing is loaded.
            NmsMessage.getList(); // load cache

            fc = (TrackSource) ConnectionFactory.openConnection (basePath, 3);
            Enumeration e = fc.listEntries ();
            // The URL is taken before the directory connection is closed, and each entry name is
            // appended to it.
            String urlBase = fc.toUrl();
            fc.close ();
            fc = null;
            is = null;

            while (e.hasMoreElements ())
            {
               // Open file
               String entryName = e.nextElement().toString();
               // The contact list file shares the directory and is not a message
               if (entryName.equals ("list.txt"))
                  continue;
               String filepath = urlBase + entryName;
               fc = (TrackSource) ConnectionFactory.openConnection (filepath, 3);
               is = (DataInputStream) fc.openDataInputStream ();

               // The whole file is read as one UTF-8 record, with the file length cast to int as
               // the buffer size.
               NmsMessage msg = NmsMessage.readRecord (is, (int) fc.getLength ());
               is.close ();
               fc.close ();

               // Only insert requested nms
               if ((msg.flags & flags) != 0)
               {
                  messages.addElement (msg);

                  // filePath is set before resolveName and save, so save rewrites this file
                  // instead of creating a new one.
                  msg.filePath = filepath;
                  if (msg.name == null)
                  {
                     // A name found in the cache is written back to the file at once.
                     if(msg.resolveName())
                        msg.save();
                  }
               }
            }

            // Create array;
            entries = new NmsMessage[messages.size ()];

            // entries with flag 256 go to the front, all others fill up from the end
            int a = 0;
            // Example: loaded order A (flag 256), B, C puts A at 0, B at 2 and C at 1, giving [A,
            // C, B]; the messages without flag 256 end up reversed.
            int b = entries.length - 1;

            Enumeration enn = messages.elements ();
            while (enn.hasMoreElements ())
            {
               NmsMessage entry = (NmsMessage) enn.nextElement ();
               if (entry.isFlag256 ())
               {
                  entries[a] = entry;
                  a++;
               }
               else
               {
                  entries[b] = entry;
                  b--;
               }
            }
         }
         finally
         {
            try
            {
               // Closes the stream and connection left open when an exception stops the loop
               // partway.
               if (null != is)
                  is.close ();
            }
            finally
            {
               if (null != fc)
                  fc.close ();
            }
         }
      }
      catch (Exception ex)
      {
         throw rethrow (ex);
      }

      return entries;
   }

   // =======================================================================
   // ADDRESS LIST
   // =======================================================================

   public static void cancel ()
   {

      // The running scan stops at its next record, and the partial list still becomes the cache.
      cancelled = true;
   }

   public static boolean isLoaded ()
   {

      return cache != null;
   }

   public static Vector getList()
   {

      return loadList(false);
   }

   public static Vector loadList(boolean force)
   {

      // Unless DeviceInfo2.isVendor(5), the current displayable shows a loading label during the
      // load, and finally clears it.
      Displayable oldDisplayable = DeviceInfo2.isVendor(5) ? null : GameMain.getDisplay().getCurrent();
      byte[] key = ByteUtil.getStoredKey();
      long time = System.currentTimeMillis ();
      try
      {
         // INITIALISIEREN
         if (force)
            cache = null;

         // While disabled, nothing is read or built, and whatever is cached, possibly null, is
         // returned.
         if (enabled)
         {
            if (cache == null)
            {

               cancelled = false;

               if (oldDisplayable != null && !(oldDisplayable instanceof BaseView))
               {
                  oldDisplayable.setNamedValue (new NamedValue (GermanUiStrings.LoadContactsLabel));
               }

               // try to read from file
               if(!force)
                  cache = readList(key);

               if (cache == null)
               {
                  MessageFilter schema = ((MessageFilter) Registry.getInstance ().getSchema (1, 1));
                  Enumeration t = schema.elements ();
                  Vector entries = new Vector ();
                  int J2ME_SMS_ADDRESS = 107;
                  int Y68_SMS_ADRESSE = 105;
                  int DOJA_NMS_ADRESSE = 106;
                  int nameIdx = 115;
                  int adrIdx = 118;

                  // Detect the used databasefields
                  int[] addresses = new int[3];
                  addresses[0] = -1;
                  addresses[1] = -1;
                  addresses[2] = -1;
                  // An address field is used only when the schema has it; extractAddress then
                  // tries 105, 107 and 106 in that order.
                  if (schema.hasField (DOJA_NMS_ADRESSE))
                     addresses[0] = DOJA_NMS_ADRESSE;
                  if (schema.hasField (J2ME_SMS_ADDRESS))
                     addresses[1] = J2ME_SMS_ADDRESS;
                  if (schema.hasField (Y68_SMS_ADRESSE))
                     addresses[2] = Y68_SMS_ADRESSE;

                  nameIdx = schema.hasField (115) ? 115 : -1;
                  adrIdx = schema.hasField (118) ? 118 : -1;

                  // load all addresses
                  if (addresses[0] != -1 || addresses[1] != -1 || addresses[2] != -1)
                  {
                     while (t.hasMoreElements () && !cancelled)
                     {
                        Record r = (Record) t.nextElement ();
                        String a = extractAddress (r, addresses);
                        String n = null;
                        if (nameIdx != -1 && r.count (nameIdx) > 0)
                        {
                           n = r.getString (nameIdx, 0);
                        }
                        String adr = null;
                        if (adrIdx != -1 && r.count (adrIdx) > 0)
                        {
                           adr = r.getString (adrIdx, 0);
                        }

                        // Records without an address are skipped, and field 118 stands in for the
                        // name when field 115 is missing. count holds the entry's position in the
                        // list.
                        if (a != null)
                        {
                           if (n != null)
                           {
                              NameValuePair val = new NameValuePair (a, n);
                              val.count = entries.size ();
                              entries.addElement (val);
                           }
                           else if (adr != null)
                           {
                              NameValuePair val = new NameValuePair (a, adr);
                              val.count = entries.size ();
                              entries.addElement (val);
                           }
                        }
                     }
                  }

                  // assign to cache
                  cache = entries;

                  // save to file if loading took long
                  long dulying = System.currentTimeMillis () - time;
                  // Only loads that took over 3000 ms are written to list.txt; faster ones are
                  // rebuilt from the schema next time.
                  if (dulying > 3000)
                  {
                     saveList (cache, key);
                  }
               }
            }
         }
      }
      finally
      {
         if (oldDisplayable != null)
         {
            oldDisplayable.setNamedValue ((NamedValue) null);
         }
      }
      return cache;
   }

   private static void saveList (Vector entries, byte[] key)
   {

      PrintStream os = null;
      TrackSource     fc = null;
      try
      {
         // Replaces any earlier list file under basePath with one encoded line per entry. Errors
         // are logged and not thrown, so a partly written file can remain.
         fc = (TrackSource) ConnectionFactory.openConnection (basePath + "list.txt", 3);
         if (fc.exists ())
            fc.delete ();
         fc.createFile ();
         os = new PrintStream (fc.openOutputStream ());

         for (int i = 0; i < entries.size (); i++)
         {
            NameValuePair pair = (NameValuePair) entries.elementAt (i);
            os.println (pair.encode (key));

            // check to see if an error occurred
            if (os.checkError ())
            {
               throw new IOException ("NMS writing error!");
            }
         }
      }
      catch (Exception ex)
      {
         Logger.logErrorWithTrace ("saveFileAdrList Error!", ex);
      }
      finally
      {
         if (os != null)
         {
            try
            {
               os.close ();
            }
            catch (Exception iex)
            {}
         }

         if (fc != null)
         {
            try
            {
               fc.close ();
            }
            catch (Exception iex)
            {}
         }
      }
   }

   private static Vector readList (byte[] key)
   {

      Vector entries = new Vector ();
      InputStream is = null;
      TrackSource fc = null;

      try
      {
         // Returns null when the file is missing or empty, or when any line fails to decode (key
         // null), so loadList falls back to the schema. A read error after some lines is logged,
         // and the lines read so far are returned.
         fc = (TrackSource) ConnectionFactory.openConnection (basePath + "list.txt", 1);
         if (!fc.exists ())
            return null;

         is = fc.openInputStream ();
         LineReader lr = new LineReader (is);
         String line;
         while ((line = lr.readLine ()) != null)
         {
            // Each line is decoded twice, once to test it and once to store it.
            if (new NameValuePair (line, key).key != null)
            {
               entries.addElement (new NameValuePair (line, key));
            }
            else
            {
               return null;
            }
         }
      }
      catch (Exception ex)
      {
         Logger.logErrorWithTrace ("loadFileAdrList Error!", ex);
      }
      finally
      {
         if (is != null)
         {
            try
            {
               is.close ();
            }
            catch (Exception iex)
            {}
         }

         if (fc != null)
         {
            try
            {
               fc.close ();
            }
            catch (Exception iex)
            {}
         }
      }
      return entries.size () > 0 ? entries : null;
   }

   private static String extractAddress (Record message, int[] addresses)
   {

      // Returns the first non-empty address from field 105, then 107, then 106, counting a field
      // only when addresses enables it and the record has it. Field 106 is a string array whose
      // trimmed parts are joined without separators, so [" 12", "34 "] gives "1234".
      String adr = null;
      if (message != null && addresses != null)
      {
         int y68SmsAdr = 105;
         int smsAdr = 107;
         int docomoAdr = 106;

         if (addresses[2] == y68SmsAdr && message.count (addresses[2]) > 0)
         {
            adr = message.getString (y68SmsAdr, 0);
            if (adr != null && adr.length () > 0)
               return adr;
         }

         if (addresses[1] == smsAdr && message.count (addresses[1]) > 0)
         {
            adr = message.getString (smsAdr, 0);
            if (adr != null && adr.length () > 0)
               return adr;
         }

         if (addresses[0] == docomoAdr && message.count (addresses[0]) > 0)
         {
            String[] m = message.getStringArray (docomoAdr, 0);
            StringBuffer ab = new StringBuffer ();
            for (int i = 0; i < m.length; i++)
            {
               if (m[i] != null)
                  ab.append (m[i].trim ());
            }
            if (ab.length () > 0)
               return ab.toString ();
         }
      }

      return null;
   }

   // =======================================================================
   // NMS PARSER
   // =======================================================================

   public static NmsMessage parse (String nms, String dbAdr) throws Exception
   {

      // Validate the type field
      if (nms.startsWith ("t"))
      {
         // Only text starting with "t" is checked: a missing '=' throws, and a non-numeric value
         // throws NumberFormatException. Other text goes straight to the constructor.
         String value = extractValue (nms);

         if (value == null)
            throw new Exception ("NMS type error");

         Short.parseShort (value);
      }

      NmsMessage msg = new NmsMessage (nms);
      // dbAdr is used only when no adr field was parsed.
      if (msg.address == null)
         msg.address = dbAdr;

      return msg;
   }

   private void write (DataOutputStream output) throws IOException
   {

      // Writes the toString form as UTF-8 with no length prefix; readRecord takes the size from
      // the file length instead.
      byte[] nmsMessage = this.toString ().getBytes ("UTF-8");

      // Write message to stream
      output.write (nmsMessage);
   }

   private static String extractValue (String toSearch)
   {

      String returnValue = null;

      // Returns the text between the first '=' and the first ';', or up to the end when there is
      // no ';', and null when there is no '='. For "t=3;loc=x" it gives "3". A ';' before the '='
      // makes substring throw.
      int idxStart = toSearch.indexOf (keyValueSeparator);
      int idxEnd = toSearch.indexOf (fieldSeparator);

      if (idxStart != -1)
      {
         if (idxEnd != -1)
            returnValue = toSearch.substring (idxStart + 1, idxEnd);
         else
            returnValue = toSearch.substring (idxStart + 1);
      }

      return returnValue;
   }

   private static NmsMessage readRecord (DataInputStream input, int length) throws Exception
   {
      // A length of 0 reads nothing and parses an empty string.
      byte b[] = new byte[length];

      // Read the whole record
      input.readFully(b);

      return parse(new String(b, "UTF-8"), null);
   }

   // =======================================================================
   // MISCELLANEOUS
   // =======================================================================

   public static void setEnabled (boolean value)
   {

      // Must be true before loadList builds or reads the contact cache.
      enabled = value;
   }

   public static boolean isEnabled ()
   {

      return enabled;
   }

   // Throws a checked exception without declaring it
   @SuppressWarnings ("unchecked")
   private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T
   {

      // Erasure makes this cast unchecked, so the checked exception escapes unchanged; the
      // RuntimeException return type lets callers write throw rethrow(ex).
      throw (T) thrown;
   }

}

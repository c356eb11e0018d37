/*
 * Finds a result's file under the host's touren folder, downloads it from the track URL when it is
 * absent, and parses it into a Track. A .trk file is opened directly and a .pk pack through its
 * /tour.trk entry, both with PackFileDatabase. Any other ending returns false. A download is
 * capped in size and can be cancelled through GameMain.isProgressDone, and the partial file is
 * deleted on cancel or failure. Every error leaves as an IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TourDownloader
{
  /**
   * Search result to fetch. track is set only after a successful parse.
   */
  public Track2 source;
  public Track track;
  
  //constructor
  public TourDownloader(Track2 source)
  {
    this.source = source;
  } //end constructor

  //lokale Tour laden, fehlt sie, vorher herunterladen
  public boolean download() throws IOException
  {
    String url;

    TrackSource file = null; 
    InputStream in = null;    
    OutputStream out = null;
    TextWriter2 conn = null;

    try
    {
      // A name with a dot-dot segment is rejected before any path is built.
      if (leavesFolder(source.fileName))
        throw new IOException("Invalid file name: " + source.fileName);

      // A leading slash is dropped so the name joins the folder path with one separator.
      if(source.fileName.startsWith("/"))
        url = StringUtils.withTrailingSlash(TrackSearchPlugin.host.readText("touren")) + source.fileName.substring(1);
      else
        url = StringUtils.withTrailingSlash(TrackSearchPlugin.host.readText("touren")) + source.fileName;

      file = (TrackSource)ConnectionFactory.openConnection(url, 3);
    
      if (!file.exists()) 
      {
        //check for download
        conn = null;
        out = null;
        in = null;
        try
        {
          conn = (TextWriter2)ConnectionFactory.openConnection(source.url, 3, true);
          conn.writeText("GET");
         
          int responseCode = conn.readCount();
          in = conn.openInputStream();
          
          // The length is cast to int. A missing length (often -1) passes the size check, and the
          // loop then reads until the end of the stream.
          int count = (int) conn.getTimestamp();
          // Only a 200 response with a length of at most 2,000,000 is saved. Any other response
          // throws, and the catch below then deletes the file.
          if (responseCode == 200 && count <= 2000000) 
          {
            file.createFile();

            out = file.openOutputStream();

            byte buf[] = new byte[2*1024];
            int loop = 0;
            do
            {
              int r = in.read(buf);
              if (r == -1 ) break;
              if (r > 0)
                out.write(buf, 0, r);
              // loop counts the bytes read so far. Reading stops at end of stream, once count
              // bytes are in when count is positive, or when progress is marked done.
              loop += r;
            } while ( (count <= 0 || loop < count) && !GameMain.isProgressDone() );
            out.flush();            
            
            // On cancel, the partial file is closed and deleted and false is returned, so no Track
            // is built.
            if(GameMain.isProgressDone())
            {
              if (out != null)
              {
                try
                {
                  out.close(); 
                  out = null;
                }
                catch (Exception e){/**/}
              }

              //cancel
              file.delete();

              return false;
            }
          }//!return 200
          else
          {
            throw new IOException("HTTP response code: " + responseCode);
          }     
        }
        catch(Exception e)
        {
          // Any download failure closes and deletes the partial file before rethrowing. The outer
          // catch then wraps the error.
          if (out != null)
          {
            try{out.close(); out = null;} catch (Exception ee){/**/}
          }
          file.delete();
          throw e;
        }
        finally
        {
          // Each resource is nulled after closing, so the outer finally does not close it again.
          if (in != null){try {in.close(); in = null;} catch (Exception ee){/**/}}
          if (conn != null){try{ conn.close(); } catch (Exception ee){/**/} conn = null; }
          if (out != null){try{ out.close(); } catch (Exception ee){/**/} out = null; }
          if (file != null){try{ file.close(); } catch (Exception ee){/**/} file=null; }          
        }
      }
           
      //open TRK-File
      if (url.endsWith("trk"))				
        in = PackFileDatabase.open(url, null, 16);
      else if (url.endsWith("pk"))
      {
        url += "/tour.trk";
        in = PackFileDatabase.open(url, null, 10);
      }
        
      // in is still null for other endings, which returns false.
      if(in != null)
      {
        track = new Track(false, 2, in, true);
        in.close();
        in = null;
        track.setUrl(url);
          
        return true;
      }
      else
        return false;            
    }
    catch (Exception e)
    {
      // Every exception, IOExceptions included, is printed and rethrown as a new IOException
      // carrying only its text.
      e.printStackTrace();
      throw new IOException(e.toString());
    }
    finally
    {
      if (in != null){try {in.close(); in = null;} catch (Exception ee){/**/}}
      if (out != null){try{ out.close(); } catch (Exception ee){/**/} out = null; }
      if (file != null){try{ file.close(); } catch (Exception ee){/**/} }
      if (conn != null){try{ conn.close(); } catch (Exception ee){/**/} }
    }
    
  }

  //prüft, ob der Dateiname einen ".."-Abschnitt enthält
  private static boolean leavesFolder(String name)
  {
    // A null name does not count as leaving the folder.
    if (name == null)
      return false;
    // Backslashes count as separators, and each segment is lowercased with %2e turned into a dot.
    // So a\%2E%2e\b yields the segment dot-dot and is rejected.
    String n = name.replace('\\', '/');
    int start = 0;
    // Running while start equals the length still checks the empty segment after a trailing slash.
    // end + 1 steps past each slash.
    while (start <= n.length())
    {
      int end = n.indexOf('/', start);
      if (end < 0)
        end = n.length();
      String segment = n.substring(start, end).toLowerCase().replace("%2e", ".");
      if (segment.equals(".."))
        return true;
      start = end + 1;
    }
    return false;
  }
} //end class TourDownloader

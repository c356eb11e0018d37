package unnamed;

import java.util.Date;

public class FileEntry {
    public boolean directory;
    public long size;
    public long modified;
    public String url;
    public String name;

    public String getUrl() {
        return url;
    }

    public FileEntry(int basePathLen, TrackSource file) {
        directory = file.isDirectory();

        if (!directory) {
            // Directories skip this, so their size stays 0.
            size = file.getLength();
        }

        modified = file.getLastModified();

        String path = null;
        if( directory ) {
            path = file.getDirectoryPath();
        } else {
            // Files join directory path and name; directories use their path alone.
            path = StringUtils.withTrailingSlash(file.getDirectoryPath()) + file.getName();
        }
        url = "file://" + (path.startsWith("/") ? path : "/" + path);

        name = url.substring(basePathLen);
    }

    public Date getChangedDate() { return new Date(modified); }

    /** the name reduced to its file name */
    public String getDisplayName() {
        return FileTask.getFileName(name);
    }




    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(name);
        buff.append(" size: ").append(Long.toString(size));
        buff.append(" changed: ").append(Long.toString(modified)).append(" ").append(getChangedDate().toString());
        return buff.toString();
    }

}

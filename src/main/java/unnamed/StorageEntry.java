/*
 * Describes one storage root as a file URL with its disk size and two flags derived from the path.
 */
package unnamed;

public class StorageEntry {
	public String path;
	public long size;
	public boolean realPath;
	public String appPath;
	public boolean internal;
	
	public StorageEntry(String path, long size) {
		this.path = path.startsWith("file") ? path : "file:///" + path;
		this.size = size;
		// True when the URL holds a second colon besides the scheme's, as a drive letter adds.
		realPath = this.path.indexOf(':') != this.path.lastIndexOf(':');
		internal = this.path.indexOf("C:") != -1 || this.path.indexOf("c:") != -1;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof StorageEntry) {
			StorageEntry other = (StorageEntry)obj;
			// An entry whose size is 0 or less never equals anything, not even itself.
			return (other.size > 0 && other.size == this.size && this.path.equals(other.path));
		}
		return false;
	}
	
	public String toString() {
		return path + " size:" + size + " realPath:" + realPath + " internal:" + internal + " appPath:" + appPath; 
	}
}

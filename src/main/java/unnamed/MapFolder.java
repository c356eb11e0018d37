/*
 * Wraps a folder and tags it with an ID built from the total byte size of the storage that holds
 * it. For example, 64000000000 bytes gives "ID64000000000", which is written to the log. getPath
 * appends a trailing slash.
 */
package unnamed;

import java.io.File;

class MapFolder {
	private File folder;
	private String folderKey;
	
	public MapFolder(File folder, StringBuilder log) {
		this.folder = folder;
		
		//Identify the storage holding the folder
		long bytes = StorageInfo.getTotalBytes(folder.getPath());
		folderKey = "ID" + bytes;

		StorageRootFinder.appendLine(log, "     ID: " + folderKey);
	}
	
	public String getId() {
		return this.folderKey;
	}
	
	public String getPath() {
		return folder.getAbsolutePath() + "/";
	}
}

package unnamed;

import java.io.IOException;

/**
 * Background task that writes the whole key map to properties.ini.
 */
class SaveKeysTask extends ThreadLight {

    final KeyAssignPlugin owner;

    SaveKeysTask(KeyAssignPlugin owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void execute() throws IOException, FormattedException {
        // Same path load reads from, so saved keys come back on the next start.
        String filename = KeyAssignPlugin.getDataDir() + "/properties.ini";
        // The plugin's folder is created on the first save (deleteEmptyParents creates the folders).
        FileTask.deleteEmptyParents(KeyAssignPlugin.getDataDir());
        FileTask writer = new SaveKeysWriter(this, filename, 3);
        writer.execute();
    }
}

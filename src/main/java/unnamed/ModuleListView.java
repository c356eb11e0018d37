/*
 * Shows one ModuleListItem for each active statistic of the given StatisticStore, and rebuilds
 * that list on the UI thread whenever the store sends signal 1, which MovementManager.update does.
 */
package unnamed;

public class ModuleListView extends ItemListView implements ModuleListener, Runnable {

    private StatisticStore manager;
    
    public ModuleListView(StatisticStore mgr) {

        manager = mgr;

        layoutItems();
        
        //register for changes
        manager.addCallback(this);
    }

    @Override
    public void layoutItems() {

        Object[] modules = manager.getStatistics(1);
         
        StatisticValue module;
        
        clearItems();
        
        for (int i = 0; i < modules.length; i++) {
            
            module = (StatisticValue) modules[i];
            addItem(new ModuleListItem(module, this));
        }

        refreshBase();
        
    }

    @Override
    public void run() {
        layoutItems();
    }

    /**
     * Runs only the superclass layout, so existing items are reflowed without being recreated;
     * ModuleListItem calls this after a priority change.
     */
    public void refreshBase() {
        super.layoutItems();
    }

    @Override
    public void onNotify(int signal) {
        if (1 == signal) {
            GameMain.runOnUi(this);
        }
    }
}

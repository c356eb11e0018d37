package unnamed;

import java.util.Timer;

/**
 * A {@link StepTask} that loads the {@code map3d} native library and then
 * creates the GL map via {@link #finish()}.
 */
class MapInitTask extends StepTask {
    final Map3DView view;

    MapInitTask(Map3DView view) {
        this.view = view;
    }

   /**
    * Create the timer and load the native library if no GL map exists yet.
    */
    @Override
    public void perform() {
        // Runs off the UI thread; the timer and library are set up only when no renderer exists.
        if (this.view.glMap == null) {
         this.view.timer = new Timer();
            System.loadLibrary("map3d");
      }

    }

   /**
    * Size the view and attach it after the native library was loaded.
    */
    @Override
    public void finish() {
        if (this.failure == null) {
            try {
                // setSize creates the renderer because created is still false at this point.
                this.view.setSize(this.view.getWidth(), this.view.getHeight());
                this.view.attachView();
         } catch (Exception e) {
                // Sets failed to false even when creation throws.
                this.view.failed = false;
                Logger.logErrorWithTrace("createNewView", e);
         }
      } else {
            Logger.showError("Error!", this.failure);
      }

    }
}

package unnamed;

/**
 * A {@link StepTask} that waits for the native GL renderer to report its
 * surface as ready, up to a 20-second total timeout.
 * On success, replays a cached track, updates the location, and refreshes
 * the map view.
 */
class InitWaitTask extends StepTask {
    final Map3DView view;

    InitWaitTask(Map3DView view) {
        this.view = view;
    }

   /**
    * Poll the GL renderer every 100ms until it signals surface-ready.
    * Throws after 200 iterations (20 seconds).
    */
    @Override
    public void perform() throws InterruptedException {
        try {
            int attempt;
            // Polls every 100 ms while the map is not created, missing, or without a surface; 200
            // tries is about 20 s.
            for(attempt = 0; attempt < 200 && (!this.view.created || this.view.glMap == null || !this.view.glMap.surfaceReady); ++attempt) {
                Thread.sleep(100L);
         }

            if (attempt >= 200) {
                throw new Exception("Init 3D Timeout!");
         }
      } catch (Throwable thrown) {
            // Rethrows checked or unchecked throwables unchanged so StepTask records them as
            // failure.
            throw rethrow(thrown);
      }

    }

   /**
    * Post-success: replay a cached track, update location, refresh map view.
    */
    @Override
    public void finish() {
        if (this.failure == null) {
            try {
                // Replays the track cached by showTrack while the renderer was not ready.
                if (this.view.getRules() != null) {
                    this.view.showTrack(this.view.getRules());
               }

                this.view.updateLocation(this.view.location);
                this.view.mapController.refreshView();
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
            this.failure.printStackTrace();
      }

    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without declaring it; the return type
        // only lets callers write throw.
        throw (T) thrown;
    }
}

/*
 * Runnable that hides the map view, calls its native pause, then redraws only on explicit
 * requests.
 */
package unnamed;

import android.opengl.GLSurfaceView;
import android.view.View;

import fendelor.map.GLMap;

public class MapPauseTask implements Runnable {

  final GLMap map;

  public MapPauseTask(GLMap map) {
    this.map = map;
  }

  @Override
  public void run() {
    map.setVisibility(View.INVISIBLE);
    map.nativeOnPause();
    map.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
  }

}

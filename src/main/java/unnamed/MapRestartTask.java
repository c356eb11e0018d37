/*
 * Runnable that shows the map, passes false to GLMap.setRenderActive, switches to continuous
 * rendering and asks for a frame at once.
 */
package unnamed;

import android.opengl.GLSurfaceView;
import android.view.View;

import fendelor.map.GLMap;

public class MapRestartTask implements Runnable {

  final GLMap map;

  public MapRestartTask(GLMap map) {
    this.map = map;
  }

  @Override
  public void run() {
    map.setVisibility(View.VISIBLE);
    GLMap.setRenderActive(map, false);
    map.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    map.requestRender();
  }

}

/*
 * Runnable that shows the map, renders it continuously, lets touch give it focus, and asks for an
 * immediate frame.
 */
package unnamed;

import android.opengl.GLSurfaceView;
import android.view.View;

import fendelor.map.GLMap;

public class MapShowTask implements Runnable {

  final GLMap map;

  public MapShowTask(GLMap map) {
    this.map = map;
  }

  @Override
  public void run() {
    map.setVisibility(View.VISIBLE);
    map.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    map.setFocusableInTouchMode(true);
    map.requestRender();
  }

}

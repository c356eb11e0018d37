package unnamed;

/**
 * State of a touch gesture on the 3D view; Map3DView keeps one, and the renderer itself
 * follows the touches (GLMap.nativeSetTouch).
 */
class GestureState {
}

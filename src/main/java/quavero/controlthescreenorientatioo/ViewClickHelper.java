package quavero.controlthescreenorientatioo;

/**
 * Made for each round of click bindings in Control_service and QSTService; nothing is called on it
 * beyond getClass().
 */
class ViewClickHelper {
}

/*
 * Groups one preference key string with fixed boolean and int constants.
 */
package quavero.controlthescreenorientatioo;

class AutoStartPrefs{

    final String prefKey = "AUTO_START_AFTER_BOOT_BOOLEAN_PREF_KEY";

    final boolean offByDefault=false,onByDefault=true;
    final int zeroValue=0;
    final boolean skipFlag=false;
}

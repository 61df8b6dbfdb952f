/*
 * Checks QSTService, the quick settings tile. A click opens a dialog of orientation buttons:
 * picking one saves the code, starts Control_service with it and makes the tile active, while stop
 * ends control and makes the tile inactive. Without the overlay permission, a click turns the tile
 * inactive and shows a toast. When listening starts or the tile is added, the tile follows
 * Control_service.running.
 */
package quavero.controlthescreenorientatioo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.service.quicksettings.Tile;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

public class QSTServiceTest extends AppTestBase {

    /** The tile as Android binds it: onBind hands it the system's IQSService, a no-op one here. */
    private static QSTService bindTile() throws Exception {
        QSTService tile = Robolectric.buildService(QSTService.class).create().get();
        Class<?> qsService = Class.forName("android.service.quicksettings.IQSService");
        // Boolean methods answer false because a null returned for a primitive result would throw
        // NullPointerException when unboxed. Every other method answers null.
        Object host = Proxy.newProxyInstance(qsService.getClassLoader(), new Class<?>[] {qsService},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        // The field is set by name, so a rename of TileService's private field breaks this helper.
        ReflectionHelpers.setField(tile, "mService", host);
        return tile;
    }

    @Test
    public void tileChoiceStartsControlAndStopStopsIt() throws Exception {
        grantOverlayPermission();
        QSTService tile = bindTile();
        // Control is not running yet, so the dialog hides its stop button.
        tile.onClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.stop_img_button).getVisibility());
        // Picking portrait dismisses the dialog, turns the tile active, saves "p" and sends it in
        // the start intent.
        dialog.findViewById(R.id.portrate_img_button).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        assertEquals("p", prefs.getString("or", null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("p", started.getStringExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY"));

        // The service is started from the recorded intent, so the second click finds control
        // running.
        startService(started);
        tile.onClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.stop_img_button).performClick();
        assertFalse(dialog.isShowing());
        // Stop dismisses the dialog, turns the tile inactive and records a stop request for
        // Control_service.
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        assertEquals(Control_service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void tileWithoutPermissionGoesInactiveAndExplains() throws Exception {
        QSTService tile = bindTile();
        // The tile is set active first, so the test shows that a refused click lowers it.
        tile.getQsTile().setState(Tile.STATE_ACTIVE);
        tile.onClick();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        assertEquals(app.getString(R.string.permission_denied_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tileFollowsTheServiceWhenShownOrAdded() throws Exception {
        QSTService tile = bindTile();
        // The static flag is set directly, without a running service, to check that
        // onStartListening copies it. Setting it back to false then checks onTileAdded.
        Control_service.running = true;
        tile.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        Control_service.running = false;
        tile.onTileAdded();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }
}

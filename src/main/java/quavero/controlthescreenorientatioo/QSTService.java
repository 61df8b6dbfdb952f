/*
 * Quick Settings tile that opens a dialog of orientation buttons when MainActivity.hasPermission
 * allows it, or otherwise marks the tile inactive and shows a toast. Each orientation button
 * passes its code to MainActivity.applyOrientation, closes the dialog and marks the tile active. A
 * stop button is wired only when Control_service.running is true while the dialog is built; it
 * stops the service and marks the tile inactive. onStartListening and onTileAdded both set the
 * tile state from Control_service.running, so the tile mirrors whether the service runs.
 */
package quavero.controlthescreenorientatioo;

import android.app.AlertDialog;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.N)
public class QSTService extends TileService {

    /**
     * Wires the buttons of the inflated dialog layout; it must run before the dialog is shown, so
     * that every button has a handler.
     */
    private void setupDialogButtons(final AlertDialog dialog, View qtsDialogLayout) {
        // The tile is captured once here and reused by every click handler.
        final Tile qTile=getQsTile();
        ImageButton sensor_img_button = qtsDialogLayout.findViewById(R.id.sensor_img_button);
        sensor_img_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The seven orientation buttons pass the codes "s", "p", "rp", "sp", "l",
                        // "rl" and "sl", the same codes Orentation_select stores.
                        MainActivity.applyOrientation(QSTService.this, "s");
                        dialog.dismiss();
                        qTile.setState(Tile.STATE_ACTIVE);
                        qTile.updateTile();
                    }

                }
        );
        ImageButton portrate_img_button = qtsDialogLayout.findViewById(R.id.portrate_img_button);
        portrate_img_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.applyOrientation(QSTService.this, "p");
                        dialog.dismiss();
                        qTile.setState( Tile.STATE_ACTIVE);
                        qTile.updateTile();
                    }

                }
        );
        ImageButton r_portrate_img_button = qtsDialogLayout.findViewById(R.id.r_portrate_img_button);
        r_portrate_img_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.applyOrientation(QSTService.this, "rp");
                        dialog.dismiss();
                        qTile.setState( Tile.STATE_ACTIVE);
                        qTile.updateTile();
                    }

                }
        );
        ImageButton sensor_portrate_img_button = qtsDialogLayout.findViewById(R.id.sensor_portrate_img_button);
        sensor_portrate_img_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.applyOrientation(QSTService.this, "sp");
                        dialog.dismiss();
                        qTile.setState( Tile.STATE_ACTIVE);
                        qTile.updateTile();
                    }

                }
        );
        ImageButton landscape_img_button = qtsDialogLayout.findViewById(R.id.landscape_img_button);
        landscape_img_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.applyOrientation(QSTService.this, "l");
                        dialog.dismiss();
                        qTile.setState( Tile.STATE_ACTIVE);
                        qTile.updateTile();
                    }

                }
        );
        ImageButton r_landscape_img_button = qtsDialogLayout.findViewById(R.id.r_landscape_img_button);
        r_landscape_img_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.applyOrientation(QSTService.this, "rl");
                        dialog.dismiss();
                        qTile.setState( Tile.STATE_ACTIVE);
                        qTile.updateTile();
                    }

                }
        );
        ImageButton sensor_landscape_img_button = qtsDialogLayout.findViewById(R.id.sensor_landscape_img_button);
        sensor_landscape_img_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.applyOrientation(QSTService.this, "sl");
                        dialog.dismiss();
                        qTile.setState( Tile.STATE_ACTIVE);
                        qTile.updateTile();
                    }

                }
        );
        ImageButton stop_img_button = qtsDialogLayout.findViewById(R.id.stop_img_button);
        // Control_service.running is read once, when the dialog is built, so the button's
        // visibility does not follow changes while the dialog is open.
        if (Control_service.running) {
            stop_img_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.stopControlService(QSTService.this);
                            qTile.setState(Tile.STATE_INACTIVE);
                            qTile.updateTile();
                            dialog.dismiss();
                        }

                    }
            );
        } else {
            // With the service stopped, the stop button is removed from the layout instead of
            // being left without a handler.
            stop_img_button.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick() {
        Tile qTile= getQsTile();

        // Without the permission no dialog is built; the tile is set inactive and a long toast
        // explains why.
        if (MainActivity.hasPermission(this)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater qtsDialogLayoutInfl = LayoutInflater.from(this);
            // A null parent is passed because the view is handed straight to the dialog builder.
            View qtsDialogLayout = qtsDialogLayoutInfl.inflate(R.layout.quick_settings_tile_dialog, null);
            builder.setView(qtsDialogLayout);

            AlertDialog dialog = builder.create();

            setupDialogButtons(dialog,qtsDialogLayout);
            // showDialog is the TileService method that displays a dialog from the tile.
            showDialog(dialog);

        } else{
            qTile.setState(Tile.STATE_INACTIVE);
            qTile.updateTile();
            Toast.makeText(QSTService.this, R.string.permission_denied_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        Tile qTile= getQsTile();
        // Each time the panel starts listening, the tile is resynced from Control_service.running,
        // so changes made elsewhere while the panel was closed show up.
        if (Control_service.running) {

            qTile.setState( Tile.STATE_ACTIVE);

        } else {
            qTile.setState(Tile.STATE_INACTIVE);
        }
        qTile.updateTile();
    }

    /**
     * A newly added tile gets the same resync so it does not start in a stale state. The tile may
     * not be bound yet, as it is only sure between onStartListening and onStopListening; then
     * onStartListening does the resync.
     */
    @Override
    public void onTileAdded() {
        super.onTileAdded();
        Tile qTile= getQsTile();
        if (qTile == null) return;
        if (Control_service.running) {

            qTile.setState( Tile.STATE_ACTIVE);

        } else {
            qTile.setState(Tile.STATE_INACTIVE);
        }
        qTile.updateTile();
    }

}

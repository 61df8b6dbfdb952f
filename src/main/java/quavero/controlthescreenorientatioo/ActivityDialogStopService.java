/*
 * Confirmation dialog opened by the notification close button; OK stops Control_service and
 * closes, while cancel only closes.
 */
package quavero.controlthescreenorientatioo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityDialogStopService extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_stop_service);
    }
    public void on_cancel(View v) {
        finish();
    }
    public void on_ok(View v) {
        // Stopping runs the service's onDestroy, which may post the quick start notification.
        stopService(new Intent(this, Control_service.class));
        finish();
    }
}

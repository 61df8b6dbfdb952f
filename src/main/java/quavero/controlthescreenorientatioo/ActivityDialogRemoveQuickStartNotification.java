/*
 * Confirmation dialog for removing the quick start notification; it reuses the stop-service layout
 * and replaces its message text.
 */
package quavero.controlthescreenorientatioo;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityDialogRemoveQuickStartNotification extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_stop_service);
        TextView msg_txt_view = findViewById(R.id.msg_txt);
        msg_txt_view.setText(R.string.do_you_want_to_remove_quick_start_note);
    }
    public void on_cancel(View v) {
        finish();
    }
    public void on_ok(View v) {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 50 is the id Control_service posts its quick start notification under; a failure
            // is only logged and the dialog still closes.
            notificationManager.cancel(50);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}

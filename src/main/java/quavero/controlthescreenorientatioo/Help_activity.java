/*
 * Hides three explanatory text views and three images on devices below API level N, the same level
 * QSTService requires.
 */
package quavero.controlthescreenorientatioo;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class Help_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        // Below N these six views stay in the layout but are set to GONE.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){

            findViewById(R.id.v7txt1).setVisibility(View.GONE);
            findViewById(R.id.v7txt2).setVisibility(View.GONE);
            findViewById(R.id.v7txt3).setVisibility(View.GONE);

            findViewById(R.id.v7img1).setVisibility(View.GONE);
            findViewById(R.id.v7img2).setVisibility(View.GONE);
            findViewById(R.id.v7img3).setVisibility(View.GONE);
        }

    }


}

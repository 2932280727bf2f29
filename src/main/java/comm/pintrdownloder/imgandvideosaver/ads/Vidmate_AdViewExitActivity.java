/*
 * Binds the yes and no buttons of the activity_exit layout.
 */
package comm.pintrdownloder.imgandvideosaver.ads;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import comm.pintrdownloder.imgandvideosaver.R;

/**
 * Asks whether to leave: yes closes the app, no returns to the start screen.
 */
public class Vidmate_AdViewExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity, so the app's screens close together.
                finishAffinity();
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this screen closes, which reveals whichever activity launched it.
                finish();
            }
        });
    }
}

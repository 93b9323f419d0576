/*
 * Shows the licence screen by inflating its fixed layout, with no other logic.
 */
package team.anterra.player.ui.activities;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import team.halvatv.android.stb.home.atvcenter.daily.R;

public class ActivityLicence extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_licence);
    }
}

package team.anterra.player.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.settings.VideoAdsFragment;

/**
 * Plays one ad in a VideoAdsFragment over the screen that called show, then closes, so that screen
 * goes on with what it was playing. The mode is handed to the fragment (mode 2 offers the skip
 * button).
 */
public class ActivityVideoAds extends FragmentActivity implements VideoAdsFragment.VideoAdsListener {

    public static void show(Activity activity, int mode) {
        Intent intent = new Intent(activity, ActivityVideoAds.class);
        intent.putExtra("mode", mode);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoAdsFragment fragment = VideoAdsFragment.newInstance(this, getIntent().getIntExtra("mode", 1));
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onSkip() {
        finish();
    }

    @Override
    public void onFinish() {
        finish();
    }
}

/*
 * Shows the splash layout for three seconds, then opens the closing notice screen and finishes
 * itself. The pending hand-over is held only through the handler field, which onDestroy clears.
 */
package com.kt.otv.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.kt.otv.R;
import com.kt.otv.utilities.Util;

public class SplashActivity extends AppCompatActivity {

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Util.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_splash);

        // The no-argument Handler binds to the current thread's looper, so the delayed task runs
        // on the main thread.
        handler = new Handler();
        handler.postDelayed(() -> {
            Intent mainIntent = new Intent(SplashActivity.this, ServiceEndActivity.class);
            // SINGLE_TOP keeps a second notice screen from being created if one is already at the
            // top of the task.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mainIntent);
            finish();
        }, 3000);
    }

    /**
     * A splash left before its three seconds (Back) hands over to nothing.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}

/*
 * Shows the permission_guide layout in a full-width, content-high window pinned to the bottom with
 * a custom window animation, starting the GuideView's sliding gesture in onCreate and cancelling
 * it in onDestroy.
 */
package com.calvofen.call.screen.ringtones.guide;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;

import com.phone.call.flash.light.R;

public class PermissionGuideActivity extends AppCompatActivity {

    GuideView guideView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_guide);
        // -1 and -2 are MATCH_PARENT for the width and WRAP_CONTENT for the height.
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getAttributes().windowAnimations=R.style.DialogAnimation;


        guideView = findViewById(R.id.guide_movie);
        guideView.startAnimation();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (guideView != null) {
            guideView.stopAnimation();
        }
    }
}

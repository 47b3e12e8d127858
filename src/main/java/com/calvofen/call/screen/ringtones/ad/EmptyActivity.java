/*
 * Gives AdLoader a current activity. It registers itself with AppContextHolder, resumes the parked
 * request whose sequence number came in the INDEX extra, and finishes at once.
 */
package com.calvofen.call.screen.ringtones.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calvofen.call.screen.ringtones.context.AppContextHolder;

public class EmptyActivity extends AppCompatActivity {

    public static void start(Context context, int index) {
        Intent intent = new Intent(context, EmptyActivity.class);
        // NEW_TASK is required because AdLoader starts this activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INDEX", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes handleIntent read the new INDEX instead of the first one.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        AppContextHolder.setCurrentActivity(this);
        int index = getIntent().getIntExtra("INDEX", -1);
        if (index != -1) {
            AdLoader.getInstance().resumeRequest(index);
        }
        finish();
    }
}

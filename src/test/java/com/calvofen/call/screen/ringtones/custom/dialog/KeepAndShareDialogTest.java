package com.calvofen.call.screen.ringtones.custom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.phone.call.flash.light.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KeepAndShareDialogTest {

    @Test
    public void eachButtonReportsItsChoiceAndClosesTheSheet() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<Integer> choices = new ArrayList<>();
        int[] buttons = {R.id.action_save, R.id.action_both, R.id.action_cancel};
        for (int button : buttons) {
            KeepAndShareDialog dialog = (KeepAndShareDialog) new KeepAndShareDialog.KeepAndShareDialogBuilder(host).build();
            dialog.setButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    choices.add(which);
                }
            });
            dialog.show(host.getSupportFragmentManager(), "keep");
            shadowOf(Looper.getMainLooper()).idle();

            dialog.getDialog().findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertNull(host.getSupportFragmentManager().findFragmentByTag("keep"));
        }
        assertEquals("[1, 2, 3]", choices.toString());
    }
}

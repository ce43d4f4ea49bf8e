package cn.raldaro.foodpad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.register.RegisterDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** The app's start: a first launch asks for privacy consent before anything else. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void firstLaunchShowsConsentAndAgreeingOpensDeviceRegistration() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        DialogFragment consent = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("df");
        assertNotNull(consent);
        View enter = consent.getDialog().findViewById(R.id.btn_enter);
        enter.performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RegisterDeviceActivity.class.getName(), next.getComponent().getClassName());
    }
}

package com.gardavel.m.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.gardavel.m.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The build's own check: the manifest, the resources and R let a screen start from an intent. */
@RunWith(RobolectricTestRunner.class)
public class PushConfirmActivityTest {

    @Test
    public void startsFromAnIntentWithItsTwoButtons() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushConfirmActivity.class)
                .putExtra("isFirst", true);
        PushConfirmActivity activity = Robolectric.buildActivity(PushConfirmActivity.class, intent).setup().get();

        View agree = activity.findViewById(R.id.agreeButton);
        View disagree = activity.findViewById(R.id.disagreeButton);
        assertNotNull(agree);
        assertNotNull(disagree);
        assertEquals(View.VISIBLE, agree.getVisibility());
        assertEquals(View.VISIBLE, disagree.getVisibility());
    }
}

/*
 * Checks that the generated resource ids line up: inflating the main frame layout in a Robolectric
 * activity must give a view tree that holds the content frame view.
 */
package com.renvofen.app;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The given R files keep their ids: a layout inflated by a given id holds the view of a given id. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void givenLayoutIdInflatesViewWithGivenId() {
        // A bare Activity set up by Robolectric gives the inflater the context it needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View frame = LayoutInflater.from(activity).inflate(R.layout.main_frame, null);
        assertNotNull(frame.findViewById(R.id.content_frame));
    }
}

/*
 * Tests MainActivity's two tabs against the mock server: the home tab shows PrivilegeFragment, the
 * me tab adds MeFragment1 with the user info, and after a recreate the activity still holds one
 * fragment per tab with the open tab shown and selected.
 */
package com.synerel.housekeeper.jy;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.synerel.housekeeper.jy.fragment.MeFragment1;
import com.synerel.housekeeper.jy.fragment.PrivilegeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestCase {

    @Test
    public void opensOnHomeAndSwitchesToMe() {
        // Only getuserinfo is answered; any other path the screens request gets a 404.
        answers.put("/api/getuserinfo", "{\"result\":0,\"phone\":\"13800000000\",\"nickname\":\"老王\",\"gold\":\"12\",\"month_ad\":\"3\",\"oilshare\":{}}");
        MainActivity activity = launch(MainActivity.class, null);
        settle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof PrivilegeFragment);
        assertTrue(activity.findViewById(R.id.home_tab).isSelected());

        activity.findViewById(R.id.me_tab).performClick();
        settle();
        // The me fragment is added on the first click, after the home fragment, so it sits at
        // index 1.
        MeFragment1 me = (MeFragment1) activity.getSupportFragmentManager().getFragments().get(1);
        assertTrue(me.isVisible());
        assertFalse(activity.getSupportFragmentManager().getFragments().get(0).isVisible());
        // The nickname comes from the stubbed getuserinfo answer.
        assertEquals("老王", ((TextView) activity.findViewById(R.id.text_nickname)).getText().toString());
    }

    @Test
    public void keepsOneFragmentOfEachTabAndTheOpenTabAfterARecreate() {
        // Type 4 starts the activity on the me tab, type 0 on home.
        for (String type : new String[]{"0", "4"}) {
            ActivityController<MainActivity> controller =
                    Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", type)).setup();
            // Both tabs are opened, then the one the activity started on is left open.
            MainActivity activity = controller.get();
            int openTab = type.equals("4") ? R.id.me_tab : R.id.home_tab;
            activity.findViewById(type.equals("4") ? R.id.home_tab : R.id.me_tab).performClick();
            activity.findViewById(openTab).performClick();
            settle();
            activity = controller.recreate().get();
            settle();
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            // Two fragments means the recreate restored the saved ones instead of adding fresh
            // duplicates.
            assertEquals(2, fragments.size());
            Fragment shown = fragments.get(fragments.get(0).isVisible() ? 0 : 1);
            assertFalse(fragments.get(0).isVisible() && fragments.get(1).isVisible());
            assertTrue(type.equals("4") ? shown instanceof MeFragment1 : shown instanceof PrivilegeFragment);
            assertTrue(activity.findViewById(openTab).isSelected());
            // This controller was built directly, not through launch, so the test destroys it
            // itself.
            controller.pause().stop().destroy();
        }
    }
}

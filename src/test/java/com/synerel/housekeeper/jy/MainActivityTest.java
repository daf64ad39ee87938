package com.synerel.housekeeper.jy;

import android.widget.TextView;

import com.synerel.housekeeper.jy.fragment.MeFragment1;
import com.synerel.housekeeper.jy.fragment.PrivilegeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestCase {

    @Test
    public void opensOnHomeAndSwitchesToMe() {
        answers.put("/api/getuserinfo", "{\"result\":0,\"phone\":\"13800000000\",\"nickname\":\"老王\",\"gold\":\"12\",\"month_ad\":\"3\",\"oilshare\":{}}");
        MainActivity activity = launch(MainActivity.class, null);
        settle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof PrivilegeFragment);
        assertTrue(activity.findViewById(R.id.home_tab).isSelected());

        activity.findViewById(R.id.me_tab).performClick();
        settle();
        MeFragment1 me = (MeFragment1) activity.getSupportFragmentManager().getFragments().get(1);
        assertTrue(me.isVisible());
        assertFalse(activity.getSupportFragmentManager().getFragments().get(0).isVisible());
        assertEquals("老王", ((TextView) activity.findViewById(R.id.text_nickname)).getText().toString());
    }
}

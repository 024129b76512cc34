/*
 * Checks the launch flow. The first start of LoginingAct shows a three-page guide whose indicator
 * dots follow the pager. A second start closes itself and opens MainTabAct. MainTabAct opens on
 * HomeAct and sends an anonymous user who taps the asset tab to LoginAct. The first test depends
 * on its two starts running in that order, because the second start runs after the first has
 * already shown the guide.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.rd.ydd.activity.HomeAct;
import com.rd.ydd.activity.LoginAct;
import com.rd.ydd.activity.LoginingAct;
import com.rd.ydd.activity.MainTabAct;

import org.junit.Test;

public class LaunchTest extends AppTest {

	@Test
	public void firstRunShowsGuideThenLaterRunsOpenMainTabs() throws Exception {
		LoginingAct guide = start(LoginingAct.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.home_tabPager);
		assertEquals(3, pager.getAdapter().getCount());
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll);
		assertFalse(dots.getChildAt(0).isEnabled());
		// The dot for the shown page is the disabled one, so moving to page 1 moves the disabled
		// dot from index 0 to index 1.
		pager.setCurrentItem(1);
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());

		final LoginingAct again = start(LoginingAct.class);
		// The second start is checked only through isFinishing, so waitFor polls until the
		// activity closes itself before its next intent is read.
		waitFor(() -> again.isFinishing());
		assertEquals(MainTabAct.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void mainTabsShowHomeAndSendAnonymousUsersToLogin() throws Exception {
		MainTabAct main = start(MainTabAct.class);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeAct);
		click(main, R.id.main_ll_asset);
		Intent login = next(main);
		assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
	}
}

/*
 * With the demo user logged in, checks what happens when MainTabAct starts. It asks the Umeng
 * update agent once, gets status 1 back, and becomes the app's main tab. It is also declared
 * singleTask. The asset tab opens AssetDetailsAct inside the tab host without a login screen. The
 * back key must be pressed twice within two seconds to close the app, and closing clears the
 * login.
 */
package com.rd.ydd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;

import com.rd.ydd.activity.AssetDetailsAct;
import com.rd.ydd.activity.MainTabAct;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainTabTest extends AppTest {

	@Test
	public void loggedInTabsOpenInPlaceUpdateCheckRunsAndBackTwiceCloses() throws Exception {
		// A one-element array lets the lambda write the last update status; -1 means no callback
		// came.
		final int[] update = { -1 };
		UmengUpdateAgent.setUpdateListener((status, info) -> update[0] = status);
		loginDemo();
		MainTabAct main;
		try {
			main = start(MainTabAct.class);
		} finally {
			UmengUpdateAgent.setUpdateListener(null);
		}
		assertEquals("update check asked on start, answered \"no update\"", 1, update[0]);
		assertEquals(main, app().getMianTab());
		assertEquals("login from a tab reuses it", ActivityInfo.LAUNCH_SINGLE_TASK, app().getPackageManager()
				.getActivityInfo(new ComponentName(app(), MainTabAct.class), 0).launchMode);

		click(main, R.id.main_ll_asset);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof AssetDetailsAct);
		assertNull("no login screen for a logged-in user", next(main));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(main.dispatchKeyEvent(back));
		assertEquals(main.getString(R.string.home_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Waiting 2.2 seconds lets the first press expire, so the next press only shows the hint
		// again and the press after that closes the screen.
		Thread.sleep(2200);	// 超过 2 秒: 重新计
		ShadowToast.reset();
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.home_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		assertNull("closing logs out", app().getLandParam());
	}
}

/*
 * Checks the main menu as started from the launcher: the code lists loaded at start, the two
 * buttons that open the query and registration pages, and the exit page reached by Back. pressBack
 * sends a full key press and builds the exit activity from the intent the menu started. The exit
 * tests then close that page by tapping outside it or its layout's second child, or confirm with
 * the first child, which ends the process.
 */
package com.fenleno.residegather.activity;

import static com.fenleno.residegather.AppDriver.launch;
import static com.fenleno.residegather.AppDriver.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.fenleno.residegather.R;
import com.fenleno.residegather.ResideGatherApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void startsOnTheMenuWithTheListsLoaded() throws Exception {
		Activity menu = launch();
		assertTrue(menu instanceof MainActivity);
		ResideGatherApp app = (ResideGatherApp) menu.getApplication();
		// The first bureau entry, and the ethnic list's 56 entries with their first value and last
		// code, are read from the app object, so the tables must be parsed before the menu
		// appears.
		assertEquals("130100", app.getGaList().get(0).getCode());
		assertEquals("石家庄市公安局", app.getGaList().get(0).getValue());
		assertEquals(56, app.getMzList().size());
		assertEquals("汉族", app.getMzList().get(0).getValue());
		assertEquals("56", app.getMzList().get(55).getCode());
		open(menu, R.id.btn_djcx, QueryActivity.class);
		open(menu, R.id.btn_wydj, GatherActivity.class);
	}

	private static ExitActivity pressBack(Activity activity) {
		// Both halves of the press are sent so the activity sees a complete key press, whichever
		// half it reacts to.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
	}

	@Test
	public void exitPageHintsAndClosesWithoutExiting() throws Exception {
		Activity menu = launch();
		ExitActivity exit = pressBack(menu);
		exit.findViewById(R.id.exit_layout).performClick();
		assertEquals("提示：点击窗口外部关闭窗口！", ShadowToast.getTextOfLatestToast());
		// Tapping the page's own layout only shows a hint; the page stays open until a touch
		// outside the window arrives.
		assertFalse(exit.isFinishing());
		exit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertTrue(exit.isFinishing());

		exit = pressBack(menu);
		((ViewGroup) exit.findViewById(R.id.exit_layout)).getChildAt(1).performClick();
		assertTrue(exit.isFinishing());
		// Cancelling closes only the exit page, and the menu keeps running.
		assertFalse(menu.isFinishing());
	}

	@Test
	public void confirmFinishesEveryActivityAndEndsTheProcess() throws Exception {
		Activity menu = launch();
		Activity form = open(menu, R.id.btn_wydj, GatherActivity.class);
		ExitActivity exit = pressBack(menu);
		// A security manager that turns System.exit into a SecurityException lets the test survive
		// the exit call and read its status. checkPermission is left empty so that installing and
		// later removing the manager is allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		Throwable ended = null;
		try {
			((ViewGroup) exit.findViewById(R.id.exit_layout)).getChildAt(0).performClick();
		} catch (RuntimeException e) {
			ended = e;
		} finally {
			System.setSecurityManager(null);
		}
		// The exception may arrive wrapped by the click handling, so the cause chain is walked
		// down to the SecurityException. Its message "exit 0" shows exit was called with status 0.
		while (ended != null && !(ended instanceof SecurityException)) {
			ended = ended.getCause();
		}
		assertEquals("exit 0", ended.getMessage());
		// The menu, the registration form opened earlier and the exit page are all finishing, so
		// confirming closes each open activity before exiting.
		assertTrue(menu.isFinishing());
		assertTrue(form.isFinishing());
		assertTrue(exit.isFinishing());
	}
}

/*
 * Registers Robolectric shadows for TabActivity, TabHost, TabSpec and LocalActivityManager. The
 * first three add nothing of their own, so the real tab code runs in place of Robolectric's
 * shadows. Manager takes over LocalActivityManager: startActivity builds each tab's activity once
 * per id, parents it to the host and drives it to resumed. dispatchStop and dispatchResume then
 * carry the host's stop and restart over to the current tab.
 */
package com.rd.ydd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets the real TabActivity, TabHost and TabSpec code run under Robolectric (its own shadows
 * replace them), and builds the activities that the tabs embed.
 */
public class TabShadows {

	@Implements(TabActivity.class)
	public static class Tab extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(LocalActivityManager.class)
	public static class Manager {
		@RealObject
		LocalActivityManager real;
		private final Map<String, Activity> started = new HashMap<String, Activity>();
		/**
		 * Each built activity's controller is kept because only it can later drive that activity's
		 * pause, stop and restart.
		 */
		private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
		private Activity current, stopped;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// An id seen before gives back the same activity without building it again, so
			// returning to a tab keeps its state.
			current = started.get(id);
			if (current == null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
				current = c.get();
				// The parent is read from the real manager's private mParent field, so getParent
				// in the tab returns the host activity.
				shadowOf(current).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
				// The tab is driven through create, start, postCreate and resume, the order a
				// launched activity goes through.
				c.create().start().postCreate(null).resume();
				started.put(id, current);
				controllers.put(current, c);
			}
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}

		/** The parent stops, and so does its current tab. */
		@Implementation
		protected void dispatchStop() {
			if (current != null) {
				controllers.get(current).pause().stop();
				// stopped remembers which tab to restart, because current can change before the
				// host resumes.
				stopped = current;
			}
		}

		/** The parent comes back, and the tab it stopped restarts. */
		@Implementation
		protected void dispatchResume() {
			// A resume with no stop before it does nothing, so the host's first resume does not
			// resume again a tab that startActivity has already resumed.
			if (stopped != null) {
				controllers.get(stopped).restart().start().resume();
				stopped = null;
			}
		}
	}
}

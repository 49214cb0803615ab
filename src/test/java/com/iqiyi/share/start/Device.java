package com.iqiyi.share.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of a phone for the app under Robolectric: it starts activities the way the
 * system would (from the launcher, from startActivity/startActivityForResult, finishing and
 * resuming the one below with its result), runs the loopers, and reads the screen. Shared by the
 * start command and the tests.
 */
public class Device {

	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final Activity activity;
		final Activity caller;
		final int requestCode;
		/** the intent as the caller sent it, which its result answers */
		Intent request;

		Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
			this.controller = controller;
			this.activity = controller.get();
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	private final List<String> events = new ArrayList<String>();
	private Toast lastToast;

	public Device() {
		// An arm64 phone, whatever the host's CPU: the app picks its recording mode from the CPU
		// (NEON, see utils.AndroidInfos and controller.camera.MediaAdapter).
		ShadowBuild.setSupportedAbis(new String[] { "arm64-v8a", "armeabi-v7a", "armeabi" });
		// One back and one front camera, as a phone has.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
		// The package manager lists them as the phone's features (the back camera has a flash).
		for (String name : new String[] { PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_AUTOFOCUS,
				PackageManager.FEATURE_CAMERA_FLASH, PackageManager.FEATURE_CAMERA_FRONT }) {
			FeatureInfo feature = new FeatureInfo();
			feature.name = name;
			shadowOf(app().getPackageManager()).addSystemAvailableFeature(feature);
			shadowOf(app().getPackageManager()).setSystemFeature(name, true);
		}
		for (int id = 0; id < 2; id++) {
			ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH,
					ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH,
							MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
							2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1));
		}
		installStorageAndMedia();
		hostChildActivities();
		// Its address book (empty) and messaging app.
		contacts = Robolectric.setupContentProvider(ContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
		installSmsApp();
	}

	/**
	 * Lets an activity group (a TabActivity's tabs) start its child activities as Android does,
	 * through the activity thread, which needs the system context Robolectric leaves unset.
	 */
	private void hostChildActivities() {
		Object thread = org.robolectric.util.ReflectionHelpers.callStaticMethod(
				android.app.ActivityThread.class, "currentActivityThread");
		if (org.robolectric.util.ReflectionHelpers.getField(thread, "mSystemContext") == null) {
			org.robolectric.util.ReflectionHelpers.setField(thread, "mSystemContext", RuntimeEnvironment.systemContext);
		}
	}

	/**
	 * The phone's storage (mounted, 16 GB with 8 GB free), microphone, media store, and the
	 * recorders' stand-ins (see ShadowPhoneCamera, ShadowPhoneMediaRecorder).
	 */
	private void installStorageAndMedia() {
		ShadowStatFs.registerStats("/", 4 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
				android.net.Uri.fromFile(android.os.Environment.getExternalStorageDirectory())));
		Microphone.install();
		Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
		MediaScanner.answerRescans(app());
		PhonePlayer.install(app());
		ShadowPhoneCamera.forgetAll();
		ShadowPhoneMediaRecorder.forgetAll();
		com.iqiyi.share.shadows.ShadowGLES2JNILib.reset();
	}

	/**
	 * The phone's player plays what the server at that address serves (video files and the
	 * addresses it redirects to): Robolectric's MediaPlayer plays a source it has media info for.
	 */
	public void playVideosFrom(final String baseUrl) {
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfoProvider() {
					public org.robolectric.shadows.ShadowMediaPlayer.MediaInfo get(
							org.robolectric.shadows.util.DataSource source) {
						String uri = PhonePlayer.uri(source);
						return uri != null && uri.startsWith(baseUrl)
								? new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 100)
								: PhonePlayer.info(app(), source);
					}
				});
	}

	/** The open cameras take their pictures (to the preview callbacks and recorders). */
	private void runCameras() {
		ShadowPhoneCamera.takePictures();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Taps the app's icon: brings the app's task to the front, or starts the launcher activity. */
	public void launch() {
		if (!stack.isEmpty()) {
			return;
		}
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		main.setPackage(app().getPackageName());
		List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
		ActivityInfo info = found.get(0).activityInfo;
		main.setComponent(new ComponentName(info.packageName, info.name));
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		start(main, null, -1);
		settle(0);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, Activity caller, int requestCode) {
		try {
			Intent request = intent;
			ComponentName component = intent.getComponent();
			if (component == null) {
				ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
				if (ri == null) {
					events.add("no activity handles " + intent);
					return;
				}
				component = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
				Intent resolved = new Intent(intent);
				resolved.setComponent(component);
				intent = resolved;
			}
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				for (int i = stack.size() - 1; i >= 0; i--) {
					if (stack.get(i).activity.getClass() == cls) {
						while (stack.size() > i + 1) {
							destroy(stack.remove(stack.size() - 1));
						}
						Entry e = stack.get(i);
						e.activity.setIntent(intent);
						e.controller.newIntent(intent).resume();
						return;
					}
				}
			}
			Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (below != null) {
				below.controller.pause();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			Entry entry = new Entry(controller, caller, requestCode);
			entry.request = request;
			stack.add(entry);
			controller.setup();
			if (below != null && !below.activity.isFinishing()) {
				below.controller.stop();
			}
		} catch (ClassNotFoundException e) {
			events.add("no such activity " + intent.getComponent());
		}
	}

	private void destroy(Entry e) {
		try {
			e.controller.pause().stop().destroy();
		} catch (RuntimeException ignored) {
			// already paused or stopped
			e.controller.destroy();
		}
	}

	/**
	 * Runs the main looper and the background work for ms milliseconds of the phone's clock, which
	 * moves on by exactly that much in steps, each after as long a pause for the background work
	 * (a busy machine takes longer, not less phone time); then follows the app.
	 */
	public void settle(long ms) {
		long left = ms;
		do {
			ShadowLooper.idleMainLooper();
			follow();
			if (left > 0) {
				long step = Math.min(20, left);
				try {
					Thread.sleep(step);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
				left -= step;
				runCameras();
			}
		} while (left > 0);
		ShadowLooper.idleMainLooper();
		follow();
	}

	private final java.util.Set<android.view.SurfaceHolder> surfacesMade =
			java.util.Collections.newSetFromMap(new java.util.WeakHashMap<android.view.SurfaceHolder, Boolean>());

	/**
	 * The phone makes the surfaces of the SurfaceViews shown on the top screen and tells their
	 * holders' callbacks (created, then changed to the view's size), once a surface.
	 */
	private void makeSurfaces(View v) {
		if (v == null || !v.isShown()) {
			return;
		}
		if (v instanceof android.view.SurfaceView) {
			android.view.SurfaceHolder holder = ((android.view.SurfaceView) v).getHolder();
			if (holder instanceof org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder && surfacesMade.add(holder)) {
				org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder fake =
						(org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder) holder;
				for (android.view.SurfaceHolder.Callback c : new ArrayList<android.view.SurfaceHolder.Callback>(fake.getCallbacks())) {
					c.surfaceCreated(holder);
					c.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
				}
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				makeSurfaces(g.getChildAt(i));
			}
		}
	}

	/** Starts what the app asked to start and closes what it finished. */
	private void follow() {
		boolean changed = true;
		while (changed) {
			changed = false;
			Intent next;
			while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
				Activity caller = top();
				int request = -1;
				if (caller != null) {
					org.robolectric.shadows.ShadowActivity.IntentForResult r =
							shadowOf(caller).peekNextStartedActivityForResult();
					if (r != null && r.intent == next) {
						shadowOf(caller).getNextStartedActivityForResult();
						request = r.requestCode;
					}
				}
				start(next, caller, request);
				ShadowLooper.idleMainLooper();
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Entry e = stack.get(i);
				if (e.activity.isFinishing() || e.activity.isDestroyed()) {
					boolean wasTop = i == stack.size() - 1;
					stack.remove(i);
					if (!e.activity.isDestroyed()) {
						destroy(e);
					}
					if (e.caller != null && e.requestCode >= 0 && !e.caller.isDestroyed()) {
						org.robolectric.shadows.ShadowActivity se = shadowOf(e.activity);
						shadowOf(e.caller).receiveResult(e.request, se.getResultCode(),
								se.getResultIntent());
					}
					if (wasTop && !stack.isEmpty()) {
						Entry t = stack.get(stack.size() - 1);
						if (!t.activity.isFinishing()) {
							t.controller.restart().resume();
						}
					}
					ShadowLooper.idleMainLooper();
					changed = true;
					break;
				}
			}
		}
		if (top() != null && !top().isFinishing()) {
			makeSurfaces(top().getWindow().getDecorView());
		}
	}

	// ---- actions -------------------------------------------------------------------------

	/** How long a person waits for something to show before giving up. */
	private static final long PATIENCE_MS = 8000;

	/** The view shown with that id name or text; waits for it a while, as a person would. */
	public View find(String idOrText) {
		final View[] found = new View[1];
		until(new Condition() {
			public boolean holds() {
				found[0] = findNow(idOrText);
				return found[0] != null;
			}
		});
		if (found[0] == null) {
			throw new IllegalArgumentException("nothing shown as " + idOrText);
		}
		return found[0];
	}

	/** Whether a view with that id name or text is shown now (no waiting). */
	public boolean shows(String idOrText) {
		settle(0);
		return findNow(idOrText) != null;
	}

	private View findNow(String idOrText) {
		View root = rootView();
		if (root == null) {
			return null;
		}
		int id = app().getResources().getIdentifier(idOrText, "id", app().getPackageName());
		if (id != 0) {
			View v = findVisible(root, id);
			if (v != null) {
				return v;
			}
		}
		return findText(root, idOrText);
	}

	/** Something the app is waited for. */
	public interface Condition {
		boolean holds();
	}

	/** The phone lies untouched for that long (its clock runs on at once), then the app settles. */
	public void leaveAlone(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle(500);
	}

	/** Lets the app run until the condition holds, for a while at most; tells whether it holds. */
	public boolean until(Condition condition) {
		long end = System.currentTimeMillis() + PATIENCE_MS;
		settle(0);
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			settle(50);
		}
		return true;
	}

	/** Waits for the toast with that text; tells whether it showed. */
	public boolean toastShown(final String text) {
		return until(new Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static View findVisible(View v, int id) {
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findVisible(g.getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static View findText(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			// What takes the tap: the nearest clickable view around the text, or the row of a list.
			View c = v;
			while (!c.isClickable() && c.getParent() instanceof View
					&& !(c.getParent() instanceof android.widget.AdapterView)) {
				c = (View) c.getParent();
			}
			return c.isClickable() || c.getParent() instanceof android.widget.AdapterView ? c : v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findText(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Taps the view: one that takes clicks itself is clicked; another (e.g. a frame whose inner
	 * view takes them) gets a finger at its middle, which reaches what lies there.
	 */
	public void click(String idOrText) {
		View v = find(idOrText);
		if (!v.isClickable() && !v.hasOnClickListeners()) {
			int[] at = inView(v);
			float x = at[0] + v.getWidth() / 2f;
			float y = at[1] + v.getHeight() / 2f;
			long t0 = android.os.SystemClock.uptimeMillis();
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_UP, x, y, 0));
			settle(300); // a list takes a tap once the finger has been seen lifted for a moment
			return;
		}
		if (!v.performClick()) {
			shadowOf(v).checkedPerformClick();
		}
		settle(0);
	}

	/** Presses on the view, which reaches the nearest one around it that takes long presses. */
	public void longClick(String idOrText) {
		View v = find(idOrText);
		while (!v.isLongClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performLongClick();
		settle(0);
	}

	/** Keeps a finger on the view (its middle) for ms milliseconds, then lifts it. */
	public void hold(String idOrText, long ms) {
		View v = find(idOrText);
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		long t0 = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
		settle(ms);
		long t1 = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t0, t1, MotionEvent.ACTION_UP, x, y, 0));
		settle(0);
	}

	/** Pulls down the status bar and taps the newest notification; tells whether there was one. */
	public boolean openNotification() {
		android.app.NotificationManager nm = (android.app.NotificationManager) app()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		android.app.Notification newest = null;
		for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
			if (newest == null || n.when >= newest.when) {
				newest = n;
			}
		}
		if (newest == null || newest.contentIntent == null) {
			return false;
		}
		start(shadowOf(newest.contentIntent).getSavedIntent(), null, -1);
		settle(0);
		return true;
	}

	/**
	 * Another app on the phone asks with this intent for a result (as a caller of
	 * VIDEO_CAPTURE does); it shows the answer on its screen once it has it.
	 */
	public OtherApp requestFromOtherApp(Intent intent) {
		start(new Intent(app(), OtherApp.class), null, -1);
		OtherApp other = (OtherApp) top();
		other.startActivityForResult(intent, OtherApp.REQUEST);
		settle(0);
		return other;
	}

	/** Drags a finger across the middle of the screen, to the left or to the right. */
	public void swipe(boolean toLeft) {
		View root = rootView();
		float y = root.getHeight() / 2f;
		float from = root.getWidth() * (toLeft ? 0.9f : 0.1f);
		float to = root.getWidth() * (toLeft ? 0.1f : 0.9f);
		stroke(root, from, y, to, y);
	}

	/**
	 * Pulls a finger down over the list shown (or the screen), from near its top, by most of the
	 * screen's height (this small screen's lower edge does not stop the finger, as a taller phone's
	 * would not).
	 */
	public void swipeDown() {
		View root = rootView();
		View list = firstList(root);
		View over = list != null ? list : root;
		int[] at = new int[2];
		over.getLocationInWindow(at);
		float x = at[0] + over.getWidth() / 2f;
		float y = at[1] + 10;
		stroke(root, x, y, x, y + root.getHeight() * 0.9f);
	}

	private static View firstList(View v) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof android.widget.AbsListView) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = firstList(g.getChildAt(i));
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Scrolls the view wholly onto the screen, as a person would first; where it is then in the window. */
	private int[] inView(View v) {
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		final View root = v.getRootView();
		settle(100);
		until(new Condition() { // the screen is drawn as it now is
			public boolean holds() {
				return !root.isLayoutRequested();
			}
		});
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at;
	}

	/** A finger put down on the window at (x0, y0), moved to (x1, y1) and lifted. */
	private void stroke(View root, float x0, float y0, float x1, float y1) {
		long t0 = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// a frame (layout and drawing) between two moves, as on a phone
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.dispatchTouchEvent(MotionEvent.obtain(t0, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t0, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
		settle(400);
	}

	/**
	 * Drags a finger along the middle of the view from one place to another, each given in
	 * percent of its width (e.g. a trim bar's handle from 1 to 50).
	 */
	public void drag(String idOrText, float fromPercent, float toPercent) {
		View v = find(idOrText);
		int[] at = inView(v);
		float y = at[1] + v.getHeight() / 2f;
		float from = at[0] + v.getWidth() * fromPercent / 100f;
		float to = at[0] + v.getWidth() * toPercent / 100f;
		stroke(v.getRootView(), from, y, to, y);
	}

	public void type(String id, String text) {
		View v = find(id);
		if (!(v instanceof EditText)) {
			throw new IllegalArgumentException(id + " is no text field");
		}
		v.requestFocus();
		((EditText) v).setText(text);
		settle(0);
	}

	public void back() {
		// As the system does: the key goes to the dialog or the screen in front, which may end in
		// onBackPressed.
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			d.dispatchKeyEvent(down);
			d.dispatchKeyEvent(up);
		} else if (top() != null) {
			top().dispatchKeyEvent(down);
			top().dispatchKeyEvent(up);
		}
		settle(0);
	}

	private ContactsProvider contacts;

	/** Puts a person with one phone number in the phone's address book. */
	public void addContact(String name, String number) {
		contacts.add(name, number);
	}

	/** Installs the phone's messaging app (SmsApp), which opens to write a text ("vnd.android-dir/mms-sms"). */
	private void installSmsApp() {
		ComponentName sms = new ComponentName(app().getPackageName(), SmsApp.class.getName());
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("vnd.android-dir/mms-sms");
		} catch (android.content.IntentFilter.MalformedMimeTypeException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(sms);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(sms, filter);
	}

	/** Puts a file on the device's storage; dest is relative to the external storage root. */
	public File putFile(File src, String dest) throws IOException {
		File target = new File(android.os.Environment.getExternalStorageDirectory(), dest);
		target.getParentFile().mkdirs();
		Files.copy(src.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return target;
	}

	/** The phone joins a Wi-Fi network (as its only connection) and says so to the apps. */
	/** The phone's GPS has a fix at that place. */
	public void locate(double latitude, double longitude) {
		android.location.LocationManager lm = (android.location.LocationManager) app()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
	}

	public void useWifi() {
		setNetwork(android.net.ConnectivityManager.TYPE_WIFI, true, false);
	}

	/** The phone uses Wi-Fi while its mobile data stays connected too, and says so to the apps. */
	public void useWifiBesideMobileData() {
		setNetwork(android.net.ConnectivityManager.TYPE_WIFI, true, true);
	}

	/** The phone is on mobile data only (where it starts) and says so to the apps. */
	public void useMobileData() {
		setNetwork(android.net.ConnectivityManager.TYPE_MOBILE, true, false);
	}

	/** The phone loses every network and says so to the apps. */
	public void loseNetwork() {
		setNetwork(android.net.ConnectivityManager.TYPE_MOBILE, false, false);
	}

	@SuppressWarnings("deprecation")
	private void setNetwork(int type, boolean connected, boolean mobileToo) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo active = null;
		for (int t : new int[] { android.net.ConnectivityManager.TYPE_MOBILE, android.net.ConnectivityManager.TYPE_WIFI }) {
			boolean on = connected && (t == type || mobileToo && t == android.net.ConnectivityManager.TYPE_MOBILE);
			android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
					on ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
					t, 0, true, on ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED);
			shadowOf(cm).setNetworkInfo(t, info);
			if (on && t == type) {
				active = info;
			}
		}
		shadowOf(cm).setActiveNetworkInfo(active);
		app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		settle(0);
	}

	/** Puts a song or video on the device's storage and lets the phone's media scanner index it. */
	public File putMedia(File src, String dest) throws IOException {
		File target = putFile(src, dest);
		scanMedia();
		return target;
	}

	/**
	 * The phone's media scanner: indexes the songs and videos on the storage that the media store
	 * does not list yet (as the system does for new files and on a rescan request); tells how
	 * many it added.
	 */
	public int scanMedia() {
		return MediaScanner.scan(app());
	}

	public void shot(File png) throws IOException {
		View root = rootView();
		int w = Math.max(1, root.getWidth());
		int h = Math.max(1, root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	// ---- reading the screen --------------------------------------------------------------

	private View rootView() {
		android.widget.PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		if (p != null && p.isShowing() && p.getContentView() != null) {
			return p.getContentView();
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.getWindow() != null) {
			return d.getWindow().getDecorView();
		}
		Activity a = top();
		return a == null ? null : a.getWindow().getDecorView();
	}

	/** What is shown now, one line a view. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		sb.append("screen: ").append(a == null ? "(none: the app is closed)" : a.getClass().getSimpleName()).append('\n');
		for (String e : events) {
			sb.append("note: ").append(e).append('\n');
		}
		events.clear();
		Toast t = ShadowToast.getLatestToast();
		if (t != null && t != lastToast) {
			lastToast = t;
			sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append("dialog: ").append(d.getClass().getSimpleName()).append('\n');
			describe(d.getWindow().getDecorView(), sb, 1);
		}
		android.widget.PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		if (p != null && p.isShowing() && p.getContentView() != null) {
			sb.append("popup:\n");
			describe(p.getContentView(), sb, 1);
		}
		if (a != null) {
			describe(a.getWindow().getDecorView(), sb, 1);
		}
		return sb.toString();
	}

	private void describe(View v, StringBuilder sb, int depth) {
		// Views hidden, or laid out off the screen (as the other pages of a pager), are not shown.
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		String id = null;
		if (v.getId() != View.NO_ID) {
			try {
				id = v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				id = null;
			}
		}
		CharSequence text = v instanceof TextView ? ((TextView) v).getText()
				: v instanceof WebView ? ShadowPhoneWebView.bodyText((WebView) v) : null;
		if (id != null || (text != null && text.length() > 0)) {
			for (int i = 0; i < depth; i++) {
				sb.append("  ");
			}
			sb.append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
			if (text != null && text.length() > 0) {
				sb.append(" \"").append(text).append('"');
			} else if (v instanceof EditText && ((EditText) v).getHint() != null) {
				sb.append(" hint \"").append(((EditText) v).getHint()).append('"');
			}
			if (!v.isEnabled()) {
				sb.append(" [disabled]");
			}
			if (v instanceof Checkable && ((Checkable) v).isChecked()) {
				sb.append(" [checked]");
			}
			if (v.isSelected()) {
				sb.append(" [selected]");
			}
			sb.append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				describe(g.getChildAt(i), sb, depth + (id != null ? 1 : 0));
			}
		}
	}
}

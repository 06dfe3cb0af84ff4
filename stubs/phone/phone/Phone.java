// Stand-in for the phone that runs the app (Robolectric is the host here): the start command.
// It starts the stub backend, keeps the app's data folder as a phone does, launches the manifest's
// launcher activity, follows each screen the app opens by itself, prints it and saves a PNG of it
// under target/phone/. -Dtaps=id,id taps those views in turn (in the tab shown, else on the screen
// itself), swiping a pager until the view shows.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
	/** The app's data folder on a phone: the database is written there, the preferences are kept there. */
	static final File DATA = new File("/data/data/com.velnemex.cate");

	private Application app;
	private int shots;
	private final Deque<Activity> screens = new ArrayDeque<Activity>();

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		try {
			app = RuntimeEnvironment.getApplication();
			File kept = new File(DATA, "shared_prefs");
			File own = new File(app.getDataDir(), "shared_prefs");
			kept.mkdirs();
			copy(kept, own);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Activity screen = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			for (String tap : System.getProperty("taps", "").split(",")) {
				if (!tap.isEmpty()) {
					screen = tap(screen, tap);
				}
			}
			System.out.println("screen shown: " + screen.getClass().getSimpleName());
			copy(own, kept);
		} finally {
			server.stop();
		}
	}

	/** Starts the screen of this intent and every screen that it opens by itself; returns the last. */
	private Activity follow(Intent intent) throws Exception {
		Activity screen = null;
		while (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, intent).setup().get();
			screens.push(screen);
			System.out.println("screen: " + type.getSimpleName());
			intent = settle(screen);
		}
		return screen;
	}

	/** Lets the app's threads and timers run until it opens another screen or stays quiet for 5 s. */
	private Intent settle(Activity screen) throws Exception {
		long quiet = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < quiet) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& app.getPackageName().equals(next.getComponent().getPackageName())) {
				shoot(screen);
				return next;
			}
			Thread.sleep(50);
		}
		shoot(screen);
		return null;
	}

	private Activity tap(Activity screen, String idName) throws Exception {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		// a tab's views are not found from its parent: look in the tab shown
		Activity shown = screen instanceof ActivityGroup ? ((ActivityGroup) screen).getCurrentActivity() : screen;
		View root = shown.getWindow().getDecorView();
		for (int swipes = 0; root.findViewById(id) == null && swipes < 10; swipes++) {
			ViewPager pager = find(root, ViewPager.class);
			if (pager == null) {
				break;
			}
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View view = root.findViewById(id);
		if (view == null) {
			// not in the tab: the screen's own views (a tab bar)
			view = screen.getWindow().getDecorView().findViewById(id);
		}
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + screen.getClass().getSimpleName());
		}
		System.out.println("tap: " + idName);
		view.performClick();
		Intent next = settle(screen);
		if (next == null && screen.isFinishing() && screens.size() > 1) {
			// back to the screen below, with the result when it asked for one
			screens.pop();
			Activity below = screens.peek();
			try {
				shadowOf(below).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
						shadowOf(screen).getResultIntent());
			} catch (RuntimeException notForResult) {
			}
			System.out.println("screen: " + below.getClass().getSimpleName());
			next = settle(below);
			screen = below;
		}
		return next == null ? screen : follow(next);
	}

	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void shoot(Activity screen) throws Exception {
		View decor = screen.getWindow().getDecorView();
		if (decor.getWidth() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/phone");
		dir.mkdirs();
		File png = new File(dir, (++shots) + "-" + screen.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved: " + png);
	}

	private static void copy(File from, File to) throws Exception {
		to.mkdirs();
		File[] files = from.listFiles();
		for (File file : files == null ? new File[0] : files) {
			Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}

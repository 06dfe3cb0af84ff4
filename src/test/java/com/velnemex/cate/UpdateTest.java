/*
 * Tests the update offer at start-up, from WelcomeActivity, and from the settings tab.
 * newerVersion restarts the stub backend with a data file that adds a version 2 entry and serves
 * the built package as that version's file. The @After method restores the usual backend, so each
 * test starts from version 1 data. accept waits for the offer dialog and runs a step that may
 * change the backend. It then accepts the offer and checks that a progress dialog appears.
 */
package com.velnemex.cate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.velnemex.AppCase;
import com.velnemex.entity.Constants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The update check at start and in settings. */
public class UpdateTest extends AppCase {

	/** The backend offers version 2: this app's own package, as the build made it, in the folder returned. */
	private static Path newerVersion() throws Exception {
		Path files = Files.createTempDirectory("files");
		// The packaged resources file of this build is served as the download, so the saved file's
		// size can be compared with it.
		Files.copy(Paths.get("target/resources.ap_"), files.resolve("velnemex-2.apk"));
		Path data = files.resolve("data.txt");
		// The usual data is kept and a version section is appended. Its tab-separated row names
		// velnemex-2.apk, the file copied above.
		Files.write(data, (new String(Files.readAllBytes(Paths.get("stubs/server/data.txt")), StandardCharsets.UTF_8)
				+ "[version]\n2\t2.0\tvelnemex-2.apk\n").getBytes(StandardCharsets.UTF_8));
		server.stop();
		// The replacement server reads the rewritten data file and serves files from the temporary
		// folder.
		server = StubServer.start(data, files);
		return files;
	}

	@After
	public void usualBackend() {
		server.stop();
		// Every test ends on the default backend, including the tests that replaced it or stopped
		// it.
		server = StubServer.start();
	}

	/** Waits for the offer, lets the backend change, and takes the offer. */
	private static void accept(Runnable backendThen) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本", shadowOf(offer).getTitle().toString());
		// The backend step runs between seeing the offer and accepting it, so a change lands
		// before the download starts.
		backendThen.run();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		Path files = newerVersion();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		accept(() -> {});

		// The installer intent starts only after the download finishes in the background, so the
		// test waits for it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Constants.DOWNLOADPATH, "velnemex-2.apk");
		assertEquals("file://" + apk, install.getDataString());
		assertEquals(Files.size(files.resolve("velnemex-2.apk")), apk.length());
	}

	@Test
	public void settingsSayWhenTheUpdateDownloadFails() throws Exception {
		newerVersion();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rb_main_set);
		click(main, R.id.rl_set_update);
		accept(server::stop); // the network goes before the download
		waitFor(() -> "网络不给力哦，亲～".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed download, the progress dialog is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void settingsSayTheAppIsUpToDate() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rb_main_set);
		click(main, R.id.rl_set_update);
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void withoutANetworkWelcomeGoesStraightOn() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, WelcomeActivity goes on to GuideActivity and no member id is
		// fetched, so USER_ID stays null.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitForScreen(GuideActivity.class);
		assertNull(Constants.USER_ID);
	}
}

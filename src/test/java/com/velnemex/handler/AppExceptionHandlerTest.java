/*
 * Checks that AppExceptionHandler, once initialised, writes a crash report with the version name
 * and exception to crash.log in the app's files folder. It must then pass the exception on to the
 * default handler that was installed before it.
 */
package com.velnemex.handler;

import static org.junit.Assert.assertTrue;

import com.velnemex.AppCase;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class AppExceptionHandlerTest extends AppCase {

	@Test
	public void aCrashIsLoggedThenHandedOn() throws Exception {
		AtomicReference<Throwable> handedOn = new AtomicReference<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			// A capturing handler is installed first, so init finds it as the previous default to
			// hand on to. The original default is restored in finally.
			Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.set(e));
			AppExceptionHandler.getInstance().init(app);
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			crashing.start();
			// join makes sure the crash has been handled before the assertions run.
			crashing.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertTrue(handedOn.get() instanceof IllegalStateException);
		String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath()), "UTF-8");
		assertTrue(log, log.contains("versionName: 1.0") && log.contains("IllegalStateException: boom"));
	}
}

/*
 * Loads images for ImageViews in three tiers: a map of soft references keyed by URL, then a file
 * in the given folder named after the URL's last path segment, then an HTTP download on a new
 * thread. A cache or file hit returns the bitmap at once. A miss returns null, and later a Handler
 * on the calling thread caches the downloaded bitmap and passes it to the ImageCallBack. download
 * writes to a per-thread temporary file and renames it into place before decoding.
 */
package com.velnemex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 异步图片加载：先查内存缓存，再查本地文件，都没有时在子线程下载。
 * 本地文件放在 folder 下，以URL的最后一段为文件名，folder 须以分隔符结尾。
 */
public class AsyncBitmapLoader {

	/**
	 * 内存缓存，以图片URL为键。只在调用线程(主线程)上读写。
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 已有的图片立即返回；否则返回null，下载完成后在调用线程上交给 callback。下载失败时不回调。
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL, final String folder,
			final ImageCallBack callback) {
		// A soft reference may have been cleared under memory pressure; get then returns null, and
		// the lookup falls through to the file, which refills the entry.
		if (imageCache.containsKey(imageURL)) {
			Bitmap bitmap = imageCache.get(imageURL).get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		// A URL ending in /files/coupon.png gives coupon.png, which is read from folder +
		// coupon.png; this is why folder needs its trailing separator.
		final String fileName = imageURL.substring(imageURL.lastIndexOf("/") + 1);
		File file = new File(folder + fileName);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
				return bitmap;
			}
		}

		// The no-argument Handler binds to the calling thread's Looper, so handleMessage, the
		// cache write and the callback all run there; the calling thread must therefore have a
		// Looper.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Bitmap bitmap = (Bitmap) msg.obj;
				imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
				callback.imageLoad(imageView, bitmap);
			}
		};
		new Thread() {
			public void run() {
				Bitmap bitmap = download(imageURL, folder, fileName);
				// A null result sends nothing, so the callback is never invoked for a failed
				// download and the view keeps whatever it showed.
				if (bitmap != null) {
					handler.obtainMessage(0, bitmap).sendToTarget();
				}
			}
		}.start();
		return null;
	}

	/**
	 * 下载图片存入 folder，再从文件解码。先写临时文件再改名，别处不会读到半个文件。
	 */
	private Bitmap download(String imageURL, String folder, String fileName) {
		File dir = new File(folder);
		File file = new File(dir, fileName);
		// The thread id in the name stops two threads that fetch the same file from writing to one
		// temporary file; for thread 12 and coupon.png the name is coupon.png.12.tmp.
		File tmpFile = new File(dir, fileName + "." + Thread.currentThread().getId() + ".tmp");
		try {
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(new HttpGet(imageURL));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			HttpEntity entity = response.getEntity();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			InputStream is = entity.getContent();
			OutputStream os = new FileOutputStream(tmpFile);
			byte[] b = new byte[1024];
			int length;
			while ((length = is.read(b)) != -1) {
				os.write(b, 0, length);
			}
			os.close();
			is.close();
			// If the rename fails the method returns null, and the finally block removes the
			// temporary file.
			if (!tmpFile.renameTo(file)) {
				return null;
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// After a successful rename the temporary name no longer exists, so this delete only
			// cleans up after errors or early returns.
			tmpFile.delete();
		}
		return null;
	}

	/**
	 * 图片加载完成的回调，在调用 loadBitmap 的线程上执行
	 */
	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}

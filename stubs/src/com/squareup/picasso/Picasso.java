// Stand-in for the app's variant of Picasso (the served 2.5.2 lacks setCircle, setCorner and cancelAllRequest):
// loads images over HTTP on a small thread pool and sets them on the main thread.
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Picasso {
	private static final String TAG = "Picasso";
	private static Picasso sInstance;

	final Context mContext;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		}
	});
	/** The latest request of each view; a request no longer here is dropped. */
	private final Map<ImageView, RequestCreator> mTargets = new WeakHashMap<ImageView, RequestCreator>();

	private Picasso(Context context) {
		mContext = context;
	}

	public static synchronized Picasso with(Context context) {
		if (sInstance == null) {
			Context app = context.getApplicationContext();
			sInstance = new Picasso(app != null ? app : context);
		}
		return sInstance;
	}

	public RequestCreator load(String url) {
		return new RequestCreator(this, url);
	}

	public synchronized void cancelAllRequest() {
		mTargets.clear();
	}

	private synchronized boolean isCurrent(ImageView view, RequestCreator request) {
		return mTargets.get(view) == request;
	}

	void enqueue(final ImageView view, final RequestCreator request) {
		synchronized (this) {
			mTargets.put(view, request);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (!isCurrent(view, request)) {
					return;
				}
				final Bitmap bitmap;
				try {
					bitmap = request.get();
				} catch (Exception e) {
					Log.w(TAG, "load failed: " + request.mUrl + ": " + e);
					return;
				}
				mMain.post(new Runnable() {
					@Override
					public void run() {
						synchronized (Picasso.this) {
							if (mTargets.get(view) != request) {
								return;
							}
							mTargets.remove(view);
						}
						view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}
}

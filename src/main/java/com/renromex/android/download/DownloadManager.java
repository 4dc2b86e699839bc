package com.renromex.android.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Downloads tasks over HTTP, each on a background thread. Listeners and observers are called on the main thread.
 */
public class DownloadManager {

	private static final long UPDATE_INTERVAL = 200;	// ms between progress updates

	private static DownloadManager instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
	private final List<DownloadObserver> observers = new ArrayList<DownloadObserver>();
	private DownloadConfig config;
	private ExecutorService executor;

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * Uses the config for tasks added from now on and makes its save folder when it is missing.
	 */
	public void init(DownloadConfig config) {
		this.config = config;
		new File(config.getDownloadSavePath()).mkdirs();
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newCachedThreadPool();
		}
	}

	/** Saves the task into the configured folder and starts downloading it from the beginning. */
	public void addDownloadTask(DownloadTask task, DownloadListener listener) {
		task.saveFolder = config.getDownloadSavePath();
		tasks.add(task);
		start(task, listener, false);
	}

	/** Stops a running download after the bytes received so far are written; it ends as paused. */
	public void pauseDownload(DownloadTask task, DownloadListener listener) {
		task.paused = true;
	}

	/** Continues a paused task from the bytes already on disk; does nothing for a task that is not paused. */
	public void resumeDownload(DownloadTask task, DownloadListener listener) {
		if (task.status == DownloadTask.STATUS_PAUSED) {
			start(task, listener, true);
		}
	}

	public List<DownloadTask> getAllDownloadTask() {
		return tasks;
	}

	public void registerDownloadObserver(DownloadObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/** Stops the running downloads (they end as paused) and forgets the observers. */
	public void close() {
		if (executor != null) {
			executor.shutdownNow();
		}
		observers.clear();
	}

	private void start(final DownloadTask task, final DownloadListener listener, final boolean resume) {
		task.paused = false;
		setStatus(task, DownloadTask.STATUS_WAITING);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(task, listener, resume);
			}
		});
	}

	private void download(final DownloadTask task, final DownloadListener listener, final boolean resume) {
		setStatus(task, DownloadTask.STATUS_DOWNLOADING);
		post(new Runnable() {
			@Override
			public void run() {
				if (resume) {
					listener.onDownloadResumed(task);
				} else {
					listener.onDownloadStart(task);
				}
			}
		});
		File file = new File(task.getDownloadSavePath());
		long done = resume ? file.length() : 0;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(task.url).openConnection();
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// 416: everything was already on disk when the download was paused
			boolean complete = code == 416 && done > 0 && done == task.totalSize;
			if (!complete) {
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code + " for " + task.url);
				}
				if (code == HttpURLConnection.HTTP_OK) {
					done = 0;	// the server ignored the range: start over
				}
				int length = conn.getContentLength();
				task.totalSize = length < 0 ? 0 : done + length;
				if (!copy(conn.getInputStream(), file, done, task, listener)) {
					setStatus(task, DownloadTask.STATUS_PAUSED);
					post(new Runnable() {
						@Override
						public void run() {
							listener.onDownloadPaused(task);
						}
					});
					return;
				}
			}
			setStatus(task, DownloadTask.STATUS_FINISHED);
			post(new Runnable() {
				@Override
				public void run() {
					listener.onDownloadSuccessed(task);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(task, DownloadTask.STATUS_FAILED);
			post(new Runnable() {
				@Override
				public void run() {
					listener.onDownloadFailed(task);
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Writes the body into the file (appending after done bytes when done > 0) with progress updates.
	 * Returns false when stopped by a pause or by close().
	 */
	private boolean copy(InputStream in, File file, long done, final DownloadTask task,
			final DownloadListener listener) throws IOException {
		OutputStream out = new FileOutputStream(file, done > 0);
		try {
			byte[] buffer = new byte[8192];
			long lastTime = SystemClock.elapsedRealtime();
			long lastDone = done;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				long now = SystemClock.elapsedRealtime();
				if (now - lastTime >= UPDATE_INTERVAL) {
					final long finished = done;
					final long speed = (done - lastDone) * 1000 / (now - lastTime);
					post(new Runnable() {
						@Override
						public void run() {
							listener.onDownloadUpdated(task, finished, speed);
						}
					});
					lastTime = now;
					lastDone = done;
				}
				if (task.paused || Thread.currentThread().isInterrupted()) {
					return false;
				}
			}
			final long finished = done;
			post(new Runnable() {
				@Override
				public void run() {
					listener.onDownloadUpdated(task, finished, 0);
				}
			});
			return true;
		} finally {
			out.close();
			in.close();
		}
	}

	private void setStatus(final DownloadTask task, int status) {
		task.status = status;
		post(new Runnable() {
			@Override
			public void run() {
				for (DownloadObserver observer : new ArrayList<DownloadObserver>(observers)) {
					observer.onDownloadTaskStatusChanged(task);
				}
			}
		});
	}

	private void post(Runnable runnable) {
		handler.post(runnable);
	}
}

package com.pelritec.watsons.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads images on AsyncTasks and reports each result to one listener. dispatchJob starts a
 * fresh task in a free taskArray slot, so at most the task count of downloads run at once and the
 * rest wait in the queue. With a task count of 0, every request goes to the queue.
 */
public class BitmapDownloadManager {

	private class BitmapDownloaderTask extends AsyncTask<BitmapDownloadRequest, Void, Bitmap> {
		BitmapDownloadRequest bitmapInfo;
		@Override
		protected Bitmap doInBackground(BitmapDownloadRequest... params) {
			// Kept so that onPostExecute can return this request's Bundle to the listener.
			this.bitmapInfo = params[0];
			return downloadBitmap(params[0].getBitmapUri());
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A null bitmap covers a non-200 reply without Location, a failed decode and any
			// exception. The listener is not null-checked, so it must be set before any download
			// finishes.
			if (bitmap == null) {
				mOnBitmapLoaderListener.onBitmapLoaderError(bitmapInfo.getBundle());
			} else {
				mOnBitmapLoaderListener.onBitmapLoaderFinished(bitmap, bitmapInfo.getBundle());
			}

			// Each finished download pulls one queued request. If dispatching it fails, addToQueue
			// puts it back at the tail of the queue.
			if (!isQueueEmpty()) {
				this.cancel(true);
				BitmapDownloadRequest bitmapInfo = getItem();
				if (!dispatchJob(bitmapInfo))
					addToQueue(bitmapInfo.getBitmapUri(), bitmapInfo.getBundle());
			}
		}

	}
	
	private Queue<BitmapDownloadRequest> bitmapQueue = new LinkedList<BitmapDownloadRequest>();
	private ArrayList<BitmapDownloaderTask> taskArray = new ArrayList<BitmapDownloaderTask>();

	private OnBitmapLoaderListener mOnBitmapLoaderListener;

	/**
	 * Any non-200 reply that has a Location header is followed by recursing on the last such
	 * header. Each hop opens its own client, and this client stays open until the outer finally.
	 */
	private static Bitmap downloadBitmap(String url) {
		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		HttpGet request = new HttpGet(url);

		try {
			HttpResponse response = client.execute(request);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {

				Header[] headers = response.getHeaders("Location");

				if (headers != null && headers.length != 0) {
					String newUrl = headers[headers.length - 1].getValue();

					return downloadBitmap(newUrl);
				} else
					return null;

			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();
					// FlushedInputStream makes skip() advance the full count or stop at EOF.
					final Bitmap bitmap = BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
					return bitmap;
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			request.abort();
		} finally {
			if (client != null) {
				client.close();
			}
		}
		return null;
	}

	public BitmapDownloadManager() {
		BitmapDownloaderTask task= new BitmapDownloaderTask();
		taskArray.add(task);
	}

	/**
	 * Task Sayisini belirlemek icin kullanilir.
	 * 
	 * @param taskCount
	 */
	public BitmapDownloadManager(int taskCount) {
		
		for( int i=0; i<taskCount; i++) {
			BitmapDownloaderTask task= new BitmapDownloaderTask();
			taskArray.add(task);
		}
	}
	
	/**
	 * Starts the request at once if dispatchJob succeeds. Otherwise it waits in FIFO order.
	 */
	public synchronized void addToQueue(String bitmapUri, Bundle bundle) {

		BitmapDownloadRequest bitmapInfo = new BitmapDownloadRequest(bitmapUri, bundle);
		if (!dispatchJob(bitmapInfo))
			bitmapQueue.add(bitmapInfo);
	}

	/**
	 * Queued requests are dropped without any callback. Only RUNNING tasks held in taskArray are
	 * cancelled.
	 */
	public void clearQueue() {
		bitmapQueue.clear();
		
		for(BitmapDownloaderTask task: taskArray) {
			if( task != null && task.getStatus()== AsyncTask.Status.RUNNING )
				task.cancel(true);
		}
		
	}

	/**
	 * Returns true once a task was started. Returns false only when taskArray is empty or every
	 * entry reports RUNNING and is not cancelled. A finished download cancels its own task before
	 * pulling the next request, so that its slot counts as free.
	 */
	private synchronized boolean dispatchJob(BitmapDownloadRequest bitmapInfo) {
		boolean success = true;

		for(BitmapDownloaderTask task: taskArray) {
			if( task.getStatus()!= AsyncTask.Status.RUNNING || task.isCancelled() ) {
				BitmapDownloaderTask newTask= new BitmapDownloaderTask();
				taskArray.set(taskArray.indexOf(task), newTask);
				newTask.execute(bitmapInfo);
				return success;
			}
		}
		
		return false;
	
	}

	private synchronized BitmapDownloadRequest getItem() {
		return bitmapQueue.poll();
	}

	private synchronized boolean isQueueEmpty() {
		return bitmapQueue.size() == 0;
	}

	/**
	 * Replaces the entries with new tasks. Downloads already running are not cancelled.
	 */
	public void setMaxTaskCount(int taskCount) {
		taskArray.clear();
		for( int i=0; i<taskCount; i++) {
			BitmapDownloaderTask task= new BitmapDownloaderTask();
			taskArray.add(task);
		}
	}
	
	public void setOnBitmapLoaderListener(OnBitmapLoaderListener onBitmapLoaderListener) {
		mOnBitmapLoaderListener = onBitmapLoaderListener;
	}

	private static class FlushedInputStream extends FilterInputStream {
		/**
		 * FlushedInputStream constructor
		 * 
		 * @param inputStream
		 */
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int byteValue = read();
					if (byteValue < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	/**
	 * Both callbacks run from onPostExecute and receive the Bundle that was given to addToQueue.
	 */
	public interface OnBitmapLoaderListener {
		public void onBitmapLoaderFinished(Bitmap bitmap, Bundle bundle);

		public void onBitmapLoaderError(Bundle bundle);
	}
}

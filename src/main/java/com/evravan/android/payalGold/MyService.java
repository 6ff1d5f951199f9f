package com.evravan.android.payalGold;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;
import android.util.Log;

import com.evravan.android.payalGold.helpers.SingletonClass;
import com.evravan.android.payalGold.net.ConnectionDetector;
import com.evravan.android.payalGold.net.NetworkCommunication;

import java.io.File;
import java.util.ArrayList;

/**
 * Screenshot guard: watches Pictures/Screenshots. While logged in, each new screenshot is
 * reported to the server and ServiceAlert shows the server's answer.
 */
public class MyService extends Service {

	private FileObserver observer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Started again on every resume of the screens; one observer is enough.
		if (observer == null) {
			File pix = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			File screenshots = new File(pix, "Screenshots");
			screenshots.mkdirs();
			observer = new FileObserver(screenshots.getAbsolutePath(), FileObserver.CREATE) {
				@Override
				public void onEvent(int event, String path) {
					if (path != null && "1".equals(SingletonClass.getinstance().loginFlag)) {
						Log.d("Screenshot", "New file :: " + path);
						// ServiceAlert deletes this file when its dialog is closed.
						SingletonClass.getinstance().setFilename(path);
						new CaptureTask().execute();
					}
				}
			};
			observer.startWatching();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (observer != null) {
			observer.stopWatching();
		}
		super.onDestroy();
	}

	/** Reports the screenshot, then opens ServiceAlert with the server's ack and error. */
	class CaptureTask extends AsyncTask<Void, Void, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> res = new ArrayList<String>();
			ConnectionDetector cd = new ConnectionDetector(MyService.this);
			if (cd.isConnectingToInternet()) {
				res = new NetworkCommunication(MyService.this).capture();
			}
			return res;
		}

		@Override
		protected void onPostExecute(ArrayList<String> res) {
			// capture() gives [ack, error], or nothing when the answer could not be read.
			if (res.size() == 2) {
				Intent intent = new Intent(MyService.this, ServiceAlert.class);
				intent.putExtra("ack", res.get(0));
				intent.putExtra("error", res.get(1));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}
}

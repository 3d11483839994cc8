/*
 * getFile fetches the URL into the given file on the caller's thread and throws IOException on any
 * reply other than 200. While it copies, it posts progress messages to the handler it was built
 * with.
 */
package com.zenmetro.kyx.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenmetro.kyx.constant.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file and reports the percent done to the handler.
 */
public class DownLoadFileTask {
	private Handler handler;

	public DownLoadFileTask(Handler handler) {
		this.handler = handler;
	}

	public File getFile(String path, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(10000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("download failed: " + conn.getResponseCode());
		}
		long total = conn.getContentLength();
		long done = 0;
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// getContentLength gives -1 when the size is unknown, and then no progress is sent
				// at all.
				if (total > 0) {
					Message msg = handler.obtainMessage(Constants.UPDATA_APP_VERSION);
					Bundle data = new Bundle();
					// done is a long, so done * 100 cannot overflow; 8192 of 200000 bytes gives
					// 819200 / 200000 = 4 percent.
					data.putInt("progress", (int) (done * 100 / total));
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		} finally {
			// The file, the stream and the connection are closed even when a read or write throws.
			out.close();
			in.close();
			conn.disconnect();
		}
		return file;
	}
}

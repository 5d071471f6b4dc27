/*
 * Sends a set of files in one multipart request with act "uploadFile" and deletes them locally
 * once the server answers 100. buildParams reads every file fully into memory and attaches it as
 * "file0", "file1" and so on. A "count" field tells the server how many came.
 */
package com.belrefen.account.task;

import android.app.Activity;

import com.belrefen.common.api.BaseApiConstants;
import com.belrefen.util.task.TaskCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads the files queued for the logged-in user (see TaskQueue) as the file parts "file0",
 * "file1", ...; the server has them after a status 100, so they leave the queue.
 */
public class UploadTask extends BaseTask {

	public Activity activity;
	private File[] files;

	public UploadTask(File[] files, short taskId, TaskCallback callback) {
		super(callback, taskId);
		this.files = files;
	}

	@Override
	protected Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < files.length; i++) {
			// Example: files {a.txt, b.txt} give the parts file0 = a.txt and file1 = b.txt and
			// count "2"; an empty array sends no parts and count "0".
			connection.addFile("file" + i, files[i].getName(), read(files[i]));
		}
		params.put("count", "" + files.length);
		BaseApiConstants.putCommonParams(params, "uploadFile");
		return params;
	}

	@Override
	protected void parseData(JSONObject answer) {
		for (File file : files) {
			// Runs only for status 100, so on any other answer the files stay on disk.
			file.delete();
		}
	}

	private static byte[] read(File file) {
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the file, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			// An unreadable file stops buildParams with an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}

// Stand-in for the UpYun (又拍云) cloud storage upload task (com.ypy.UploadTask).
// Contract with the backend stand-in (stubs/server):
//   request:  POST http://upload.example/upload<remotePath>   (remotePath starts with "/" and is appended as it is,
//             e.g. http://upload.example/upload/jijing/record/7/2020/01/05/7-42-2020-01-05-13:04:09.mp3)
//             Content-Type: application/octet-stream, body = the bytes of the file at localPath.
//   answer:   HTTP 200, body = plain text, the URL at which the file is now served:
//             http://upload.example/files<remotePath>   (GET of that URL returns the stored bytes).
// On HTTP 200 CallBack.success(<that URL, trimmed>) is called, otherwise CallBack.fail(<message>);
// both run on the main thread (AsyncTask).
package com.ypy;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadTask extends AsyncTask<Void, Void, String> {

    public static final String UPLOAD_URL = "http://upload.example/upload";

    public interface CallBack {
        void success(String result);

        void fail(String result);
    }

    private final String mLocalPath;
    private final String mRemotePath;
    private final CallBack mCallBack;
    private boolean mSuccess = false;

    public UploadTask(String localPath, String remotePath, CallBack callBack) {
        mLocalPath = localPath;
        mRemotePath = remotePath;
        mCallBack = callBack;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(UPLOAD_URL + mRemotePath).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            InputStream in = new FileInputStream(mLocalPath);
            OutputStream out = conn.getOutputStream();
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return "HTTP " + code;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream response = conn.getInputStream();
            try {
                copy(response, body);
            } finally {
                response.close();
            }
            mSuccess = true;
            return body.toString("UTF-8").trim();
        } catch (IOException e) {
            return e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (mSuccess) {
            mCallBack.success(result);
        } else {
            mCallBack.fail(result);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}

/*
 * Runs the in-app update dialog: it shows the version text published by VersionRequest, downloads
 * the APK on a worker thread and then offers to install it. The field state doubles as the
 * ViewFlipper page index (0 prompt, 1 downloading, 2 error, 3 install prompt), and onEvent uses it
 * to decide what a button press means. The worker thread runs prepareDownload and receives the
 * FileDownloader callbacks. It reaches the views only by posting codes 11 to 14 to handler, which
 * switches pages or redraws progress.
 */
package com.belrefen.home.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.util.FileUtil;
import com.belrefen.home.view.UpdateVersionView;
import com.belrefen.media.download.FileDownloadListener;
import com.belrefen.media.download.FileDownloader;
import com.belrefen.util.ui.EventDispatcher;
import com.belrefen.util.ui.event.UiEventListener;
import com.ixberix.tiku.cpabzt.CustomDialogActivity;
import com.ixberix.tiku.cpabzt.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppUpdateFragment extends PageFragment implements View.OnClickListener, FileDownloadListener, UiEventListener, Runnable {

    private ViewFlipper viewFlipper;
    /**
     * Current page; every show method assigns it right before setDisplayedChild(state), so the two
     * stay equal.
     */
    private int state = 0;
    private ProgressBar progressBar;
    private TextView progressText;
    public long totalBytes;
    private long downloadedBytes;
    private FileDownloader downloader;
    private String apkPath;
    private final String apkName = "/cpaBzt" + ".apk";
    private Thread downloadThread;
    private FileOutputStream outputStream = null;
    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * builds the fragment, so worker-thread code posts here instead of touching views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    showError();
                    break;

                case 12:
                    showDownloading();
                    break;

                case 13:
                    if (progressBar != null){
                        // totalBytes is never 0 here, because the download only starts for a
                        // non-zero length; 512,000 of 2,048,000 bytes gives 25.
                        progressBar.setProgress((int)(downloadedBytes * 100 / totalBytes));
                        StringBuffer sb = new StringBuffer();
                        sb.append(FileUtil.formatSize(downloadedBytes))
                                .append("/")
                                .append(FileUtil.formatSize(totalBytes));
                        progressText.setText(sb.toString());
                    }
                    break;

                case 14:
                    showInstallPrompt();
                    break;
            }
        }
    };

    public final static void launch(Activity act){
        if (act != null){
            CustomDialogActivity.start(act, (short) 18);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.update_fm_update_version;
    }

    @Override
    public void initView() {
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.viewFlipper_update);
        viewFlipper.setDisplayedChild(0);
        UpdateVersionView v = (UpdateVersionView) viewFlipper.getCurrentView();
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        v.setInfo(getString(R.string.UMUpdateTitle), dispatcher.versionTitle, dispatcher.versionInfo);
        // Update type 2 offers only the update button, and any other type also offers a dismiss
        // button; the error and install pages pick their buttons by the same rule.
        if (dispatcher.updateType == 2){
            v.setSingleBtn(R.string.UMUpdateNow);
        } else {
            v.setButtons(R.string.UMNotNow, R.string.UMUpdateNow);
        }
        v.setOnListener(this);
    }

    @Override
    public boolean isBackAllowed() {
        return false;
    }

    @Override
    public void onEvent(short requestCode, Object... obj) {
        switch (requestCode) {
            // Codes -3 and -1 move the flow forward. On the first prompt or the error page they
            // start a fresh download thread, and on the install page they launch the installer.
            // Any other code cancels: on the downloading page it only stops the transfer, and on
            // other pages it closes the dialog.
            case -3:
            case -1:
                switch(state){
                    case 0:
                    case 2:
                        showDownloading();
                        downloadThread = new Thread(this);
                        downloadThread.start();
                        break;

                    case 3:
                        installApk();
                        break;
                }
                break;

            default:
                if (state == 1){
                    if (downloader != null){
                        downloader.stop();
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    protected void showDownloading(){
        state = 1;
        viewFlipper.setDisplayedChild(state);
        View pageView = viewFlipper.getCurrentView();
        progressBar = (ProgressBar) pageView.findViewById(R.id.progressBar_download);
        progressText = (TextView) pageView.findViewById(R.id.tv_progress);

        View cancelButton = pageView.findViewById(R.id.btn_progress_cancle);
        // The cancel button is wired up only for update type 1; for other types it keeps the
        // layout's own visibility and has no listener.
        if (EventDispatcher.getInstance().updateType == 1){
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(this);
        }
    }

    protected void showError(){
        state = 2;
        viewFlipper.setDisplayedChild(state);
        UpdateVersionView v = (UpdateVersionView) viewFlipper.getCurrentView();
        v.setInfo(getString(R.string.UMUpdateError), null, getString(R.string.UMErrorContent));
        v.setStyle(1);
        if (EventDispatcher.getInstance().updateType == 2){
            v.setSingleBtn(R.string.UMUpdateAgain);
        } else {
            v.setButtons(R.string.UMToastCancel, R.string.UMUpdateAgain);
        }
        v.setOnListener(this);
    }

    private void showInstallPrompt(){
        state = 3;
        viewFlipper.setDisplayedChild(state);
        UpdateVersionView v = (UpdateVersionView) viewFlipper.getCurrentView();
        v.setInfo(getString(R.string.UMUpdateInstallTitle), null, getString(R.string.UMUpdateInstallContent));
        if (EventDispatcher.getInstance().updateType == 2){
            v.setSingleBtn(R.string.UMUpdateInstall);
        } else {
            v.setButtons(R.string.UMInstallCancel, R.string.UMUpdateInstall);
        }
        v.setStyle(1);
        v.setOnListener(this);
    }

    /**
     * Runs on the worker thread. It makes sure the apk directory exists, removes an earlier file
     * with the same name, opens the connection and streams into the file. A content length of 0
     * goes straight to the error page. Otherwise the requested range covers the whole file, so
     * 2,048,000 bytes asks for bytes 0 to 2,047,999.
     */
    private final void prepareDownload(){
        File dir = FileUtil.getAppDir(activity, "apk");
        StringBuffer sb = new StringBuffer();
        sb.append(dir.getPath());
        File file = new File(sb.toString());
        if (!file.exists()){
            file.mkdirs();
        }

        sb.append(apkName);
        apkPath = sb.toString();
        file = new File(apkPath);
        // An existing file is deleted and recreated empty; when no file exists, FileOutputStream
        // creates it further down.
        if (file.exists()){
            file.delete();

            try {
                file.createNewFile();
            } catch (IOException e) {
                notifyError();
                return;
            }
        }

        downloader = new FileDownloader(EventDispatcher.getInstance().apkUrl);
        downloader.open();
        totalBytes = downloader.getContentLength();

        if (totalBytes == 0){
            notifyError();
        } else {
            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                notifyError();
                return;
            }
            downloader.setRange(0, totalBytes-1);
            downloader.setListener(this);
            downloader.download();
        }
    }

    /**
     * Shared failure path: stops the downloader and closes the stream when they exist, ignores a
     * failed close, and posts code 11 so the handler shows the error page.
     */
    private void notifyError(){
        // the downloader does not exist yet when creating the file fails
        if (downloader != null){
            downloader.stop();
        }
        try{
            if (outputStream != null){
                outputStream.close();
            }
        } catch(IOException e){

        }
        handler.sendEmptyMessage(11);
    }

    private void installApk(){
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Passes the saved file to an activity that views the package-archive MIME type.
        i.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        startActivity(i);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            // The progress page's cancel button stops the transfer and closes the dialog at once.
            case R.id.btn_progress_cancle:
                if (downloader != null){
                    downloader.stop();
                }
                finish();
                break;
        }
    }

    @Override
    public void onDownloadResult(short code) {
        switch(code){
            case FileDownloader.RESULT_DONE:
                try{
                    if (outputStream != null){
                        outputStream.flush();
                        outputStream.close();
                    }
                } catch(IOException e){

                }
                // A finished transfer counts only when the byte count matches the reported length
                // exactly; any other count shows the error page instead of the install prompt.
                if (downloadedBytes != totalBytes || totalBytes == 0){
                    handler.sendEmptyMessage(11);
                } else {
                    handler.sendEmptyMessage(14);
                }
                break;

            default:
                notifyError();
                break;
        }
    }

    @Override
    public void onDataReceived(byte[] data, int length, long downloadedLength) {
        // The progress message is posted before downloadedBytes is updated below, so the page
        // shows whatever count is stored when the handler runs.
        handler.sendEmptyMessage(13);
        try{
            if (outputStream == null){
                handler.sendEmptyMessage(11);
                return;
            }
            outputStream.write(data, 0, length);
        } catch (FileNotFoundException e) {
            handler.sendEmptyMessage(11);
        } catch (IOException e) {
            notifyError();
        }
        // The stored total is downloadedLength plus this chunk: 4,096 plus a 1,024-byte chunk
        // stores 5,120.
        downloadedBytes = downloadedLength + length;
    }

    @Override
    public void run() {
        prepareDownload();
    }

    @Override
    public void onClose() {
        // Closing the page stops any transfer that is still running.
        if (downloader != null){
            downloader.stop();
        }
    }
}

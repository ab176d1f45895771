/*
 * Downloads a URL to a file under external storage in the background while a horizontal progress
 * dialog shows, then optionally opens it with the package installer. onPreExecute shows the
 * dialog; doInBackground streams the connection into the file through outputData, which publishes
 * percentages to onProgressUpdate; onPostExecute dismisses the dialog and calls installFile when a
 * length came back. The target file and its directory are resolved in the constructor. The URL
 * comes from the constructor, and arguments passed to execute are not read.
 */
package com.bralator.modules.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.bralator.R;
import com.bralator.log.RuntimeLogger;
import com.bralator.utils.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**下载文件*/
public class DownloadTask extends AsyncTask<String, Integer, Long> {
    private final RuntimeLogger logger = RuntimeLogger.getLog(DownloadTask.class);
    /**保存数据的文件*/
    private final File file;
    private String uri;
    /**
     * Defaults to false, so the file only goes to the installer after setInstall(true) has been
     * called before the download finishes.
     */
    private boolean isInstall;
    private Context context;
    /**
     * Built on first show in showLoadingDialog; onProgressUpdate and onPostExecute use it without
     * a null check, relying on onPreExecute having run first.
     */
    private ProgressDialog dialog;

    public DownloadTask(Context context, String uri, String name) {
        this.context = context;
        this.uri = uri;
        // Resolving the file here also creates the download directory, before any network work
        // starts.
        this.file = getStorageFile(name);
    }

    public void setInstall(boolean isInstall){
        this.isInstall=isInstall;
    }

    @Override
    protected void onPreExecute() {
        showLoadingDialog();
    }

    @Override
    protected Long doInBackground(String... params) {
        try {
            URL url = new URL(uri);
            URLConnection con = url.openConnection();
            // Ten seconds applies to establishing the connection only; no read timeout is set
            // here.
            con.setConnectTimeout(10000);
            InputStream in = con.getInputStream();
            OutputStream out;
            // If the output file can't be opened, the already-open input stream is closed before
            // rethrowing, because outputData, which closes both streams, is never reached.
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            // getContentLength returns -1 when the server sends no length, and outputData then
            // skips progress updates.
            outputData(con.getContentLength(), in, out);
            // The file's size on disk is the result; onPostExecute treats any non-null value as
            // success.
            return file.length();
        } catch (IOException e) {
            // Errors are logged at debug level and control falls through to return null, which
            // tells onPostExecute not to install.
            logger.d(e);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is the percentage from outputData, matching the dialog's maximum of 100.
        dialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Long result) {
        // Dismissed on success and failure alike; a null result means an IOException ended the
        // download.
        dialog.dismiss();
        if (result != null) {
            installFile();
        }
    }

    /**
     * 输出数据
     */
    private void outputData(int lenth, InputStream in, OutputStream out) throws IOException {
        // Running total of bytes copied, used to compute the percentage.
        int pos = 0;
        int len;
        //1kb buffer
        byte[] data = new byte[1024];
        try {
            //保存输入流中的数据到输出流中
            //noinspection all
            while ((len = (in.read(data))) > 0) {
                pos += len;
                // Example: with lenth 2048 and pos 1024 after the first buffer, 1024*100/2048
                // publishes 50; a length of 0 or -1 skips the update instead of dividing by it.
                if (lenth > 0) {
                    publishProgress(pos*100/lenth);
                }
                out.write(data, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            logger.e("IoUtil.outputData",e);
            // Rethrown after logging so doInBackground's handler returns null.
            throw e;
        } finally {
            // Both streams are closed here whether copying succeeds or fails, so the caller must
            // not use them afterwards.
            IoUtil.closeStream(in, out);
        }
    }

    /**获取存储文件*/
    private File getStorageFile(String name) {
        // The lvgg/download directory under external storage is created with mkdirs when it is
        // missing.
        String extPath = Environment.getExternalStorageDirectory().getPath();
        File pf = new File(extPath, "/lvgg/download");
        if (!pf.exists()) {
            pf.mkdirs();
        }
        // Only the File object is built here; opening it with FileOutputStream creates the file or
        // replaces earlier content.
        return new File(pf, name);
    }

    /**显示进度条*/
    private void showLoadingDialog(){
        // Built once as a determinate bar from 0 to 100 that the user can't cancel, so it stays up
        // until onPostExecute dismisses it.
        if(dialog==null){
            dialog=new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.dialog_download));
            dialog.setIndeterminate(false);
            dialog.setMax(100);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
        }
        // The isShowing check keeps a repeated call from showing the dialog twice.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    /**安装程序*/
    private void installFile(){
        if(isInstall){
            Intent intent=new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type makes ACTION_VIEW hand the file to the system package
            // installer, with Uri.fromFile pointing at its path.
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}

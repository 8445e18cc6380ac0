/*
 * Downloads a plugin zip with FileDownloader into the app's external "pluginsZip" folder, with the
 * file named by the expected MD5. It then checks the finished file against that MD5 and unpacks it
 * into a folder keyed by serial and MD5, reporting each stage through DownloadCallback. onStart,
 * onProgress and download errors are reported from the FileDownloadSampleListener methods. Hashing
 * and unzipping run on a new thread started from completed, so onSuccess and any error found after
 * the download arrive on that thread. A null callback skips all reporting but the download still
 * proceeds.
 */
package com.ralvalor.eoa.hostlib.util;

import android.content.Context;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.ralvalor.eoa.hostlib.bean.PluginDownloadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PluginZipManager {

    public static final String TAG = PluginZipManager.class.getSimpleName();

    /**
     * Holds only transient zips; each one is deleted after a successful unpack.
     */
    private static String getPluginZipDownloadDir(Context mContext) {
        return mContext.getExternalFilesDir("pluginsZip").getAbsolutePath();
    }

    /**
     * 获取插件解压后的路径
     * @param mContext 上下文
     * @return 解压路径
     */
    public static String getPluginUnzipDir(Context mContext, String sn, String md5) {
        // Nesting by sn and then md5 gives each plugin version its own folder, such as
        // pluginsUnzip/<sn>/<md5>, so a new md5 is unpacked beside older versions rather than over
        // them.
        return mContext.getExternalFilesDir("pluginsUnzip").getAbsolutePath() + "/" + sn + "/" + md5;
    }

    /**
     * 解压压缩包
     * @param pluginZipPath 解压文件的路径
     * @param desPlugin 解压的目标文件夹
     */
    private static void unzipPlugin(String pluginZipPath, String desPlugin) {
        File zipFile = new File(pluginZipPath);
        // A missing zip is only logged and the method returns normally, so the caller goes on to
        // report success.
        if (zipFile.exists()) {
            try {
                // Any unzip failure is rethrown unchecked so the completion thread can catch it
                // and report onError; the zip is deleted only after a successful unpack.
                ZipUtil.unZipFolder(pluginZipPath, desPlugin);
                zipFile.delete();
            } catch (Exception e) { e.printStackTrace(); throw new RuntimeException(e); }
        } else {
            Log.i(TAG, "pluginZipPath " + pluginZipPath + " doesn't exist");
        }

    }

    /**
     * 下载插件zip包并解压
     * @param mContext 上下文
     * @param downloadInfo 插件数据
     * @param downloadCallback 回调
     */
    public static void downloadPluginZipAndUnzip(Context mContext, final PluginDownloadInfo downloadInfo, final DownloadCallback downloadCallback) {
        final String downloadZipPath =  getPluginZipDownloadDir(mContext) + "/" + downloadInfo.getMd5() + ".zip";
        final File downZipFile = new File(downloadZipPath);
        // The zip name depends only on the md5, so a leftover file from an earlier attempt is
        // removed and the downloader writes a fresh copy.
        if (downZipFile.exists()) {
            downZipFile.delete();
        }

        // Computed before the download starts so the completion thread can use it as a captured
        // final value.
        final String unzipDir = getPluginUnzipDir(mContext, downloadInfo.getSn(), downloadInfo.getMd5());
        Log.d(TAG, "will down " + downloadInfo.getUrl());
        // Captured once so the completion thread can log the whole download time.
        final long start = System.currentTimeMillis();

        // start() only queues the task; the listener fires later, so this method returns before
        // any bytes arrive.
        FileDownloader.getImpl().create(downloadInfo.getUrl()).setPath(downloadZipPath)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {
                        Log.d(TAG, "started");
                        if (downloadCallback != null) {
                           downloadCallback.onStart();
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (downloadCallback != null) {
                            // An unknown length arrives as totalBytes 0, which would make the
                            // float division Infinity or NaN, so no progress is sent. For example,
                            // 512 of 2048 bytes gives 0.25 × 100 = 25.
                            if (totalBytes != 0) {
                                Log.i(TAG, "download progress, soFarBytes =" + soFarBytes + ",totalBytes =" + totalBytes);
                               downloadCallback.onProgress(
                                        (int) ((float) soFarBytes / (float) totalBytes * (float) 100));
                            } else {
                                Log.i(TAG, "download fail, totalBytes is 0");
                            }
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // 打开进度条到100%
                        if (downloadCallback != null) {
                            // The int cast truncates, and unknown-length downloads send no
                            // progress at all, so 100 is forced here before validation begins.
                            downloadCallback.onProgress(100);
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "download plugin coast " +
                                        (System.currentTimeMillis() - start) + " ms");
                                long localS = System.currentTimeMillis();
                                // A mismatched or unreadable file fails here and is never
                                // unpacked.
                                boolean isValid = validZip(downloadZipPath, downloadInfo.getMd5());
                                Log.i(TAG, "valid plugin coast " + (System.currentTimeMillis() - localS) + " ms");
                                if (!isValid) {
                                    Log.e(TAG, downloadZipPath + " zip file is invalid, error");
                                    //安装失败
                                    if (downloadCallback != null) {
                                       downloadCallback.onError();
                                    }
                                } else {
                                    localS = System.currentTimeMillis();
                                    try {
                                        unzipPlugin(downloadZipPath, unzipDir);
                                    } catch (RuntimeException e) {
                                        Log.e(TAG, "unzip plugin failed", e);
                                        if (downloadCallback != null) {
                                            downloadCallback.onError();
                                        }
                                        return;
                                    }
                                    Log.i(TAG, "unzip plugin coast " + (System.currentTimeMillis() - localS) + " ms");
                                    // 安装插件
                                    if (downloadCallback != null) {
                                        downloadCallback.onSuccess(unzipDir);
                                    }
                                }
                            }
                        }).start();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // 安装失败
                        if (downloadCallback != null) {
                            downloadCallback.onError();
                        }
                        Log.e(TAG, "download plugin error", e);
                    }
                }).start();
    }

    /**
     * 验证zip文件
     * @param pluginZipPath 插件在本地的路径
     * @param md5 下载的插件的md5
     * @return boolean 如果通过返回true 否则返回false
     */
    public static boolean validZip(String pluginZipPath, String md5) {
        try {
            // The comparison is case-sensitive against getFileMd5's lowercase hex, so an uppercase
            // expected md5 never matches; read or digest failures yield false instead of
            // propagating.
            return md5.equals(getFileMd5(pluginZipPath));
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取本地某路径下文件的md5
     * @param filePath 文件路径
     * @return 返回md5
     * @throws NoSuchAlgorithmException
     * @throws IOException
     */
    public static String getFileMd5(String filePath) throws NoSuchAlgorithmException,
            IOException {
        InputStream in = null;
        StringBuffer md5 = new StringBuffer();
        MessageDigest md = MessageDigest.getInstance("MD5");
        // Reading in 1 KB chunks keeps memory flat regardless of the zip's size.
        byte[] dataBytes = new byte[1024];
        int nread = 0;
        try {
            in = new FileInputStream(new File(filePath));
            while ((nread = in.read(dataBytes)) != -1) {
                md.update(dataBytes, 0, nread);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is rethrown after the finally block closes the stream; a failure while
            // closing is only printed.
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        byte[] mdbytes = md.digest();
        for (int i = 0; i < mdbytes.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, which
            // keeps leading zeros. For example, byte 0x0a gives 10 + 256 = 266, which prints as
            // "10a" and becomes "0a".
            md5.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
        }
        return md5.toString().toLowerCase();
    }

    /**
     * 下载插件的回调方法
     */
    public interface DownloadCallback {

        /**
         * 下载开始的回调
         */
        void onStart();

        /**
         * 后台计算安装成功的回调
         * @param unzipDir 解压后的路径
         */
        void onSuccess(String unzipDir);

        /**
         * 下载安装失败的回调
         */
        void onError();

        /**
         * 下载的进度回调
         * @param progress 进度
         */
        void onProgress(int progress);
    }

}

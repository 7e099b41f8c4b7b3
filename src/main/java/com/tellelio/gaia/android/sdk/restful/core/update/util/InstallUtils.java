/*
 * Downloads an APK into app-private storage under one fixed temp name, checks that its package
 * name and signing certificates match the running app, and hands that file to the system package
 * installer. The public downloadApk clears the temp file, builds the URL from a configured base
 * URL plus "<package>.apk", runs the private HTTP download, and deletes the file again if the
 * signature check fails. installApk points the installer at the same temp path, so it relies on a
 * successful downloadApk before it. Being offline, and any exception during the HTTP exchange,
 * surface as NotOnlineException, while a non-200 status or an interrupt returns false.
 */
package com.tellelio.gaia.android.sdk.restful.core.update.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixvovan.game.util.SystemUtils;
import com.tellelio.gaia.android.sdk.util.GaiaLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class InstallUtils
{
    /**
     * Size of each read in the download loop; a read may return fewer bytes, and only the returned
     * count is written.
     */
    private static final int BUFFER_SIZE = 4096 ;

    /**
     * Every method here uses this single name in the app's files directory, so the download, the
     * signature check, the install and the removal all act on one shared file.
     */
    public static final String TEMP_FILENAME = "herpestidae";

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a Context that is not
     * an Activity, such as an application context.
     */
    public static void installApk(Context context)
    {
        GaiaLogUtil.d(String.format("start install"));

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        intent.setDataAndType(Uri.fromFile(new File(getInstallApkFileName(context, TEMP_FILENAME))), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Returns true only when the body was fully saved with status 200 and the archive passes
     * isSignedAsInstalledPackage.
     */
    public static boolean downloadApk(Context context) throws NotOnlineException
    {
        // Clears a file left by an earlier run so a failed request cannot leave an old APK behind
        // to be installed.
        removeTempFile(context);

        String baseUrl = Configs.getDownloadBaseUrl(context);
        // The name is appended to the base URL with no separator: a package a.b gives "a.b.apk",
        // so the base URL must end with its own path separator.
        String apkName = getApkFileName(context);

        int connectionTimeout = Configs.getConnectionTimeout(context);
        int soTimeout = Configs.getSoTimeout(context);

        boolean downloaded = downloadApk(context, baseUrl + apkName, TEMP_FILENAME, connectionTimeout, soTimeout);
        // The signature check runs only after a successful download; on a mismatch the file is
        // deleted and false is returned.
        if (downloaded && !isSignedAsInstalledPackage(context, getInstallApkFileName(context, TEMP_FILENAME)))
        {
            GaiaLogUtil.d("downloaded apk does not match the installed package signature");
            removeTempFile(context);
            return false;
        }
        return downloaded;
    }

    /**
     * Fails when the archive cannot be parsed, since getPackageArchiveInfo then gives null, or
     * when its package name differs from the running app's. Otherwise it compares both signature
     * arrays element by element, in order.
     */
    private static boolean isSignedAsInstalledPackage(Context context, String apkPath)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName))
        {
            return false;
        }
        try
        {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // An empty or null archive signature array is rejected first, because Arrays.equals
            // would treat two empty arrays as equal.
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Failing to look up the app's own package counts as a mismatch, not an error.
            return false;
        }
    }

    public static void removeTempFile(Context context)
    {
        // deleteFile just returns false when no file exists, so this can be called at any time.
        context.deleteFile(TEMP_FILENAME);
    }

    /**
     * Throws NotOnlineException before connecting when offline, and also wraps any exception
     * raised inside the try. It returns false for a non-200 status or an interrupt, and true only
     * after the whole body has been written.
     */
    @SuppressLint("WorldReadableFiles")
	private static boolean downloadApk(Context context, String url, String tempFileName, int connectionTimeout, int soTimeout) throws NotOnlineException
    {
        GaiaLogUtil.d(String.format("start download: url [%s], tempFileName [%s]", url, tempFileName));

        if(!SystemUtils.isOnline(context))
        {
            GaiaLogUtil.d("not online");
            throw new NotOnlineException();
        }

        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpParams params = httpclient.getParams();
        // HttpConnectionParams reads both values in milliseconds: the first limits how long
        // connecting may take, the second limits each wait for data from the socket.
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpConnectionParams.setSoTimeout(params, soTimeout);
        // Stops the client from sending an Expect: 100-continue header and waiting for the interim
        // reply.
        params.setBooleanParameter("http.protocol.expect-continue", false);

        params.setParameter("http.useragent", Configs.getUserAgent(context));

        HttpGet request = new HttpGet(url);

        try
        {

            HttpResponse response = httpclient.execute(request);

            // Any other status, for example 404, returns false before a file is opened, so no
            // partial file exists for that case.
            if (response.getStatusLine().getStatusCode() != 200)
            {
                GaiaLogUtil.d(""+response.getStatusLine().getStatusCode());
                return false ;
            }

            InputStream in = null ;
            FileOutputStream output = null ;
            try
            {
                // The new file is created from empty under the world-readable mode instead of
                // reusing an earlier one.
                context.deleteFile(tempFileName);
                // world readable so the package installer can read the downloaded apk
                output = context.openFileOutput(tempFileName, Context.MODE_WORLD_READABLE);

                in = response.getEntity().getContent();

                byte data[] = new byte[BUFFER_SIZE];
                int totalCount=0 ;
                while (true) {
                    int count = in.read(data);
                    if (count == -1) {
                        break;
                    }
                    output.write(data, 0, count);
                    totalCount += count ;
                    try {
                        // sleep(0) does not pause, but it throws if the thread has been
                        // interrupted, so each chunk is a point where a cancel ends the download
                        // with false.
                        Thread.sleep(0);
                    } catch (InterruptedException e) {
                        GaiaLogUtil.d("interrupted");
                        if(output != null)
                        {
                            try
                            {
                                output.flush();
                                output.close();
                            }
                            catch(Exception e2)
                            {

                            }
                        }
                        if(in != null)
                        {
                            try
                            {
                                in.close();
                            }
                            catch(Exception e2)
                            {
                            }
                        }
                        return false;
                    }
                }

                GaiaLogUtil.d("Size ["+totalCount+"]("+response.getStatusLine()+")");

                return true;

            }
            finally
            {
                // The finally block runs on every exit from the inner try, including both return
                // statements; errors from flush or close are ignored.
                if(output != null)
                {
                    try
                    {
                        output.flush();
                        output.close();
                    }
                    catch(Exception e)
                    {

                    }
                }
                if(in != null)
                {
                    try
                    {
                        in.close();
                    }catch(Exception e)
                    {
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Errors during the read or the file write are also reported as NotOnlineException, so
            // callers get the same exception for a storage failure as for a network one.
            GaiaLogUtil.e(InstallUtils.class.getSimpleName(), "Error " + e.getMessage());
            throw new NotOnlineException(e);
        }
    }

    private static String getApkFileName(Context context)
    {
        return context.getPackageName() + ".apk";
    }

    @SuppressLint("SdCardPath") private static String getInstallApkFileName(Context context, String tempFileName)
    {
        // getFileStreamPath resolves to the same directory that openFileOutput writes to, so this
        // path names the downloaded file.
        return context.getFileStreamPath(tempFileName).getPath();
    }
}

/*
 * Shows a version-update prompt built from a LastVersion, then runs a DownloadTask whose listener
 * shows, updates and closes progress and error dialogs. autoUpdate builds and shows the prompt.
 * Its update button starts the download. onPreExecute shows a spinner, onProgressUpdate rewrites
 * the spinner's text, and onPostExecute closes it and, on RESULT_FAILED, shows an error dialog
 * that finishes the Activity. setDialog, dismissDialog and updateDialog share one static dialog
 * field, so only one download dialog is tracked at a time. The error path casts the context to
 * Activity, so downloads must start from an Activity.
 */
package com.ixvovan.game.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvovan.game.asynctask.DownloadTask;
import com.ixvovan.game.base.AsyncTaskBase;
import com.ixvovan.game.bean.LastVersion;

import jp.co.velmetia.android.app10237.ch360.R;

/**
 * 自动更新apk工具类
 *
 */
public class AutoUpdateUtil {

    /**
     * The one download dialog currently tracked. setDialog fills it, updateDialog reads it and
     * dismissDialog clears it. Being static, it keeps the dialog, and the context that built it,
     * until it is replaced or dismissed.
     */
    private static Dialog dialog;


    public static void autoUpdate(final Context context, final LastVersion lastVersion) {
        Log.i(AutoUpdateUtil.class.getName(), "need selfUpdate");

        // The prompt is shown but never stored in the static field, so dismissDialog and setDialog
        // never close it.
        versionConfirmDialog(context, lastVersion).show();
    }

    public static Dialog versionConfirmDialog(final Context context, final LastVersion lastVersion) {

        // This local dialog hides the static field of the same name, so both button listeners
        // below dismiss this prompt, not the tracked download dialog.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_version_info);
        dialog.setTitle("版本更新信息");
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.layout_company_info);
        layout.setVisibility(View.VISIBLE);
        TextView title = (TextView) dialog.findViewById(R.id.company_title);
        title.setText("●运营公司");
        TextView companyinfo = (TextView) dialog.findViewById(R.id.company_info);
        companyinfo.setText("示例运营商");
        TextView versionName = (TextView) dialog.findViewById(R.id.ver_name);
        versionName.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The server's comment goes into a scrolling text view, so long release notes scroll
        // inside the fixed layout instead of stretching it.
        versionName.setText(lastVersion.comment);
        Button update = (Button) dialog.findViewById(R.id.btn_update);
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The prompt closes before the task starts, so it is already gone when
                // onPreExecute shows the spinner. The download always passes true for the
                // external-storage flag.
                dialog.dismiss();
                String downloadUrl = lastVersion.url;
                getDownloadTask(context, true, downloadUrl).execute();
            }

        });
        // This button id comes from a different R class
        Button ok = (Button) dialog.findViewById(com.velvolix.game.ch_360.R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This button only closes the prompt and starts no download.
                dialog.dismiss();
            }

        });

        return dialog;
    }

    private static DownloadTask getDownloadTask(final Context context, boolean viaExtStrage, String downloadUrl) {
        // The listener drives all dialog changes through setDialog and dismissDialog, so the
        // progress and error dialogs replace each other in the one static slot.
        return new DownloadTask(context, viaExtStrage, downloadUrl, new AsyncTaskBase.AsyncTaskListener() {

            @Override
            public void onPreExecute() {
                // Going through setDialog closes any dialog still tracked from an earlier download
                // before the spinner appears.
                setDialog(getDownloadProgressDialog(context)).show();
            }

            @Override
            public void onProgressUpdate(Object vaule) {
                // Progress values must be Strings. Any other type throws ClassCastException here.
                String ret = (String) vaule;
                updateDialog(ret);
            }

            @Override
            public void onPostExecute(Integer result) {
                Log.i("AutoUpdateUtil", "DownloadTask#onPostExecute:" + result);
                // The spinner closes before the cancel check, so a cancelled task also leaves no
                // spinner behind.
                dismissDialog();
                if (this.isCancelled())
                    return;
                // Only RESULT_FAILED shows more UI. Any other result just ends with the spinner
                // closed.
                switch (result) {
                    case DownloadTask.RESULT_FAILED:
                        setDialog(getDownloadErrorDialog(context)).show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * ダウンロードエラーの場合に表示するダイアログを取得します.
     *
     * @param context コンテキスト
     */
    static Dialog getDownloadErrorDialog(Context context) {
        // Both the OK button and cancelling the dialog finish this Activity, so a failed download
        // always closes the screen that started it.
        final Activity activity = (Activity) context;
        return new AlertDialog.Builder(activity)
                .setMessage("下载出错啦")
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                }).create();
    }

    /**
     * ダウンロードの経過を表示するダイアログを取得します.
     *
     * @param context コンテキスト
     */
    static Dialog getDownloadProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIcon(getAppIcon(context));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("新版本下载中");
        // Not cancelable, so the user can't dismiss the spinner with Back. Only dismissDialog or a
        // replacement through setDialog closes it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 表示中のダイアログを閉じて、新しいダイアログを保持します.
     *
     * @param dialog 保持するダイアログ
     */
    static Dialog setDialog(Dialog dialog) {
        // Closing the old dialog first keeps two tracked dialogs from stacking on screen.
        dismissDialog();
        AutoUpdateUtil.dialog = dialog;
        return dialog;
    }

    /**
     * 表示中ダイアログを閉じます.
     */
    static void dismissDialog() {
        // The field is cleared only when the dialog was still showing. A dialog that was already
        // hidden stays referenced until the next setDialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * ダイアログの表示内容を更新します.
     *
     * @param filename ファイル名
     */
    static void updateDialog(String filename) {
        // Nothing happens unless a tracked dialog is showing. If it is not a ProgressDialog, the
        // cast fails and the exception is printed and dropped.
        if (dialog != null && dialog.isShowing()) {
            try {
                adjustProgressDialog((ProgressDialog) dialog, filename);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * get app icon
     */
    public static int getAppIcon(Context context) {
        // The context is ignored, and the result is always this app's launcher icon.
        return R.drawable.ic_launcher;
    }

    /**
     * ファイル名に合わせてダイアログのレイアウトを調整します.
     *
     * @param dialog   対象ダイアログ
     * @param filename ファイル名
     */
    static void adjustProgressDialog(ProgressDialog dialog, String filename) throws Exception {
        if (dialog == null) {
            return;
        }
        // Finds the message view the platform puts inside a ProgressDialog. Three lines with a
        // middle ellipsis keep both ends of a long filename visible.
        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        messageView.setLines(3);
        messageView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        messageView.setText(filename);
    }
}

/*
 * Shows an update prompt built from values passed in an Intent, downloads the new APK over HTTP
 * behind a progress dialog, and hands the file to the system installer. start packs four extras
 * that initData reads back into a locally built UpdateInfoBean, and showUpdateDialog then picks a
 * prompt by the type string. Choosing to update leads to showDownloadDialog and startDownload,
 * after a storage permission request below Android 10. The download callback checks the file
 * length against app_size before checkInstallPermission and installApk run. The type, URL, dialogs
 * and downloadStarted flag are fields shared between these steps and their listeners.
 */
package com.lorraria.yb.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.toast.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.lorraria.yb.R;
import com.lorraria.yb.base.App;
import com.lorraria.yb.base.BaseActivity;
import com.lorraria.yb.bean.UpdateInfoBean;
import com.lorraria.yb.net.http.HttpCallback;
import com.lorraria.yb.net.http.HttpUtil;
import com.lorraria.yb.util.FileUtil;
import com.lorraria.yb.util.StringUtils;
import com.lorraria.yb.weiget.CommonDialog;
import com.lorraria.yb.weiget.DownloadProgressDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class UpdateActivity extends BaseActivity {


    private UpdateInfoBean updateInfo;

    /**
     * Prompt mode read from the "type" extra: "0" lets the user postpone, "1" offers only update
     * or exit, and "2" shows a dialog whose only button exits the process.
     */
    private String updateType = "0";
    private String downloadUrl = "";
    private String versionMsg = "";
    private String appSize = "";

    private CommonDialog noticeDialog;
    private DownloadProgressDialog downloadDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    private String downloadedSizeText;
    private String totalSizeText;
    /**
     * Bytes received so far, derived in onProgress from the percentage and the total; reset to
     * zero at the start of each download.
     */
    private float downloadedBytes;
    private String saveDir = "";
    private String apkPath = "";
    /**
     * Set when the user chooses to update, so the notice dialog's dismiss listener does not finish
     * the activity while the download runs; reset to false each time the notice dialog is shown.
     */
    private boolean downloadStarted;

    /**
     * The extra keys written here must match those initData reads; appSize is later compared, as a
     * string, with the downloaded file's length in bytes.
     */
    public static void start(Context context, String updateType, String downloadUrl, String versionMsg, String appSize) {
        Intent updateIntent = new Intent(context, UpdateActivity.class);
        updateIntent.putExtra("type", updateType);
        updateIntent.putExtra("download_url", downloadUrl);
        updateIntent.putExtra("version_msg", versionMsg);
        updateIntent.putExtra("app_size", appSize);
        context.startActivity(updateIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    protected void initData() {
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

        Intent intent = getIntent();
        updateType = intent.getStringExtra("type");
        downloadUrl = intent.getStringExtra("download_url");
        versionMsg = intent.getStringExtra("version_msg");
        appSize = intent.getStringExtra("app_size");
        // The bean is filled from the extras rather than fetched; Info is an inner class, so it
        // has to be created through the bean instance.
        updateInfo = new UpdateInfoBean();
        updateInfo.data = updateInfo.new Info();
        updateInfo.data.download_url = downloadUrl;
        updateInfo.data.version_msg = versionMsg;
        updateInfo.data.app_size = appSize;
        // A missing type extra leaves updateType null, which takes the notice branch with an
        // exit-labelled, non-cancelable left button, because null equals neither "0" nor "2".
        showUpdateDialog(updateType);

    }

    @Override
    protected void initView() {
        //状态栏设置
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }


    private void showUpdateDialog(String type) {
        if ("2".equals(type)) {
            CommonDialog killDialog = new CommonDialog(this, 280, 150, R.layout.dialog_kill_app, R.style.add_dialog);
            killDialog.show();
            Button btnKill = killDialog.findViewById(R.id.btn_kill);
            TextView tvContent = killDialog.findViewById(R.id.tv_content);
            TextView tvTitle = killDialog.findViewById(R.id.tv_title);
            tvTitle.setText("发现新版本");
            tvContent.setText(StringUtils.isEmpty(updateInfo.data.version_msg) ? "" : updateInfo.data.version_msg);

            btnKill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //退出应用
                    System.exit(0);
                }
            });
        } else {
            noticeDialog = new CommonDialog(this, 280, 150, R.layout.dialog_notice, R.style.add_dialog);
            noticeDialog.show();
            downloadStarted = false;
            // Dismissing by any route, including a back press in the cancelable "0" mode, finishes
            // the activity unless the update button has already set downloadStarted.
            noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    noticeDialog = null;
                    if (!downloadStarted)
                        finish();
                }
            });

            TextView tvTitle = noticeDialog.findViewById(R.id.tv_title);
            TextView tvContent = noticeDialog.findViewById(R.id.tv_content);
            Button tvLeft = noticeDialog.findViewById(R.id.btn_left);
            Button tvRight = noticeDialog.findViewById(R.id.btn_right);

            tvTitle.setText("发现新版本");
            tvContent.setText(StringUtils.isEmpty(updateInfo.data.version_msg) ? "" : updateInfo.data.version_msg);
            tvRight.setText("立即更新");
            if ("0".equals(type)) {
                tvLeft.setText("下次再说");
                noticeDialog.setCancelable(true);
            } else {
                tvLeft.setText("退出应用");
                //  强制更新不允许点击外部关闭
                noticeDialog.setCancelable(false);
            }

            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //强制更新，点击退出，取消弹窗，退出应用
                    if (noticeDialog.isShowing()) {
                        noticeDialog.dismiss();
                        noticeDialog = null;
                    }
                    // In mode "1" the process exits; in other modes the dismiss listener finishes
                    // the activity instead, since downloadStarted is still false.
                    if ("1".equals(type)) {
                        System.exit(0);
                    }


                }
            });

            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //立即更新
                    if (!TextUtils.isEmpty(updateInfo.data.download_url)) {
                        // Dialog dismissal posts its listener call to run after this handler
                        // returns, so the listener sees downloadStarted as true and keeps the
                        // activity open.
                        if (noticeDialog.isShowing()) {
                            noticeDialog.dismiss();
                            noticeDialog = null;
                        }
                        downloadStarted = true;
                        //判断安卓版本，安卓10以上不需要请求存储权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            showDownloadDialog();
                        } else {
                            requestStoragePermission();
                        }
                    } else {
                        // With no download URL the notice dialog stays open, so the user can try
                        // again or leave.
                        ToastUtils.show("更新失败，请重试！");
                    }
                }
            });
        }
    }

    private void requestStoragePermission() {
        // Granting opens the download dialog, which starts the download; denial finishes the
        // activity without downloading.
        AndPermission.with(this).runtime().permission(Permission.Group.STORAGE).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                showDownloadDialog();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                finish();
            }
        }).start();
    }

    private void showDownloadDialog() {
        downloadDialog = new DownloadProgressDialog();
        downloadDialog.show(this);
        // String.valueOf turns a null type into "null", which matches neither case, so no
        // listeners are attached and the dialog keeps its default behaviour; mode "2" never
        // reaches here.
        switch (String.valueOf(updateType)) {
            case "0":
                downloadDialog.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadDialog.dismiss();
                        HttpUtil.cancel(UpdateActivity.this);
                        finish();
                    }
                });
                // In mode "0", both cancelling the dialog and pressing its action button stop the
                // HTTP call tied to this activity and finish it.
                downloadDialog.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        HttpUtil.cancel(UpdateActivity.this);
                        finish();
                    }
                });
                break;
            case "1":
                //拦截返回键，防止弹窗被取消
                downloadDialog.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consumes back key events that are not repeats, so back does not cancel
                        // the dialog; the cancel listener below still handles any other cancel
                        // path.
                        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                    }
                });
                downloadDialog.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        HttpUtil.cancel(UpdateActivity.this);
                        System.exit(0);
                    }
                });

                downloadDialog.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //退出应用
                        downloadDialog.dismiss();
                        HttpUtil.cancel(UpdateActivity.this);
                        System.exit(0);
                    }
                });
                break;

        }
        // The views are cached before startDownload so that onProgress can update them directly.
        progressBar = downloadDialog.progressBar;
        progressText = downloadDialog.progressText;
        startDownload();
    }

    private void startDownload() {
        downloadedBytes = 0.0f;

        String url = updateInfo.data.download_url;
        String fileName = "yb.apk";
        saveDir = FileUtil.getInstance().getDownloadDir();
        File saveFile = new File(saveDir);
        if (!saveFile.exists() || !saveFile.isDirectory()) {
            saveFile.mkdirs();
        }
        // The fixed file name means every download targets the same path; installApk later reads
        // apkPath, which is set here before the request starts.
        apkPath = saveDir + File.separator + fileName;

        // The activity is passed as the last argument, the same object given to HttpUtil.cancel in
        // the dialog listeners.
        HttpUtil.download(url, null, new HttpCallback.FileCallback(saveDir, fileName) {
            @Override
            public void onError(okhttp3.Call call, Exception exception) {
                downloadDialog.dismiss();
                ToastUtils.show("更新失败，请重试！");
                // The prompt comes back, so the user can try again (or, when forced, quit).
                showUpdateDialog(updateType);
            }

            @Override
            public void onProgress(float progress, long total) {
                //渲染下载进度条
                downloadedBytes = (float) total * (progress / 100);
                DecimalFormat df = new DecimalFormat("0.00");
                //设置字符串
                if (total < 1000) {
                    totalSizeText = df.format(total / 1024f) + "K";
                } else {
                    totalSizeText = df.format(total / 1024f / 1024f) + "MB";
                }

                if (downloadedBytes < 1000) {
                    downloadedSizeText = df.format(downloadedBytes / 1024) + "K";
                } else {
                    downloadedSizeText = df.format(downloadedBytes / 1024 / 1024) + "MB";
                }
                // 更新ProgressBar和TextView
                if (progressBar.getProgress() != (int) progress) {
                    progressBar.setProgress((int) progress);
                }
                progressText.setText(downloadedSizeText + "/" + totalSizeText);
            }

            @Override
            public void onResponse(File response) {
                // app_size must be the file length in bytes. Only then is install begun; any other
                // file counts as a failed download.
                if (response != null && String.valueOf(response.length()).equals(updateInfo.data.app_size)) {
                    downloadDialog.dismiss();
                    checkInstallPermission();
                } else {
                    downloadDialog.dismiss();
                    finish();
                    ToastUtils.show("下载失败请重试");
                }
            }
        }, this);
    }

    private void installApk() {
        // finish only schedules the activity's end, so the checks and the installer launch below
        // still run; each failed check shows the same toast and returns.
        finish();
        if (TextUtils.isEmpty(apkPath)) {
            ToastUtils.show("APP安装文件不存在或已损坏");
            return;
        }
        // For a plain absolute path without a scheme, Uri.parse followed by getPath yields apkPath
        // itself.
        File apkFile = new File(Uri.parse(apkPath).getPath());
        if (!apkFile.exists()) {
            ToastUtils.show("APP安装文件不存在或已损坏");
            return;
        }
        // The file must parse as a package with this app's package name and carry the same set of
        // signers before the installer is shown.
        if (!isSignedLikeThisApp(apkFile)) {
            ToastUtils.show("APP安装文件不存在或已损坏");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7 a file URI cannot be passed to another app, so the file is shared through
        // the FileProvider under this authority with a read grant; older versions pass the file
        // URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(App.getInstance(), "com.lorraria.yb.FileProvider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        // Signatures are requested for both the archive and the installed app so that their
        // certificates can be compared.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archiveInfo.signatures;
            Signature[] ownSigs = ownInfo.signatures;
            // Missing or empty signer arrays on either side count as a mismatch.
            if (archiveSigs == null || ownSigs == null || archiveSigs.length == 0 || ownSigs.length == 0) {
                return false;
            }
            // Sets make the comparison ignore order, and Signature equality compares the encoded
            // certificate bytes; an archive signed only by A, checked against an app signed by A
            // and B, yields false.
            return new HashSet<>(Arrays.asList(archiveSigs)).equals(new HashSet<>(Arrays.asList(ownSigs)));
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    private void checkInstallPermission() {
        // From Android 8, installing APKs needs the per-app unknown-sources permission; older
        // versions install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (hasInstallPermission) {
                installApk();
            } else {
                // Request code 1 is also used for the settings screen opened in
                // onRequestPermissionsResult, and both results lead back to installing or to
                // another check.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1);
            }
        } else {
            installApk();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                installApk();
            } else {
                // When the runtime request is refused, the unknown-sources settings page for this
                // package is opened; returning with RESULT_OK reruns the check in
                // onActivityResult.
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the activity open with no further action.
        if (resultCode == RESULT_OK && requestCode == 1) {
            checkInstallPermission();
        }
    }
}

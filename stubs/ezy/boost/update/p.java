// Small stand-in replacement for the update library (ezy.boost.update), written for this project.
package ezy.boost.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 检查更新：p.d(context).a(更新信息地址).a()。
 * 请求更新信息地址，回复形如 {"message":{"type":"success"},"data":{"version":版本号,"url":"安装包地址"}}；
 * data.version 大于本应用的 versionCode 时弹框提示，点“立即更新”下载安装包并打开安装界面。
 * 请求走应用的 OkHttpClientManager，所以 obtera.server 的设置对它也有效。
 */
public class p {

    private static final String TAG = "UpdateManager";

    private final Context context;
    private final OkHttpClient client = OkHttpClientManager.getInstance().getOkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;

    private p(Context context) {
        this.context = context;
    }

    /** 创建 */
    public static p d(Context context) {
        return new p(context);
    }

    /** 更新信息地址 */
    public p a(String url) {
        this.url = url;
        return this;
    }

    /**
     * 开始检查（异步）
     */
    public void a() {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.w(TAG, "检查更新失败", e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    Log.w(TAG, "检查更新失败: " + response.code());
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    JSONObject message = json.optJSONObject("message");
                    JSONObject data = json.optJSONObject("data");
                    if (message == null || !"success".equals(message.optString("type")) || data == null) {
                        return;
                    }
                    final int version = data.optInt("version", 0);
                    final String apkUrl = data.optString("url", "");
                    if (version > currentVersion() && !apkUrl.isEmpty()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                offerUpdate(apkUrl);
                            }
                        });
                    }
                } catch (JSONException e) {
                    Log.w(TAG, "更新信息解析失败", e);
                }
            }
        });
    }

    private int currentVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private boolean canShowDialog() {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    private void offerUpdate(final String apkUrl) {
        if (!canShowDialog()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("有新版本可以更新，是否现在更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(apkUrl);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * 下载安装包，完成后打开安装界面
     */
    private void download(String apkUrl) {
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage("正在下载新版本...");
        progress.setMax(100);
        progress.setCancelable(false);
        progress.show();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        final File apk = new File(dir, "update.apk");
        client.newCall(new Request.Builder().url(apkUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                downloadFailed(progress);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    downloadFailed(progress);
                    return;
                }
                long total = response.body().contentLength();
                try {
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        int lastPercent = -1;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            final int percent = total > 0 ? (int) (current * 100 / total) : -1;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.setProgress(percent);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                } catch (IOException e) {
                    apk.delete();
                    downloadFailed(progress);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    private void downloadFailed(final ProgressDialog progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

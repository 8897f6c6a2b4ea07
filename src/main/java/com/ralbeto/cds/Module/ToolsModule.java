/*
 * A Weex/uni-app module whose @JSMethod entry points let page script reach native features:
 * downloading and unzipping offline web packages, downloading wgt packages and asking the host to
 * open them, reading and clearing the cache, checking permissions, opening the OCR camera screen,
 * and sharing files, links and mini-program cards through WeChat or QQ. Downloads run through
 * MyLoadAsyncTask, whose DownloadInterface callbacks turn progress, success and failure into
 * JSCallback invocations. Many actions are only requests to the host, sent as broadcasts with
 * fixed action strings that a receiver elsewhere must match exactly. Most methods do nothing
 * unless mWXSDKInstance and its context are non-null, and the sharing methods share the api field.
 */
package com.ralbeto.cds.Module;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSONObject;
import com.growingio.eventcenter.LogUtils;
import com.ralbeto.cds.Activity.MainActivity;
import com.ralbeto.cds.Activity.OCRActivity;
import com.ralbeto.cds.Interface.DownloadInterface;
import com.ralbeto.cds.R;
import com.ralbeto.cds.Utils.AppUtils;
import com.ralbeto.cds.Utils.DataCleanManager;
import com.ralbeto.cds.Utils.FileUtils;
import com.ralbeto.cds.Utils.LogPrint;
import com.ralbeto.cds.Utils.MyLoadAsyncTask;
import com.ralbeto.cds.Utils.PermissionDialog;
import com.ralbeto.cds.Utils.ToastUtil;
import com.ralbeto.cds.Utils.Utility;
import com.ralbeto.cds.Utils.ZipUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.AndPermission;

import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.ReflectUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class ToolsModule extends WXModule {
	String TAG = "ToolsModule";
	/**
	 * Passed to both createWXAPI and registerApp, so every WeChat handle in this module is bound
	 * to this one id.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 将该app_id替换为自己在微信开放平台上申请的APP id
	/**
	 * Width and height in pixels that share() scales a link thumbnail to. The aspect ratio is not
	 * kept, so a 300 x 200 image ends up 150 x 150.
	 */
	private static final int THUMB_SIZE = 150;
	/**
	 * shareFile, shareLink and shareImage each replace this with a new handle that checks
	 * signatures and is registered. getWXAPI only creates one when the field is still null, and
	 * does not register it, so shareMini uses whichever handle was stored first.
	 */
	private IWXAPI api;
	public static boolean IS_SHARE = false;
	private static ToolsModule mInstance;

	/**
	 * Encodes the whole bitmap as JPEG at quality 100 with no size limit. The bytes are taken
	 * before the stream is closed. The bitmap is recycled only after compress has read its pixels,
	 * so a caller that passes true must not use bmp again.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		final byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 加载离线web包
	 * 
	 * @param options
	 * @param callback
	 * @param uniCallback
	 * @param callback1
	 */
	@JSMethod(uiThread = true)
	public void loadOffLineWeb(JSONObject options, final JSCallback callback, final JSCallback uniCallback,
			final JSCallback callback1) {
		// The download directories are made before the task starts so the task has somewhere to
		// write the zip.
		Utility.checkAndCreateDir(mWXSDKInstance.getContext());
		Log.e(TAG, "loadOffLineWeb--" + options);
		// name is built by string concatenation, so a missing "name" key gives "null.zip" while
		// baseName stays null.
		Map<String, Object> params = JSONObject.toJavaObject(options, Map.class);
		String url = (String) params.get("url");
		final String name = params.get("name") + ".zip";
		final String baseName = (String) params.get("name");

		// Success unzips the package and reports its entry page on callback. Failures report {
		// error } on uniCallback. Progress reports { progress } on callback1.
		MyLoadAsyncTask getfileTask = new MyLoadAsyncTask(ReflectUtils.getApplicationContext(),
				new DownloadInterface() {
					@Override
					public void startDownload() {
						Log.e(TAG, "loadOffLineWeb--开始下载");
					}

					@Override
					public void SuccessInterFaceOk(String savePath, String fileUrl) {
						Log.e(TAG, "loadOffLineWeb--下载成功" + savePath);
						// The zip path is savePath joined directly to name, with no separator
						// added. The archive is extracted into fileUrl, and a false result from
						// Decompression is reported through the same error path the download uses.
						if (!Decompression(savePath + name, fileUrl, savePath, name)) {
							FaildError("解压失败");
							return;
						}
						JSONObject params = new JSONObject();
						// The page URL sent back is a fixed relative path built from baseName, not
						// from fileUrl. For example, name "demo" gives
						// "/downloadZip/demo/index.html".
						params.put("url", "/downloadZip/" + baseName + "/index.html");
						Log.e(TAG,"index页面："+fileUrl+ "/index.html" );
						if (callback != null) {
							callback.invoke(params);
						}
					}

					@Override
					public void FaildError(String error) {

						JSONObject params = new JSONObject();
						params.put("error", error);
						if (uniCallback != null) {
							uniCallback.invoke(params);
						}
					}

					@Override
					public void onProgress(double progress) {
						Log.e(TAG, "loadOffLineWeb--下载进度" + progress + "%");
						JSONObject params = new JSONObject();
						params.put("progress", progress);
						if (callback1 != null) {
							// invokeAndKeepAlive keeps the JS callback registered so it can fire
							// for every progress step. A plain invoke would consume it after the
							// first step.
							callback1.invokeAndKeepAlive(params);
						}
					}

					@Override
					public void FaildInterFace() {

					}
				});
		// The task is set up with type 2, the zip file name and the folder base name before
		// execute starts it with the URL.
		getfileTask.setType(2);
		getfileTask.setOutFileName(name);
		getfileTask.setOutFileNameMain(baseName);
		getfileTask.execute(url);
		Log.e(TAG, "loadOffLineWeb--下载url" + url);
	}

	/**
	 * 解压
	 *
	 * @param zipFile
	 *            zip路径
	 * @param descDir
	 *            指定路径
	 * @param path
	 */
	private boolean Decompression(String zipFile, String descDir, String path, String name) {
		// Returns true once extraction completes, even if deleting the zip afterwards fails,
		// because only the log line depends on the delete. Any exception from extraction is logged
		// and turned into false.
		try {
			LogPrint.printError("正在解压中>>>>>");
			ZipUtils.UnZipFolder(zipFile, descDir);
			if (FileUtils.deletZip(path, name)) {
				LogPrint.printError("删除成功zip压缩包成功！！！！");
			}
			return true;
		} catch (Exception e) {
			LogPrint.printError(e.getMessage());
			return false;
		}
	}

	/**
	 * 加载wgt包
	 *
	 * @param options
	 * @param callback
	 * @param uniCallback
	 * @param callback1
	 */
	@JSMethod(uiThread = true)
	public void loadWgt(JSONObject options, final JSCallback callback, final JSCallback uniCallback,
			final JSCallback callback1) {
		// The host opens a wgt app either after downloading it (isDownLoad 1) or straight away.
		// isDownLoad must arrive as a JSON integer for the Integer cast, and arguments, when
		// present, must be a JSON object.
		Log.e(TAG, "loadWgt--" + options);
		int isDownLoad = 0;
		Map<String, Object> params = JSONObject.toJavaObject(options, Map.class);
		if (params.containsKey("isDownLoad")) {
			isDownLoad = (Integer) params.get("isDownLoad");
		}
		String url = (String) params.get("path");
		final String menuIcon = (String) params.get("menuIcon");
		String appid = "";
		if (params.containsKey("appid")) {
			appid = (String) params.get("appid");
		}
		LogPrint.printError("appid" + appid);
		String appName = "";
		if (params.containsKey("appName")) {
			appName = (String) params.get("appName");
		}
		JSONObject arguments = new JSONObject();
		if (params.containsKey("arguments")) {
			arguments = (JSONObject) params.get("arguments");
		}
		String redirectPath = "";
		if (params.containsKey("redirectPath")) {
			redirectPath = (String) params.get("redirectPath");
		}
		// These final copies exist so the anonymous download listener can capture the values.
		final String finalAppid = appid;
		final String finalRedirectPath = redirectPath;
		// route is lifted out of arguments to the top level of the payload that is broadcast.
		// Without an arguments key, the empty default object makes route null.
		JSONObject args = (JSONObject)params;
		args.put("route",arguments.getString("route"));//跳转路由
		Log.e(TAG, "loadWgt--" + args);
		// Only the value 1 triggers a download; any other value, including the default 0, sends
		// OPEN_NEW at once with an empty url.
		if (isDownLoad == 1) {
			// 需要下载
			Utility.checkAndCreateDir(mWXSDKInstance.getContext());
			MyLoadAsyncTask getfileTask = new MyLoadAsyncTask(ReflectUtils.getApplicationContext(),
					new DownloadInterface() {
						@Override
						public void startDownload() {
							Log.e(TAG, "loadOffLineWeb--开始下载");
						}

						@Override
						public void SuccessInterFaceOk(String savePath, String fileUrl) {

							// The download may finish after the page is gone, so the instance and
							// context are checked again here. callback gets an empty object before
							// the broadcast, which carries the local savePath as url.
							if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
								Log.e(TAG, "loadWgt--下载成功" + savePath + "sss" + options.toJSONString());
								Intent intent = new Intent("OPEN_NEW");
								intent.putExtra("appid", finalAppid);
								intent.putExtra("url", savePath);
								intent.putExtra("redirectPath", finalRedirectPath);
								intent.putExtra("arguments", args.toJSONString());
								intent.putExtra("menuIcon", menuIcon);
								JSONObject argurnenJson = new JSONObject();
								if (callback != null) {
									callback.invoke(argurnenJson);
								}
								Log.e(TAG, "发送广播");
								mWXSDKInstance.getContext().sendBroadcast(intent);
							}
						}

						@Override
						public void FaildError(String error) {
							JSONObject params = new JSONObject();
							params.put("error", error);
							if (uniCallback != null) {
								uniCallback.invoke(params);
							}
						}

						@Override
						public void onProgress(double progress) {
							Log.e(TAG, "loadWgt--下载进度" + progress + "%");
							JSONObject params = new JSONObject();
							params.put("progress", progress);
							if (callback1 != null) {
								callback1.invokeAndKeepAlive(params);
							}
						}

						@Override
						public void FaildInterFace() {

						}
					});
			// This is type 1, with appName as the output name and no main-folder name, unlike the
			// offline web package download.
			getfileTask.setType(1);
			getfileTask.setOutFileName(appName);
			getfileTask.execute(url);
		} else {
			if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
				Intent intent = new Intent("OPEN_NEW");
				intent.putExtra("appid", appid);
				intent.putExtra("url", "");
				intent.putExtra("redirectPath", redirectPath);
				intent.putExtra("arguments", args.toJSONString());
				intent.putExtra("menuIcon", menuIcon);
				mWXSDKInstance.getContext().sendBroadcast(intent);
			}
		}
	}

	/**
	 * 获取缓存数据
	 *
	 * @param options
	 * @param uniCallback
	 */
	@JSMethod(uiThread = true)
	public void getCacheSize(JSONObject options, final JSCallback uniCallback) {
		// Sends { size } with the formatted size string from DataCleanManager. If reading the size
		// throws, the exception is only printed and uniCallback is never called.
		Log.e(TAG, "getCacheSize--" + options);
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
			try {
				String cacheSize = DataCleanManager.getTotalCacheSize(mWXSDKInstance.getContext());
				LogPrint.printError("缓存大小：" + cacheSize);
				if (uniCallback != null) {
					JSONObject params = new JSONObject();
					params.put("size", cacheSize);
					uniCallback.invoke(params);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 清除缓存数据
	 *
	 * @param options
	 * @param uniCallback
	 */
	@JSMethod(uiThread = true)
	public void clearCache(JSONObject options, final JSCallback uniCallback) {
		// Clearing is fire-and-forget. uniCallback is never invoked, so the page gets no
		// completion signal.
		Log.e(TAG, "clearCache--" + options);
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
			DataCleanManager.clearAllCache(mWXSDKInstance.getContext());
		}
	}

	/**
	 * 退出程序
	 *
	 * @param objects
	 * @param uniCallback
	 */
	@JSMethod(uiThread = true)
	public void exitApplication(JSONObject objects, final JSCallback uniCallback) {
		// This asks the host to close by broadcast. The action string "CloseStartAcicity" must
		// match the receiver's filter character for character.
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
			Log.e(TAG, "exitApplication--");
			Intent intent = new Intent("CloseStartAcicity");
			mWXSDKInstance.getContext().sendBroadcast(intent);
		}
	}

	/**
	 * 发送广播获取app信息
	 *
	 * @param objects
	 */
	@JSMethod(uiThread = true)
	public void getAppInfoByAppId(JSONObject objects) {
		// A missing appid is sent as an empty string rather than skipping the broadcast.
		String appid = "";
		if (objects.containsKey("appid")) {
			appid = objects.getString("appid");

		}
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
			Intent intent = new Intent("OPEN_UNI_APPID");
			intent.putExtra("appid", appid);
			Log.e(TAG, "getAppInfoByAppId-xxxxx-" + appid);
			mWXSDKInstance.getContext().sendBroadcast(intent);
		}
	}

	/**
	 * 分享pdf
	 *
	 * @param options
	 * @param uniCallback
	 * @param callback1
	 */
	@JSMethod(uiThread = true)
	public void shareFile(JSONObject options, final JSCallback callback, final JSCallback uniCallback,
			final JSCallback callback1) {
		// The file is downloaded first (task type 3) and the saved path is then handed to the
		// system share sheet. String.valueOf turns missing keys into the text "null".
		Log.e(TAG, "shareFile--分享文件" + options);
		Map<String, Object> params = JSONObject.toJavaObject(options, Map.class);
		final String fileName = String.valueOf(params.get("fileName"));
		final String fileUrl = String.valueOf(params.get("filePath"));
		MyLoadAsyncTask getfileTask = new MyLoadAsyncTask(ReflectUtils.getApplicationContext(),
				new DownloadInterface() {
					@Override
					public void startDownload() {
						Log.e(TAG, "loadOffLineWeb--开始下载");
					}

					@Override
					public void SuccessInterFaceOk(String savePath, String fileUrl) {
						Log.e(TAG, "loadOffLineWeb--下载成功" + savePath);
						if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
							// WeChat is preferred over QQ. callback is invoked with null after
							// every successful download, even when no app could be offered or the
							// instance is gone.
							api = WXAPIFactory.createWXAPI(mWXSDKInstance.getContext(), APP_ID, true);
							api.registerApp(APP_ID);
							if (Utility.isWeixinAvilible(mWXSDKInstance.getContext())) {
								sharePdfToWechat(1, savePath, mWXSDKInstance.getContext());
							} else if (Utility.isQQClientAvailable(mWXSDKInstance.getContext())) {
								sharePdfToWechat(2, savePath, mWXSDKInstance.getContext());

							} else {

								ToastUtil.showLongToast("请先安装微信或者QQ并登录微信");
							}
						}
						if (callback != null) {
							callback.invoke(null);
						}
					}

					@Override
					public void FaildError(String error) {
						JSONObject params = new JSONObject();
						params.put("error", error);
						if (uniCallback != null) {
							uniCallback.invoke(params);
						}
					}

					@Override
					public void onProgress(double progress) {
						Log.e(TAG, "loadOffLineWeb--下载进度" + progress + "%");
						JSONObject params = new JSONObject();
						params.put("progress", progress);
						if (callback1 != null) {
							callback1.invokeAndKeepAlive(params);
						}
					}

					@Override
					public void FaildInterFace() {

					}
				});
		getfileTask.setType(3);
		getfileTask.setOutFileName(fileName);
		getfileTask.execute(fileUrl);
	}

	/**
	 * 分享链接
	 *
	 * @param options
	 */
	@JSMethod(uiThread = true)
	public void shareLink(JSONObject options) {
		// sharetype must be a numeric string, because a missing key becomes "null" and parseInt
		// throws. The value 2 shares to a chat session and any other number shares to the timeline
		// (see share).
		Log.e(TAG, "shareLink--分享链接" + options);
		Map<String, Object> params = JSONObject.toJavaObject(options, Map.class);
		String title = String.valueOf(params.get("title"));
		String contents = String.valueOf(params.get("contents"));
		String image = String.valueOf(params.get("image"));
		String shareUrl = String.valueOf(params.get("shareUrl"));
		Integer sharetype = Integer.parseInt(String.valueOf(params.get("sharetype")));
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
			api = WXAPIFactory.createWXAPI(mWXSDKInstance.getContext(), APP_ID, true);
			api.registerApp(APP_ID);
			if (Utility.isWeixinAvilible(mWXSDKInstance.getContext())) {
				share(api, title, contents, image, shareUrl, sharetype);
			} else {
				ToastUtil.showLongToast("请先安装微信并登录微信");
			}
		}

	}

	@JSMethod(uiThread = true)
	public void shareImage(JSONObject options, final JSCallback callback, final JSCallback uniCallback,
			final JSCallback callback1) {
		Log.e(TAG, "shareFile--分享图片" + options);
		Map<String, Object> params = JSONObject.toJavaObject(options, Map.class);
		String fileUrl = String.valueOf(params.get("filePath"));
		// isLocal must parse as an integer. Only 1 shares the file, through the same
		// WeChat-then-QQ path as shareFile, and none of the three callbacks is ever invoked.
		int isLocal = Integer.parseInt(String.valueOf(params.get("isLocal")));
		Log.e(TAG, "文件下载目录：" + fileUrl);
		if (isLocal == 1) {
			Log.e(TAG, "可以分享了");
			if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
				api = WXAPIFactory.createWXAPI(mWXSDKInstance.getContext(), APP_ID, true);
				api.registerApp(APP_ID);
				if (Utility.isWeixinAvilible(mWXSDKInstance.getContext())) {
					sharePdfToWechat(1, fileUrl, mWXSDKInstance.getContext());
				} else if (Utility.isQQClientAvailable(mWXSDKInstance.getContext())) {
					sharePdfToWechat(2, fileUrl, mWXSDKInstance.getContext());

				} else {
					ToastUtil.showLongToast("请先安装微信或者QQ并登录微信");
				}
			}
		} else {
			Log.e(TAG, "不可以分享");
		}
	}

	/**
	 * Opens this app's system settings page and at once reports { result: true }. The true means
	 * the settings page was requested, not that a permission was granted. Nothing happens unless
	 * the context is an Activity.
	 */
	@JSMethod(uiThread = true)
	public void getPermission(JSONObject options, final JSCallback uniCallback) {
		Log.e(TAG, "getPermission--开启权限" + options);
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
			if (mWXSDKInstance.getContext() instanceof Activity) {
				Log.e(TAG, "getPermission--" + options);
				goIntentSetting(mWXSDKInstance.getContext());
				if (uniCallback != null) {
					JSONObject params = new JSONObject();
					params.put("result", true);
					uniCallback.invoke(params);
				}

			}
		}
	}

	/**
	 * Reports { result } as true only for PERMISSION_GRANTED. Every other value PermissionChecker
	 * can return, including the app-op denial, counts as false. The permission name comes from
	 * options.permission.
	 */
	@JSMethod(uiThread = true)
	public void isPermission(JSONObject options, final JSCallback uniCallback) {
		Log.e(TAG, "isPermission--获取" + options);
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
			if (mWXSDKInstance.getContext() instanceof Activity) {
				Log.e(TAG, "getPermission--" + options.getString("permission"));
				int checkPermission = PermissionChecker.checkPermission(
						mWXSDKInstance.getContext(), options.getString("permission"), android.os.Process.myPid(),
						android.os.Process.myUid(),
						mWXSDKInstance.getContext().getPackageName());

				Log.e(TAG, "getPermission--" + checkPermission);
				boolean isPermission = false;
				if (checkPermission == PackageManager.PERMISSION_GRANTED) {
					isPermission = true;
				} else {
					isPermission = false;
				}
				Log.e(TAG, "getPermission--" + isPermission);
				if (uniCallback != null) {
					JSONObject params = new JSONObject();
					params.put("result", isPermission);
					uniCallback.invoke(params);
				}
				Log.e(TAG, "getPermission--" + uniCallback);
			}
		}

	}

	/**
	 * The package-scheme URI points the settings screen at this app. If no activity can handle it,
	 * the exception is printed and nothing else happens.
	 */
	private void goIntentSetting(Context context) {
		Intent intent = new Intent();
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All the work runs on a new thread because the thumbnail is fetched with URL.openStream, and
	 * Android forbids network access on the main thread.
	 */
	private void share(IWXAPI api, String title, String contents, String iamgePath, String shareUrl, int sharetype) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = shareUrl;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = title;
					msg.description = contents;
					// 从网络加载缩略图并缩放
					// a thumbnail that can't be had leaves the link shared without one
					try {
						// A thumbnail that fails to load or decode is caught in this inner block,
						// so the link is still sent without thumbData.
						InputStream thumbStream = new URL(iamgePath).openStream();
						Bitmap thumb = BitmapFactory
								.decodeStream(thumbStream);
						thumbStream.close();
						Bitmap bitmap = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
						// a thumbnail already 150 x 150 comes back as the same bitmap, still needed
						if (bitmap != thumb) {
							thumb.recycle();
						}
						msg.thumbData = bmpToByteArray(bitmap, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The current time in milliseconds serves as the request's transaction id.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					// For example, sharetype 2 goes to a chat session, while 1 or 3 goes to the
					// timeline.
					if (sharetype == 2) {
						req.scene = SendMessageToWX.Req.WXSceneSession;
					} else {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					api.sendReq(req);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();

	}

	/**
	 * 分享文件到微信或QQ
	 */
	public void sharePdfToWechat(int sharetype, String file, Context mcontext) {
		Log.e(TAG, file);
		Uri mUri;
		File file_path = new File(file);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mUri = FileProvider.getUriForFile(mcontext,
					AppUtils.getPackageName(mcontext) + ".fileprovider", file_path);
		} else {
			mUri = Uri.fromFile(file_path);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, mUri);
		// The MIME type is taken from the file path, so the receiving app sees the real file kind
		// rather than a fixed type.
		String mimeType = PdrUtil.getMimeType(file_path.getAbsolutePath());
		intent.setType(mimeType);
		// setFlags replaces any earlier flags, so the URI grants must be added after it.
		// FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setAction(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		if (sharetype == 1) {
			intent.setPackage("com.tencent.mm");
		} else {
			intent.setPackage("com.tencent.mobileqq");
		}
		if (intent.resolveActivity(mcontext.getPackageManager()) != null) {
			Log.e(TAG, "分享啦啦啦啦");
			mcontext.startActivity(Intent.createChooser(intent, "分享"));
		} else {
			Toast.makeText(mcontext, "请先安装微信或者QQ并登录微信", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享到微信
	 */
	public void shareImageToWechat(int sharetype, String file, Context mcontext) {
		Log.e(TAG, file);
		File imgfile = new File(file);
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);

		intent.setAction(Intent.ACTION_SEND);

		intent.setType("image/*");

		// 分享图片
		if (imgfile.isFile() && imgfile.exists()) {
			Uri u = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
					? FileProvider.getUriForFile(mcontext, AppUtils.getPackageName(mcontext) + ".fileprovider", imgfile)
					: Uri.fromFile(imgfile);
			intent.putExtra(Intent.EXTRA_STREAM, u);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 选择分享页面
		mcontext.startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 调用OCR识别
	 * 
	 */
	@JSMethod(uiThread = true)
	public void getCusTomCameraImage(JSONObject options) {
		// The OCR flow runs onCusTomCamera, then a permission check or dialog, then goOCRActivity.
		// All of these read mWXSDKInstance without further null checks.
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
			onCusTomCamera(options);
		}
	}

	/**
	 * ocrType is copied only when present. getIntValue makes a null value 0.
	 */
	private void goOCRActivity(JSONObject options) {
		Intent intent = new Intent(mWXSDKInstance.getContext(), OCRActivity.class);
		Bundle bundle = new Bundle();
		if (options.containsKey("ocrType")) {
			bundle.putInt("ocrType", options.getIntValue("ocrType"));
		}
		intent.putExtras(bundle);
		mWXSDKInstance.getContext().startActivity(intent);
	}

	/**
	 * The runtime request starts only after the user agrees in the explanation dialog. On denial,
	 * the user is steered to settings, which needs the context to be an Activity for the cast.
	 */
	private void onAndPermission(JSONObject options) {
		AndPermission.with(mWXSDKInstance.getContext()).runtime().permission(Manifest.permission.CAMERA).onGranted(permissions -> {
			goOCRActivity(options);
		}).onDenied(permissions -> {
			String camera = "相机、储存";
			Utility.toSetPermissions((Activity) mWXSDKInstance.getContext(), camera);
		}).start();
	}

	/**
	 * Reached when ToastUtil.isPermission says no. If ContextCompat still reports camera as
	 * granted, OCR opens directly; otherwise a dialog explains the permission first. "拒绝" only
	 * closes the dialog, while "同意" closes it and starts the system request.
	 */
	private void checkSelfPermission(JSONObject options) {
		if (ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(),
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			String cameraTitle = mWXSDKInstance.getContext().getResources().getString(R.string.cameraTitle);
			String cameraHint = mWXSDKInstance.getContext().getResources().getString(R.string.cameraPermissionHint);
			PermissionDialog permissionDialog = MainActivity.requestPermissionBefore(mWXSDKInstance.getContext(),
					cameraTitle, cameraHint, "拒绝", "同意");
			permissionDialog.setOnClickListener(new PermissionDialog.OnClickListener() {
				@Override
				public void onLeftClick() {
					permissionDialog.dismiss();
				}

				@Override
				public void onRightClick() {
					permissionDialog.dismiss();
					onAndPermission(options);
				}
			});
		} else {
			goOCRActivity(options);
		}
	}

	/**
	 * If the camera permission is already held, the OCR screen opens with no dialog or request.
	 */
	private void onCusTomCamera(JSONObject options) {
		if (ToastUtil.isPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA)) {
			goOCRActivity(options);
		} else {
			checkSelfPermission(options);
		}
	}

	/**
	 * uni-app
	 *
	 * @param options
	 * @param callback
	 */
	@JSMethod(uiThread = true)
	public void GrowingIOsetUserId(JSONObject options, final JSCallback callback) {
		// The user id is forwarded to the host by broadcast; callback is never invoked. A
		// non-string userId would fail the cast.
		Log.e(TAG, "GrowingIOsetUserId--添加" + options);
		Map<String, Object> params = JSONObject.toJavaObject(options, Map.class);
		String userId = (String) params.get("userId");
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
			Log.e(TAG, "GrowingIOsetUserId--");
			Intent intent = new Intent("GROWIO_LOGIN");
			intent.putExtra("userId", userId);
			mWXSDKInstance.getContext().sendBroadcast(intent);
		}
	}

	/**
	 * uni-app
	 *
	 * @param options
	 * @param callback
	 */
	@JSMethod(uiThread = true)
	public void GrowingIOclearUserId(JSONObject options, final JSCallback callback) {
		// Logging out is only a broadcast with no payload; callback is never invoked.
		Log.e(TAG, "GrowingIOclearUserId--清除" + options);
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
			Log.e(TAG, "GrowingIOclearUserId--");
			Intent intent = new Intent("GROWIO_LOGIN_OUT");
			mWXSDKInstance.getContext().sendBroadcast(intent);
		}
	}

	/**
	 * uni-app
	 *
	 * @param options
	 * @param callback
	 */
	@JSMethod(uiThread = true)
	public void getAppVersionName(JSONObject options, final JSCallback callback) {
		// callback is invoked without a null check, so callers must always pass one. The result is
		// { versionName }.
		Log.e(TAG, "getAppVersionName" + options);
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
			JSONObject params = new JSONObject();
			params.put("versionName", Utility.getVersion(mWXSDKInstance.getContext()));
			callback.invoke(params);
		}
	}

	/**
	 * uni-app
	 *
	 * @param options
	 * @param callback
	 */
	@JSMethod(uiThread = true)
	public void track(JSONObject options, final JSCallback callback) {
		// The whole options object is forwarded unchanged as a JSON string under the "json" extra
		// of the "track" broadcast.
		Log.e(TAG, "track" + options);
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
			Intent intent = new Intent("track");
			intent.putExtra("json", options.toJSONString());
			mWXSDKInstance.getContext().sendBroadcast(intent);
		}
	}

	/**
	 * shareMethod runs on a new thread, so its parsing and image work stay off the UI thread. Any
	 * exception is only printed, and callback is never invoked.
	 */
	@JSMethod(uiThread = true)
	public void shared(final JSONObject options, final JSCallback callback) {
		Log.i(TAG, "uni 分享:开始调用" + JSONObject.toJSONString(options));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					shareMethod(options,callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 分享参数
	 *
	 * @param options
	 * @param callback
	 */
	public void shareMethod(JSONObject options, JSCallback callback) {
		// platform and type arrive as numeric strings, and a missing or non-numeric value throws,
		// which shared catches. A share happens only for type 3 with a miniProgramDic key. For
		// example, type "3" with miniProgramDic present calls shareMini.
		int platform = Integer.parseInt(options.getString("platform"));//平台
		int type = Integer.parseInt(options.getString("type"));
		String imgUrl = null;
		if (options.containsKey("imgBase64")) {
			imgUrl = options.getString("imgBase64");
		}
		String url = null;
		if (options.containsKey("url")) {
			url = options.getString("url");
		}
		String title = null;
		if (options.containsKey("title")) {
			title = options.getString("title");
		}
		String description = null;
		if (options.containsKey("description")) {
			description = options.getString("description");
		}
		String text = null;
		if (options.containsKey("text")) {
			text = options.getString("text");
		}
		if (type == 3) {
			if (options.containsKey("miniProgramDic")) {
				// 小程序分享
				shareMini(options);
			}
		}
	}

	// 微信Api接口
	public IWXAPI getWXAPI() {
		// The handle is created lazily on first use and reused afterwards.
		if (null == api) {
			api = WXAPIFactory.createWXAPI(mWXSDKInstance.getContext(), APP_ID);
		}
		return api;
	}

	/**
	 * 小程序分享
	 * @param options
	 */
	public void shareMini(JSONObject options) {
		// miniProgramDic holds a JSON string that is parsed here. The card is always sent to a
		// chat session. A missing hdImageData makes contains throw, and the catch only logs the
		// error, so nothing is sent.
		LogUtils.i("小程序分享参数：" + JSONObject.toJSONString(options));
		IWXAPI api = getWXAPI();
		try {
			String jsonObject = options.getString("miniProgramDic");
			JSONObject miniProgramParams;
			miniProgramParams = JSONObject.parseObject(jsonObject);
			String webpageUrl = miniProgramParams.getString("webpageUrl");//版本低于网页分享时显示的网页地址
			String userName = miniProgramParams.getString("userName");//小程序的原始ID
			String path = miniProgramParams.getString("path");//分享路径（带参数）
			String hdImageData = miniProgramParams.getString("hdImageData");//分享缩略图的base64字符串（最大32k，支持jpg或者pngbase64字符串）
			if(!TextUtils.isEmpty(hdImageData)) {
				LogUtils.e("hdImageData", hdImageData);
			}else {
				LogUtils.e("hdImageData空值");
			}
			boolean withShareTicket = miniProgramParams.getBooleanValue("withShareTicket");
			int miniProgramType = miniProgramParams.getIntValue("miniProgramType");//要打开的小程序版本
			String title = miniProgramParams.getString("title");//小程序消息title
			String description = miniProgramParams.getString("description");//小程序消息的描述
			WXMiniProgramObject miniProgram = new WXMiniProgramObject();
			miniProgram.webpageUrl = webpageUrl;
			miniProgram.miniprogramType = miniProgramType;
			miniProgram.userName = userName;
			miniProgram.path = path;
			miniProgram.withShareTicket = withShareTicket;

			WXMediaMessage msg = new WXMediaMessage(miniProgram);
			msg.title = title;
			msg.description = description;
			int type = 0; // jpg
			// The format is guessed from file-extension text. A data URL such as
			// "data:image/png;base64,…" contains "image/png" but not ".png", so it stays type 0
			// and is re-encoded as JPEG.
			if (hdImageData.contains(".jpg") || hdImageData.contains(".jpeg")) {
				type = 1;
			} else if (hdImageData.contains(".png")) {
				type = 2;
			}

			// For a data URL, only the text after the first comma is Base64-decoded. A bare Base64
			// string is decoded as it is.
			if (hdImageData.startsWith("data:")) {
				hdImageData = hdImageData.split(",")[1];
			}
			byte[] thumbData = Base64.decode(hdImageData, Base64.DEFAULT);
			Bitmap thumb = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
			msg.thumbData = bmpToByteArrayMini(thumb, true, type);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("miniProgram");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		} catch (Exception e) {
			LogUtils.e("分享小程序 error", e.getMessage());
		}
	}

	/**
	 * 小程序图片压缩
	 *
	 * @param bmp
	 * @param needRecycle
	 * @return
	 */
	public static byte[] bmpToByteArrayMini(final Bitmap bmp, final boolean needRecycle, int type) {
		// Shrinks the encoded thumbnail until it fits the 32 KB loop bound. Because of integer
		// division, the loop stops at 33791 bytes (33791 / 1024 = 32), so the real cutoff is 33792
		// bytes.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
		if (type == 2) {
			compressFormat = Bitmap.CompressFormat.PNG;
		}
		bmp.compress(compressFormat, 100, output);
		int quality = 100;
		LogUtils.i("startlength:" + output.toByteArray().length / 1024);
		// JPEG quality steps 100, 98, …, 2, then 0 is clamped to 1 and that pass is the last. The
		// first pass repeats quality 100. A 40 KB result keeps stepping down until it reaches 32
		// KB or quality 1.
		while (output.toByteArray().length / 1024 > 32) {
			output.reset();

			bmp.compress(type == 2 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, output);
			// PNG ignores the quality and 1 is the lowest quality, so no further shrinking is possible
			if (type == 2 || quality == 1) {
				break;
			}
			quality = quality - 2;
			if (quality < 1) {
				quality = 1;
			}
		}
		LogUtils.i("endlength:" + output.toByteArray().length / 1024);

		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	/**
	 * A null type yields just the milliseconds. Otherwise the type is prefixed, as in
	 * "miniProgram" followed by the current millisecond count.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}

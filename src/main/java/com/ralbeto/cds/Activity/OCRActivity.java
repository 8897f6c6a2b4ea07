/*
 * Shows a full-screen camera preview behind a card-shaped frame, takes one photo of an identity
 * card, vehicle licence or driving licence, crops it to the frame, and returns it as Base64
 * through Utility.setCallBackPhoto under "getCusTomCameraImage" before closing. init builds the
 * labels and frame, registers for focus events from SensorControler, attaches the SurfaceHolder
 * callbacks and opens the back camera shortly afterwards. surfaceDestroyed and surfaceCreated
 * release and reopen the camera around backgrounding. A capture starts from the shutter button or
 * from a focus event, and isTakePhoto lets only the first one through. The picture callback
 * decodes, rotates, crops, releases the camera, reports and finishes.
 */
package com.ralbeto.cds.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ralbeto.cds.Activity.webview.BaseActivity;
import com.ralbeto.cds.R;
import com.ralbeto.cds.Utils.DensityTool;
import com.ralbeto.cds.Utils.LogPrint;
import com.ralbeto.cds.Utils.OCRActivityManager;
import com.ralbeto.cds.Utils.SensorControler;
import com.ralbeto.cds.Utils.ToastUtil;
import com.ralbeto.cds.Utils.Utility;

public class OCRActivity extends BaseActivity implements SurfaceHolder.Callback, SensorControler.CameraFocusListener {

    /**
     * FRONT and BACK are this class's own codes for openCamera and for choosing the photo
     * rotation. They are not Android camera ids.
     */
    private static final int FRONT = 1;//前置摄像头标记
    private static final int BACK = 2;//后置摄像头标记
    private SurfaceView mSv;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private Camera.CameraInfo cameraInfo;
    private Bitmap bitmap;
    /**
     * True while a capture may start. It is cleared when one begins and set back only when no
     * camera was available to shoot with.
     */
    private boolean isTakePhoto = true;
    private ImageButton takerPhoto;
    /**
     * Stays -1 until openCamera first runs, then holds FRONT or BACK. surfaceCreated uses it to
     * reopen the same camera, and the picture callback uses it to pick the rotation.
     */
    private int currentCameraType = -1;
    /**
     * Torch state as last accepted by the camera, which keeps the light button's icon in step.
     */
    private boolean lightFlag = false;
    private TextView tv_content;
    /**
     * Frame size in dp that cropBitmapSP converts back to pixels. initView overwrites these 378 x
     * 250 defaults with the measured frame.
     */
    private int mFrameWidth = 378;
    private int mFrameHeight = 250;
    private TextView tipTextView;
    private SensorControler mSensorControler = null;

    @Override
    public int getContentViewLayoutResId() {
        ToastUtil.setActivityFullScreen(this);
        return R.layout.activity_o_c_r;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initView();
        //拍照
        mSensorControler = SensorControler.getInstance(mContext);
        // From here on, each focus callback may take the photo through onFocus.
        mSensorControler.setCameraFocusListener(this);
        initSuface();
        // Opening is delayed 100 ms so the surface and layout exist before the preview starts on
        // the holder; a screen already destroyed by then opens no camera.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    startCamera(OCRActivity.BACK);
                }
            }
        },100);
        handlerLight();
    }

    private void initSuface() {
        // This CameraInfo is handed to OCRActivityManager.startPreview with the holder and view.
        // openCamera fills its own separate instance.
        cameraInfo = new Camera.CameraInfo();
        mSv = findViewById(R.id.mySv);
        mSv.setFocusable(true);
        mSurfaceHolder = mSv.getHolder();
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        //为SurfaceView的底层机制设置的一个回调函数
        mSurfaceHolder.addCallback(this);
        //设置SurfaceView自己不管理的缓冲区
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    private void initView() {
        Bundle bundle = mContext.getIntent().getExtras();
        tv_content = findViewById(R.id.tv_content);
        tipTextView = findViewById(R.id.text_tip);
        // Without an "ocrType" extra the screen shows the vehicle licence front (21).
        int ocrType = BID_INFO_LICENSECARD_COVER;
        if (bundle != null && bundle.containsKey("ocrType")){
            ocrType = bundle.getInt("ocrType");
        }
        ImageView frameImage = findViewById(R.id.image_id);

        try {
            int screenWidth = DensityTool.getScressWidth(mContext);
            DensityTool.getScresHeight(mContext);
            // The frame spans the screen less a 12 dp margin on each side and is 0.661 times as
            // tall as it is wide. For example, a 1080 px screen at density 3 gives 1080 - 2 * 36 =
            // 1008 px wide and (int) (1008 * 0.661) = 666 px high.
            int frameWidth = screenWidth - DensityTool.dp2px(mContext, 12) * 2;

            int frameHeight = (int) (frameWidth * 0.661);
            // The following lines lift the title above the frame by half its height plus 28 dp,
            // and place the tip at half its height less 26 dp. With a 666 px frame at density 3
            // that is -333 - 84 = -417 px and -333 + 78 = -255 px.
            mFrameWidth = frameWidth;
            mFrameHeight = frameHeight;
            // 界面大小调整
            tv_content.setY(-frameHeight / 2 - DensityTool.dp2px(mContext, 28));
            tipTextView.setY(-frameHeight / 2 + DensityTool.dp2px(mContext, 26));
            DensityTool.setWH(frameImage, frameWidth, frameHeight);

            // These are stored in dp so cropBitmapSP can turn them back into pixels. For example,
            // 1008 px at density 3 becomes 336 dp.
            mFrameWidth = (int) DensityTool.px2dp(mContext, mFrameWidth);
            mFrameHeight = (int) DensityTool.px2dp(mContext, mFrameHeight);
        }catch (Exception e){
            // Any failure here is only logged, and the frame fields keep whatever values were
            // stored before it.
            LogPrint.printError("自定义相机样式宽高比报错");
        }
        // This must run after the sizing, since it only swaps texts, tip visibility and the frame
        // image.
        setOcrType(ocrType,frameImage);
        takerPhoto = findViewById(R.id.taker_photo);
        takerPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click is also reported to the GrowingIO SDK before it is handled.
                VdsAgent.onClick(this, v);
                // avoid multi click
                if (isTakePhoto) {
                    // Clearing the flag before shooting means a second tap, or a focus event
                    // arriving during the capture, starts nothing.
                    isTakePhoto = false;
                    gotoCameraBtnClick();
                }
            }
        });


        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });


    }

    /**
     * Maps the document code to a title, an optional tip and a frame image. Codes 21, 31 and 32
     * show the tip. Any unknown code is treated like 11, the identity card portrait side.
     */
    private void setOcrType(int ocrType, ImageView frameImage) {
        if (ocrType ==  BID_INFO_IDCARD_COVER){
            tipTextView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipTextView, View.GONE);
            tv_content.setText(String.format(getResources().getString(R.string.ocr_textview),"身份证人像面"));
            frameImage.setImageResource(R.mipmap.shenfenzhengzheng);
        }else if (ocrType==  BID_INFO_IDCARD_BEHIND){
            tipTextView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipTextView, View.GONE);
            tv_content.setText(String.format(getResources().getString(R.string.ocr_textview),"身份证国徽面"));
            frameImage.setImageResource(R.mipmap.shenfenzhengfan);
        }else if (ocrType== BID_INFO_LICENSECARD_COVER){
            tipTextView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipTextView, View.VISIBLE);
            tipTextView.setText(String.format(getResources().getString(R.string.ocr_textview_jiashizheng),"行驶证"));
            tv_content.setText(String.format(getResources().getString(R.string.ocr_textview),"行驶证正面"));
            frameImage.setImageResource(R.mipmap.xingshizhengzheng);
        }else if (ocrType== BID_INFO_LICENSECARD_BEHIND){
            tipTextView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipTextView, View.GONE);
            tv_content.setText(String.format(getResources().getString(R.string.ocr_textview),"行驶证副本面"));
            frameImage.setImageResource(R.mipmap.xingshizhengfan);
        }else if (ocrType== BID_INFO_DRIVERCARD_COVER){
            tipTextView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipTextView, View.VISIBLE);
            tipTextView.setText(String.format(getResources().getString(R.string.ocr_textview_jiashizheng),"驾驶证"));
            tv_content.setText(String.format(getResources().getString(R.string.ocr_textview),"驾驶证正面"));
            frameImage.setImageResource(R.mipmap.jiashizhengzheng);
        }else if (ocrType== BID_INFO_DRIVERCARD_BEHIND){
            tipTextView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipTextView, View.VISIBLE);
            tipTextView.setText(String.format(getResources().getString(R.string.ocr_textview_jiashizheng),"驾驶证副页"));
            tv_content.setText(String.format(getResources().getString(R.string.ocr_textview),"驾驶证副本面"));
            frameImage.setImageResource(R.mipmap.jiashizhengfu);
        }else {
            // This fallback is identical to the code 11 branch.
            tipTextView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipTextView, View.GONE);
            tv_content.setText(String.format(getResources().getString(R.string.ocr_textview),"身份证人像面"));
            frameImage.setImageResource(R.mipmap.shenfenzhengzheng);
        }
    }

    private void handlerLight() {
        final ImageButton bt = findViewById(R.id.light);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                LogPrint.printError(mCamera + " ");
                // camera may not be open (yet) or already released
                if (mCamera == null) {
                    return;
                }
                // Asks for the torch when it is off and switches the flash off when it is on,
                // based on lightFlag rather than the camera's current mode.
                Camera.Parameters parameter = mCamera.getParameters();
                if (!lightFlag) {
                    parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                try {
                    mCamera.setParameters(parameter);
                } catch (RuntimeException e) {
                    // a camera without a torch refuses the flash mode
                    LogPrint.printError("闪光灯设置失败：" + e.getMessage());
                    return;
                }
                // The flag and icon flip only after setParameters succeeds, so a refused flash
                // mode leaves both as they were.
                lightFlag = !lightFlag;
                if (lightFlag) {
                    bt.setImageResource(R.mipmap.open_light);
                }else{
                    bt.setImageResource(R.mipmap.close_light);
                }

            }
        });


    }


    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // back from the background: surfaceDestroyed released the camera, so open it again
        if (mCamera == null && currentCameraType != -1) {
            startCamera(currentCameraType);
        }
    }

    /**
     * Nothing here reacts to size or format changes of the surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * 拍照
     */
    private void gotoCameraBtnClick() {
        // start and shutterTime hold the same instant and serve only the timing logs.
        final long start = System.currentTimeMillis();
        final long shutterTime = System.currentTimeMillis();
        LogPrint.printError("start:" + shutterTime);
        if (mCamera != null) {
            // Only the JPEG callback is given, with no shutter or raw callback. The photo is
            // processed on that callback.
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    long takingBitmapTime = System.currentTimeMillis();
                    BitmapFactory.Options options = new BitmapFactory.Options();//解析数据流的类
                    // A sample size of 2 halves each side, so a 4000 x 3000 JPEG decodes to 2000 x
                    // 1500. ARGB_4444 stores 2 bytes per pixel, which cuts memory further.
                    options.inSampleSize = 2;
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    bitmap = BitmapFactory
                            .decodeByteArray(data, 0, data.length, options);
                    // A null bitmap means the JPEG data could not be decoded, and that case goes
                    // to the error branch.
                    if (bitmap != null) {
                        LogPrint.printError("拍照花的时间:" + (takingBitmapTime - shutterTime));
                        // The angle is fixed per camera type, 90 for the back camera and 270 for
                        // the front, and the sensor orientation in CameraInfo is not read.
                        int rotatePhotoAngle = 90;
                        if (currentCameraType == FRONT) {
                            rotatePhotoAngle = 270;
                        }
                        bitmap = OCRActivityManager.getInstance().rotatePhoto(bitmap, rotatePhotoAngle);

                        long createdBitmapTime = System.currentTimeMillis();
                        LogPrint.printError("createBitmap:" + (createdBitmapTime - takingBitmapTime));
                        // The photo is cropped to the frame before compressing, and line breaks
                        // are stripped so the Base64 text is one line.
                        String base64 = OCRActivityManager.getInstance().compressImage(cropBitmapSP(bitmap)).replaceAll("\r|\n", "");
                        LogPrint.printError("压缩:" + (System.currentTimeMillis() - createdBitmapTime));
                        long end = System.currentTimeMillis();
                        LogPrint.printError("拍照总共花的时间：" + (end - start));
                        // The camera is released before the result goes out. Both branches then
                        // finish, so isTakePhoto is never set back after a capture.
                        releaseCamera();
                        JSONObject result = new JSONObject();
                        JSONObject childMap = new JSONObject();
                        // The success payload has the shape {"obj": {"base64Image": "<base64>"}}.
                        // The failure branch sends {"err": message} under the same callback name.
                        childMap.put("base64Image",base64);
                        result.put("obj",childMap);
                        Utility.setCallBackPhoto("getCusTomCameraImage", result);
                        finish();

                    } else {
                        ToastUtil.showLongToast("照片拍摄失败是否允许拍照权限");
                        releaseCamera();
                        JSONObject result = new JSONObject();
                        result.put("err","拍照失败，请检查权限");
                        Utility.setCallBackPhoto("getCusTomCameraImage", result);
                        finish();
                    }

                }
            });
        } else {
            // no camera to take the photo yet (or any more): let the next tap try again
            isTakePhoto = true;
        }

    }

    /**
     * 裁剪获取图片所选框中的区域
     *
     * @param bitmap
     * @return
     */
    private Bitmap cropBitmapSP(Bitmap bitmap) {
        // Cuts the centre of the photo to the frame's size, scaled by the ratio of photo height to
        // preview height. For example, a 1500 x 2000 photo with a 2340 px preview gives a ratio of
        // about 0.8547. A 1008 x 666 px frame then becomes an 861 x 569 crop at X = (1500 - 861) /
        // 2 = 319 and Y = (2000 - 569) / 2 = 715.
        try {
            int height = mSv.getBottom() - mSv.getTop(); /* 预览控件高度 */
            // The frame is converted from dp back to pixels here, so any rounding from initView's
            // px-to-dp step carries into the crop.
            int frame_width = ToastUtil.dip2px(mContext, mFrameWidth);
            int frame_height = ToastUtil.dip2px(mContext, mFrameHeight);
            int width = bitmap.getWidth();
            int imgHeight = bitmap.getHeight();
            float ratio = (float) imgHeight / height;
            int cropHeight =(int) (frame_height * ratio);
            int cropWidth = (int) (frame_width * ratio);
            int X = (width - cropWidth) / 2;
            int Y = (imgHeight - cropHeight) / 2;
            LogPrint.printError("SILVIA拍照生成的 width："+bitmap.getWidth()+"height:"+bitmap.getHeight());
            // If the rectangle does not fit inside the photo, createBitmap throws and the catch
            // below leaves the uncropped photo to be returned.
            bitmap = Bitmap.createBitmap(bitmap, X, Y, cropWidth,cropHeight, null, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 20);

        } catch (Exception e) {
            LogPrint.printError("error"+e.getMessage());
        }
        return bitmap;
    }

    /**
     * 打开摄像头
     */
    private void startCamera(int cameraType) {
        // openCamera returns null when no camera faces the requested way. Any exception releases
        // whatever was opened, so mCamera ends up null and the shutter and torch buttons find no
        // camera.
        try {
            mCamera = openCamera(cameraType);
            OCRActivityManager.getInstance().startPreview(mContext, mCamera, cameraInfo, mSurfaceHolder, mSv);
        } catch (Exception e) {
            e.printStackTrace();
            LogPrint.printError("异常：" + e.toString());
            releaseCamera();
        }
    }

    /**
     * 关闭相机，释放资源
     */
    private void releaseCamera() {
        // The null check lets this run more than once, from surfaceDestroyed, onDestroy, the
        // picture callback and a failed start. Setting mCamera to null is what marks the camera as
        // gone for the other methods.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 打开系统相机
     *
     * @param cameraType 哪种相机（前置/后置）
     * @return Camera变量
     */
    private Camera openCamera(int cameraType) {
        // 获取摄像头个数
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraId_front = -1;//前置摄像头标记
        int cameraId_back = -1;//后置摄像头标记

        // Every camera is scanned, and when several face the same way the highest index wins.
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);// 获取摄像头信息
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//获取前置摄像头信息
                cameraId_front = i;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {//获取后置摄像头信息
                cameraId_back = i;
            }
        }
        LogPrint.printError("FRONT:" + FRONT);
        LogPrint.printError("BACK:" + BACK);
        LogPrint.printError("frontIndex:" + cameraId_front);
        LogPrint.printError("backIndex:" + cameraId_back);
        // The type is recorded even when no camera opens, so a later surfaceCreated retries that
        // same type.
        currentCameraType = cameraType;
        if (cameraType == FRONT && cameraId_front != -1) {
            return Camera.open(cameraId_front);
        } else if (cameraType == BACK && cameraId_back != -1) {
            return Camera.open(cameraId_back);
        } else {
            return null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The sensor controller runs only while the screen is started. onStop pauses it again.
        if (mSensorControler != null) {
            mSensorControler.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSensorControler != null) {
            mSensorControler.onStop();
        }
    }

    /**
     * A focus event takes the photo automatically, behind the same one-shot guard as the shutter
     * button.
     */
    @Override
    public void onFocus() {
        if (isTakePhoto) {
            isTakePhoto = false;
            gotoCameraBtnClick();
        }
    }

    /**
     * Values come in through the "ocrType" extra; initView defaults to BID_INFO_LICENSECARD_COVER.
     */
    private static final int BID_INFO_IDCARD_COVER = 11;//身份证人像面
    /**
     * The codes pair by tens: 11/12 are the identity card sides, 21/22 the vehicle licence sides
     * and 31/32 the driving licence sides.
     */
    private static final int BID_INFO_IDCARD_BEHIND = 12;//身份证国徽面
    private static final int BID_INFO_LICENSECARD_COVER = 21;//行驶证正面
    private static final int BID_INFO_LICENSECARD_BEHIND = 22;//行驶证副本面
    private static final int BID_INFO_DRIVERCARD_COVER = 31;//驾驶证正面
    private static final int BID_INFO_DRIVERCARD_BEHIND = 32;//驾驶证副本面
}

/*
 * Shows a CameraX preview, saves a photo to the public DCIM Camera folder, compresses it and hands
 * the compressed path to ImageProcessViewModel for recognition, then shows the result in
 * ResultDialog. onCreate wires the views, the view model observers and the permission check, and
 * startCamera waits for the ProcessCameraProvider before bindCameraUseCases binds preview, capture
 * and analysis to this activity's lifecycle. The capture path is takePhoto, then
 * PhotoSaveCallback.onImageSaved, then submitRecognition, then a view model method picked by
 * viewFromType, and last the LiveData observers showMessage or showResultDialog, which close
 * progressDialog. Flash mode and camera selector are read only while binding, so each change to
 * them calls startCamera again.
 */
package com.ralrobex.scanlibrary.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.tools.box.R
import com.ralrobex.scanlibrary.bean.DiscernTokenBean
import com.ralrobex.scanlibrary.bean.MtLandscapeResponse
import com.ralrobex.scanlibrary.camera.util.CompressUtils
import com.ralrobex.scanlibrary.camera.view.CameraTouchListener
import com.ralrobex.scanlibrary.camera.view.FocusImageView
import com.ralrobex.scanlibrary.dialog.LoadingDialog
import com.ralrobex.scanlibrary.dialog.ResultDialog
import com.tools.box.utils.Preference
import com.ralrobex.scanlibrary.viewmodel.ImageProcessViewModel
import com.google.common.util.concurrent.ListenableFuture
import com.tools.box.image.ImageScanner
import com.tools.box.common.image.YuvToRgbConverter

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class NewMtCameraMaginActivity : AppCompatActivity() {
    /**
     * Stays null until bindCameraUseCases runs, so takePhoto does nothing before the first bind;
     * each rebind replaces it with a new instance.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Set after a successful bind; the zoom seek bar uses a safe call, so moves made before
     * binding are ignored.
     */
    private var cameraControl: CameraControl? = null
    private var cameraInfo: CameraInfo? = null
    private var focusView: FocusImageView? = null
    /**
     * While false, analyzeImage closes each frame without converting it, and processFrame is not
     * reached.
     */
    private var analysisEnabled = false
    /**
     * Taken from the first analysed frame only, when bitmapBuffer is created.
     */
    private var imageRotation = 0
    /**
     * The flash starts off, and onFlashClicked cycles off, then on, then auto.
     */
    private var flashMode = ImageCapture.FLASH_MODE_OFF
    private var photoViewButton: ImageButton? = null
    private var linearZoomSeekBar: SeekBar? = null
    private var lightZoomSeekBar: SeekBar? = null
    private var viewFinder: PreviewView? = null
    /**
     * Created in onCreate and shut down in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * processFrame checks isInitialized and sizes this from the first frame; later frames reuse
     * it.
     */
    private lateinit var bitmapBuffer: Bitmap
    private lateinit var converter: YuvToRgbConverter

    private var progressDialog: LoadingDialog? = null

    private var viewModel: ImageProcessViewModel? =
        null
    private var discernToken: DiscernTokenBean? = null
    /**
     * Read from the "viewFromType" intent extra, 0 when absent; submitRecognition uses it to pick
     * a view model method.
     */
    private var viewFromType = 0

    /**
     * Toggled by onSwitchCameraClicked and read by bindCameraUseCases on each bind.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    /**
     * Read and written through the Preference delegate under this key, default false; it becomes
     * true after the first permission result, so a later onCreate without permission shows a toast
     * and finishes instead of asking again.
     */
    private var permissionAsked by Preference("ISHASCAMERAPERMISS", false)
    /**
     * Kept so showResultDialog, which runs later when the response arrives, can pass the same
     * image path to ResultDialog.
     */
    private var lastImagePath: String = ""

    /**
     * screenBrightness takes 0 to 1 and changes only this window; a seek bar progress of 128 gives
     * 128 / 255.0 ≈ 0.502.
     */
    private fun setScreenBrightness(brightness: Float) {
        val attributes = window.attributes
        attributes.screenBrightness = brightness
        window.setAttributes(attributes)
    }


    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onCaptureClicked(view: View) {
        takePhoto()
    }

    private fun onSwitchCameraClicked(view: View) {
        // Any selector other than the default front camera switches to the front camera, so the
        // first press from the default back camera selects the front one.
        cameraSelector = if (CameraSelector.DEFAULT_FRONT_CAMERA == cameraSelector) {
            CameraSelector.DEFAULT_BACK_CAMERA
        } else CameraSelector.DEFAULT_FRONT_CAMERA
        startCamera()
    }

    private fun onPhotoViewClicked(view: View) {
        startActivity(Intent(this, PhotoAlbumActivity::class.java))
    }

    private fun onFlashClicked(view: View) {
        when (flashMode) {
            ImageCapture.FLASH_MODE_OFF -> {
                flashMode = ImageCapture.FLASH_MODE_ON
                findViewById<ImageButton>(R.id.flash_switch_button).setImageResource(R.drawable.open_flash)
            }

            ImageCapture.FLASH_MODE_ON -> {
                flashMode = ImageCapture.FLASH_MODE_AUTO
                findViewById<ImageButton>(R.id.flash_switch_button).setImageResource(R.drawable.auto_flash)
            }

            ImageCapture.FLASH_MODE_AUTO -> {
                flashMode = ImageCapture.FLASH_MODE_OFF
                findViewById<ImageButton>(R.id.flash_switch_button).setImageResource(R.drawable.stop_flash)
            }
        }
        // A rebind is needed because ImageCapture gets the flash mode only in its builder.
        startCamera()
    }

    @SuppressLint("LongLogTag")
    private fun startCamera() {
        // The listener runs bindCameraUseCases on the main thread once the provider future
        // completes.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            { bindCameraUseCases(cameraProviderFuture, this) },
            ContextCompat.getMainExecutor(this)
        )
    }

    /**
     * 拍照
     */
    private fun takePhoto() {
        val imageCapture = imageCapture ?: return
        // Saved as a PNG in DCIM/Camera, named after the current time in milliseconds.
        val fileStr = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM
        ).toString() + File.separator + "Camera"

        val file = File(
            fileStr,
            System.currentTimeMillis().toString() + ".png"
        )

        val outputOptions = ImageCapture.OutputFileOptions.Builder(file).build()
        // The callback runs on the main executor, so onImageSaved can show dialogs through
        // submitRecognition.
        imageCapture.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(this),
            PhotoSaveCallback(file, this)
        )
    }

    /**
     * The loading dialog is shown before the checks. On an empty path it is dismissed again; on a
     * missing view model it stays open until an observer dismisses it.
     */
    private fun submitRecognition(imagePath: String) {
        // Stored before the checks, so the path is kept even when recognition is not started.
        lastImagePath = imagePath
        progressDialog?.show()
        if (TextUtils.isEmpty(imagePath)) {
            progressDialog?.dismiss()
            ToastUtils.showShort("识别异常，请稍后重试。")
            return
        }

        val model = viewModel ?: return

        // For example, viewFromType 3 calls processType3; the default 0 falls to the else branch,
        // which needs a token.
        when (viewFromType) {
            1 -> model.processType1(imagePath)
            2 -> model.processType2(imagePath)
            3 -> model.processType3(imagePath)
            4 -> model.processType4(imagePath)
            5 -> model.processType5(imagePath)
            6 -> model.processType6(imagePath)
            7 -> model.processType7(imagePath)
            8 -> model.processType8(imagePath)
            9 -> model.processType9(imagePath)
            10 -> model.processType10(imagePath)
            11 -> model.processType11(imagePath)
            else -> {
                // Without a token (discernToken or its access_token is null) only the error is
                // shown.
                val accessToken = discernToken?.access_token ?: return showMessage("识别异常，请稍后重试。")
                model.processWithToken(
                    accessToken,
                    imagePath,
                    viewFromType
                )
            }
        }
    }

    /**
     * Lets the layout draw behind a transparent status bar, only on API 21 and above.
     */
    private fun setupFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * 将分析帧转换到位图缓冲区
     */
    @SuppressLint("UnsafeExperimentalUsageError", "WrongViewCast", "UnsafeOptInUsageError")
    private fun processFrame(image: ImageProxy) {
        // A 640 x 480 first frame gives a 640 x 480 ARGB_8888 buffer of 1,228,800 bytes, which
        // each later frame is converted into.
        if (!::bitmapBuffer.isInitialized) {
            // Initialise the image rotation and the frame buffer only at the first execution
            // because it is the same for all the frames
            imageRotation = image.imageInfo.rotationDegrees

            Log.d("测试", "方向：" + imageRotation.toString())
            // Initialise the frame buffer
            bitmapBuffer = Bitmap.createBitmap(
                image.width, image.height,
                Bitmap.Config.ARGB_8888
            )
        }

        // use closes the ImageProxy after conversion, even if conversion throws, so the analyzer
        // can receive the next frame; image!! throws if the proxy has no underlying image.
        image.use {
            converter.yuvToRgb(
                image.image!!, bitmapBuffer
            )
        }
        // The box gets fixed pixel margins and size, not values derived from the frame.
        val boxPrediction = findViewById<View>(R.id.box_prediction)
        val layoutParams = boxPrediction.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = 20
        layoutParams.leftMargin = 30
        layoutParams.width = 400
        layoutParams.height = 500
    }

    private fun setupTapToFocus() {
        // Only single taps act; double tap, long press and zoom gestures are ignored.
        val touchListener = CameraTouchListener(this)
        touchListener.setCallback(object : CameraTouchListener.Callback {
            override fun onDoubleTap(x: Float, y: Float) {
                /* nothing to do */
            }

            override fun onLongPress(x: Float, y: Float) {
                /* nothing to do */
            }

            @SuppressLint("LongLogTag")
            override fun onSingleTap(x: Float, y: Float) {
                Log.d("NewMtCameraMaginActivity", "单击")
                // The view coordinates become a metering point through the PreviewView factory;
                // the action does autofocus only and is cancelled automatically after 3 seconds.
                val focusAction = FocusMeteringAction.Builder(
                    viewFinder?.meteringPointFactory?.createPoint(
                        x,
                        y
                    )!!, FocusMeteringAction.FLAG_AF
                ).setAutoCancelDuration(3, TimeUnit.SECONDS).build()
                // The focus indicator starts before the result is known and is later told of
                // success or failure.
                focusView!!.startFocus(Point(
                    x.toInt(),
                    y.toInt()
                ))
                val future = cameraControl!!.startFocusAndMetering(focusAction)
                // Runs on the main thread after the future finishes; a failed or cancelled focus
                // makes get throw, which is only logged and leaves the indicator as it is.
                future.addListener({
                    try {
                        val result = future.get()
                        if (result.isFocusSuccessful) {
                            focusView!!.onFocusSuccess()
                        } else {
                            focusView!!.onFocusFailed()
                        }
                    } catch (e: Exception) {
                        Log.e("NewMtCameraMaginActivity", e.toString())
                    }
                }, ContextCompat.getMainExecutor(this@NewMtCameraMaginActivity))
            }

            override fun onZoom(scale: Float) {
                /* nothing to do */
            }
        })
        // setupTapToFocus runs after each bind, so this replaces the previous listener.
        viewFinder?.setOnTouchListener(touchListener)
    }

    /**
     * Must run before any capture, since submitRecognition needs the dialog and the view model.
     */
    private fun setupViewModel() {
        progressDialog = LoadingDialog(this, R.style.dialog)
        viewModel = ViewModelProviders.of(this).get(ImageProcessViewModel::class.java)

        // Observers are tied to this activity's lifecycle; both paths close the loading dialog.
        viewModel?.getErrorMessage()
            ?.observe(this) { s -> showMessage(s) }

        viewModel?.getLandscapeResponse()
            ?.observe(this) { response -> showResultDialog(response) }
    }

    private fun showMessage(s: String) {
        progressDialog?.dismiss()
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
    }

    private fun showResultDialog(response: MtLandscapeResponse) {
        Log.d("HttpManager", "风景去噪》》$response")
        progressDialog?.dismiss()
        // A null or empty list gets a toast.
        if (response.getMedia_info_list().isNullOrEmpty()) {
            Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = ResultDialog(this, R.style.dialog)
        // Only the first entry of the media list is shown, and it must not be null.
        dialog.setData(lastImagePath, response.getMedia_info_list()!![0]!!.media_data)
        dialog.show()
    }

    private fun setupListeners() {
        findViewById<View?>(R.id.back)?.setOnClickListener { v -> onBackClicked(v) }

        lightZoomSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // 调整亮度
                setScreenBrightness((progress / 255.0).toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        linearZoomSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("LongLogTag")
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Linear zoom runs from 0 to 1, so progress 50 gives 0.5 and onCreate's progress 0
                // gives the widest view.
                val current = (progress / 100.0).toFloat()
                Log.e(
                    "NewMtCameraMaginActivity",
                    "onProgressChanged: progress:" + progress + ", current:" + current + ", mCameraControl: " + cameraControl
                )
                cameraControl?.setLinearZoom(current)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        findViewById<ImageButton>(R.id.camera_capture_button)
            .setOnClickListener { v -> onCaptureClicked(v) }
        findViewById<ImageButton>(R.id.camera_switch_button)
            .setOnClickListener { v -> onSwitchCameraClicked(v) }
        photoViewButton?.setOnClickListener { v -> onPhotoViewClicked(v) }
        findViewById<ImageButton>(R.id.flash_switch_button)
            .setOnClickListener { v -> onFlashClicked(v) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_mt_camera_layout)

        viewFromType = intent.getIntExtra("viewFromType", 0)

        setupViewModel()
        setupFullScreen()

        linearZoomSeekBar = findViewById(R.id.linear_zoom)
        lightZoomSeekBar = findViewById(R.id.light_zoom)
        viewFinder = findViewById(R.id.viewFinder)

        // Brightness starts at half, and the seek bar is set to match: 0.5f * 255 = 127.5,
        // truncated to 127.
        linearZoomSeekBar?.progress = 0
        setScreenBrightness(0.5f)
        lightZoomSeekBar?.progress = (0.5f * 255).toInt()

        focusView = findViewById(R.id.focus_view)

        // Request camera permissions
        if (hasCameraPermissions()) {
            startCamera()
        } else if (!permissionAsked) {
            ActivityCompat.requestPermissions(
                this,
                REQUIRED_PERMISSIONS,
                10
            )
        } else {
            Toast.makeText(
                this, "没有相机授权与本地存储权限授权，无法使用！",
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }

        // Created after the permission branch, so it exists even when finish was called above, and
        // onDestroy can shut it down.
        cameraExecutor = Executors.newSingleThreadExecutor()

        // Initialise the converter
        converter = YuvToRgbConverter(this)

        // Assigned before setupListeners and before onResume dereferences it with !!.
        photoViewButton = findViewById(R.id.photo_view_button)

        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Shut down our background executor
        cameraExecutor.shutdown()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 10 matches the request code used in onCreate.
        if (requestCode == 10) {
            // Set whatever the outcome, so the request is never repeated on a later launch.
            permissionAsked = true
            if (hasCameraPermissions()) {
                startCamera()
            } else {
                Toast.makeText(
                    this,
                    "没有相机授权与本地存储权限授权，无法使用！",
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The button shows the last entry of the app pictures list, or a placeholder when the list
        // is empty, cropped to a circle.
        val photos = ImageScanner.listImagePaths(PathUtils.getExternalAppPicturesPath())
        val requestBuilder: RequestBuilder<Drawable>
        requestBuilder = if (photos.isNotEmpty()) {
            Glide.with(this)
                .load(photos[photos.size - 1])
        } else {
            Glide.with(this)
                .load(R.drawable.camera_ic_photo)
        }
        requestBuilder
            .apply(RequestOptions.circleCropTransform())
            .into(photoViewButton!!)
    }

    /**
     * Check if all required permissions have been granted
     */
    private fun hasCameraPermissions(): Boolean = REQUIRED_PERMISSIONS.all {
        // Returns false if any one of the permissions is missing.
        ContextCompat.checkSelfPermission(
            baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        fun start(activity: Activity, viewFromType: Int) {
            activity.startActivity(Intent(activity, NewMtCameraMaginActivity::class.java).putExtra("viewFromType", viewFromType))
        }

        /**
         * Both the camera and the storage permission must be granted.
         */
        private val REQUIRED_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        private fun bindCameraUseCases(
            cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
            activity: NewMtCameraMaginActivity
        ) {
            // This runs from the future's listener, so the future is already complete and get does
            // not wait.
            val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

            // Preview
            val preview = Preview.Builder()
                .build()
                .also {
                    it.setSurfaceProvider(activity.viewFinder?.surfaceProvider)
                }

            // Built anew on each bind, which is where a changed flashMode takes effect.
            activity.imageCapture = ImageCapture.Builder()
                .setFlashMode(activity.flashMode)
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()

            // With a 4:3 target and keep-only-latest, frames that arrive while one is still open
            // are dropped; the analyzer runs on the main thread.
            val imageAnalysis = ImageAnalysis.Builder()
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .also {
                    it.setAnalyzer(ContextCompat.getMainExecutor(activity)) { image ->
                        analyzeImage(activity, image)
                    }
                }

            try {
                // Unbinding first lets a rebind with a new selector or flash mode replace the old
                // use cases.
                cameraProvider.unbindAll()
                val camera = cameraProvider.bindToLifecycle(
                    activity,
                    activity.cameraSelector,
                    preview,
                    activity.imageCapture,
                    imageAnalysis
                )
                // zoom and tap-to-focus read these.
                activity.cameraControl = camera.cameraControl
                activity.cameraInfo = camera.cameraInfo

                // 相机焦点设定
                activity.setupTapToFocus()
            } catch (e: Exception) {
                // If binding fails, cameraControl and cameraInfo keep their earlier values and
                // tap-to-focus is not reinstalled.
                Log.e("NewMtCameraMaginActivity", "Use case binding failed", e)
            }
        }

        private fun analyzeImage(
            activity: NewMtCameraMaginActivity,
            image: ImageProxy
        ) {
            // Frames are converted only while analysisEnabled is true. When it is false, the
            // ImageProxy is closed unused, so that the next frame can arrive.
            if (activity.analysisEnabled) {
                activity.processFrame(image)
            } else {
                image.close()
            }
        }
    }

    /**
     * Runs on the main executor given in takePhoto.
     */
    class PhotoSaveCallback(
        private val photoFile: File,
        private val activity: NewMtCameraMaginActivity
    ) : ImageCapture.OnImageSavedCallback {
        override fun onImageSaved(output: ImageCapture.OutputFileResults) {
            val sizeBefore = CompressUtils.getFileSize(photoFile.absolutePath)
            // Only the compressed path goes on to recognition; the two sizes are only logged.
            val compressedPath = CompressUtils.compressQuality(photoFile.absolutePath)
            val sizeAfter = CompressUtils.getFileSize(compressedPath)
            Log.d("HttpManager", "压缩前${sizeBefore}压缩后${sizeAfter}")
            activity.submitRecognition(compressedPath)
        }

        @SuppressLint("LongLogTag")
        override fun onError(exc: ImageCaptureException) {
            // Nothing else happens on failure; the loading dialog has not been shown yet, since
            // only submitRecognition shows it.
            Log.e("NewMtCameraMaginActivity", "Photo capture failed: " + exc.message, exc)
        }
    }
}

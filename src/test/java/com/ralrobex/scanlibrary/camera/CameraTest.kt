package com.ralrobex.scanlibrary.camera

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import com.blankj.utilcode.util.PathUtils
import com.bumptech.glide.request.Request
import androidx.lifecycle.MutableLiveData
import com.ralrobex.scanlibrary.bean.MtLandscapeResponse
import com.ralrobex.scanlibrary.dialog.ResultDialog
import com.ralrobex.scanlibrary.viewmodel.ImageProcessViewModel
import com.tools.box.R
import com.tools.box.TestSupport.assertStarted
import com.tools.box.TestSupport.click
import com.tools.box.TestSupport.launch
import com.tools.box.TestSupport.toast
import com.tools.box.TestSupport.twoColourPng
import com.tools.box.TestSupport.waitFor
import com.tools.box.stubs.ServiceStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import android.os.Environment
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The device stand-in: a back and a front camera in Robolectric's camera manager. */
    private fun registerCameras() {
        val manager = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Camera "0" faces back and "1" faces front. Both get identical stream sizes, the full
        // hardware level and a 90-degree sensor orientation.
        for ((id, facing) in listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT)) {
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            val map = StreamConfigurationMapBuilder.newBuilder()
            // HAL formats: BLOB (JPEG), IMPLEMENTATION_DEFINED (PRIVATE), YCbCr_420_888
            for (format in intArrayOf(0x21, 0x22, 0x23)) {
                map.addOutputSize(format, Size(1920, 1080)).addOutputSize(format, Size(640, 480)).addOutputSize(format, Size(320, 240))
            }
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build())
            shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
            shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            shadowOf(manager).addCamera(id, characteristics)
        }
    }

    /**
     * Grants the same two permissions the screen asks for, so it goes on to open the camera
     * instead of requesting them.
     */
    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * The cast is unchecked, so a wrong T fails only where the value is used; an unknown name
     * throws NoSuchFieldException.
     */
    private fun <T> field(screen: NewMtCameraMaginActivity, name: String): T? =
        NewMtCameraMaginActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(screen) as T?

    private fun icon(button: ImageButton) = shadowOf(button.drawable).createdFromResId

    @Test
    fun bindsCameraAndControlsZoomBrightnessFlashAndLens() {
        registerCameras()
        grant()
        val screen = launch<NewMtCameraMaginActivity>()
        // cameraControl is set once binding finishes, so it marks the end of the asynchronous
        // setup.
        waitFor { field<Any>(screen, "cameraControl") != null }
        assertEquals(CameraSelector.LENS_FACING_BACK, field<CameraInfo>(screen, "cameraInfo")!!.lensFacing)
        // Progress 50 must reach the camera as linear zoom 0.5, and progress 255 as full window
        // brightness 1.0.
        screen.findViewById<SeekBar>(R.id.linear_zoom).progress = 50
        waitFor { field<CameraInfo>(screen, "cameraInfo")!!.zoomState.value?.linearZoom == 0.5f }
        assertEquals(0.5f, field<CameraInfo>(screen, "cameraInfo")!!.zoomState.value!!.linearZoom, 0.001f)
        screen.findViewById<SeekBar>(R.id.light_zoom).progress = 255
        assertEquals(1f, screen.window.attributes.screenBrightness, 0.001f)

        val flash = screen.findViewById<ImageButton>(R.id.flash_switch_button)
        // Each click moves the flash through on, auto and off in that order. The button icon and
        // the ImageCapture mode are checked after every step.
        for ((mode, drawable) in listOf(ImageCapture.FLASH_MODE_ON to R.drawable.open_flash,
                ImageCapture.FLASH_MODE_AUTO to R.drawable.auto_flash, ImageCapture.FLASH_MODE_OFF to R.drawable.stop_flash)) {
            click(screen, R.id.flash_switch_button)
            assertEquals(drawable, icon(flash))
            waitFor { field<ImageCapture>(screen, "imageCapture")!!.flashMode == mode }
            assertEquals(mode, field<ImageCapture>(screen, "imageCapture")!!.flashMode)
        }
        click(screen, R.id.camera_switch_button)
        // The field is read again on every poll, because switching the lens may replace the
        // CameraInfo object.
        waitFor { field<CameraInfo>(screen, "cameraInfo")!!.lensFacing == CameraSelector.LENS_FACING_FRONT }
        assertEquals(CameraSelector.LENS_FACING_FRONT, field<CameraInfo>(screen, "cameraInfo")!!.lensFacing)
    }

    @Test
    fun asksForPermissionsOnceThenRefuses() {
        val first = launch<NewMtCameraMaginActivity>()
        val request = shadowOf(first).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // Both answers are PackageManager.PERMISSION_DENIED. The second launch must then toast the
        // refusal and finish without asking again, so the refusal outlives the first instance.
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1, -1))
        assertTrue(first.isFinishing)
        val later = launch<NewMtCameraMaginActivity>()
        assertEquals("没有相机授权与本地存储权限授权，无法使用！", toast())
        assertTrue(later.isFinishing)
        assertEquals(null, shadowOf(later).lastRequestedPermission)
    }

    @Test
    fun savedPhotoIsCompressedSentAndShownOrErrorToasted() {
        // With the viewFromType extra of 7 the saved photo must end in a ResultDialog. A launch
        // without the extra must end in the recognition-error toast instead.
        ServiceStandIn.start()
        val screen = launch<NewMtCameraMaginActivity>(android.content.Intent(app, NewMtCameraMaginActivity::class.java).putExtra("viewFromType", 7))
        val photo = File(app.cacheDir, "photo.png")
        twoColourPng(Color.RED, Color.BLUE).copyTo(photo, true)
        // The callback is called directly with a two-colour PNG instead of a captured picture. It
        // must write a non-empty JPEG named after the photo with a _compress suffix.
        NewMtCameraMaginActivity.PhotoSaveCallback(photo, screen).onImageSaved(ImageCapture.OutputFileResults(null))
        assertTrue(File(app.cacheDir, "photo_compress.jpg").length() > 0)
        waitFor { ShadowDialog.getLatestDialog() is ResultDialog }
        val result = ShadowDialog.getLatestDialog() as ResultDialog
        assertTrue(result.isShowing)
        assertNotNull(result.findViewById<ImageView>(R.id.result_image).drawable as? android.graphics.drawable.BitmapDrawable)
        (field<ImageProcessViewModel>(screen, "viewModel")!!.getLandscapeResponse() as MutableLiveData).value = MtLandscapeResponse(emptyList())
        // An empty MtLandscapeResponse posted to the view model's LiveData must be reported as a
        // failure toast.
        assertEquals("获取信息失败", toast())
        val untyped = launch<NewMtCameraMaginActivity>()
        NewMtCameraMaginActivity.PhotoSaveCallback(photo, untyped).onImageSaved(ImageCapture.OutputFileResults(null))
        assertEquals("识别异常，请稍后重试。", toast())

        // With the service property pointing at an unreachable address, the upload fails on a
        // background request. waitFor keeps polling until that failure shows as the error toast.
        System.setProperty("tools.box.service", "http://127.0.0.1:1")
        NewMtCameraMaginActivity.PhotoSaveCallback(photo, screen).onImageSaved(ImageCapture.OutputFileResults(null))
        waitFor { toast() == "识别异常，请稍后重试。" }
        assertEquals("识别异常，请稍后重试。", toast())
    }

    @Test
    fun photoButtonOpensAlbumOfTheFolderAndShowsLastAsThumbnail() {
        // External storage is marked mounted before the app's pictures folder is created and
        // filled with two PNGs, so they exist when the screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val folder = File(PathUtils.getExternalAppPicturesPath()).apply { mkdirs() }
        val photos = listOf("a.png", "b.png").map { name -> File(folder, name).also { twoColourPng(Color.RED, Color.RED).copyTo(it, true) } }
        val screen = launch<NewMtCameraMaginActivity>()
        val thumbnail = screen.findViewById<ImageButton>(R.id.photo_view_button)
        // The Glide request kept in the button's view-target tag holds the model being loaded.
        // Read by reflection, it must equal the last path ImageScanner lists for the folder.
        val request = thumbnail.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as Request
        val model = request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
        val listed = com.tools.box.image.ImageScanner.listImagePaths(folder.path)
        assertEquals(listed.last(), model)
        click(screen, R.id.photo_view_button)
        // Each row in the album list carries a photo path as its tag. Both files must appear, in
        // any order.
        val album = launch<PhotoAlbumActivity>(assertStarted(screen, PhotoAlbumActivity::class.java))
        val list = album.findViewById<LinearLayout>(R.id.albumList)
        assertEquals(photos.map { it.path }.toSet(), (0 until list.childCount).map { list.getChildAt(it).tag }.toSet())
        assertFalse(album.isFinishing)
    }
}

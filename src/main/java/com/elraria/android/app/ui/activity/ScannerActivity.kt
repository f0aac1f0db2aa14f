/*
 * Shows a camera preview on a texture view, runs a barcode decoder over the area of the scanner
 * frame, and acts on a code once it has been read at least twice in a row. The texture listener or
 * onResume hands the surface to the camera scanner and opens the camera. openCameraSuccess then
 * fits the preview and attaches the decoder, whose decodeComplete callback feeds handlerResult and
 * judgeSn. onPause closes the camera, and onDestroy detaches the decoder and the scanner.
 */
package com.elraria.android.app.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.util.Log
import android.view.TextureView
import android.widget.ImageView
import android.widget.Toast

import cn.simonlee.xcodescanner.core.CameraScanner
import cn.simonlee.xcodescanner.core.GraphicDecoder
import cn.simonlee.xcodescanner.core.OldCameraScanner
import cn.simonlee.xcodescanner.core.ZBarDecoder
import cn.simonlee.xcodescanner.view.AdjustTextureView
import cn.simonlee.xcodescanner.view.ScannerFrameView

import com.elraria.android.app.R
import com.elraria.android.app.ui.base.BaseBlackThemeActivity
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.ScannerViewModel
import com.elraria.app_utils.QRCodeUtils

class ScannerActivity : BaseBlackThemeActivity<ScannerViewModel>(),
    TextureView.SurfaceTextureListener, CameraScanner.CameraListener, GraphicDecoder.DecodeListener {


    /**
     * Assigned only in init; because it is lateinit, any callback that runs before then throws.
     */
    private lateinit var mCameraScanner:CameraScanner
    /**
     * Created once in openCameraSuccess and reused each time the camera reopens; it stays null if
     * the camera never opened, which onDestroy checks.
     */
    private var mGraphicDecoder:GraphicDecoder?=null

    /**
     * The last decoded text and how many times in a row it has come back; decodeComplete uses the
     * pair to demand repeated reads.
     */
    private var mResult:String?=null
    private var mCount = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_scanner
    }


    override fun init() {
        findViewById<AdjustTextureView>(R.id.textureview).surfaceTextureListener=this
        findViewById<ScannerFrameView>(R.id.scannerframe).frameCornerColor = Color.parseColor("#E04D38")
        findViewById<ScannerFrameView>(R.id.scannerframe).frameLineColor=Color.parseColor("#E04D38")
        findViewById<ScannerFrameView>(R.id.scannerframe).scanLineColor=Color.parseColor("#E04D38")
        mCameraScanner=OldCameraScanner(this)
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
    /**
     * Reopens the camera closed in onPause when the texture is still available, also when the
     * screen was only covered and not stopped. If it is not available, onSurfaceTextureAvailable
     * opens the camera instead.
     */
    override fun onResume() {
        if(findViewById<AdjustTextureView>(R.id.textureview).isAvailable){
            mCameraScanner.setPreviewTexture(findViewById<AdjustTextureView>(R.id.textureview).surfaceTexture)
            mCameraScanner.setPreviewSize(findViewById<AdjustTextureView>(R.id.textureview).width,findViewById<AdjustTextureView>(R.id.textureview).height)
            mCameraScanner.openCamera(applicationContext)
        }
        super.onResume()
    }

    override fun onPause() {
        // Releases the camera whenever the screen pauses; onResume or onSurfaceTextureAvailable
        // opens it again.
        mCameraScanner.closeCamera()
        super.onPause()
    }

    override fun onDestroy() {
        // The decoder is unhooked from the scanner first so the scanner no longer hands frames to
        // it, then its listener is cleared so a late result cannot call back into a finishing
        // activity.
        mCameraScanner.setGraphicDecoder(null)
        if(mGraphicDecoder != null) {
            mGraphicDecoder!!.setDecodeListener(null)
            mGraphicDecoder!!.detach()
        }
        mCameraScanner.detach()
        super.onDestroy()
    }











    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
        Log.e(
            TAG,
            javaClass.name + ".onSurfaceTextureSizeChanged() width = " + width + " , height = " + height
        )
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {

    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        Log.e(TAG, javaClass.name + ".onSurfaceTextureDestroyed()")
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
        Log.e(
            TAG,
            javaClass.name + ".onSurfaceTextureAvailable() width = " + width + " , height = " + height
        )
        mCameraScanner.setPreviewTexture(surface)
        mCameraScanner.setPreviewSize(width, height)
        mCameraScanner.openCamera(this)
    }

    override fun cameraBrightnessChanged(brightness: Int) {
    }

    override fun openCameraSuccess(surfaceWidth: Int, surfaceHeight: Int, surfaceDegree: Int) {
        Log.e(
            TAG, javaClass.name + ".openCameraSuccess() frameWidth = " + surfaceWidth
                    + " , frameHeight = " + surfaceHeight + " , frameDegree = " + surfaceDegree
        )
        // Matches the preview transform to the frame size and rotation the camera reports here.
        findViewById<AdjustTextureView>(R.id.textureview).setImageFrameMatrix(surfaceWidth, surfaceHeight, surfaceDegree)
        if (mGraphicDecoder == null) {
            mGraphicDecoder = ZBarDecoder(this)
        }
        findViewById<ScannerFrameView>(R.id.scannerframe).let {
            // The decode area is the scanner frame's bounds within its parent, passed as left,
            // top, right, bottom.
            mCameraScanner.setFrameRect(it.left,it.top,it.right,it.bottom)
        }
        mCameraScanner.setGraphicDecoder(mGraphicDecoder)

    }

    override fun cameraDisconnected() {
        Toast.makeText(this,"断开了连接",Toast.LENGTH_SHORT).show()
    }

    override fun openCameraError() {
        Toast.makeText(this,"出错了",Toast.LENGTH_SHORT).show()
    }

    override fun noCameraPermission() {
        Toast.makeText(this,"没有权限",Toast.LENGTH_SHORT).show()
    }

    override fun decodeComplete(result: String?, type: Int, quality: Int, requestCode: Int) {
        if (result == null )return
        // Example: reads A, A give mCount 2 and a hand-off; a third A hands off again and leaves
        // the throttling to handlerResult; a B in between restarts the count at 1.
        if(result == mResult){
            mCount++
            //这样是为了连续识别两次成功才跳转页面
            if(mCount>1){
                handlerResult(result)
            }
        }else{
            mCount=1
            mResult = result
        }

        Log.d(TAG,"${javaClass.name}.decodeComplete() -> ${result}")
    }

    /**
     * As an object, the last handled instance hash and time are shared by every ScannerActivity in
     * the process.
     */
    object ViewClickDelay {
        var hash: Int = 0
        var lastClickTime: Long = 0
        /**
         * Minimum gap in milliseconds, here 3000, between two hand-offs from the same activity
         * instance.
         */
        var SPACE_TIME = 3 * 1000.toLong()
    }

    @Synchronized
    private fun handlerResult(result: String) {
        // A new instance is handled at once, the same one only after more than SPACE_TIME, so
        // results at 0, 2000 and 3500 ms lead to calls at 0 and 3500.
        if (this.hashCode() != ViewClickDelay.hash) {
            ViewClickDelay.hash = this.hashCode()
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            judgeSn(result)
        } else if (System.currentTimeMillis() - ViewClickDelay.lastClickTime > ViewClickDelay.SPACE_TIME) {
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            judgeSn(result)
        }
    }
    @Synchronized
    fun judgeSn(sn: String) {

        Log.d(TAG,"处理扫码结果:"+sn+" ")
        // Only the login prefix opens another screen, carrying the value QRCodeUtils.getSn
        // extracts; request code 102 is matched in onActivityResult.
        if (sn.startsWith("http://wap.scanlink.example/html/download.html?type=login")) {
            val intent = Intent(this, LoginTreadmillActivity::class.java)
            val sn: String = QRCodeUtils.getSn(sn)
            intent.putExtra("login_treadmill_sn" , sn)
            startActivityForResult(intent, 102)

        } else if (sn.startsWith("http://wap.scanlink.example/index.html")) {



        } else if (sn.startsWith("http://wap.scanlink.example/html/download.html?type=vip")) {



        } else if (sn.startsWith("http://wap.scanlink.example/html/download.html?type=share")) {



        } else if (sn.startsWith("http://wap.scanlink.example/html/download.html?type=maxcard")) {




        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code for request 102 is ignored, and the scanner stays open with no
        // message.
        if (requestCode == 102){
            when(resultCode){
                80 -> {
                    finish()
                }
                81 -> {
                    ToastUtil.show("请重新扫码")
                }
                82 -> {
                    ToastUtil.show("登陆取消")
                }
            }
            // 80 成功   81 失败   82 取消
        }
    }
}

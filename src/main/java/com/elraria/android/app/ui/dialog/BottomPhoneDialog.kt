/*
 * A dialog fragment anchored to the bottom of the screen lets the user take a photo with the
 * camera or pick one from the gallery, then reports the file path to a listener. A button click
 * leads to openShot, openAlbum or dismiss. Both openers first check Const.CAMERA_PERMS through
 * EasyPermissions, and @AfterPermissionGranted runs them again once the permissions are granted.
 * onActivityResult closes the dialog and passes photoPath, along with the tag that was given to
 * show, to OnSelectPhotoResult.
 */
package com.elraria.android.app.ui.dialog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.blankj.utilcode.util.UriUtils
import com.elraria.android.app.R
import com.elraria.android.app.ui.base.BaseDialog
import com.elraria.android.app.utils.ToastUtil
import com.elraria.app_core.Const
import com.elraria.app_utils.ScreenUtils
import com.elraria.app_utils.image.ImageFactory

import java.io.File

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class BottomPhoneDialog : BaseDialog(), View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * For the camera this is the target file path, set before launch. For the album it is replaced
     * by the path resolved from the returned Uri.
     */
    private var photoPath: String? = null

    /**
     * Set only in show and echoed back to the listener, so reading it before show has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var flag: String

    private var onSelectPhotoResult: OnSelectPhotoResult? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_bottom_photo
    }

    override fun init(view: View) {
        // The view parameter is ignored, and all three buttons share this fragment as their click
        // listener.
        requireView().findViewById<TextView>(R.id.btn_shot).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_album).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener(this)
    }

    //重写show()方法，因为show()方法内会调用出Tag，所以我们在这个方法内将我们的Tag值赋值掉
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // A null tag becomes the string "null" here.
        flag = tag.toString()
    }

    override fun setDialog() {
        super.setDialog()
        // The transparent background lets the layout's own shape show, and gravity pins the window
        // to the bottom edge.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window!!.setGravity(Gravity.BOTTOM)
        val width = ScreenUtils.getScreenWidth(activity)
        val dialogWindow: Window? = this.dialog?.window
        val lp: WindowManager.LayoutParams = dialogWindow!!.attributes
        // Stretches the window to the full screen width.
        lp.width = width
        dialog?.window!!.attributes = lp
        dialog?.window!!.setWindowAnimations(R.style.dialog_anim_bottom)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onClick(v: View?) {
        // Each branch looks the button up again and compares by identity.
        if (v == requireView().findViewById<TextView>(R.id.btn_shot)) {
            openShot()
        } else if (v == requireView().findViewById<TextView>(R.id.btn_album)) {
            openAlbum()
        } else if (v == requireView().findViewById<TextView>(R.id.btn_cancel)) {
            dismiss()
        }
    }

    /**
     * 打开相册
     */
    @AfterPermissionGranted(100)
    fun openAlbum() {
        // The context is null when the fragment is detached, which makes this throw.
        val context = context ?: throw NullPointerException()
        if (!EasyPermissions.hasPermissions(context, *Const.CAMERA_PERMS)) {
            EasyPermissions.requestPermissions(this, "拍照需要访问SD卡权限", 100, *Const.CAMERA_PERMS)
        } else {
            var intent = Intent()
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            // Below API 19 a GET_CONTENT intent with the openable category is used. Otherwise it
            // is replaced by ACTION_PICK on the external images collection, which drops that
            // category and type.
            if (Build.VERSION.SDK_INT < 19) {
                intent.action = Intent.ACTION_GET_CONTENT
            } else {
                intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            }
            startActivityForResult(intent, 201)
        }
    }

    /**
     * 打开相机
     */
    @AfterPermissionGranted(103)
    fun openShot() {
        val context = context ?: throw NullPointerException()
        if (!EasyPermissions.hasPermissions(context, *Const.CAMERA_PERMS)) {
            EasyPermissions.requestPermissions(this, "拍照需要访问摄像头", 103, *Const.CAMERA_PERMS)
        } else {
            try {
                val timeStamp = System.currentTimeMillis()
                // For example, a time of 12345 ms gives "<external files dir>/12345", a path with
                // no file extension.
                photoPath = "" + timeStamp
                // The photo is the file named by the timestamp in the external files directory; this
                // path is later passed to the listener as the photo.
                photoPath = (context.getExternalFilesDir(null)?.absolutePath) + "/" + photoPath
                val file = File(photoPath)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                val imageUri: Uri?
                // Below API 24 the camera gets a file Uri; from 24 on, a content Uri of the same
                // file from the app's file provider, which serves only a file that exists.
                if (Build.VERSION.SDK_INT < 24) {
                    imageUri = Uri.fromFile(file)
                } else {
                    file.createNewFile()
                    imageUri = UriUtils.file2Uri(file)
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                // Request code 200 is matched in onActivityResult together with RESULT_OK.
                startActivityForResult(intent, 200)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, "没有找到储存目录", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The dialog closes on every result, including a cancel and a return from settings, before
        // any branch runs.
        dismiss()
        when {
            requestCode == 200 && resultCode == Activity.RESULT_OK -> {
                // photoPath holds the path set in openShot before the camera was launched.
                onSelectPhotoResult?.onSelectPhotoResult(photoPath, flag)
            }
            // The returned Uri is resolved to a file path only when a listener is set.
            requestCode == 201 && data != null && resultCode == Activity.RESULT_OK -> {
                val uri = data.data
                if (onSelectPhotoResult != null) {
                    photoPath = ImageFactory.getRealFilePath(context, uri)
                    onSelectPhotoResult?.onSelectPhotoResult(photoPath, flag)
                }
            }
            // Code 102 is the return from the app settings screen opened in onPermissionsDenied.
            // It checks the permissions again and shows a toast, but does not rerun the camera or
            // album action.
            requestCode == 102 -> {
                val context = context ?: throw NullPointerException()
                if (EasyPermissions.hasPermissions(context, *Const.CAMERA_PERMS)) {
                    ToastUtil.show(R.string.toast_permission_retry)
                } else {
                    ToastUtil.show(R.string.toast_permission_refuse)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * Any denial, for either request code, offers the system settings screen, and its return
     * arrives as request code 102.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AppSettingsDialog.Builder(this)
            .setRationale(getString(R.string.permisssion_msg_settings_dialog))
            .setTitle(getString(R.string.permisssion_title_settings_dialog))
            .setPositiveButton(getString(R.string.permission_button_setting))
            .setNegativeButton(getString(R.string.permission_button_cancle))
            .setRequestCode(102)
            .build()
            .show()
    }

    fun setOnSelectPhotoResult(onSelectPhotoResult: OnSelectPhotoResult) {
        this.onSelectPhotoResult = onSelectPhotoResult
    }

    /**
     * photoPath may be null, for example when the gallery Uri cannot be resolved. flag is the tag
     * that was passed to show.
     */
    interface OnSelectPhotoResult {
        fun onSelectPhotoResult(photoPath: String?, flag: String)
    }
}

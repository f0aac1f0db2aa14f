/*
 * Collects a profile (avatar, nickname, sex, height and weight), prefilling the fields from the
 * cached user and filling the rest through pickers. For the avatar, a bottom dialog sends the
 * chosen photo path to onSelectPhotoResult, which starts a crop with request code 16.
 * onActivityResult then shows the cropped image, uploads it and keeps the returned path in
 * imgUrlResult. modifyUser needs that path and all four fields; it submits them, then reloads user
 * info into UserCache and goes home.
 */
package com.elraria.android.app.ui.activity.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.Observer
import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.base.BaseWhiteThemeActivity
import com.elraria.android.app.ui.dialog.BottomPhoneDialog
import com.elraria.android.app.ui.widget.picker.SimplePicker
import com.elraria.android.app.utils.Helper
import com.elraria.android.app.utils.ToastUtil
import com.elraria.android.app.viewmodel.LoginViewModel
import com.elraria.app_utils.FileUtils
import com.elraria.app_utils.delete
import com.elraria.app_utils.image.ImageFactory
import com.elraria.app_utils.imageloader.ImageLoader
import com.elraria.app_utils.isNotNull
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.activity_improve_infomation.*
import java.io.File

class ImproveInformationActivity : BaseWhiteThemeActivity<LoginViewModel>(),
    BottomPhoneDialog.OnSelectPhotoResult {
    /**
     * Server path of the avatar. It is set from the cached headImg or from the first upload
     * result, and modifyUser checks it before submitting; it is the only state shared between the
     * upload and submit steps.
     */
    private var imgUrlResult: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_improve_infomation
    }

    override fun init() {

    }

    override fun initData() {
        super.initData()
        val user = UserCache.user
        val userData = user?.data
        // A sex of 0 counts as unset; getSex(Int) shows 1 as 男 and any other value as 女.
        if (userData?.sex != 0) {//如果有性别
            et_sex.setText(getSex(userData?.sex!!))
        }
        if (userData.headImg.isNotNull()) {
            imgUrlResult = userData.headImg
            ImageLoader.instance.load(userData.headImg).circle().into(iv_head)
        }
        if (userData.nickname.isNotNull()) {
            et_nickname.setText(userData.nickname)
        }
        if (userData.height.isNotNull()) {
            // Height and weight are shown with unit suffixes, which delete strips again for picker
            // defaults and for the request.
            et_hight.setText("${userData.height}cm")
        }
        if (userData.weight.isNotNull()) {
            et_weight.setText("${userData.weight}kg")
        }
    }

    override fun initEvent() {
        super.initEvent()
        tv_confirm.setOnClickListener {
            modifyUser()
        }

        et_sex.setOnClickListener {
            Helper.get().showSimplePicker(
                this,
                arrayListOf("男", "女"),
                title = "性别",
                defaultValue = "男",
                object : SimplePicker.Callback {
                    override fun onSelected(value: String?) {
                        et_sex.setText(value)
                    }
                }
            )
        }
        et_hight.setOnClickListener {
            Helper.get().showSimplePicker(
                this,
                unit = "cm",
                title = "身高",
                defaultValue = if (delete(getText(et_hight), "cm").isNotNull()) {
                    delete(getText(et_hight), "cm").toInt()
                } else {
                    170
                }, begin = 100, end = 200,
                callback = object : SimplePicker.Callback {
                    override fun onSelected(value: String?) {
                        et_hight.setText(value)
                    }
                }
            )
        }

        et_weight.setOnClickListener {
            Helper.get().showSimplePicker(
                this,
                unit = "kg",
                title = "体重",
                defaultValue = if (delete(getText(et_weight), "kg").isNotNull()) {
                    // Same rule for weight: "58kg" gives 58, empty text gives 60, within the 1–200
                    // range.
                    delete(getText(et_weight), "kg").toInt()
                } else {
                    60
                }, begin = 1, end = 200,
                callback = object : SimplePicker.Callback {
                    override fun onSelected(value: String?) {
                        et_weight.setText(value)
                    }
                }
            )
        }

        //选择头像
        rl_head.setOnClickListener {
            val bottomPhotoDialog = BottomPhoneDialog()
            bottomPhotoDialog.show(supportFragmentManager, "head_img")
            // Registering this activity as listener routes the picked photo to
            // onSelectPhotoResult.
            bottomPhotoDialog.setOnSelectPhotoResult(this)
        }
    }

    /**
     * 选择照片回调
     */
    override fun onSelectPhotoResult(photoPath: String?, flag: String) {
        val source = Uri.fromFile(File(photoPath))
        // A timestamped name gives each crop its own output file in cacheDir.
        val fileName = System.currentTimeMillis().toString() + ".png"
        val oldFile = File(cacheDir, "user_head.png")
        if (oldFile.exists()) {
            FileUtils.deleteFile(oldFile.path)
        }
        // Only the "head_img" flag starts cropping; any other flag is ignored.
        when (flag) {
            "head_img" -> {
                // Request code 16 must match the check in onActivityResult, or the crop result is
                // never handled.
                Helper.get()
                    .startUCrop(this, source, Uri.fromFile(File(cacheDir, fileName)), 16)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed crops are skipped, leaving the previous avatar and imgUrlResult as
        // they were.
        if (resultCode == Activity.RESULT_OK && requestCode == 16) {
            val resultUri = UCrop.getOutput(data!!)
            if (resultUri != null) {
                // The preview changes before the upload ends, so until success arrives
                // imgUrlResult still holds the earlier path.
                ImageLoader.instance.load(resultUri).circle().into(iv_head)
                viewModel.upload(ImageFactory.getRealFilePath(this, resultUri)).observe(this, Observer {
                    if (it.status == Status.SUCCESS) {
                        // On success the first returned file's path becomes the headImg that
                        // modifyUser submits.
                        it.data?.let { bean -> bean.data?.let { result ->
                            imgUrlResult = result[0].filePath
                            ToastUtil.show("上传成功")
                        } }
                    }
                })
            }
        }
    }

    /**
     * 完善信息
     */
    private fun modifyUser() {
        val requestMap = hashMapOf<String, Any>()
        val nickname = getText(et_nickname)
        val sex = getText(et_sex)
        val height = getText(et_hight)
        val weight = getText(et_weight)
        // The avatar is checked first, so its message wins even when other fields are also empty.
        if (imgUrlResult.isNullOrEmpty()) {
            ToastUtil.show("请上传头像")
            return
        }
        if (nickname.isEmpty() || sex.isEmpty() || height.isEmpty() || weight.isEmpty()) {
            ToastUtil.show("请填写所有信息")
            return
        }
        requestMap["nickname"] = nickname
        // Sex text maps back to a number: 男 gives 1, anything else gives 2.
        requestMap["sex"] = getSex(sex)
        // The unit is stripped before sending, e.g. "175cm" is sent as "175".
        requestMap["height"] = delete(height, "cm")
        requestMap["weight"] = delete(weight, "kg")
        requestMap["headImg"] = imgUrlResult!!
        viewModel.modifyUser(requestMap).observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show()
                // User info is refreshed only after the profile save succeeds; navigation waits
                // for that refresh.
                getUserInfo()
            }
        })
    }

    private fun getUserInfo() {
        viewModel.getUserInfo().observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // The cache is replaced before going home, so the next screens read the updated
                // profile.
                UserCache.user = it.data
                Helper.get().goToHome(this)
            }
        })
    }

    /**
     * Any text other than 男 maps to 2.
     */
    private fun getSex(sex: String): Int {
        return if (sex == "男") {
            1
        } else {
            2
        }
    }

    /**
     * Inverse of getSex(String): 1 gives 男, any other value gives 女.
     */
    private fun getSex(sex: Int): String {
        return if (sex == 1) {
            "男"
        } else {
            "女"
        }
    }
}

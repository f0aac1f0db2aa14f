/*
 * App-wide helpers: Gson JSON request bodies, routing between login, profile completion and home
 * based on the cached user, strings for recent months, and configured pickers, alerts and crop
 * screens. Pairs added with addJson go into one map in the companion, shared by all instances,
 * which the no-argument toJsonRequest serializes and then clears. Callers must therefore not
 * interleave building two bodies. Alerts attach to whichever activity AppManager reports as
 * current, not to a passed-in context.
 */
package com.elraria.android.app.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.elraria.android.app.R
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.ui.activity.HomeActivity
import com.elraria.android.app.ui.activity.login.ImproveInformationActivity
import com.elraria.android.app.ui.activity.login.PhoneLoginActivity
import com.elraria.android.app.ui.widget.address.AddressDialog
import com.elraria.android.app.ui.widget.picker.CustomDatePicker
import com.elraria.android.app.ui.widget.picker.SimplePicker
import com.elraria.app_utils.AppManager
import com.elraria.app_utils.isEmpty
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import java.text.SimpleDateFormat
import java.util.Calendar

import androidx.appcompat.app.AppCompatActivity
import okhttp3.MediaType
import okhttp3.RequestBody

class Helper {

    companion object{
        /**
         * Every Helper instance shares this map, since get() makes a new Helper on each call.
         * Entries stay until the no-argument toJsonRequest clears them, and adding a name again
         * overwrites its earlier value.
         */
        private val cacheMap = HashMap<String,Any>()

        @JvmStatic
        fun get() = Helper()

        @JvmStatic
        fun isNotNull(any: Any?) = !isNull(any)

        @JvmStatic
        fun isNull(any: Any?) = any == null
    }

    /**
     * Returns this so calls chain. For example,
     * Helper.get().addJson("a",1).addJson("b","x").toJsonRequest() gives a body holding "a":1 and
     * "b":"x", in HashMap order.
     */
    fun addJson(name:String,value:Any):Helper{
        cacheMap[name] =  value
        return this
    }

    fun toJsonRequest(): RequestBody {
        val gson = Gson()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),gson.toJson(cacheMap))
        // The map is cleared only after serializing, so the next request starts empty. If toJson
        // throws, the clear is skipped and the pairs stay for the next call.
        cacheMap.clear()
        return body
    }

    /**
     * Serializes the given map as is and leaves the shared map untouched.
     */
    fun toJsonRequest(map:Map<String,Any>): RequestBody{
        val gson = Gson()
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),gson.toJson(map))
    }

    fun toJsonRequest(any: Any): RequestBody{
        val gson = Gson()
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),gson.toJson(any))
    }

    /**
     * 退出登录
     */
    fun logout(activity: Activity){
        // Clears the cached user and calls JGHelper.logoutIM before navigating. The clear-task
        // flags drop every screen, so the back key cannot return to signed-in screens.
        UserCache.clear()
        JGHelper.logoutIM()
        activity.startActivity(Intent(activity,PhoneLoginActivity::class.java).apply{
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * 登录
     */
    fun goToLogin(activity:AppCompatActivity){
        // Uses the same task-clearing start as logout but keeps the cache. It relies on the flags
        // rather than finish() to end the caller.
        activity.startActivity(Intent(activity,PhoneLoginActivity::class.java).apply{
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * 马上进入首页
     */
    fun goToHome(activity:AppCompatActivity){
        //未登录
        if(UserCache.getToken().isEmpty()){
            // An empty token means no session, so login is shown instead of home.
            goToLogin(activity)
            return
        }

        val user = UserCache.user
        // Runs only when a user with data is cached. A null user or null data skips the check and
        // goes straight to home.
        user?.data?.run{
            //完善信息
            val empty = headImg.isNullOrEmpty() or height.isNullOrEmpty() or weight.isNullOrEmpty() or sex.isEmpty() or nickname.isNullOrEmpty()
            if(empty){
                // Starts without clear flags and without finishing the caller, so the current
                // screen stays in the back stack.
                activity.startActivity(Intent(activity,ImproveInformationActivity::class.java))
                return
            }
        }
        activity.startActivity(Intent(activity,HomeActivity::class.java).apply{
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
        // The clear-task flags already replace the task; finish() also ends this activity
        // explicitly.
        activity.finish()
    }

    /**
     * 获取最近半年的月份
     */
    fun getNear6Month():List<String>{
        val calendar = Calendar.getInstance()
        // The month is not zero-padded, so March formats with 3, not 03.
        val format = SimpleDateFormat("yyyy-M")
        return ArrayList<String>().apply {
            // 0..6 is inclusive, so seven entries are added: the current month first, then each
            // earlier month back to six months ago.
            for (i in 0..6){
                add(format.format(calendar.time))
                // Calendar.add also steps the year back when moving back from January, so the year
                // part stays correct.
                calendar.add(Calendar.MONTH,-1)
            }
        }
    }

    /**
     * 获取本月
     */
    fun getThisMonth():String{
        val calendar = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-M")
        return format.format(calendar.time)
    }

    /**
     * 显示日期选择器
     */
    fun showDatePicker(context: Context,defaultValue:Long,callback: CustomDatePicker.Callback){
        // The range runs from the fixed begin string parsed by str2Long up to the current time, so
        // no future date can be picked.
        val beginTime = DateFormatUtils.str2Long("1970-01-02", false)
        val endTime = System.currentTimeMillis()
        // 初始化时间选择器
        val picker = CustomDatePicker(context,callback,beginTime,endTime).apply {
            setCancelable(false)     // 不允许点击屏幕或物理返回键关闭
            setCanShowPreciseTime(false)  // 不显示时和分选择
            setScrollLoop(false)          // 不允许循环滚动
            setCanShowAnim(true)          // 允许滚动动画
        }
        // defaultValue is a millisecond timestamp, passed straight to the picker.
        picker.show(defaultValue)
    }

    /**
     * String variant with the same range and settings. An empty default falls back to the current
     * time, the range end.
     */
    fun showDatePicker(context: Context,defaultValue:String,callback: CustomDatePicker.Callback){
        val beginTime = DateFormatUtils.str2Long("1970-01-02", false)
        val endTime = System.currentTimeMillis()
        // 初始化时间选择器
        val picker = CustomDatePicker(context,callback,beginTime,endTime).apply {
            setCancelable(false)     // 不允许点击屏幕或物理返回键关闭
            setCanShowPreciseTime(false)  // 不显示时和分选择
            setScrollLoop(false)          // 不允许循环滚动
            setCanShowAnim(true)          // 允许滚动动画
        }
        if(defaultValue.isEmpty()){
            picker.show(endTime)
        }else{
            picker.show(defaultValue)
        }
    }

    /**
     * 显示选择器
     */
    fun showSimplePicker(context: Context,unit:String,title:String,defaultValue:Int,begin:Int,end:Int,callback: SimplePicker.Callback){
        // Numeric picker over begin to end, with unit passed through setUnit and defaultValue as
        // the first selection.
        val picker = SimplePicker(
            context,
            callback,
            title,
            begin,
            end
        ).apply {
            setCancelable(false)          // 不允许点击屏幕或物理返回键关闭
            setCanShowAnim(true)          // 允许滚动动画
            setScrollLoop(false)          // 不允许滚动循环
            this.setUnit(unit)
        }
        picker.show(defaultValue)
    }

    /**
     * 显示选择器
     */
    fun showSimplePicker(context: Context,datas:List<String>,title:String,defaultValue:String,callback: SimplePicker.Callback){
        // List variant: shows the given strings, and defaultValue is passed to show as the first
        // selection.
        val picker = SimplePicker(
            context,
            callback,
            datas,
            title
        ).apply {
            setCancelable(false)          // 不允许点击屏幕或物理返回键关闭
            setCanShowAnim(true)          // 允许滚动动画
            setScrollLoop(false)          // 不允许滚动循环
        }
        picker.show(defaultValue)
    }

    /**
     * 显示地址选择器
     */
    fun showAddressDialog(context: Context,callback: AddressDialog.OnSelectedResult){
        // Creates the address dialog and registers callback as its selection listener.
        AddressDialog(context).apply {
            setOnSelectListener(callback)
        }
    }

    /**
     * 显示弹出框
     */
    fun showAlert(array: Array<String>, listener: (DialogInterface, Int) -> Unit){
        // Passes an empty title to the titled overload.
        showAlert(array,listener,"")
    }

    /**
     * 显示弹出框
     */
    fun showAlert(array: Array<String>, listener: (DialogInterface, Int) -> Unit, title: CharSequence){
        // Read at call time, so the dialog belongs to whichever activity is current when the call
        // is made.
        val activity = AppManager.getInstance().currentActivity()
        // Each item tap passes the dialog and the tapped index to listener, and the list dialog
        // closes itself after the tap.
        androidx.appcompat.app.AlertDialog.Builder(activity).setTitle(title)
            .setItems(array){ dialog, position ->
                listener(dialog,position)
            }.create().show()
    }

    /**
     * 显示弹出框
     */
    fun showAlert(title: CharSequence,message:CharSequence,leftText:CharSequence,rightText:CharSequence,leftListener: (DialogInterface, Int) -> Unit,rightListener: (DialogInterface, Int) -> Unit){
        val activity = AppManager.getInstance().currentActivity()
        // Left text becomes the negative button and right text the positive one. Each listener
        // gets the dialog and that button's constant as its Int.
        androidx.appcompat.app.AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setNegativeButton(leftText){ dialog, position ->
                leftListener(dialog,position)
            }
            .setPositiveButton(rightText){ dialog, position ->
                rightListener(dialog,position)
            }
            .create().show()
    }

    /**
     * Shortest form: a square 1:1 crop, with the output capped at 200 by 200 pixels.
     */
    fun startUCrop(
        context: Activity,
        source:Uri,
        destination:Uri,
        requestCode:Int
        ){
        startUCrop(
            context,
            source, destination,
            1f,1f,200,200,requestCode)
    }

    /**
     * Square crop with a maximum output size chosen by the caller.
     */
    fun startUCrop(
        context: Activity,
        source:Uri,
        destination:Uri,
        maxResultSizeWidth:Int,
        maxResultSizeHeight:Int,
        requestCode:Int
    ){
        startUCrop(
            context,
            source, destination,
            1f,1f, maxResultSizeWidth, maxResultSizeHeight,requestCode)
    }

    /**
     * Aspect ratio chosen by the caller, with the default 200 by 200 cap.
     */
    fun startUCrop(
        context: Activity,
        source:Uri,
        destination:Uri,
        aspectRatioX:Float,
        aspectRatioY:Float,
        requestCode:Int
    ){
        startUCrop(
            context,
            source, destination,
            aspectRatioX,aspectRatioY,200,200,requestCode)
    }

    fun startUCrop(
        context: Activity,
        source:Uri,
        destination:Uri,
        aspectRatioX:Float,
        aspectRatioY:Float,
        maxResultSizeWidth:Int,
        maxResultSizeHeight:Int,
        requestCode:Int
    ){
        // Every overload ends here. The crop screen starts for a result, so the caller gets the
        // outcome in onActivityResult under requestCode, with the image written to destination.
        UCrop.of(source, destination)
            .withOptions(UCrop.Options().apply {
                // A 1:1 ratio forces a square, and larger outputs are scaled down to fit the
                // maximum size.
                withAspectRatio(aspectRatioX,aspectRatioY)                             //设置裁剪宽高比
                withMaxResultSize(maxResultSizeWidth, maxResultSizeHeight)             //设置输出宽高
                setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                // Sets gestures for the scale, rotate and aspect-ratio tabs, in that order:
                // scaling only, rotation only, then all gestures.
                setAllowedGestures(
                    UCropActivity.SCALE,
                    UCropActivity.ROTATE,
                    UCropActivity.ALL
                )
            })
            .start(context, requestCode)
    }
}

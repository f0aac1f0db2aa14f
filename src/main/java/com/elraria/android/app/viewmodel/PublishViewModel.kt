/*
 * Supports posting a dynamic. Images are uploaded with one of the uploadImg overloads, and tags
 * come from getDynamicTag. publish then sends the text, tag, area, privacy flag and list of
 * PublishBean to the repository. All calls use one UserRepository built with the ViewModel and
 * return its LiveData directly.
 */
package com.elraria.android.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.elraria.android.app.bean.BaseBean
import com.elraria.android.app.bean.DynamicTagBean
import com.elraria.android.app.bean.PublishBean
import com.elraria.android.app.bean.UploadFileBean
import com.elraria.android.app.net.vo.Resource
import com.elraria.android.app.repository.RepositoryProvider
import com.elraria.android.app.repository.UserRepository

/**
 * 发布动态
 */
class PublishViewModel : ViewModel() {

    private val userRepository: UserRepository = RepositoryProvider.Factory.create(UserRepository::class.java)

    /**
     * isPrivate is an Int passed through unchecked, and this class does not limit its values.
     */
    fun publish(dynamic: String, tag: String, area: String, isPrivate: Int, list: List<PublishBean>)
    : LiveData<Resource<BaseBean>> =
        userRepository.publishDynamic(dynamic, tag, area, isPrivate, list)


    /**
     * @param images 图片列表
     * 上传图片
     */
    fun uploadImg(images: List<String>): LiveData<Resource<UploadFileBean>> {
        // The list overload hands all paths to the repository in one call and yields a single
        // UploadFileBean resource instead of one per image.
        return userRepository.uploadImg(images)
    }

    /**
     * @param path 文件路径
     * 上传文件
     */
    fun uploadImg(path: String): LiveData<Resource<UploadFileBean>> {
        return userRepository.uploadImg(path)
    }

    /**
     * 获取动态标签
     */
    fun getDynamicTag(): LiveData<Resource<DynamicTagBean>> = userRepository.dynamicTag()
}

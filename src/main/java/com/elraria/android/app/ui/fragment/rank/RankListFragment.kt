/*
 * Shows one paged sports ranking list, chosen by a type string in the arguments, plus a row for
 * the signed-in user. init binds the list rows and the tap handler. A refresh requests page 0 and
 * replaces the rows, and load-more requests the next page and appends it. Both paths share
 * pageIndex, so a refresh must reset it before load-more continues from page 1. The user's row is
 * first filled from the cached user with "--" placeholders, then gets its rank and minutes from a
 * successful refresh.
 */
package com.elraria.android.app.ui.fragment.rank

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.elraria.android.app.R
import com.elraria.android.app.bean.SportRankBean
import com.elraria.android.app.cache.UserCache
import com.elraria.android.app.net.vo.Status
import com.elraria.android.app.ui.adapter.AbstractAdapter
import com.elraria.android.app.ui.adapter.setUp
import com.elraria.android.app.ui.base.BaseWhiteThemeFragment
import com.elraria.android.app.utils.sexDefaultHead
import com.elraria.android.app.utils.RouterHelper
import com.elraria.android.app.viewmodel.RankListViewModel
import com.elraria.app_utils.imageloader.ImageLoader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_rank_list.*

class RankListFragment : BaseWhiteThemeFragment<RankListViewModel>() {

    // Index of the last page shown: a successful refresh sets it to 0, each load-more increments
    // it before the request, and a failed load-more decrements it again.
    private var pageIndex = 0

    private lateinit var adapter:AbstractAdapter<SportRankBean.DataBean.RankingsBean.RecordsBean>
    private lateinit var datas:ArrayList<SportRankBean.DataBean.RankingsBean.RecordsBean>

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank_list
    }

    companion object {
        const val PAGE_SIZE =20
        /**
         * The type is stored under "type", which getRank and loadNextPage read back; a null type
         * is stored and passed on unchanged.
         */
        fun newInstance(type:String): RankListFragment {
            val args = Bundle()
            args.putString("type",type)
            val fragment = RankListFragment()
            fragment.arguments=args
            return fragment
        }
    }


    override fun init() {

        datas = ArrayList()

        // The second lambda receives the tapped item and opens that user's page by item.id.
        adapter = rv_rank_list.setUp(datas,R.layout.item_rank_list,
            { holder, item ->
                val tv_name = holder.getView<TextView>(R.id.tv_name)
                val iv_head = holder.getView<ImageView>(R.id.iv_head)
                val tv_minute = holder.getView<TextView>(R.id.tv_minute)

                val iv_rank = holder.getView<ImageView>(R.id.iv_rank)
                val tv_rank = holder.getView<TextView>(R.id.tv_rank)
                val iv_sex = holder.getView<ImageView>(R.id.iv_sex)

                //图标显示
                iv_rank.visibility = View.VISIBLE
                // Both views are made visible first because rows are reused, so a row last bound
                // as rank 4 or lower would otherwise keep its icon hidden.
                tv_rank.visibility = View.VISIBLE
                // The rank comes from the row's adapter position, not from the item: positions 0
                // to 2 show medal icons, and any other position shows position+1 as text, so
                // position 3 shows "4".
                when(holder.adapterPosition){
                    0 ->{
                        iv_rank.setImageResource(R.drawable.ic_first_list)
                        tv_rank.visibility = View.GONE
                    }
                    1 ->{
                        iv_rank.setImageResource(R.drawable.ic_second_list)
                        tv_rank.visibility = View.GONE
                    }
                    2 ->{
                        iv_rank.setImageResource(R.drawable.ic_thrid_list)
                        tv_rank.visibility = View.GONE
                    }

                    else ->{
                        iv_rank.visibility = View.GONE
                        tv_rank.visibility = View.VISIBLE
                        tv_rank.text ="${holder.adapterPosition+1}"
                    }
                }


                tv_name.text=item.nickname
                tv_minute.text = item.totalDuration.toString()

                // Any sex value other than 1 gets the female icon.
                if (item.sex==1){
                    iv_sex.setImageResource(R.drawable.ic_male)
                }else{
                    iv_sex.setImageResource(R.drawable.ic_female)
                }

                // Without a head image, the default avatar is chosen from the sex value through
                // sexDefaultHead.
                if (item.head_img!=null){
                    ImageLoader.instance
                        .load(item.head_img)
                        .circle()
                        .into(iv_head)
                }else{
                    iv_head.setImageResource(item.sex.sexDefaultHead())
                }

            }
            ,{
                //点击事件
                item, _ ->
            RouterHelper.startUserIndex(mActivity, item.id)

        }, R.layout.layout_empty_common)
    }

    override fun initData() {
        super.initData()
        autoRefresh()
    }


    override fun lazyLoad() {
        super.lazyLoad()
        // Fills the user's row from the cache; the rank and minutes stay "--" until a refresh
        // succeeds.
        initMyRank()
    }

    override fun onRefreshing(): OnRefreshListener? {
        return OnRefreshListener {
            getRank()
        }
    }

    override fun onLoadMore(): OnLoadMoreListener? {
        return OnLoadMoreListener {
            loadNextPage()
        }
    }


    override fun initEvent() {
        super.initEvent()
    }

    /**
     * 自己的信息
     */
    private fun initMyRank(){
      val userInfo =  UserCache.user
        // If no user is cached, nothing is set and the row keeps its layout defaults.
        userInfo?.data?.let {
            ImageLoader.instance
                .load(it.headImg)
                .circle()
                .into(iv_my_head)

            tv_my_name.text = it.nickname
            tv_my_rank.text= "--"
            tv_my_minute.text = "--"
        }
    }

    /**
     * 设置自己的信息
     */
    private fun setMyRank(data:SportRankBean.DataBean.MyRankBean){
        tv_my_rank.text=data.rank.toString()
        tv_my_minute.text=data.totalDuration.toString()
    }

    /**
     * 获取排行榜
     */
    private fun getRank(){
        val type =getArgument("type") as String?
        Log.d(TAG, "type:$type ")
        // A refresh always asks for page 0 with PAGE_SIZE rows, and each refresh attaches a new
        // observer to the returned data.
        viewModel.getRank(type,0, PAGE_SIZE,"").observe(this,
            Observer { resource ->
            when(resource.status){
                Status.SUCCESS ->{
                    //设置自己的

                    resource.data?.data?.myRank?.let {
                        setMyRank(it)
                    }
                    // Resetting here means the next load-more asks for page 1, whatever had been
                    // loaded before.
                    pageIndex=0
                    resource.data?.data?.rankings?.records?.let {
                        adapter.update(it)
                    }

                    // The refresh is finished even when the response carries no records.
                    finishRefresh()
                }

                Status.ERROR  ->{
                    // On error the list, the user's row and pageIndex are left as they were.
                    finishRefresh(false)
                }
            }
        })
    }
    /**
     * 加载下一页
     */
    private fun loadNextPage(){
        val type =getArgument("type") as String?

        Log.d(TAG, "type:$type ")


        // Because of the pre-increment, the first load-more after a refresh asks for page 1 and
        // the second asks for page 2.
        viewModel.getRank(type,++pageIndex, PAGE_SIZE,"")
            .observe(this, Observer {
                Log.d("RetrofitClient", it.status.name)
                // Statuses other than SUCCESS and ERROR do nothing here, so the load-more
                // indicator stays until one of those two arrives.
                when(it.status){
                    Status.SUCCESS ->{
                        it.data?.data?.rankings?.records?.let {
                            adapter.add(it)
                        }
                        finishLoadMore()
                    }
                    Status.ERROR -> {
                        // The failed page is asked for again by the next load-more.
                        pageIndex--
                        finishLoadMore(false)
                    }
                }
            })
    }


}

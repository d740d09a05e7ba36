/*
 * Groups the home screen payload of centers, banners, data descriptions, credit and jobs.
 */
package com.lorletec.matrixgs.home.bean

/**
 * Only creditLevel and tabs may be null.
 */
data class HomeBasicInfo(
        val appCenters: List<HomeCenters>,//首页底部
        val banners: List<TopBanner>,//顶部轮播图
        val myDataDescs: List<MyDataDescInfo>,
        val creditLevel: CreditInfo?,
        val myJobs: List<JobItemInfo>,
        val tabs: List<HomeBottomTabInfo>?//房屋录入
)

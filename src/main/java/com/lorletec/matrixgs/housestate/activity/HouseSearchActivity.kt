/*
 * Shows the house search screen by placing a HouseSearchFragment, tagged "0", in fl_container. The
 * fragment is added only when savedInstanceState is null, because after recreation the fragment
 * manager restores the existing one. The transaction is committed in both cases.
 */
package com.lorletec.matrixgs.housestate.activity

import android.os.Bundle

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.housestate.fragment.HouseSearchFragment
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity

class HouseSearchActivity : BaseMatrixActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_house_serach)
        val fragmentManager : FragmentManager = supportFragmentManager
        val fragmentTransaction : FragmentTransaction = fragmentManager.beginTransaction()
        if (savedInstanceState == null) fragmentTransaction.add(R.id.fl_container, HouseSearchFragment(), "0")
        fragmentTransaction.commitAllowingStateLoss()
        initTitleBarStatusBlack()
    }
}

/*
 * Lets the user write a house description, optionally starting from templates fetched from the
 * server, and saves it into the shared house-input cache after a sensitive-word check. onCreate
 * sets flag and builds the views, pre-filling the text from the cache. onResume reloads the
 * template list into mData, which the adapter reads directly. Tapping a template copies its text
 * into the box, records its id and clears flag. Saving sends the text for audit: on success the
 * description, and the template id if one was tapped, go to the cache and the screen closes; on
 * code 400 a dialog lists the rejected words.
 */
package com.lorletec.matrixgs.inputhouse.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.inputhouse.cache.HouseInputCacheInstance
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.libuikit.dialog.LoadingDialog
import com.lorletec.matrixgs.mine.activity.HouseDescriptionActivity
import com.lorletec.matrixgs.mine.model.HouseConfig
import com.lorletec.matrixgs.mine.model.HouseDescConfigModel
import com.lorletec.matrixgs.mine.net.MineApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HouseDescActivity : BaseMatrixActivity(), View.OnClickListener {

    /**
     * Replaced on each successful fetch; when it is null or empty the list is hidden and the
     * adapter reports zero items.
     */
    private var mData: List<HouseConfig>? = mutableListOf()
    private var adapter: DescAdapter? = null
    private var etHouseDescription: EditText? = null
    private var tvIndicator: TextView? = null
    /**
     * Stays -1 until a template is tapped; it is written to the cache only when flag is false.
     */
    var selectedTemlId: Long? = -1
    /**
     * True from onCreate until the first template tap. While true, binding highlights the item
     * whose id matches the cached selectedId, and saving leaves the cached selectedId untouched.
     */
    var flag = false
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_house_desc)
        flag = true
        initView()
    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.rl_title_bar_input_house).setPadding(0, mStatusHeight, 0, 0)

        adapter = DescAdapter()
        // Two spans in horizontal orientation give two rows of template chips that scroll
        // sideways.
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter

        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.house_description_title)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_save).text = resources.getString(R.string.manage_template)
        findViewById<TextView>(R.id.tv_save).setTextColor(ContextCompat.getColor(this, R.color.color_333333))
        findViewById<TextView>(R.id.tv_save).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_save_template).setOnClickListener(this)

        loadingDialog = LoadingDialog(this)

        etHouseDescription = findViewById(R.id.et_house_description)
        tvIndicator = findViewById(R.id.tv_indicator)

        // The watcher is attached before the cached text is restored below, so that restore also
        // updates the counter.
        etHouseDescription?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 500, e.g. 37 characters gives "37/500"; nothing
                // here stops typing past 500.
                tvIndicator?.text = s?.length.toString() + "/500"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Pre-fills only when the cache holds a description, so an empty box stays empty on first
        // entry.
        if (HouseInputCacheInstance.instance.mExtraOtherInfo?.description != null) {
            etHouseDescription?.setText(HouseInputCacheInstance.instance.mExtraOtherInfo?.description ?: null)
        }

    }

    override fun onClick(v: View?) {
        // A return of 1 from the analytics bridge means the click is ignored.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return
        }
        when (v?.id) {
            R.id.ll_back -> finish()
            // 模板管理
            R.id.tv_save -> {
                val intent = Intent()
                intent.setClass(this, HouseDescriptionActivity::class.java)
                startActivity(intent)
            }
            // 保存
            R.id.tv_save_template -> {
                // 检测敏感词语
                sensitiveInfoCheckNetRequest(etHouseDescription?.text.toString())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means the list reflects template changes made while the
        // management screen was on top.
        getData()
    }

    private fun getData() {
        ApiService.createService(MineApiService::class.java).getHouseDescConfigure("houseDescTemplDispersed")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<*>>(loadingDialog, mNetPresenter) {


                    override fun onSuccess(result: BaseDataResponse<*>) {
                        // Casts the response data to HouseDescConfigModel; a null configureContent
                        // or list leaves mData null.
                        mData = (result.data as HouseDescConfigModel).configureContent?.list
                        if ((mData?.size ?: 0) == 0) {
                            findViewById<RecyclerView>(R.id.rv_list).visibility = View.GONE
                        } else {
                            findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
                        }
                        // Required after swapping mData because the adapter keeps no copy of its
                        // own.
                        adapter?.notifyDataSetChanged()
                    }

                })
    }




    /**
     * Declared inner so it can read and change the activity's mData, flag, selectedTemlId and edit
     * box.
     */
    inner class DescAdapter : RecyclerView.Adapter<DescViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DescViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_house_desc, parent, false)
            return DescViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mData?.size ?: 0
        }

        override fun onBindViewHolder(holder: DescViewHolder, position: Int) {
            val config = mData?.get(position)
            // Text colour is reset on every bind because recycled holders may still carry the
            // selected green, which setSelectedStatus never clears.
            holder.tvContent?.setTextColor(ContextCompat.getColor(this@HouseDescActivity, R.color.textPrimary))
            holder.tvContent?.text = config?.title
            setSelectedStatus(config, holder)

            mData?.forEach {
                // While flag is true, the bound item is marked selected when its id equals the
                // cached selectedId, restoring the earlier choice.
                if (config?.id == HouseInputCacheInstance.instance.mExtraOtherInfo?.selectedId && flag) {
                    config?.isSelect = true
                    setSelectedStatus(config, holder)
                }
            }

            holder.tvContent?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                        return
                    }
                    // Clears isSelect on every model so that only the tapped item is left
                    // selected.
                    mData?.forEach {
                        it.isSelect = false
                        setSelectedStatus(config, holder)
                    }
                    config?.isSelect = true
                    // Tapping a template replaces whatever is in the description box with that
                    // template's text and moves the cursor to its end.
                    etHouseDescription?.setText(config?.description)
                    // The cursor goes to the end of the new text, or to 0 if the text is null.
                    etHouseDescription?.setSelection(etHouseDescription?.text?.let { it.length } ?: 0)
                    selectedTemlId = config?.id
                    // From here on, binding stops using the cached selection, and a save writes
                    // selectedTemlId to the cache.
                    flag = false
                    // Rebinds all rows so that the old highlight is removed and the tapped one
                    // shows the selected style.
                    notifyDataSetChanged()
                }
            })
        }

        /**
         * A selected item gets the selected background and green text; any other item gets only
         * the normal background, so the caller sets its text colour.
         */
        fun setSelectedStatus(itemValue: HouseConfig?, holder: DescViewHolder) {
            if (itemValue != null && itemValue.isSelect) {
                holder.tvContent?.background = ContextCompat.getDrawable(this@HouseDescActivity, R.drawable.shape_bg_door_number_selected)
                holder.tvContent?.setTextColor(ContextCompat.getColor(this@HouseDescActivity, R.color.color_00B890))
            } else {
                holder.tvContent?.background = ContextCompat.getDrawable(this@HouseDescActivity, R.drawable.shape_bg_door_number_normal)
            }
        }
    }

    class DescViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvContent = view.findViewById<TextView>(R.id.tv_house_title)
    }

    /**
     * Sends the full box text; the loading dialog is handed to the wrapper, and onNext closes it
     * afterwards.
     */
    private fun sensitiveInfoCheckNetRequest(word: String) {
        ApiService.createService(MineApiService::class.java).getSensitiveAudit(word)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : CallbackWrapper<BaseDataResponse<*>>(loadingDialog, mNetPresenter) {


                    override fun onSuccess(result: BaseDataResponse<*>) {

                    }

                    // onNext is overridden so the error codes are handled here; onSuccess is left
                    // empty.
                    override fun onNext(result: BaseDataResponse<*>) {
                        if (result.error_code == 0) {
                            if (HouseInputCacheInstance.instance.mExtraOtherInfo != null) {
                                // 保存数据
                                HouseInputCacheInstance.instance.mExtraOtherInfo?.description = when {
                                    // Stores an empty box as null and anything else as its text,
                                    // e.g. "" gives null and "abc" gives "abc".
                                    etHouseDescription != null && etHouseDescription?.text != null && etHouseDescription?.text?.length === 0 -> null
                                    else -> etHouseDescription?.text.toString()
                                }
                                // The cached template id changes only if a template was tapped on
                                // this screen.
                                if (!flag) {
                                    HouseInputCacheInstance.instance.mExtraOtherInfo?.selectedId = selectedTemlId
                                }
                            }
                            // Finishes after code 0 even when the cache has no extra-info object
                            // to update.
                            finish()
                        } else if (result.error_code == 400) {
                            // The data is parsed as a JSON list of strings, taken from its
                            // toString form.
                            val sensitivePlayList: MutableList<String> = Gson().fromJson(result.data.toString(), object : TypeToken<MutableList<String>>() {}.type)
                            var eHintWord = ""
                            sensitivePlayList.forEach {
                                // Each word is wrapped in curly quotes and followed by a
                                // full-width comma, e.g. ["a","b"] gives “a”，“b”，.
                                eHintWord += "\u201c${it}\u201d，"
                            }
                            val hint = "描述中含有敏感词 " + eHintWord + "请修改后保存"
                            DialogUtil.showGSDialog(this@HouseDescActivity, "提示", hint, "", null, "我知道了", object : GSDialog.OnDialogBtnClick {
                                override fun onClick(type: Int, dialog: DialogFragment) {
                                    dialog.dismiss()
                                }
                            })
                        } else {
                            // Codes other than 0 and 400 fall back to the wrapper's default
                            // handling.
                            super.onNext(result)
                        }
                        // Runs after every branch, so the loading dialog is closed whatever the
                        // result code.
                        if (loadingDialog?.isShowing == true) {
                            loadingDialog?.dismiss()
                        }
                    }

                })
    }

}

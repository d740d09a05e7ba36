/*
 * Lets the user edit up to ten title-and-description templates of the "houseDescTemplDispersed"
 * type, which are loaded from the server and saved back to it. onCreate starts the fetch before
 * the adapter exists. Because the result is delivered on the main thread after onCreate returns,
 * mAdapter is set up by the time the fetched rows are appended to listDatas. The adapter holds
 * that same list instance, and text watchers write each keystroke straight into the HouseConfig at
 * the row's adapter position. Saving runs an emptiness check, then an 8-character minimum, then a
 * sensitive-word check on the joined text. Only a reply with error_code 0 sends the write request,
 * which closes the screen with RESULT_OK.
 */
package com.lorletec.matrixgs.mine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydetec.common.ui.utils.ToastUtil
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.libuiframe.BaseMatrixActivity
import com.lorletec.matrixgs.libuikit.dialog.DialogUtil
import com.lorletec.matrixgs.libuikit.dialog.GSDialog
import com.lorletec.matrixgs.mine.model.HouseConfig
import com.lorletec.matrixgs.mine.model.HouseConfigModel
import com.lorletec.matrixgs.mine.model.HouseDescConfigModel
import com.lorletec.matrixgs.mine.net.MineApiService
import com.lorletec.matrixgs.net.ApiService
import com.lorletec.matrixgs.net.BaseDataResponse
import com.lorletec.matrixgs.net.CallbackWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type

class HouseDescriptionActivity : BaseMatrixActivity() {


    /**
     * View-type codes for the two row kinds; getItemViewType gives ADD_ITEM_TYPE only to the last
     * row.
     */
    private val NORMAL_ITEM_TYPE = 1
    private val ADD_ITEM_TYPE = 2

    /**
     * Backing list for the adapter: setDatas stores this exact instance, so rows appended by the
     * fetch show up after notifyDataSetChanged.
     */
    private var listDatas: MutableList<HouseConfig> = arrayListOf()
    private lateinit var mAdapter: HouseDescriptionAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_house_description)
        // Replaced with a fresh list before initView hands it to the adapter, so the adapter and
        // the fetch callback work on the same object.
        listDatas = ArrayList()
        initData()
        initView()
    }

    private fun initView() {
        initTitleBar()
        addInputTemplateView()
    }

    private fun initData() {
        // The same configure-type key is sent back in HouseDescConfigModel when saving.
        getAccountTmplateInfo("houseDescTemplDispersed")
    }

    private fun initTitleBar() {
        val rl_title = findViewById<RelativeLayout>(R.id.rl_title)
        val ll_back = findViewById<LinearLayout>(R.id.ll_back)
        val tv_title = findViewById<TextView>(R.id.tv_title)
        val tv_save = findViewById<TextView>(R.id.tv_save)
        // Top padding equal to the status bar height keeps the title content below the status bar.
        rl_title.setPadding(0, getMStatusHeight(), 0, 0)
        rl_title.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        tv_title.setText(
            resources.getString(
                R.string.house_description_title
            )
        )
        tv_save.setText(
            resources.getString(
                R.string.house_description_save
            )
        )
        ll_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // When the analytics bridge returns 1, the click is consumed and the screen stays
                // open.
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return
                }
                finish()
            }
        })
        initTitleBarStatusBlack()
        saveClick(tv_save)
    }

    private fun saveClick(btn: TextView) {
        btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                    return
                }
                // The emptiness check runs first, so checkDescSize only ever sees rows whose
                // description is non-null.
                if (checkNull(mAdapter.getDataList())) {
                    if (checkDescSize(mAdapter.getDataList())) {
                        sensitiveInfoJoint()
                    }

                }
            }
        })
    }

    /**
     * Stops at the first row with a null or empty title or description and shows a dialog. An
     * empty list passes and returns true.
     */
    private fun checkNull(dataList: List<HouseConfig>): Boolean {
        for (houseConfig: HouseConfig? in dataList) {
            if (houseConfig?.title.isNullOrEmpty() || houseConfig?.description.isNullOrEmpty()) {
                showDialog("模板不合格，标题和内容都必须填写")
                return false
            }
        }
        return true
    }

    private fun checkDescSize(dataList: List<HouseConfig>): Boolean {
        for (houseConfig: HouseConfig? in dataList) {
            // Length counts untrimmed characters, so a 7-character description fails and any 8
            // characters pass, spaces included.
            val length = houseConfig?.description!!.length
            if (length < 8) {
                showDialog("模板内容最少 8 个字")
                return false
            }
        }
        return true
    }

    /**
     * Single-button notice dialog; its only button dismisses it.
     */
    private fun showDialog(content: String) {
        DialogUtil.showGSDialog(
            this@HouseDescriptionActivity,
            "提示",
            content,
            "",
            null,
            "我知道了",
            object : GSDialog.OnDialogBtnClick {
                override fun onClick(type: Int, dialog: DialogFragment) {
                    dialog.dismiss()
                }
            })
    }

    /**
     * Builds one string from all titles followed by all descriptions. For example, titles "A","B"
     * and descriptions "x","y" give "ABxy". It is checked with isSave true, so a clean reply goes
     * on to save.
     */
    private fun sensitiveInfoJoint() {
        val dataList = mAdapter?.getDataList()
        var sensitiveInfo = ""
        var sensitiveInfoContent = ""
        for (houseConfig: HouseConfig? in dataList!!) {
            sensitiveInfo += houseConfig?.title
            sensitiveInfoContent += houseConfig?.description
        }
        sensitiveInfoCheckNetRequest(sensitiveInfo + sensitiveInfoContent,true)
    }

    private fun addInputTemplateView() {
        addTemplateRecyclerView()
    }

    private fun addTemplateRecyclerView() {
        // The adapter is created here and receives listDatas, so the fetch started in initData can
        // notify it.
        var recyclerView = findViewById<RecyclerView>(R.id.house_description_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = HouseDescriptionAdapter()
        recyclerView.adapter = mAdapter
        mAdapter.setDatas(listDatas)
    }

    /**
     * 添加输入框监听
     */
    private fun addTextChangeListener(
        holder: HouseDescriptionAdapter.HouseDescriptionViewHodler,
        mDatas: MutableList<HouseConfig>,
        position: Int
    ) {

        // Each keystroke reads the row index from holder.adapterPosition at that moment, so the
        // edit lands on the item the row currently shows.
        holder.templateInputTitle.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var houseConfig = mDatas.get(holder.adapterPosition)
                houseConfig?.title = holder?.templateInputTitle?.text.toString()
            }

            override fun afterTextChanged(s: Editable) {}
        })


        holder.templateInputContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The counter shows the trimmed length, e.g. " hello " shows "5/500 ".
                holder.inputCount.setText(holder?.templateInputContent?.text.toString().trim().length.toString() + "/500 ")
                // At 500 trimmed characters or more the counter turns color_FA541C; below that it
                // uses textThird.
                if (
                    holder?.templateInputContent?.text.toString().trim().length >= 500) {
                    holder.inputCount.setTextColor(
                        ContextCompat.getColor(
                            this@HouseDescriptionActivity,
                            R.color.color_FA541C
                        )
                    )
                } else {
                    holder.inputCount.setTextColor(
                        ContextCompat.getColor(
                            this@HouseDescriptionActivity,
                            R.color.textThird
                        )
                    )
                }
                // The description is stored untrimmed, while the counter above counts the trimmed
                // text.
                var houseConfig = mDatas.get(holder.adapterPosition)
                houseConfig?.description = holder?.templateInputContent?.text.toString()
            }

            override fun afterTextChanged(s: Editable) {}
        })


        // Leaving a field sends only that field's text to the sensitive-word check with isSave
        // false, so the only visible effect is the warning dialog on error_code 400.
        holder.templateInputTitle.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    sensitiveInfoCheckNetRequest(holder.templateInputTitle.text.toString(),false)
                }
            }

        holder.templateInputContent.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    sensitiveInfoCheckNetRequest(holder.templateInputContent.text.toString(),false)
                }
            }


    }

    /**
     * 敏感词匹配,保存
     */
    private fun sensitiveInfoCheckNetRequest(word: String, isSave: Boolean) {
        // Each check builds a new service and request; the work runs on the io scheduler and
        // results arrive on the main thread.
        val mHouseConfig = ApiService.createService(MineApiService::class.java)
        val doCreateMsg = mHouseConfig.getSensitiveAudit(word)
        doCreateMsg.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<*>>(null) {
                // Left empty; the reply is handled in the onNext override below.
                override fun onSuccess(reposit: BaseDataResponse<*>) {
                }

                override fun onNext(reposit: BaseDataResponse<*>) {
                    // A 400 reply carries the flagged words as a JSON string list in data. Gson
                    // parses data.toString() back into an ArrayList. The words are quoted and
                    // joined, e.g. ["a","b"] gives “a”，“b”，, and shown in a dialog.
                    if (reposit.error_code == 400) {
                        val type: Type = object : TypeToken<ArrayList<String>?>() {}.type
                        val errorList = Gson().fromJson<Any>(reposit.data.toString(), type)
                        var tips: String? = ""
                        for (error: String? in errorList as java.util.ArrayList<String?>) {
                            tips = tips + "“" + error + "”，"
                        }
                        val showContent = "描述中含有敏感词 $tips" + "请修改后保存"
                        DialogUtil.showGSDialog(this@HouseDescriptionActivity,"提示",showContent,"",null, "我知道了",
                            object : GSDialog.OnDialogBtnClick {
                                override fun onClick(
                                    type: Int,
                                    dialog: DialogFragment
                                ) {
                                    dialog.dismiss()
                                }
                            })
                    } else if (reposit.error_code == 0 && isSave) {
                        var tempLateList = arrayListOf<HouseConfig>()
                        for (houseConfig: HouseConfig? in mAdapter.getDataList()) {
                            var houseConfigTemp =  HouseConfig(false, houseConfig?.title, houseConfig?.description, houseConfig?.id)
                            tempLateList.add(houseConfigTemp)
                        }
                        var houseConfigModel = HouseConfigModel(tempLateList)
                        var mHouseDesc = HouseDescConfigModel("houseDescTemplDispersed", houseConfigModel)
                        houseDescriptionNetRequest(mHouseDesc)

                    } else{
                        // Every other case, including a clean reply to a focus-loss check, is left
                        // to CallbackWrapper's own onNext.
                        super.onNext(reposit)
                    }
                }
            })
    }

    /**
     * 获取模板信息
     */
    private fun getAccountTmplateInfo(configureType: String) {
        val mHouseConfig = ApiService.createService(MineApiService::class.java)
        val doCreateMsg = mHouseConfig.getHouseDescConfigure(configureType)
        doCreateMsg.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<*>>(null) {
                override fun onSuccess(reposit: BaseDataResponse<*>) {
                    // The reply data is cast to HouseDescConfigModel. Each listed item is copied
                    // into listDatas, keeping isDefault, title, description and id.
                    val houseDescConfigModel =
                        reposit.data as HouseDescConfigModel
                    if (houseDescConfigModel.configureContent != null && houseDescConfigModel.configureContent?.list != null) {
                        for (houseConfig: HouseConfig? in houseDescConfigModel.configureContent?.list!!) {
                            listDatas.add(HouseConfig(
                                houseConfig?.isDefault!!,
                                houseConfig?.title,
                                houseConfig?.description,
                                houseConfig?.id
                            )
                            )
                        }
                    }
                    // Runs even when no list came back, so the add row still shows with a count of
                    // 0/10.
                    mAdapter.notifyDataSetChanged()
                }
            })
    }


    /**
     * 保存模板
     */
    private fun houseDescriptionNetRequest(houseDescConfigModel: HouseDescConfigModel) {
        val mHouseConfig = ApiService.createService(MineApiService::class.java)
        val doCreateMsg = mHouseConfig.houseDescWriteAccountConfig(houseDescConfigModel)
        doCreateMsg.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : CallbackWrapper<BaseDataResponse<*>>(null) {
                // After a successful write, shows a toast, returns "key" = "ok" with RESULT_OK,
                // and closes.
                override fun onSuccess(reposit: BaseDataResponse<*>) {
                    ToastUtil.toast(
                        this@HouseDescriptionActivity,
                        "保存成功"
                    )
                    val intent = Intent()
                    intent.putExtra("key", "ok")
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            })
    }


    //recyleView
    inner class HouseDescriptionAdapter internal constructor() :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Replaced by setDatas with the activity's listDatas, so edits here change that list
         * directly.
         */
        var mDatas: MutableList<HouseConfig> = ArrayList()

        fun getDataList(): List<HouseConfig> {
            return mDatas
        }

        /**
         * A null argument is ignored and the current list is kept.
         */
        fun setDatas(datas: MutableList<HouseConfig>?) {
            if (datas != null) {
                mDatas = datas
            }
        }

        /**
         * The extra last position is the add row, e.g. 3 templates give itemCount 4 and position 3
         * gets ADD_ITEM_TYPE.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == itemCount - 1) ADD_ITEM_TYPE else NORMAL_ITEM_TYPE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == NORMAL_ITEM_TYPE) {
                val view: View =
                    LayoutInflater.from(this@HouseDescriptionActivity).inflate(R.layout.item_house_description, parent, false)
                HouseDescriptionViewHodler(view)
            } else {
                val view: View = LayoutInflater.from(this@HouseDescriptionActivity).inflate(
                    R.layout.item_add_house_description,
                    parent,
                    false
                )
                AddDescriptionViewHodler(view)
            }
        }

        override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
            if (hold is HouseDescriptionViewHodler) {
                val holder: HouseDescriptionViewHodler = hold

                // The title cursor stays hidden until the title field is tapped.
                holder.templateInputTitle.isCursorVisible = false;
                holder.templateInputTitle.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                            return
                        }
                        holder.templateInputTitle.isCursorVisible = true;
                    }
                })

                holder?.templateInputTitle?.setText(mDatas[position]?.title)
                holder?.templateInputContent?.setText(mDatas[position]?.description)
                holder?.inputCount?.setText(holder?.templateInputContent?.text.toString().trim().length.toString() + "/500 ")
                addTextChangeListener(holder, mDatas, holder.adapterPosition)
                // Each bind overwrites the item's id with its adapter position, e.g. the third row
                // gets id 2. Save sends this id.
                mDatas[position]?.id = holder.adapterPosition.toLong()

                // The delete button removes the item captured at this bind, then redraws every
                // row, which rebinds them and renumbers their ids.
                val info = mDatas[holder.adapterPosition]
                holder?.deleteIcon?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                            return
                        }
                        if (mDatas.size != 0) {
                            mDatas.remove(info)
                            notifyDataSetChanged()
                        }
                    }
                })
            } else if (hold is AddDescriptionViewHodler) {

                // The add row is hidden once 10 templates exist.
                if (mDatas.size < 10) {
                    hold.rlAddTemplate.visibility = View.VISIBLE
                } else {
                    hold.rlAddTemplate.visibility = View.GONE
                }
                hold.tv_add_template.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                            return
                        }
                        // The new item's id is the add row's position, which equals mDatas.size at
                        // bind time. The size guard below keeps the list at 10 or fewer.
                        val templateInfoBean = HouseConfig(false, "", "",  position.toLong())
                        if (mDatas.size < 10) {
                            mDatas.add(templateInfoBean)
                        }
                        notifyDataSetChanged()
                    }
                })
                // The label shows the current count, e.g. "添加模板 (3/10)".
                hold.tv_add_template.text = "添加模板 (" + mDatas.size + "/10)"
            }
        }

        override fun getItemCount(): Int {
            // One extra row for the add button, so an empty list still shows it.
            return mDatas.size + 1
        }

        /**
         * Caches the delete icon, counter and the two input fields of one template row.
         */
        inner class HouseDescriptionViewHodler(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            val deleteIcon: ImageView
            val inputCount: TextView
            val templateInputTitle: EditText
            val templateInputContent: EditText

            init {
                deleteIcon = itemView.findViewById(R.id.iv_delete_icon)
                templateInputTitle = itemView.findViewById(R.id.et_template_input_title)
                templateInputContent = itemView.findViewById(R.id.et_template_input_content)
                inputCount = itemView.findViewById(R.id.tv_input_count)
            }
        }

        /**
         * Caches the container and label of the trailing add row; the container is hidden at 10
         * templates.
         */
        inner class AddDescriptionViewHodler(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val rlAddTemplate: RelativeLayout
            val tv_add_template: TextView

            init {
                rlAddTemplate = itemView.findViewById(R.id.rl_add_template)
                tv_add_template = itemView.findViewById(R.id.tv_add_template)
            }

        }
    }
}

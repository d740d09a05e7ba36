/*
 * Shows appointment records from the presenter's model in a RecyclerView. The list has one extra
 * row after the records: a loading or end footer, or an empty-state row when the model holds no
 * records. getItemCount and getItemViewType turn the model's size into row types,
 * onCreateViewHolder inflates the layout for each type, and onBindViewHolder passes each holder to
 * its fill method. Taps on a record's buttons go to the listener registered through
 * setOnItemOptionClickListener, tagged "post_comment", "call" or "im". The footer asks the
 * presenter, which must be an AppointmentPresenter, whether every page has been loaded.
 */
package com.lorletec.matrixgs.component.appointment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge
import com.lorletec.matrixgs.BaseMatrixApplication
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.component.base.BaseContract
import com.lorletec.matrixgs.home.bean.AppointmentItemInfo

class AppointmentAdapter(context: Context?, presenter: BaseContract.IPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mPresenter = presenter
    private var mListener: OnItemOptionClickListener? = null
    private val mContext: Context? = context
    /**
     * The model is fetched once, at construction, so every count and lookup in this adapter reads
     * that same reference.
     */
    private val mModel: BaseContract.IModel? = mPresenter.getModel()
    private val LOG_TAG = AppointmentAdapter::class.java.simpleName

    /**
     * EmptyType is produced only when the model exists and has size 0, so it can only apply to the
     * single row.
     */
    object ItemType {
        const val NormalType = 0
        const val FootType = 1
        const val EmptyType = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than NormalType or EmptyType, which includes FootType, gets the footer
        // layout.
        val holder: RecyclerView.ViewHolder = when (viewType) {
            ItemType.NormalType -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_appointment, parent,false)
                NormalHolder(itemView)
            }

            ItemType.EmptyType -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_empty_view, parent,false)
                EmptyHolder(itemView)
            }

            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_business_tel_footer, parent,false)
                FootHolder(itemView)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        // Always one slot beyond the records. With 5 records there are 6 rows and row 5 is the
        // footer. With 0 records, or with no model, there is 1 row.
        val count = 1
        return mModel?.size()?.plus(count) ?: count
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // This check comes first because with size 0, position 0 also equals the size and
            // would otherwise be typed as the footer.
            mModel != null && mModel!!.size() == 0 -> ItemType.EmptyType

            mModel != null && position == mModel!!.size() -> ItemType.FootType

            else -> ItemType.NormalType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NormalHolder) {

            fillNormalHolder(holder, position)
        } else if (holder is FootHolder) {

            fillFootHolder(holder)
        } else if (holder is EmptyHolder) {

            fillEmptyHolder(holder)
        }
    }

    inner class NormalHolder(view: View) : RecyclerView.ViewHolder(view) {
        val type: TextView = view.findViewById(R.id.appoint_type) as TextView
        val date: TextView = view.findViewById(R.id.appoint_date) as TextView
        val dialStatus: TextView = view.findViewById(R.id.appoint_dial_status) as TextView
        val house: TextView = view.findViewById(R.id.appoint_house) as TextView
        val time: TextView = view.findViewById(R.id.appoint_time) as TextView
        val customer: TextView = view.findViewById(R.id.appoint_customer) as TextView
        val leavingArea: View = view.findViewById(R.id.appoint_leaving_msg_area) as View
        val leavingMsg: TextView = view.findViewById(R.id.appoint_leaving_msg) as TextView
        val commentArea: View = view.findViewById(R.id.appoint_comment_area) as View
        val commentInfo: TextView = view.findViewById(R.id.appoint_comment_info) as TextView
        val btnComment: TextView = view.findViewById(R.id.btn_comment) as TextView

        val btnDial: TextView = view.findViewById(R.id.btn_dial) as TextView
        val btnIm: TextView = view.findViewById(R.id.btn_check_im) as TextView
    }

    inner class FootHolder(view: View) : RecyclerView.ViewHolder(view) {
        val llContainer = view.findViewById(R.id.ll_load_foot) as LinearLayout
    }

    inner class EmptyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvEmptyTitle = view.findViewById<TextView>(R.id.tv_empty_title)
        val tvReload = view.findViewById<TextView>(R.id.tv_reload)
    }

    interface OnItemOptionClickListener {
        fun onItemOptionClick(type: String, value: String?, itemId: String, param: Bundle? = null)
    }

    /**
     * Positions index the model directly. The cast requires every entry the model returns to be an
     * AppointmentItemInfo.
     */
    private fun fillNormalHolder(holder: NormalHolder, position: Int) {
        val model = mModel?:return
        val item = model.get(position) as AppointmentItemInfo

        holder.type.text = item.appointmentTypeDesc
        // Appointment type 1 gets the showing-status background, and every other value gets the
        // dial-status one.
        if (item.appointmentType == 1) {
            holder.type.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.instance, R.drawable.shape_bg_appoint_showing_status)
        } else {
            holder.type.background = ContextCompat.getDrawable(BaseMatrixApplication.Instance.instance, R.drawable.shape_bg_appoint_dial_status)
        }
        holder.date.text = item.businessTime.toString()

        val callStatus = item.callbackStatus
        // The text is cleared when the status is not 1 because holders are recycled and would
        // otherwise keep the previous row's callback text.
        if (callStatus == 1) {
            holder.dialStatus.text = item.callbackStatusDesc
        } else {
            holder.dialStatus.text = ""
        }

        holder.house.text = "${mContext?.getString(R.string.appointment_house)}:  ${item.entityDesc}"

        val endInfo = item.scheduleEndTime
        // A null or empty end time shows only the start. Otherwise the row shows "start~end" after
        // the date and the am/pm marker.
        if (endInfo==null||endInfo.isEmpty()){
            holder.time.text = "${mContext?.getString(R.string.appointment_time)}:  ${item.scheduleDate} ${
            item.schedulePmOrAm}${item.scheduleStartTime}"
        }else{
            holder.time.text = "${mContext?.getString(R.string.appointment_time)}:  ${item.scheduleDate} ${
            item.schedulePmOrAm}${item.scheduleStartTime}~${item.scheduleEndTime}"
        }

        holder.customer.text = item.mobile

        val leftInfo = item.message
        // Visibility is set in both branches because a recycled holder may still show the area
        // from an earlier row.
        if (leftInfo == null || leftInfo.isEmpty()) {
            holder.leavingArea.visibility = View.GONE
        } else {
            holder.leavingArea.visibility = View.VISIBLE
            holder.leavingMsg.text = item.message
        }

        val commentInfo = item.remark
        if (commentInfo == null || commentInfo.isEmpty()) {
            holder.commentArea.visibility = View.GONE
        } else {
            holder.commentArea.visibility = View.VISIBLE
            holder.commentInfo.text = item.remark
        }

        // The listener is replaced on every bind. It captures this bind's item and position, so
        // the tap reports the row it was bound for.
        holder.btnComment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When the analytics bridge returns 1, the click goes no further and the listener
                // is not called.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                // Only the comment action sends a Bundle. It carries the title, current remark, a
                // fixed length of 20, the business id, the row position and AppointmentFragment's
                // simple name under "type".
                val commentParam = Bundle()
                commentParam.putString("action_key", "post_comment")
                commentParam.putString("comment_title", item.entityDesc)
                commentParam.putString("comment_content", item.remark)
                commentParam.putInt("comment_length", 20)
                commentParam.putLong("comment_id", item.businessId)
                commentParam.putInt("comment_pos", position)
                commentParam.putString("type", AppointmentFragment::class.java.simpleName)
                mListener?.onItemOptionClick("post_comment", item.remark, item.businessId.toString(), commentParam)
            }
        })

        // enableCallBack decides both whether the dial button responds and whether it is drawn
        // green or gray.
        holder.btnDial.isEnabled = item.enableCallBack
        if (item.enableCallBack) {
            holder.btnDial.setTextColor(ContextCompat.getColor(BaseMatrixApplication.Instance.instance, R.color.green_00BD8C))
        } else {
            holder.btnDial.setTextColor(ContextCompat.getColor(BaseMatrixApplication.Instance.instance, R.color.gray_9299A6))
        }
        holder.btnDial.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }
                // For "call", the business id goes in the value slot and the row position, as a
                // string, in the itemId slot.
                mListener?.onItemOptionClick("call", item.businessId.toString(), position.toString())
            }
        })


        holder.btnIm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return
                }

                // For "im", the business id goes in the value slot and ucid in the itemId slot.
                mListener?.onItemOptionClick("im", item.businessId.toString(), item.ucid.toString())
            }
        })
    }

    private fun fillFootHolder(holder: FootHolder) {
        val parent = holder.llContainer
        // The cast throws if the presenter is not an AppointmentPresenter. When isFull is true,
        // the spinner is hidden and the loaded-all text is shown; otherwise the spinner and the
        // loading text are shown.
        if ((mPresenter as AppointmentPresenter).isFull()) {
            val progress = parent.findViewById<ProgressBar>(R.id.pb_loading)
            progress?.visibility = View.GONE
            val tv = parent.findViewById<TextView>(R.id.tv_loading_text)
            tv?.text = mContext?.getString(R.string.appointment_loaded_all)
        } else {
            val progress = parent.findViewById<ProgressBar>(R.id.pb_loading)
            progress?.visibility = View.VISIBLE
            val tv = parent.findViewById<TextView>(R.id.tv_loading_text)
            tv?.text = mContext?.getString(R.string.appointment_loading)
        }
    }

    private fun fillEmptyHolder(holder: EmptyHolder) {
        // INVISIBLE hides the reload action but keeps its space in the layout.
        holder.tvReload.visibility = View.INVISIBLE
        holder.tvEmptyTitle.text = mContext?.getString(R.string.appointment_empty_info)
    }

    /**
     * Only one listener is kept, and a later call replaces it. Until one is set, the safe calls
     * make button taps do nothing.
     */
    fun setOnItemOptionClickListener(listener: OnItemOptionClickListener) {
        mListener = listener
    }
}

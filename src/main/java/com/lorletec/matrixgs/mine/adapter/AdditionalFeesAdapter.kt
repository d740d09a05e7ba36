/*
 * Shows an editable list of fee rows followed by one trailing add row, backed directly by the
 * caller's mutable list so edits land in it in place. Each bind of a fee row sets its label, unit
 * and amount, shows a commercial toggle for two fixed value codes, and wires delete, toggle and
 * amount-watcher handlers that write back into the list item at the bound position. Deletes remove
 * the item, report it through the delete listener and rebind every row, while toggles and amount
 * edits report through the content-change listener. The editable flag hides inputs and toggles,
 * and the caller reads results back through getAdditionalFeeData.
 */
package com.lorletec.matrixgs.mine.adapter

import android.content.Context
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
import androidx.recyclerview.widget.RecyclerView
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.frame.clickWithTrigger
import com.lorletec.matrixgs.inputhouse.model.FeeInfo
import com.lorletec.matrixgs.util.EditInputFilter
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class AdditionalFeesAdapter(
    val context: Context,
    val data: ArrayList<FeeInfo?>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder only needs them to differ.
     */
    private val DELETE_ITEM_TYPE: Int = 1
    private val ADD_ITEM_TYPE: Int = 2
    /**
     * Fee value codes that enable the commercial toggle row; any other value, including null,
     * keeps the toggle hidden.
     */
    private val CommercialWaterType: String = "2044"
    private val CommercialPowerType: String = "2045"
    /**
     * Starts true; when false, fee rows hide both the amount input and the commercial toggle
     * whatever their value.
     */
    private var isEditable: Boolean = true
    private var onDeleteOnClickListener: OnDeleteOnClickListener? = null
    private var onAddOnClickListener: OnAddOnClickListener? = null
    private var onContentChangeListener: OnContentChangeListener? = null

    override fun getItemViewType(position: Int): Int {
        // Only the last position is the add row: with three fees itemCount is 4, so position 3
        // gets ADD_ITEM_TYPE and positions 0 to 2 get DELETE_ITEM_TYPE. With a null or empty list
        // the single position 0 is the add row.
        return if (position == itemCount - 1) ADD_ITEM_TYPE else DELETE_ITEM_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (ADD_ITEM_TYPE == viewType) {
            var view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.item_add_additional_fees, null)
            return AddViewHolder(view)
        } else {
            var view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.item_delete_additional_fees, null);
            return DeleteViewHolder(view)
        }
    }

    // One extra row at the end for the "add" item
    override fun getItemCount(): Int {
        return (if (data != null) data.size else 0) + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DeleteViewHolder) {
            holder.tvFee?.setText(data?.get(position)?.label)
            holder.tvUnit?.setText(data?.get(position)?.unit)
            holder.ivDelete?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The item is read before removal so the listener still receives the FeeInfo
                    // that is no longer in the list.
                    var info: FeeInfo? = data?.get(position)
                    data?.removeAt(position)
                    if (null != onDeleteOnClickListener) {
                        onDeleteOnClickListener?.onClick(v!!, info)
                    }
                    // A full refresh rebinds every row, so the positions captured by the other
                    // rows' handlers and tags are reset to match the shortened list.
                    notifyDataSetChanged()
                }
            })

            var value: String? = data?.get(position)?.value
            // The toggle shows only when the value equals one of the two codes and the adapter is
            // editable; for example, value 2045 while editable shows it with the power label, and
            // the same value while not editable hides it.
            if (!(CommercialWaterType == value || CommercialPowerType == value) || !isEditable) {
                holder.llCommercialWater?.setVisibility(View.GONE)
            } else {
                holder.llCommercialWater?.setVisibility(View.VISIBLE)
                if (CommercialWaterType == value) {
                    holder.tvCommercialWater?.setText(
                        (context.resources.getText(R.string.commercial_water))
                    )
                } else {
                    holder.tvCommercialWater?.setText(
                        (context.resources.getText(R.string.commercial_power))
                    )
                }
            }

            // A null flag draws the unselected icon, the same as false.
            var commercialWaterSelected: Boolean? = data?.get(position)?.isCommercialWaterSelected
            if (commercialWaterSelected == true) {
                holder.ivCommercialWater?.background =
                    ContextCompat.getDrawable(context, R.drawable.icon_commercial_water_selected)
            } else {
                holder.ivCommercialWater?.background =
                    ContextCompat.getDrawable(context, R.drawable.icon_commercial_water_unselected)
            }
            holder.llCommercialWater?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Flips the item's flag: true becomes false, while false or null becomes true;
                    // the icon is redrawn directly instead of by rebinding the row.
                    var freeInfo: Boolean? = data?.get(position)?.isCommercialWaterSelected
                    kotlin.run {
                        if (null != freeInfo && data?.get(position)?.isCommercialWaterSelected == true) {
                            data?.get(position)?.isCommercialWaterSelected = false
                            holder.ivCommercialWater?.background = ContextCompat.getDrawable(
                                context,
                                R.drawable.icon_commercial_water_unselected
                            )
                        } else {
                            data?.get(position)?.isCommercialWaterSelected = true
                            holder.ivCommercialWater?.background =
                                ContextCompat.getDrawable(context, R.drawable.icon_commercial_water_selected)
                        }
                    }

                    if (null != onContentChangeListener) {
                        onContentChangeListener?.onChange()
                    }
                }

            })

            if (isEditable) {
                holder.etInputAmount?.setVisibility(View.VISIBLE)
            } else {
                holder.etInputAmount?.setVisibility(View.GONE)
            }
            // The tag carries the bound position so watchers on recycled views update the right item
            holder.etInputAmount?.setTag(position)
            // setFilters replaces any filters already on the view, so repeated binds of a recycled
            // row do not stack filters.
            holder.etInputAmount?.setFilters(
                arrayOf(
                    EditInputFilter(999999.0, 2)
                )
            )
            // The text is set before this bind's watcher is added, so the new watcher does not
            // fire for it. The watcher added on the previous bind of this view is removed first.
            holder.amountWatcher?.let { holder.etInputAmount?.removeTextChangedListener(it) }
            // The tag set just above equals position at this point, so this reads the current
            // item's price; a null price clears the field.
            holder.etInputAmount?.setText(data?.get(holder.etInputAmount?.tag as Int)?.price?.toString())
            holder.amountWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    var text: Editable? = holder.etInputAmount?.text
                    var afterText: String? = text?.toString()
                    // Empty text yields null, and text that does not parse, such as a lone ".",
                    // also yields null through toFloatOrNull.
                    var format: Float? = if ((text == null) || (afterText?.length == 0)) {
                        null
                    } else {
                        holder.etInputAmount?.text.toString().toFloatOrNull()
                    }

                    // A parsed value is rounded to two decimals with Locale.ROOT so the separator
                    // is always ".", which toFloatOrNull can parse back; for example, 7.5 formats
                    // as "7.50" and is stored as 7.5. A null result clears the item's price
                    // instead.
                    format?.apply {
                        data?.let {
                            data.get(holder.etInputAmount?.tag as Int)?.price =
                                DecimalFormat("#.00", DecimalFormatSymbols(Locale.ROOT)).format(format).toFloatOrNull()
                        }
                    } ?: kotlin.run {
                        data?.let {
                            data.get(holder.etInputAmount?.tag as Int)?.price = null
                        }
                    }

                    // Fires after every text change that reaches this watcher, including when the
                    // field is cleared.
                    if (null != onContentChangeListener) {
                        onContentChangeListener?.onChange()
                    }
                }

            }
            holder.etInputAmount?.addTextChangedListener(holder.amountWatcher)
        } else if (holder is AddViewHolder) {
            // The trigger is attached again on each bind of the add row, and the add listener
            // receives the clicked view.
            holder.llContain?.clickWithTrigger {
                if (null != onAddOnClickListener) {
                    onAddOnClickListener?.onClick(it)
                }
            }
        }
    }

    fun setDeleteOnClickListener(onDeleteOnClickListener: OnDeleteOnClickListener?) {
        this.onDeleteOnClickListener = onDeleteOnClickListener
    }

    fun setAddOnClickListener(onAddOnClickListener: OnAddOnClickListener?) {
        this.onAddOnClickListener = onAddOnClickListener
    }

    fun setContentChangeListener(onContentChangeListener: OnContentChangeListener) {
        this.onContentChangeListener = onContentChangeListener
    }

    /**
     * Changing the flag rebinds every row so inputs and toggles show or hide at once.
     */
    fun isEditable(isEditable: Boolean) {
        this.isEditable = isEditable
        notifyDataSetChanged()
    }

    /**
     * Returns the same list the adapter was built with, carrying all deletions, toggles and price
     * edits made through the rows.
     */
    fun getAdditionalFeeData(): MutableList<FeeInfo?>? {
        return data
    }

    /**
     * Holds the fee row's views plus the amount watcher from its last bind, which onBindViewHolder
     * removes before attaching a new one so a recycled view does not write to two items.
     */
    class DeleteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlContainer = itemView.findViewById<RelativeLayout>(R.id.rl_container) as RelativeLayout?
        val ivDelete = itemView.findViewById<ImageView>(R.id.iv_delete) as ImageView?
        val tvFee = itemView.findViewById<TextView>(R.id.tv_fee) as TextView?
        val tvUnit = itemView.findViewById<TextView>(R.id.tv_unit) as TextView?
        val etInputAmount = itemView.findViewById<EditText>(R.id.et_input_amount) as EditText?
        val llCommercialWater = itemView.findViewById<LinearLayout>(R.id.ll_commercial_water) as LinearLayout?
        val tvCommercialWater = itemView.findViewById<TextView>(R.id.tv_commercial_water) as TextView?
        val ivCommercialWater = itemView.findViewById<ImageView>(R.id.iv_commercial_water) as ImageView?
        var amountWatcher: TextWatcher? = null
    }

    class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llContain = itemView.findViewById<LinearLayout>(R.id.ll_container) as LinearLayout?
        val tvContent = itemView.findViewById<TextView>(R.id.add_additional_fees_contents) as TextView?
    }

    /**
     * Receives the clicked view and the FeeInfo already removed from the list; the removal and
     * refresh happen even when no listener is set.
     */
    interface OnDeleteOnClickListener {
        fun onClick(view: View, feeInfo: FeeInfo?);
    }

    interface OnAddOnClickListener {
        fun onClick(view: View);
    }

    interface OnContentChangeListener {
        fun onChange();
    }
}

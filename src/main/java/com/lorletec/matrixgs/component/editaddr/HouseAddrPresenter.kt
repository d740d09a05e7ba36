/*
 * Base presenter for an address-edit list. It shows AddressInputOperationItem rows through an
 * inner RecyclerView adapter and passes each row tap, with the row's type, to the subclass's
 * doItemClickOperation. Construction creates the adapter before calling the subclass's
 * initBottomBtn. attach stores the view and registers with EventBus, and detach unregisters and
 * clears the view, fragment, activity and resources.
 */
package com.lorletec.matrixgs.component.editaddr

import android.app.Activity
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lorletec.matrixgs.R
import com.lorletec.matrixgs.frame.clickWithTrigger
import com.lorletec.matrixgs.inputhouse.cards.CardBottomView
import com.lorletec.matrixgs.inputhouse.model.AddressInputOperationItem
import org.greenrobot.eventbus.EventBus

abstract class HouseAddrPresenter(fragment:Fragment?): AddrEditContract.IPresenter{

    private val TAG = HouseAddrPresenter::class.java.simpleName
    /**
     * The adapter reads this list directly for both its count and each row's text, so the list
     * must already be changed when the adapter is notified.
     */
    protected val mOperationList = mutableListOf<AddressInputOperationItem>()
    protected var mView:AddrEditContract.IView? = null
    protected var fragment: Fragment? = fragment
    protected var activity:Activity? = fragment?.activity
    var adapter:HouseAddrAdapter? = null
    private var resource: Resources? = fragment?.resources

    var btnLeftText:String? = null
    var btnRightText: String? = null
    var bottomClickLis: CardBottomView.OnBottomClickListener? = null

    /**
     * This runs inside the superclass constructor, so initBottomBtn executes before any subclass
     * property initializers have run.
     */
    init {
        initPresenter()
        initBottomBtn()
    }

    override fun attach(view: AddrEditContract.IView) {
        mView = view
        EventBus.getDefault().register(this)
    }

    /**
     * Once the resources are cleared here, getText returns an empty string.
     */
    override fun detach() {

        EventBus.getDefault().unregister(this)
        mView = null
        activity = null
        fragment = null
        resource = null
    }

    protected abstract fun initBottomBtn()

    private fun initPresenter(){
        adapter = HouseAddrAdapter()
    }

    protected abstract fun getOperationList():List<AddressInputOperationItem>

    protected abstract fun doItemClickOperation(code:Int?)

    /**
     * Looks the string up through the fragment's Resources, which are captured at construction.
     * Returns "" if the fragment was null or after detach.
     */
    fun getText(res:Int):String{
        return resource?.getString(res) ?:""
    }


    inner class HouseAddrAdapter: RecyclerView.Adapter<ItemViewHolder>(){

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(LayoutInflater.from(fragment?.activity).inflate(R.layout.item_input_address_list, parent, false))
        }

        override fun getItemCount(): Int {
            return mOperationList.size
        }

        /**
         * The type is captured on every bind, and the click handler is replaced each time, so a
         * recycled holder always reports the type of the item it currently shows.
         */
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val type = mOperationList[position].type
            holder?.title?.text = mOperationList[position].title
            holder?.content?.text = mOperationList[position].content
            holder?.container?.clickWithTrigger() {
                doItemClickOperation(type)
            }
        }
    }

    /**
     * Each view is looked up once per holder and is null if the inflated layout lacks that id.
     */
    inner class ItemViewHolder(view: View):RecyclerView.ViewHolder(view){
        val title:TextView? = view.findViewById(R.id.tv_title)
        val content:TextView? = view.findViewById(R.id.tv_content)
        val container: RelativeLayout? = view.findViewById(R.id.ll_container)
    }

    abstract fun notifyChanged()

    abstract fun preformCityConfirmClick(option1:Int, option2:Int, option3:Int)

    abstract fun preformBranchConfirmClick(option1:Int, option2:Int, option3:Int)
}

/*
 * Holds one rental payment option as a Serializable value: pay and deposit types, deposit, rent,
 * agency and service fees, and their display strings. equals and hashCode use only the amounts and
 * type codes, so the display strings, title, isFromCopy, agencyFeeType, feeUnitCode and
 * serviceFeeRate never affect them. isNotEmpty reports whether the required values are filled in,
 * treating 0 and -1.0 as unset.
 */
package com.lorletec.matrixgs.home.bean

import java.io.Serializable

data class RentPaymentInfo(
    var payType:Long = 0,
    var depositType :Long = 0,
    var depositCash:Double? = -1.0,
    var rentCash:Double = 0.0,
    var agencyFeeType:Int=0,
    var agencyFee:Double? = 0.0,
    var feeUnit:String = "",
    var fee:Double = 0.0,
    var leaseType:Int = 1,
    var feeUnitCode:String? = "",
    var payTypeStr:String = "请选择",
    var depositTypeStr :String = "请选择",
    var isFromCopy: Boolean = false,
    var feeUnitStr: String? = "",
    var serviceFeePayTypeStr: String = "",//收费类型
    var serviceFeeRate: Double? = 0.0,//收费比例
    var title:String? = "",
    var serviceFeePayType:Int? = null,
    var serviceTypeStr: String = ""
):Serializable {

    /**
     * Two options with different labels but the same amounts and codes compare equal. A null or a
     * non-RentPaymentInfo gives false.
     */
    override fun equals(other: Any?): Boolean {

        var isEqual = false

        if(other is RentPaymentInfo){
            if(other.payType == this.payType &&
                other.depositType == this.depositType&&
                other.depositCash == this.depositCash &&
                other.rentCash == this.rentCash&&
                other.agencyFee == this.agencyFee&&
                other.feeUnit == this.feeUnit&&
                other.fee == this.fee&&
                other.leaseType == this.leaseType&&
                other.serviceFeePayType == this.serviceFeePayType
                ){
                isEqual = true
            }else{
                isEqual = false
            }
        }else{
            isEqual = false
        }

        return isEqual
    }

    /**
     * A fresh instance fails, since payType and depositType start at 0 and depositCash at -1.0.
     * fee only has to differ from -1.0, so its default 0.0 passes.
     */
    fun isNotEmpty() : Boolean{
        return  payType != 0L &&
                depositType != 0L &&
                (depositCash != null && depositCash != -1.0)&&
                rentCash != 0.0&&
                feeUnit.length > 0 &&
                fee != -1.0&&
                checkAgencyFee()
    }

    /**
     * With agencyFeeType 0 the agency fee is not required. Otherwise agencyFee 500.0 passes, while
     * 0.0 or -1.0 fails.
     */
    private fun checkAgencyFee(): Boolean {
        return if(agencyFeeType == 0){
            true
        }else{
            agencyFee != 0.0 && agencyFee != -1.0
        }
    }

    /**
     * Hashes exactly the fields equals compares, with a null field adding 0, so equal options hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = payType.hashCode()
        result = 31 * result + depositType.hashCode()
        result = 31 * result + (depositCash?.hashCode() ?: 0)
        result = 31 * result + rentCash.hashCode()
        result = 31 * result + (agencyFee?.hashCode() ?: 0)
        result = 31 * result + feeUnit.hashCode()
        result = 31 * result + fee.hashCode()
        result = 31 * result + leaseType
        result = 31 * result + (serviceFeePayType?.hashCode() ?: 0)
        return result
    }


}

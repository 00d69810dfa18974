package com.tools.box.utils

import android.content.Context
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper
import com.google.i18n.phonenumbers.Phonenumber
import java.util.Locale

object PhoneUtils {
    /** The carrier that libphonenumber's data holds for the number, in Chinese; empty when unknown. */
    @JvmStatic
    fun getOperator(context: Context, number: String, countryCode: Int): String {
        val phoneNumber = Phonenumber.PhoneNumber()
        phoneNumber.countryCode = countryCode
        // toLong accepts only an optional sign and digits, so spaces or other characters throw.
        // Leading zeros are lost.
        phoneNumber.nationalNumber = number.toLong()
        return PhoneNumberToCarrierMapper.getInstance().getNameForNumber(phoneNumber, Locale.CHINESE)
    }
}

package com.prisavan.fragment

import aeps.payment2.BankDetail

import java.util.Comparator

class BankNameComparator: Comparator<BankDetail> {
    override fun compare(a: BankDetail?, b: BankDetail?): Int {
        // Both items and their bankName must be non-null, or the !! throws.
        var compare = String.CASE_INSENSITIVE_ORDER.compare(a!!.bankName, b!!.bankName)
        // Names equal ignoring case: fall back to a case-sensitive order
        if (compare == 0) {
            compare = a.bankName!!.compareTo(b.bankName!!)
        }
        return compare
    }
}

/*
 * Fragment with no view that launches one ActivityResultContract when created and hands the result
 * to a callback. attach must be called before the fragment is added, because onCreate reads the
 * stored input, contract and callback. If the contract or callback is missing, the fragment just
 * removes itself.
 */
package me.bravanex.android.permission2.ext

import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment

class RequestSpecialFragment<I, O> : Fragment() {
    private val TAG = "RequestSpecialFragment"

    private var input: I? = null
    private var contract: ActivityResultContract<I, O>? = null
    private var callback: ActivityResultCallback<O>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val c = contract
        val cb = callback
        if (c != null && cb != null) {
            registerForActivityResult(c) {
                // The fragment removes itself before passing the result on, so it does not stay in
                // the fragment manager after the result.
                removeSelf()
                cb.onActivityResult(it)
            }.launch(input)
        } else {
            removeSelf()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "RequestSpecialFragment onDestroyView @${hashCode()}")
    }

    fun attach(
        input: I,
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>,
    ) {
        this.input = input
        this.contract = contract
        this.callback = callback
    }

    private fun removeSelf() {
        parentFragmentManager.beginTransaction()
            .remove(this)
            .commitAllowingStateLoss()
    }
}

package com.telradex.base.android

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telradex.base.reduce.BusProvider
import com.telradex.base.reduce.State

/**
 * Base of the screens' fragments. The view comes from getLayoutRes(); once it exists initTitle,
 * initViews and initData run in that order, and from then until the view is destroyed every
 * State that Store posts on BusProvider.instance is handed to onStateChange on the main thread.
 */
abstract class BaseFragment : Fragment() {

    protected lateinit var mInflater: LayoutInflater

    abstract fun getLayoutRes(): Int

    abstract fun initViews(view: View)

    abstract fun onStateChange(state: State)

    open fun initTitle(view: View) {}

    open fun initData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mInflater = inflater
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BusProvider.instance.register(this)
        initTitle(view)
        initViews(view)
        initData()
    }

    override fun onDestroyView() {
        BusProvider.instance.unregister(this)
        super.onDestroyView()
    }

    /**
     * Called by the EventBus for each posted State.
     */
    fun onEventMainThread(state: State) {
        onStateChange(state)
    }
}

/*
 * Lists the current user's wallet records from the local LitePal table, ordered by finishTime
 * descending and loaded in batches of up to 20. initData loads the first batch. After that,
 * reaching the top of the reversed list starts a background thread that loads the next batch. Each
 * batch is filtered against records already held and appended on the UI thread. The footer
 * switches from a spinner to a no-more-data text once a batch comes back short. mFetchCount and
 * isFetching together gate the scroll trigger, so a new load starts only after the previous one
 * finishes.
 */
package com.telradex.view.activity.contacts.officialAccount.wallet.dynamic

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.dp2px
import com.telradex.view.activity.contacts.officialAccount.wallet.PersonalWalletDB
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.include_rcv_wrap_content.*
import org.litepal.crud.DataSupport

class WalletDynamicActivity : BaseActivity() {

    private lateinit var mAdapter: WalletDynamicAdapter
    private lateinit var mFooterView: LinearLayout
    private val mModels = ArrayList<PersonalWalletDB>()
    /**
     * Counts every row of the table once, when the activity is constructed, with no account
     * filter. It bounds how many rows fetchModelFromDB still requests.
     */
    private val mDataCount = DataSupport.count(PersonalWalletDB::class.java)
    /**
     * Size of the last requested batch. At 20, more rows may remain. Anything lower stops
     * scroll-triggered loading.
     */
    var mFetchCount: Int = 20
    var isFetching = false

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    WalletDynamicActivity::class.java
                )
            )
        }
    }

    override fun getLayoutId(): Int {

        return R.layout.include_rcv_wrap_content
    }

    override fun onStateChange(state: State) {

    }


    private fun initTitle() {
        CommonToolbar.Builder(this)
            .setBackgroundColorResource(R.color.white)
            .setStatusBarStyle(Style.TRANSLUCENCE)
            .setTextColor(Color.BLACK)
            .addTitleText("钱包动向")
            .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener {
                onBackPressed()
            })
            .apply()
    }

    override fun initViews() {
        initTitle()
        mAdapter = WalletDynamicAdapter(this, mModels)
        // With reverseLayout set to true, the first (newest) record sits at the bottom and older
        // records appear as the user scrolls up. That is why the listener watches the top edge.
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(mRecyclerView: RecyclerView?, dx: Int, dy: Int) {
                // canScrollVertically(-1) is false at the top edge, which in this reversed layout
                // is the end of the loaded data.
                if (!mRecyclerView!!.canScrollVertically(-1))
                    if (mFetchCount == 20 && !isFetching) {
                        // Set before the thread starts, so further scroll events cannot queue a
                        // second query while this one runs.
                        isFetching = true
                        Thread() {
                            fetchModelFromDB()
                        }.start()
                    }

            }
        })
        initFooterView()
    }

    private fun initFooterView() {
        val textView = TextView(this)
        textView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.setTextColor(Color.BLACK)
        textView.text = "暂无更多数据"
        textView.visibility = View.GONE
        val progressBar = ProgressBar(this)
        progressBar.layoutParams =
                ViewGroup.LayoutParams(this.dp2px(30), this.dp2px(30))
        progressBar.visibility = View.VISIBLE
        val mLNLayout = LinearLayout(this)
        mLNLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            this.dp2px(40)
        )
        mLNLayout.gravity = Gravity.CENTER
        mLNLayout.addView(textView, 0)
        mLNLayout.addView(progressBar, 1)
        mFooterView = mLNLayout
        mRecyclerView.addFooterView(mFooterView)
    }

    override fun initData() {
        fetchModelFromDB()
    }

    fun fetchModelFromDB() {
        // Requests at most 20 rows. With 45 counted and 40 loaded, 45 - 40 = 5 is requested and
        // stored here.
        this.mFetchCount =
                if (mDataCount - mModels.size > 20) 20 else mDataCount - mModels.size
        val models =
            DataSupport.order("finishTime desc")
                .where("currentAccount = ?", UserMainInfo.myUid)
                .limit(mFetchCount).offset(mModels.size).find(PersonalWalletDB::class.java)
        var realCount = 0
        val newModels = ArrayList<PersonalWalletDB>()
        models.forEach {
            val temp: PersonalWalletDB = it
            // skip records already loaded
            var isNew = true
            (mModels + newModels).forEach {
                // A record counts as already loaded when sendTime, finishTime and money all match.
                // Checking newModels as well also drops repeats within the same batch.
                if (temp.sendTime == it.sendTime && temp.finishTime == it.finishTime && temp.money == it.money)
                    isNew = false
            }
            if (isNew) {
                newModels.add(temp)
                realCount++
            }
        }
        runOnUiThread {
            // Shows the no-more-data footer when the request was short or fewer than 20 records
            // survived. For example, 20 rows with 3 duplicates gives realCount 17. In that case
            // mFetchCount stays 20, so scrolling can still trigger loads.
            if (mFetchCount < 20 || realCount < 20) isLoadingAll()
            mModels.addAll(newModels)
            mAdapter.notifyDataSetChanged()
            // Cleared only after the models and adapter are updated, which reopens the scroll
            // trigger.
            isFetching = false
        }
    }

    private fun isLoadingAll() {
        // Child 0 is the text and child 1 the progress bar, in the order initFooterView added
        // them.
        mFooterView.getChildAt(0).visibility = View.VISIBLE
        mFooterView.getChildAt(1).visibility = View.GONE
    }
}

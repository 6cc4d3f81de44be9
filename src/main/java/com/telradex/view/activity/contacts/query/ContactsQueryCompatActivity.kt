/*
 * Collects a mixed selection of users and teams, shows it in a horizontal strip, and returns it to
 * the calling activity. The embedded QueryContactsFragment reports checks and unchecks through the
 * listener callbacks. The user and team picker screens return their picks through onActivityResult
 * under request codes 2 and 18. All of these paths edit the shared selectedList and then call
 * notifyChange to refresh the strip. notifyRecent and delQuery push selection changes back into
 * the fragment. The confirm icon returns the list under DATA_MODEL.
 */
package com.telradex.view.activity.contacts.query

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.SimpleUserModel
import com.telradex.data.entity.UserTeamModel
import com.telradex.extension.gone
import com.telradex.extension.toast
import com.telradex.extension.visible
import com.telradex.R
import com.telradex.redux.action.CheckedContactsActionCreator
import com.telradex.view.activity.contacts.query.contacts.OnQueryContactsListener
import com.telradex.view.activity.contacts.query.contacts.QueryContactsFragment
import com.telradex.view.adapter.UserTeamAdapter
import com.telradex.view.widget.dialog.TelradexFunctionsDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import com.netease.nimlib.sdk.team.model.Team
import kotlinx.android.synthetic.main.activity_contacts_query_compat.*

class ContactsQueryCompatActivity : BaseActivity(), OnQueryContactsListener {

    // The single backing list for the adapter, the result extra and the id lists sent to the
    // pickers. Rows are told apart by TYPE_USER or TYPE_TEAM.
    private val selectedList = ArrayList<UserTeamModel>()
    // Built on first use in setupRcv. The remove callback passes the tapped model and its adapter
    // position on to onClickRemove.
    private val userTeamAdapter : UserTeamAdapter by lazy {
        UserTeamAdapter(this, selectedList) { data, position ->
            onClickRemove(data, position)
        }
    }
    // Overwritten in parseIntent from the extra that start writes. It decides whether onNewSession
    // shows the user/team chooser.
    private var needTeam = true

    // Lazy, so the instance committed in initViews is the same one that later receives addQuery
    // and delQuery.
    private val queryContactsFragment : QueryContactsFragment by lazy {
        QueryContactsFragment(false, ArrayList(),
            this, true, false)
    }

    override fun onContactsChecked(user: SimpleUserModel) {
        selectedList.add(
            UserTeamModel(TYPE_USER, user.uid, user.nickname, user.avatar)
        )
        notifyChange()
    }

    override fun onContactsRemoved(user: SimpleUserModel) {
        // Matches on id alone, regardless of row type. takeIf turns the not-found result -1 into
        // null, so nothing is removed or redrawn.
        val delPos =  selectedList.indexOfFirst { it.id == user.uid }.takeIf { it > -1 }

        if (delPos != null){

            selectedList.removeAt(delPos)

            notifyChange()

            }
    }


    override fun onTeamItemClick() {

    }

    override fun parseIntent() {
        needTeam = intent.getBooleanExtra("needTeam", true)
    }

    override fun initViews() {
        setupTitle()
        setupRcv()
        // The lazy fragment is created on this first access and placed into the container.
        supportFragmentManager.beginTransaction().replace(R.id.query_contacts_compat_container, queryContactsFragment).commit()
    }


    private fun setupRcv(){
        rcv_selected_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rcv_selected_list.adapter = userTeamAdapter
    }

    private fun setupTitle() {
        ctb_query_compat.apply {
            setTitle("选择转发联系人")

            addLeftIcon(1, R.drawable.ic_back, padding = 15, sideEffect = 15) {
                onBackPressed()
            }

            addRightIcon(2, R.drawable.general_icon_confirm, padding = 15, sideEffect = 15){

             performClose()

            }


        }
    }

    private fun performClose() {
        // An empty selection shows a toast and leaves the activity open with no result set.
        if (selectedList.isEmpty()){
            toast("还未选择个人或群组")
            return
        }

        val intent = Intent()
        // ArrayList is Serializable, so the whole selection travels as one serializable extra.
        intent.putExtra(DATA_MODEL, selectedList)
        setResult(Activity.RESULT_OK, intent)

        //推一个到压缩联系人中
        CheckedContactsActionCreator.pushCheckedContactsCompact(selectedList)
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_contacts_query_compat

    override fun onStateChange(state: State) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // These request codes match those passed to ContactsQueryActivity and TeamQueryActivity in
        // onNewSession and showSelectDialog.
        when (requestCode) {
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                        val models =  data?.getSerializableExtra("EXTRA_CONTACTS_MODES")
                        // takeIf drops a missing or non-list extra. Returned users are appended
                        // after the existing rows, then the strip and the fragment are refreshed.
                        models.takeIf { it is ArrayList<*> }?.let { ls ->

                            (ls as ArrayList<SimpleUserModel>).forEach {
                                val data =    UserTeamModel(TYPE_USER, it.uid, it.nickname, it.avatar)
                                selectedList.add(data)

                            }

                            notifyChange()
                            notifyRecent()
                        }
                    }
                }
            18 -> {
                    // A missing extra makes the safe cast yield null, so the selection stays
                    // unchanged.
                    val ls = data?.getSerializableExtra("EXTRA_RESULT_MODELS")

                    (ls as? ArrayList<Team>)?.let { teams ->

                        selectedList.removeAll { it.type == TYPE_TEAM && teams.any { t -> t.id == it.id } }
                        
                        // Rows for the returned teams were removed just above, so the returned
                        // teams are added to the existing team selection without duplicates.
                        teams.forEach {
                            val data = UserTeamModel(TYPE_TEAM, it.id, it.name, it.icon)

                            selectedList.add(data)

                        }

                        notifyChange()
                        notifyRecent()
                    }
                }
        }
    }

    private fun notifyRecent(){

        // Sends the ids of every selected user, not just the newly returned ones. Team rows are
        // filtered out.
        queryContactsFragment.addQuery(selectedList.filter { it.type == TYPE_USER }.map { it.id })
    }

    private fun notifyChange() {
            // The adapter is notified in both branches. Only the strip's visibility differs:
            // hidden when empty, shown otherwise.
            if (selectedList.isEmpty()){
                userTeamAdapter.notifyDataSetChanged()
                gone(rcv_selected_list)
                return
            }
            visible(rcv_selected_list)
            userTeamAdapter.notifyDataSetChanged()
    }

    // Removes by equality and animates only that position. For example, removing the last
    // remaining row hides the strip. delQuery keeps the fragment's state in step with the removal.
    fun onClickRemove(data: UserTeamModel, position: Int) {
        selectedList.remove(data)
        userTeamAdapter.notifyItemRemoved(position)

        if (selectedList.isEmpty()){
            gone( rcv_selected_list)
        }
        queryContactsFragment.delQuery(data.id)
    }


    fun onNewSession(view: View){

        // With needTeam false the chooser is skipped and the user picker opens directly, seeded
        // with the selected user ids.
        if (needTeam)
            showSelectDialog()
        else{
            val headIds = ArrayList(selectedList.filter { it.type == TYPE_USER }.map { it.id})

            ContactsQueryActivity.start(this@ContactsQueryCompatActivity, 2, headIds)

        }


    }


    private fun showSelectDialog(){
        TelradexFunctionsDialog.init(this@ContactsQueryCompatActivity)
            .setColumnCount(2)
            .addItem(R.drawable.contacts_icon_contacts , "好友")
            .addItem(R.drawable.contacts_icon_group, "群组")
            .setImageSacle(0.35f)
            .setOnItemClickListener { _, _, position, dialog ->

                when(position){
                    // Positions follow the addItem order: 0 is the friends item, 1 is the groups
                    // item. Each picker is seeded only with ids of its own row type.
                    0 ->{
                        val headIds = ArrayList(selectedList.filter { it.type == TYPE_USER }.map { it.id})

                        ContactsQueryActivity.start(this@ContactsQueryCompatActivity, 2, headIds)
                    }
                    1 ->{
                        val headIds = ArrayList(selectedList.filter { it.type == TYPE_TEAM }.map { it.id})

                        TeamQueryActivity.start(this@ContactsQueryCompatActivity, 18, headIds)
                    }
                }
                dialog.dismiss()
            }.show()
    }


    companion object {
        /**
         * Row type tags stored in UserTeamModel and checked by every filter in this activity.
         */
        const val TYPE_USER = 0x001
        const val TYPE_TEAM = 0x002

        const val TYPE_CHECK_USERS_OR_TEAMS = 0x003

        const val DATA_MODEL = "DATA_MODEL"

        /**
         * needTeam defaults to true, so callers get the user/team chooser unless they opt out.
         */
        fun start(ctx: Activity, requestCode: Int, needTeam: Boolean = true) {
            val intent = Intent(ctx, ContactsQueryCompatActivity::class.java)
            intent.putExtra("needTeam", needTeam)
            ctx.startActivityForResult(intent, requestCode)
        }


    }

}

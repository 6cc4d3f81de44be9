/*
 * Shows a reward picker of five icons in the word group. Tapping an icon selects it, enlarges it
 * and updates the pet image, tip text and reward button label. Four lists share one index and hold
 * each choice's normal icon, selected icon, pet image and amount; curSelIndex tracks the current
 * choice. The reward button passes the amount, a 1-based level and the dialog to the callback
 * without dismissing. The custom-amount text instead dismisses and opens SendP2PMiPackageActivity.
 */
package com.telradex.view.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.data.code.RequestCode
import com.telradex.extension.dp2px
import com.telradex.module.imp.MiQuanImp
import com.telradex.view.activity.session.function.miPackage.p2p.SendP2PMiPackageActivity
import com.telradex.view.widget.RoundCornerButton
import com.telradex.view.widget.dialog.base.Dialog

class TelradexRewardDialog(val ctx  : Context) : View.OnClickListener {
    private var mDialog : Dialog? = null
    /**
     * setRewardClick must be called before the reward button is tapped, or reading this lateinit
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var onReward : (money : Double, awardLevel : Int,dialog : Dialog )->Unit
    private var wordGroup : LinearLayout ? =null
    private val worldGroupNormal : ArrayList<Int> = arrayListOf(R.drawable.home_reward_icon_gei,
            R.drawable.home_reward_icon_ni,
            R.drawable.home_reward_icon_dian,
            R.drawable.home_reward_icon_ge,
            R.drawable.home_reward_icon_zan)
    private val worldGroupSel : ArrayList<Int> = arrayListOf(R.drawable.home_reward_icon_gei_sel,
            R.drawable.home_reward_icon_ni_sel,
            R.drawable.home_reward_icon_dian_sel,
            R.drawable.home_reward_icon_ge_sel,
            R.drawable.home_reward_icon_zan_sel)
    private val worldPet : ArrayList<Int> = arrayListOf(R.drawable.home_reward_img_gei,
            R.drawable.home_reward_img_ni,
            R.drawable.home_reward_img_dian,
            R.drawable.home_reward_img_ge,
            R.drawable.home_reward_img_zan)

    /**
     * Amounts per choice, in the same order as the icon lists, so the third choice is worth 1.68.
     */
    private val wordPetMoney : ArrayList<Double> = arrayListOf(0.66,0.88,1.68,3.86,6.66)
    private var pet : ImageView ?= null
    private var innerTextTips : TextView ?= null
    private var rewardBtn : RoundCornerButton ?=null
    private var curSelIndex = 0
    init {
        initDialog()
    }

    fun setRewardClick(click : (money :Double, awardLevel : Int, dialog : Dialog)-> Unit):TelradexRewardDialog {
        onReward = click
        return this
    }

    private fun initDialog(){
        mDialog = Dialog.Builder(ctx)
                .setContentView(R.layout.dialog_telradex_reward)
                .setOnClickListener(R.id.btn_reward,this)
                .setOnClickListener(R.id.btn_cancel,object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        mDialog?.dismiss()
                    }
                })
                .setWindowSize(0.9f,0.7f)
                .addAnimation(R.style.DialogAnimBottom)
                .create()
        mDialog?.let { dialog ->
            wordGroup = dialog.getView(R.id.ll_dialog_reward_word_group)
            pet = dialog.getView(R.id.iv_dialog_reward_pet)
            rewardBtn = dialog.getView(R.id.btn_reward)
            dialog.getView<TextView>(R.id.tv_custom_money) ?.let{
                it.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        mDialog?.let {
                            it.dismiss()
                        }
                        // Dismisses first, then starts the activity from whatever
                        // ActivityTaskStack.getTop() returns, passing
                        // RequestCode.REQUEST_GET_PAY_MONEY as the request code.
                        SendP2PMiPackageActivity.start(ActivityTaskStack.getTop(),"",2, RequestCode.REQUEST_GET_PAY_MONEY)
                    }
                })

            }
            innerTextTips = dialog.getView(R.id.tv_inner_tips)
        }

        initWordGroup()
        // Listeners are attached first; selecting index 0 then makes curSelIndex, the button label
        // and the pet image start out consistent.
        notifyWorldGroupChange(0)
    }

    private fun initWordGroup(){
        // Each listener captures its own index i. A child past the fifth would pass an index that
        // matches no list entry, which shrinks every icon and leaves curSelIndex unchanged.
        for (i in 0..wordGroup!!.childCount-1){
            wordGroup!!.getChildAt(i).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    notifyWorldGroupChange(i)
                }
            })
        }
    }

    fun notifyWorldGroupChange(pos : Int){
        // Loops over the five list entries rather than the group's children and casts each child,
        // so the group needs at least five ImageView children. A pos outside 0..4 leaves every
        // icon shrunk.
        for (i in 0.. worldGroupNormal.size-1){
            val view = wordGroup!!.getChildAt(i) as ImageView

            if (i == pos){
                //scale Up

                innerTextTips?.text = MiQuanImp.awardWords[pos]
                curSelIndex = pos
                rewardBtn ?.let {
                    it.setText("打赏${wordPetMoney[pos]}元")
                }

                pet?.let {
                    it.setImageResource(worldPet[i])
                }

                view.setBackgroundResource(worldGroupSel[pos])
                val layoutParams = view.layoutParams
                // The selected icon becomes 56dp square, converted to pixels by dp2px; the others
                // become 42dp.
                layoutParams.width = dp2px(ctx,56)
                layoutParams.height  = layoutParams.width
                view.layoutParams = layoutParams

            }else{
                //scale Down
                view.setBackgroundResource(worldGroupNormal[i])
                val layoutParams = view.layoutParams
                layoutParams.width = dp2px(ctx,42)
                layoutParams.height  = layoutParams.width
                view.layoutParams = layoutParams

            }
        }
    }

    fun show(){
        mDialog?.show()
    }

    override fun onClick(v: View?) {
        // With choice index 2 selected, this passes 1.68, level 3 and the dialog.
        onReward.invoke(wordPetMoney[curSelIndex],curSelIndex+1,mDialog!!)
    }

}

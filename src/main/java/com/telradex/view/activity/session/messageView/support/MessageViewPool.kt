/*
 * Keeps created MessageView instances grouped by class and returns an idle one before building a
 * new one by reflection. On a miss, fetchMessageView gets the class's cached Context constructor
 * from getConstructor and adds the new view both to its class list and to one list of all views in
 * creation order.
 */
package com.telradex.view.activity.session.messageView.support

import android.content.Context
import java.lang.reflect.Constructor
import java.util.ArrayList
import java.util.HashMap

/**
 * 消息项的缓存和复用
 */
class MessageViewPool(val context: Context) {

    private val mMessageViewCache = HashMap<Class<out MessageView>, ArrayList<MessageView>>()
    private val mConstructorCache = HashMap<Class<out MessageView>, Constructor<out MessageView>>()

    /**
     * Every view built by fetchMessageView, oldest first.
     */
    private val mMessages = ArrayList<MessageView>()

    /**
     * 查询所有不同类型的MessageView
     */
    fun queryAllMessageViews(): ArrayList<MessageView> {
        // Returns the live list, not a copy, so changes made by a caller affect the pool.
        return mMessages
    }

    /**
     * 查询某一类的所有MessageView
     */
    fun queryMessageViewsByType(msgClass: Class<out MessageView>): ArrayList<MessageView>? {
        // Null for a class that fetchMessageView has never been asked for.
        return mMessageViewCache[msgClass]
    }

    /**
     * 获取空闲的MessageView，没有则新建
     */
    fun <T : MessageView> fetchMessageView(typeClazz: Class<T>): T? {
        var messages = mMessageViewCache[typeClazz]
        if (messages == null) {
            messages = ArrayList()
            mMessageViewCache[typeClazz] = messages
        }

        var msg: MessageView? = null
        val iterator = messages.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // The first idle view in the class list wins, so older views are reused before newer
            // ones.
            if (next.isLeisure()) {
                msg = next
                break
            }
        }
        if (msg == null) {
            val constructor = getConstructor(typeClazz)
            msg = constructor.newInstance(context) as MessageView
            messages.add(msg)
            mMessages.add(msg)
        }
        return msg as T
    }

    /**
     * 根据类型获取构造器
     */
    private fun <T : MessageView> getConstructor(typeClazz: Class<T>): Constructor<T> {
        var constructor = mConstructorCache[typeClazz]
        if (constructor == null) {
            // The class needs a public constructor taking exactly one Context; otherwise
            // Class.getConstructor throws NoSuchMethodException.
            constructor = typeClazz.getConstructor(Context::class.java)
            mConstructorCache[typeClazz] = constructor
        }
        return constructor as Constructor<T>
    }

}

/*
 * Captures the List<Moment> type so Gson can deserialize moment lists.
 */
package com.telradex.view.fragment

import com.google.gson.reflect.TypeToken
import com.telradex.data.entity.Moment

class MomentListTypeToken : TypeToken<List<Moment>>()

// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.lucene.LuceneService (full-text search over local messages).
package com.netease.nimlib.sdk.lucene;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.List;

public interface LuceneService {
    /** One record per session with hits, newest first; limit below 0 means no limit. */
    InvocationFuture<List<MsgIndexRecord>> searchAllSession(String keyword, int limit);
}

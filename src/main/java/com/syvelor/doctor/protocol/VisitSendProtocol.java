/*
 * Posts a doctor's follow-up review message to URL_ADD_DOCTOR_REVIEW from a caller-supplied field
 * map; an OK reply is parsed into a ReviewChatList.ReviewChat for the callback.
 */
package com.syvelor.doctor.protocol;

import android.content.Context;

import com.syvelor.doctor.bean.ReviewChatList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.protocol.base.BaseCNRequest;
import com.syvelor.doctor.protocol.base.ProtocolCallback;

import java.util.Map;

public class VisitSendProtocol extends BaseCNRequest<ReviewChatList.ReviewChat> {
    public VisitSendProtocol(Context context, Class<ReviewChatList.ReviewChat> cls, ProtocolCallback<ReviewChatList.ReviewChat> callback) {
        super(context, cls, callback);
    }

    public VisitSendProtocol(Context context, Class<ReviewChatList.ReviewChat> cls) {
        super(context, cls, null);
    }

    @Override
    public String getMethodName() {
        return URLs.URL_ADD_DOCTOR_REVIEW;
    }

    /**
     * Clearing params first keeps fields from a previous send out of this body; entries are added
     * in the map's iteration order.
     */
    public void reqest(Map<String, String> map) {
        setParams(null);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            addParam(entry.getKey(), entry.getValue());
        }
        request();
    }
}

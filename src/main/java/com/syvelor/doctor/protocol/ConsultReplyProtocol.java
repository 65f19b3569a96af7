/*
 * Sends a doctor's reply to a consultation as a POST to URL_DOCTOR_REPLY, building the body from a
 * caller's key-value map; the base request parses an OK response into a
 * ConsultChatList.ConsultChat for the callback.
 */
package com.syvelor.doctor.protocol;

import android.content.Context;

import com.syvelor.doctor.bean.ConsultChatList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.protocol.base.BaseCNRequest;
import com.syvelor.doctor.protocol.base.ProtocolCallback;

import java.util.Map;

public class ConsultReplyProtocol extends BaseCNRequest<ConsultChatList.ConsultChat> {

    public ConsultReplyProtocol(Context context, Class<ConsultChatList.ConsultChat> cls, ProtocolCallback<ConsultChatList.ConsultChat> callback) {
        super(context, cls, callback);
    }

    public ConsultReplyProtocol(Context context, Class<ConsultChatList.ConsultChat> cls) {
        super(context, cls, null);
    }

    /**
     * Params are reset first so the body holds only this map's entries, added in the map's
     * iteration order, and not fields left from an earlier send.
     */
    public void reqest(Map<String, String> map) {
        setParams(null);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            addParam(entry.getKey(), entry.getValue());
        }
        request();
    }

    @Override
    public String getMethodName() {
        return URLs.URL_DOCTOR_REPLY;
    }
}

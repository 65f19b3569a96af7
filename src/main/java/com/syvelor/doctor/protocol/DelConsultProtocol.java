/*
 * Asks the server to delete one consultation by POSTing consult_id to URL_CONSULT_DELCONSULT, with
 * the parsed Result going to an optional Callback.
 */
package com.syvelor.doctor.protocol;

import android.content.Context;

import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.protocol.base.BaseCNRequest;
import com.syvelor.doctor.protocol.base.ProtocolCallback;

public class DelConsultProtocol extends BaseCNRequest<Result> {


    /**
     * Adds no methods; it is ProtocolCallback fixed to Result.
     */
    public interface Callback extends ProtocolCallback<Result>{

    }
    public DelConsultProtocol(Context context) {
        super(context, Result.class, null);
    }

    public DelConsultProtocol(Context context, Callback callback) {
        super(context, Result.class, callback);
    }

    /**
     * value[0] is the consultation id and must be present; any further values are ignored, and the
     * params reset means consult_id is the only field this method adds.
     */
    @Override
    public void request(String... value) {
        setParams(null);
        addParam("consult_id",value[0]);
        request();
    }

    @Override
    public String getMethodName() {
        return URLs.URL_CONSULT_DELCONSULT;
    }
}

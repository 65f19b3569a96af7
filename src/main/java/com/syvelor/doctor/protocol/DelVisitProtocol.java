/*
 * Asks the server to delete one follow-up visit by POSTing visit_id to URL_VISIT_DELVISIT, with
 * the parsed Result going to an optional Callback.
 */
package com.syvelor.doctor.protocol;

import android.content.Context;

import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.protocol.base.BaseCNRequest;
import com.syvelor.doctor.protocol.base.ProtocolCallback;

public class DelVisitProtocol extends BaseCNRequest<Result> {

    public interface Callback extends ProtocolCallback<Result>{

    }
    public DelVisitProtocol(Context context, Callback callback) {
        super(context, Result.class, callback);
    }

    public DelVisitProtocol(Context context) {
        super(context, Result.class, null);
    }

    /**
     * value[0] is the visit id and must be present; extra values are ignored, and the params reset
     * means visit_id is the only field this method adds.
     */
    @Override
    public void request(String... value) {
        setParams(null);
        addParam("visit_id",value[0]);
        request();
    }

    @Override
    public String getMethodName() {
        return URLs.URL_VISIT_DELVISIT;
    }
}

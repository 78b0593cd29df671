/*
 * Callbacks for contact search: the matching picker rows together with their keyword, or an error
 * type.
 */
package com.zennomex.hrms.im.fragment;

import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.OrgStruct;

import java.util.ArrayList;

public interface IContactSearchFragment {
    void updateDateSet(ArrayList<OrgStruct> orgStructs, String keyword);

    void setError(NetErrorType errorType);
}

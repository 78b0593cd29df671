package com.zennomex.hrms.bridge;

/**
 * The reply channel a bridge action gets: success and error call the page's callbacks, toJS calls
 * any named page function with one string argument.
 */
public interface IBridge {

    void success(String param);

    void error(String param);

    void toJS(String function, String param);
}

/*
 * An AdsBean under another name in the banner package; it adds no members.
 */
package com.zennomex.hrms.view.banner;

import com.zennomex.hrms.bean.AdsBean;

public class LoopModel extends AdsBean {
}

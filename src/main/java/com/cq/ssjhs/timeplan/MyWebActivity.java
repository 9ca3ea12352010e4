/*
 * MWeb subclass with no changes, named by class string in LaunchActivity.
 */
package com.cq.ssjhs.timeplan;

import com.cq.ssjhs.timeplan.basic.MWeb;

public class MyWebActivity extends MWeb {

}

/*
 * MUp subclass with no changes, named by class string in LaunchActivity.
 */
package com.cq.ssjhs.timeplan;

import com.cq.ssjhs.timeplan.basic.MUp;

public class MyUpdateActivity extends MUp {

}

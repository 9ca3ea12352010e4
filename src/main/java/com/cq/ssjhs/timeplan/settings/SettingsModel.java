package com.cq.ssjhs.timeplan.settings;

import com.lzj.arch.core.Model;

/**
 * 设置 model 定义。
 */
public class SettingsModel extends Model {
}

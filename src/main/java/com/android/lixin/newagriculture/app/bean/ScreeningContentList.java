package com.android.lixin.newagriculture.app.bean;

/**
 * Description：频道筛选列表的一条供求信息，字段与 DemandList 相同
 */
public class ScreeningContentList extends DemandList {
}

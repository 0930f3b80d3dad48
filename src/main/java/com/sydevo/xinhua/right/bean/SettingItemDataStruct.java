/*
 * Plain holder for one row of the settings list, filled once through the constructor; its fields
 * are public and are not checked, so type values other than 0–2 are accepted.
 */
package com.sydevo.xinhua.right.bean;

/**
 * 设置列表的一行：标题、说明、图标和类型（0-推送开关，1-箭头，2-箭头加说明）
 */
public class SettingItemDataStruct {
    public String strTitle;
    public String strDesc;
    public int iResourceId;
    public int iType;

    public SettingItemDataStruct(String strTitle, String strDesc, int iResourceId, int iType) {
        this.strTitle = strTitle;
        this.strDesc = strDesc;
        this.iResourceId = iResourceId;
        this.iType = iType;
    }
}

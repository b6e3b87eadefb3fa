/*
 * Node of a menu tree: subMenu holds child menus and apps holds the forms under this menu. Both
 * lists are public and created empty by the constructor, so callers can add to them without null
 * checks. A new node has an empty name, is visible, has datatype 1 and, by Java default, appNum 0.
 */
package com.garnovik.app.Menu;

import java.util.ArrayList;
import java.util.List;

public class AppMenuMod {
    public List<AppMenuMod> subMenu;//子菜单
    public List<AppFormMod> apps;// 子应用

    private String name;// 菜单名
    private int appNum;// 代码编号
    private boolean isVisable;// 是否显示
    //1：仅应用  2：仅菜单  3：混合
    private int datatype;// 数据类型

    public AppMenuMod() {
        subMenu = new ArrayList<AppMenuMod>();
        apps = new ArrayList<AppFormMod>();
        name = "";
        isVisable = true;
        datatype = 1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsVisable() {
        return isVisable;
    }

    public void setIsVisable(boolean isVisable) {
        this.isVisable = isVisable;
    }

    public int getAppNum() {
        return appNum;
    }

    public void setAppNum(int appNum) {
        this.appNum = appNum;
    }

    public int getDatatype() {
        return datatype;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }
}

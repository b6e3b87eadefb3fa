/*
 * Holder made only of public fields, with no behaviour; isApp starts false and listIndex at 0, and
 * every other field keeps Java's default of null or 0 until a caller sets it.
 */
package com.garnovik.app.Menu;

import android.os.Bundle;
import android.widget.ImageView;

public class ViewHolder {
    public String AppCode;// 编号
    public String AppUrl;// APP地址
    public String Apptitle;// APP中文名
    public String AppIcon;
    public String name;
    public AppFormMod mod;
    public boolean isApp = false;

    public ImageView iv;
    public Class<?> targetClass;
    public Bundle bundle;

    public AppMenuMod menu;

    public int listIndex = 0;
    public int id;
}

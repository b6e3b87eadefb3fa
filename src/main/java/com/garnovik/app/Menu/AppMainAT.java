/*
 * Builds a menu screen from the launch intent. initiData reads the four SubMenu extras and asks
 * AppFormMainTB.GetAllAppForm for a list of AppMenuMod. It shows the radio button that matches
 * each menu's app number and stores that menu as the button's tag. A click rebuilds the ListView
 * adapter from the tagged menu, and the first menu is shown at start. initiView sets the title bar
 * text from the apptitle extra. Both run, data first, when findViews is called; onCreate only
 * hands the app_main layout to BaseActivity.
 */
package com.garnovik.app.Menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garnovik.app.Comm.BaseActivity;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.Main.TitleBar;

import java.util.List;

/// <summary>
/// 主窗体
/// </summary>
public class AppMainAT extends BaseActivity {
    private ListView lv;
    private AppListViewAP adpter;
    /**
     * 从数据库中获取主界面数据
     */
    private void initiData() {
        // 从intent中获取菜单参数
        Intent received = getIntent();
        // getStringExtra gives null for any extra the caller did not put in, and those nulls go to
        // GetAllAppForm unchanged.
        final String mMenuId = received.getStringExtra("SubMenuId");
        final String mMenuName = received.getStringExtra("SubMenuName");
        final String mMenuIcon = received.getStringExtra("SubAppIcon");
        final String mMenuUrl = received.getStringExtra("SubAppUrl");
        AppFormMainTB appTB = new AppFormMainTB();
        final List<AppMenuMod> menus = appTB.GetAllAppForm(mMenuId,mMenuName,mMenuIcon,mMenuUrl);
        int index = 0;
        List<AppFormMod> mods = null;
        final RadioGroup group = (RadioGroup)findViewById(R.id.radioGroup1);
        for (final AppMenuMod appMenuMod:menus) {
            RadioButton button = null;
            ImageView iv = null;
            // Only these five app numbers have a radio button. The button found is used right
            // after the switch, so every menu must carry one of them.
            switch (appMenuMod.getAppNum()) {
                case 1000:
                    button = (RadioButton) findViewById(R.id.rb1000);
                    break;
                case 2000:
                    button = (RadioButton) findViewById(R.id.rb2000);
                    break;
                case 3000:
                    button = (RadioButton) findViewById(R.id.rb3000);
                    break;
                case 4000:
                    button = (RadioButton) findViewById(R.id.rb4000);
                    break;
                case 5000:
                    button = (RadioButton) findViewById(R.id.rb5000);
                    break;
            }
            button.setTag(appMenuMod);
            button.setVisibility(View.VISIBLE);
            if (index != 0) {
                iv.setVisibility(View.VISIBLE);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    setListViewDate((AppMenuMod) tag, mods);
                }
            });
            if (index < menus.size()) {
                ImageView imageView = new ImageView(this);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(lp);
                imageView.setBackgroundResource(R.drawable.deviceline);
            }
        }
        // The first menu fills the list before any click, so GetAllAppForm must return at least
        // one menu; an empty list makes get(0) throw.
        setListViewDate(menus.get(0), mods);
    }

    /**
     * Called once at start and again on each radio click. It looks the ListView up again, sets a
     * one-pixel divider from the cbcbcb colour resource, and replaces the adapter with a new
     * AppListViewAP built for the given menu, so the earlier list content is dropped.
     */
    private void setListViewDate(AppMenuMod mod, List<AppFormMod> mods) {
        lv = (ListView) findViewById(R.id.app_main_lv);
        lv.setDivider(getResources().getDrawable(R.color.cbcbcb));
        lv.setDividerHeight(1);//设置高度

        adpter = new AppListViewAP(mContext, mod, mods);
        lv.setAdapter(adpter);
    }

    //初始化界面 ; 设置特殊样式
    private void initiView() {
        TitleBar titleBar = new TitleBar(mContext,false);
        Intent received = getIntent();
        final String mAppTitle = received.getStringExtra("apptitle");
        titleBar.setTitle(mAppTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.app_main);
    }

    @Override
    protected void findViews() {
        initiData();
        initiView();
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void loadData() {

    }

}

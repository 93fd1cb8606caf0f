/*
 * Builds a SlideMenu that fills the whole screen, using plain colored views in place of real
 * content. A black view fills the content area, and silver and green views 300 units wide are
 * added as the left and right menus, with both shadow widths set to 0. The 300 width goes straight
 * into SlideMenu.LayoutParams and is not converted from dp.
 */
package com.jalrator.hyt.activity.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.jalrator.hyt.R;
import com.jalrator.libslidemenu.SlideMenu;

public class DemoBundleActivity extends Activity {
    private PackageManager mPackageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SlideMenu slideMenu = new SlideMenu(this);
        setContentView(slideMenu);

        slideMenu.setPrimaryShadowWidth(0);
        slideMenu.setSecondaryShadowWidth(0);

        // add content view:
        View mainContent = new View(this);
        mainContent.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        slideMenu.addView(mainContent, new SlideMenu.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 0));

        // add left menu:
        View leftMenu = new View(this);
        leftMenu.setBackgroundColor(getResources().getColor(R.color.fbutton_color_silver));
        slideMenu.addView(leftMenu, new SlideMenu.LayoutParams(300,
                LayoutParams.MATCH_PARENT, 1));

        // add right menu:
        View rightMenu = new View(this);
        rightMenu.setBackgroundColor(getResources().getColor(R.color.fbutton_color_green_sea));
        slideMenu.addView(rightMenu, new SlideMenu.LayoutParams(300,
                LayoutParams.MATCH_PARENT, 2));
    }

}

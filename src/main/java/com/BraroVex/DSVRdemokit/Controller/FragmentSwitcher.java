/*
 * Routes navigation inside the main page activity by mapping each Page value to a new fragment,
 * which replaces the content of R.id.fragment and is pushed onto the support back stack. Switch
 * records the requested page in the shared static curPage and builds the fragment. It then does
 * one of three things: it pushes the fragment, it pops one entry for GoBack, or it clears the
 * whole back stack when the resolved level is zero. Any other activity type only gets a toast
 * naming its class.
 */
package com.BraroVex.DSVRdemokit.Controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.BraroVex.DSVRdemokit.MainPageActivity;
import com.BraroVex.DSVRdemokit.R;
import com.BraroVex.DSVRdemokit.fragment.ARSelectFragment;
import com.BraroVex.DSVRdemokit.fragment.ARSettingFragment;
import com.BraroVex.DSVRdemokit.fragment.CalWallDemoFragment;
import com.BraroVex.DSVRdemokit.fragment.CalculateWallSettingFragment;
import com.BraroVex.DSVRdemokit.fragment.ContactUsFragment;
import com.BraroVex.DSVRdemokit.fragment.DownLoadFragment;
import com.BraroVex.DSVRdemokit.fragment.EmailUsFragment;
import com.BraroVex.DSVRdemokit.fragment.MyFavorateFragment;
import com.BraroVex.DSVRdemokit.fragment.ProductDetailFragment;
import com.BraroVex.DSVRdemokit.fragment.ProductFragment;
import com.BraroVex.DSVRdemokit.fragment.ProductSetFragment;
import com.BraroVex.DSVRdemokit.fragment.ProductWebFragment;
import com.BraroVex.DSVRdemokit.fragment.SearchActivity;
import com.BraroVex.DSVRdemokit.fragment.SearchOtherROFragment;
import com.BraroVex.DSVRdemokit.fragment.SettingFragment;
import com.BraroVex.DSVRdemokit.fragment.SolutionFinderFinalFragment;
import com.BraroVex.DSVRdemokit.fragment.SolutionFinderFragment;
import com.BraroVex.DSVRdemokit.fragment.SolutionFinderStep2Fragment;

public class FragmentSwitcher {
    /**
     * Navigation targets. GoBack is a command rather than a page. MainPage, WelcomeDownload and
     * InitDownloadDB create no fragment, so choosing any of them empties the back stack.
     */
    public enum Page {
        MainPage,
        ContactUs,
        OtherRO,
        DownLoad,
        MyFavorite,
        Product,
        Settings,
        SolutionFinder,
        VirtualDemo,
        ProductSet,
        ProductDetail,
        ProductWeb,
        WelcomeDownload,
        InitDownloadDB,
        CalulateWallSetting,
        ARSetting,
        CalWallDemo,
        SolutionFinderStep2,
        SolutionFinderFinal,
        EmailUs,
        Search,
        GoBack
    }

    /**
     * Last page passed to Switch, shared by all callers. It is set before any check, so it also
     * takes the value GoBack, or a page requested from an activity other than MainPageActivity.
     */
    public static Page curPage = Page.MainPage;


    /**
     * Shortcut for switching without fragment arguments.
     */
    public static void Switch(Activity activity, Page page) {
        Switch(activity, page, null);
    }

    /**
     * Builds the fragment for page and commits it. When b is not null it becomes the fragment's
     * arguments. The casts to MainPageActivity below are guarded by the instanceof check.
     */
    public static void Switch(Activity activity, Page page, Bundle b) {
        curPage = page;
        Fragment f = null;
        if (activity instanceof MainPageActivity) {
            // Below, only whether page_level is zero matters: zero clears the back stack, and any
            // other value pushes f. The particular nonzero values are not read otherwise in this
            // method.
            int page_level = 0;

            switch (page) {
                case CalWallDemo:
                    page_level = 3;
                    f = new CalWallDemoFragment();
                    break;
                case SolutionFinderStep2:
                    page_level = 2;
                    f = new SolutionFinderStep2Fragment();
                    break;
                case SolutionFinderFinal:
                    page_level = 3;
                    f = new SolutionFinderFinalFragment();
                    break;
                case ARSetting:
                    page_level = 2;
                    f = new ARSettingFragment();
                    break;
                case CalulateWallSetting:
                    page_level = 2;
                    f = new CalculateWallSettingFragment();
                    break;
                // Creates no fragment and leaves the level at 0, so this takes the clear-stack
                // branch, the same as MainPage and WelcomeDownload.
                case InitDownloadDB:
                    break;
                case WelcomeDownload:
                    break;
                case ProductWeb:
                    page_level = 4;
                    f = new ProductWebFragment();
                    break;
                case ProductDetail:
                    page_level = 3;
                    f = new ProductDetailFragment();
                    break;
                case ProductSet:
                    page_level = 1;
                    f = new ProductSetFragment();
                    break;
                case EmailUs:
                    page_level = 3;
                    f = new EmailUsFragment();
                    break;
                case VirtualDemo:
                    page_level = 1;
                    f = new ARSelectFragment();
                    break;
                case SolutionFinder:
                    page_level = 1;
                    f = new SolutionFinderFragment();
                    break;
                case ContactUs:
                    page_level = 1;
                    f = new ContactUsFragment();
                    break;
                case DownLoad:
                    page_level = 1;
                    f = new DownLoadFragment();
                    break;
                case MainPage:
                    page_level = 0;
                    break;
                case MyFavorite:
                    f = new MyFavorateFragment();
                    page_level = 1;
                    break;
                case Product:
                    f = new ProductFragment();
                    page_level = 2;
                    break;
                case OtherRO:
                    f = new SearchOtherROFragment();
                    page_level = 2;
                    break;
                case Search:
                    f = new SearchActivity();
                    page_level = 4;
                    break;
                case Settings:
                    f = new SettingFragment();
                    page_level = 1;
                    break;
                case GoBack:
                    // Pops the top page off the support back stack, where the pages live, and
                    // pushes nothing.
                    ((MainPageActivity) activity).getSupportFragmentManager().popBackStack();
                    return;
            }
            FragmentManager fm = ((MainPageActivity) activity).getSupportFragmentManager();
            // Reached for MainPage, WelcomeDownload and InitDownloadDB. For example, Switch(a,
            // Page.InitDownloadDB) pops every entry and pushes nothing.
            if (page_level == 0) {
                // Back to the main page: clear the whole back stack
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
            fm.getBackStackEntryCount();
            FragmentTransaction ft = fm.beginTransaction();

            // Every case with a nonzero level also sets f, so each such page ends in a push.
            if (f != null) {
                if (b != null) {
                    f.setArguments(b);
                }
                // replace swaps out whatever occupies R.id.fragment, and addToBackStack lets
                // GoBack or the back key restore the previous fragment. commitAllowingStateLoss
                // lets the commit run even after the activity has saved its state, but such a
                // transaction can be lost on restore.
                ft.replace(R.id.fragment, f).addToBackStack(f.getTag()).commitAllowingStateLoss();
            }
        } else {
            // Navigation runs only inside MainPageActivity. Other hosts get a short toast with
            // their class name and no fragment change.
            Toast.makeText(activity, "Activity = " + activity.getClass().getSimpleName(), Toast.LENGTH_SHORT).show();
        }
    }
}

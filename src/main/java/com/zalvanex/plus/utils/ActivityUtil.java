/*
 * Keeps static references to the search result list, the search menu item and the content
 * container, registered through setSearchMenu. The show and hide methods swap visibility between
 * the list and the container. The menu method collapses the search action view.
 */
package com.zalvanex.plus.utils;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

public class ActivityUtil {
    private static MenuItem searchMenu = null;
    private static ListView searchlistView = null;
    private static View container = null;
    /**
     * Must run before showSearchResult, which dereferences the list and container without null
     * checks.
     */
    public static void setSearchMenu(ListView listView,MenuItem menu,View view) {
        searchlistView = listView;
        searchMenu = menu;
        container = view;

    }

    /**
     * Restores the container before hiding the list; each step is skipped when its view was never
     * registered.
     */
    public static void hideSearchResult() {
        if(container!=null) {
            container.setVisibility(View.VISIBLE);
        }
        if(searchlistView!=null)
            searchlistView.setVisibility(View.GONE);
    }

    /**
     * An unregistered list counts as not visible. A list that is INVISIBLE rather than GONE counts
     * as visible.
     */
    public static boolean isSearchResultVisible() {
        if(searchlistView!=null && searchlistView.getVisibility()!=View.GONE)
            return true;

            return false;

    }

    public static void showSearchResult() {
        searchlistView.setVisibility(View.VISIBLE);
        searchlistView.bringToFront();
        // bringToFront puts the list above its siblings, and the container is then removed from
        // layout entirely.
        container.setVisibility(View.GONE);

    }

    public static void hideSearchMenu() {
        if(searchMenu!=null) {
            // Casts the action view to android.widget.SearchView, so the menu item's action view
            // must be that class.
            SearchView searchView = (SearchView) searchMenu.getActionView();
            searchView.onActionViewCollapsed();
            MenuItemCompat.collapseActionView(searchMenu);
        }
    }



}

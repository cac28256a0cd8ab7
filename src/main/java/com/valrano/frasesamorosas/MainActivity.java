/*
 * Main screen that shows the tab pager and serves two callers. The tab fragments call filtro() to
 * get the category query that they append to their backend paths. The options menu's search view
 * turns a submitted query into an ACTION_SEARCH intent for SearchableActivity. Both the title and
 * the filter come from the launching intent, so a chip's intent gives a category screen and a
 * plain launch gives the full one.
 */
package com.valrano.frasesamorosas;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.valrano.frasesamorosas.adapter.SimpleFragmentPagerAdapter;

/**
 * Main screen with the Mensagens and Imagens tabs. Opened by a category chip (extras categoria_id
 * and categoria_nome), it shows the category's name and both tabs list only that category.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String categoria = getIntent().getStringExtra("categoria_nome");
        // Without the extra, the activity keeps its default title.
        if (categoria != null) setTitle(categoria);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // Both fragments cast getActivity() to MainActivity to call filtro(), so they only work
        // when hosted by this activity.
        viewPager.setAdapter(new SimpleFragmentPagerAdapter(getSupportFragmentManager(), this));
    }

    /**
     * The category filter that the tabs append to their list's path.
     */
    public String filtro() {
        // A missing extra reads as 0 and gives an empty filter. Id 2 gives "?categoria=2", so the
        // phrases tab requests "mensagens?categoria=2".
        int id = getIntent().getIntExtra("categoria_id", 0);
        return id > 0 ? "?categoria=" + id : "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView = new SearchView(this);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this, SearchableActivity.class)));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An explicit intent carrying the query under SearchManager.QUERY, which
                // SearchableActivity reads for both its title and its request.
                startActivity(new Intent(Intent.ACTION_SEARCH, null, MainActivity.this, SearchableActivity.class)
                        .putExtra(SearchManager.QUERY, query));
                // Returning true marks the submit as handled, so the view does not also launch a
                // search from the searchable info.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String texto) {
                return false;
            }
        });
        menu.add(R.string.buscar).setIcon(android.R.drawable.ic_menu_search).setActionView(searchView)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        return true;
    }
}

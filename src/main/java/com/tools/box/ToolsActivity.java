/*
 * Shows a list of tool names as a two-column grid of buttons and hands a tapped name to the
 * launcher. onCreate takes the toolbar title from the "标题" extra. It splits the "功能" extra on
 * commas into one map per name, each stored under the key "name". The inner adapter renders from
 * filteredItems, which starts as that same list, and its filter can swap in a narrower list of the
 * same maps. A tap passes the button's name, in order, to each of the nine ToolLauncher batch
 * methods.
 */
package com.tools.box;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.tools.box.launcher.ToolLauncher;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;

public class ToolsActivity extends AppCompatActivity {
    ViewGroup rootLayout;
    Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * A new map replaces this on each loop pass, so every list entry is its own map; putting into
     * one reused map would leave all entries holding the last name.
     */
    private HashMap<String, Object> itemMap = new HashMap<>();
    /**
     * Handed by reference to the adapter, where it becomes both items and the initial
     * filteredItems.
     */
    private final ArrayList<HashMap<String, Object>> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);
        ButterKnife.bind(this);
        rootLayout = findViewById(R.id.root);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rv);
        // The bar options are gathered on this builder and take effect only when init() runs, so
        // init() must stay after them.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor(R.color.appbarColor);
        immersionBar.navigationBarColor(R.color.backgroundColor);
        immersionBar.autoDarkModeEnable(true);
        immersionBar.init();
        toolbar.setTitle(getIntent().getStringExtra("标题"));
        setSupportActionBar(toolbar);
        // getSupportActionBar() refers to the toolbar only after setSupportActionBar on the line
        // above, so these two calls must follow it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(v -> ToolsActivity.this.onBackPressed());
        // A cache this large keeps bound off-screen button holders instead of rebinding them on
        // scroll.
        recyclerView.setItemViewCacheSize(9999);
        // 将逗号分隔的功能名逐个加入列表
        for(int i = 0; i < getIntent().getStringExtra("功能").split(",").length; i++) {
            itemMap = new HashMap<>();
            itemMap.put("name", getIntent().getStringExtra("功能").split(",")[i]);
            itemList.add(itemMap);
        }
        // Animates the layout changes that the following steps make within rootLayout, such as the
        // grid filling in.
        TransitionManager.beginDelayedTransition(rootLayout, new AutoTransition());
        // Two columns stacked vertically; the staggered layout lets buttons of different heights
        // pack without aligning rows.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        ToolsAdapter adapter = new ToolsAdapter(ToolsActivity.this, itemList);
        recyclerView.setAdapter(adapter);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
    /**
     * Starts with filteredItems pointing at the same list as items. Filtering builds a new list on
     * a worker thread and swaps it in on the UI thread; it never changes items.
     */
    public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ButtonHolder> implements Filterable {
        Context context;
        ArrayList<HashMap<String, Object>> items;
        ArrayList<HashMap<String, Object>> filteredItems;
        public ToolsAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
            this.context = context;
            this.items = items;
            filteredItems = items;
        }

        @Override
        public void onBindViewHolder(final ButtonHolder holder, final int position) {
            // The name values are the Strings from the split in onCreate, so the cast holds.
            holder.button.setText((CharSequence) filteredItems.get(position).get("name"));
            // The listener is replaced on each bind and reads filteredItems at click time, using
            // the position captured at bind time.
            holder.button.setOnClickListener(v -> {
                // The same name string goes to each of the nine batch methods in sequence on every
                // tap.
                ToolLauncher.openFirstBatch(ToolsActivity.this, String.valueOf(filteredItems.get(position).get("name")));
                ToolLauncher.openSecondBatch(ToolsActivity.this, String.valueOf(filteredItems.get(position).get("name")));
                ToolLauncher.openThirdBatch(ToolsActivity.this, String.valueOf(filteredItems.get(position).get("name")));
                ToolLauncher.openFourthBatch(ToolsActivity.this, String.valueOf(filteredItems.get(position).get("name")));
                ToolLauncher.openFifthBatch(ToolsActivity.this, String.valueOf(filteredItems.get(position).get("name")));
                ToolLauncher.openSixthBatch(ToolsActivity.this, String.valueOf(filteredItems.get(position).get("name")));
                ToolLauncher.openSeventhBatch(ToolsActivity.this, String.valueOf(filteredItems.get(position).get("name")));
                ToolLauncher.openEighthBatch(ToolsActivity.this, String.valueOf(filteredItems.get(position).get("name")));
                ToolLauncher.openNinthBatch(ToolsActivity.this, String.valueOf(filteredItems.get(position).get("name")));
            });
        }

        @Override
        public ButtonHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = View.inflate(context, R.layout.item_button, null);
            return new ButtonHolder(view);
        }

        @Override
        public Filter getFilter() {
            // Each call returns a fresh Filter; performFiltering builds the result list and
            // publishResults installs it.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    ArrayList<HashMap<String, Object>> result;
                    // An empty query yields items itself, which restores the full list.
                    if (charString.isEmpty()) {
                        result = items;
                    } else {
                        ArrayList<HashMap<String, Object>> filteredList = new ArrayList<>();
                        for (int i=0;i< items.size(); i++) {
                            // Only the name is lower-cased before the substring test; for example,
                            // the name "Calculator" matches the query "calc" because "calculator"
                            // contains "calc".
                            if (String.valueOf(items.get(i).get("name")).toLowerCase().contains(charString)) {
                                // The narrowed list holds the same map objects as items.
                                filteredList.add(items.get(i));
                            }
                        }
                        result = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = result;
                    return filterResults;
                }
                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Swapping the reference and then notifying makes getItemCount and binding
                    // follow the new list at once.
                    filteredItems = (ArrayList<HashMap<String, Object>>)filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public int getItemCount() {
            return filteredItems.size();
        }
        /**
         * Looks up button1 once per holder, so binding only sets the text and the listener.
         */
        class ButtonHolder extends RecyclerView.ViewHolder {
            MaterialButton button;
            public ButtonHolder(View v) {
                super(v);
                button = v.findViewById(R.id.button1);
            }
        }
    }
}

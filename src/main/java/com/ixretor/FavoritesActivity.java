/*
 * Lists the bookmarked pages and, when one is tapped, ends with RESULT_OK and that row's position
 * in the "result" extra. The empty look is decided once in onCreate from the size of Template's
 * favorites, and FavoritesItemAdapter builds the rows, with this activity as its click listener.
 */
package com.ixretor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ixretor.adapters.FavoritesItemAdapter;
import com.ixretor.models.Template;

/**
 * The bookmarked pages. A tap on one returns its tmpVerticals index as "result".
 */
public class FavoritesActivity extends Activity implements FavoritesItemAdapter.ClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        // With no favorites, the container shows the no_elements drawable as its background in
        // place of an empty list.
        if (Template.getInstance().favorites.size() == 0)
            findViewById(R.id.container).setBackgroundResource(R.drawable.no_elements);

        ((ListView) findViewById(R.id.list)).setAdapter(new FavoritesItemAdapter(this, this));
    }

    @Override
    public void onFavoritesItemClick(int position) {
        // The caller reads the position back from the "result" extra, and finish() hands control
        // back to it straight away.
        Intent result = new Intent();
        result.putExtra("result", position);
        setResult(RESULT_OK, result);
        finish();
    }
}
